/* Stand-in for the darks-logs library, which no registry serves: called members only. */
package darks.log.utils.time;

import java.text.SimpleDateFormat;
import java.util.Date;

/** java.text formatting; SimpleDateFormat is not thread-safe, so each thread has its own. */
public class JavaDateFormater implements DateFormater {
    private final ThreadLocal<SimpleDateFormat> format;

    public JavaDateFormater(final String pattern) {
        new SimpleDateFormat(pattern); // a pattern java.text rejects fails here, at once
        format = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat(pattern);
            }
        };
    }

    @Override
    public String format(Date date) {
        return format.get().format(date);
    }
}
