/* Stand-in for the darks-logs library, which no registry serves: called members only. */
package darks.log.utils.time;

import android.text.format.DateFormat;

import java.util.Date;

/** Android's own formatting, for patterns java.text rejects. */
public class AndroidDateFormater implements DateFormater {
    private final String pattern;

    public AndroidDateFormater(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public String format(Date date) {
        return DateFormat.format(pattern, date).toString();
    }
}
