/* Stand-in for the darks-logs library, which no registry serves: called members only. */
package darks.log.utils.time;

import java.util.Date;

public interface DateFormater {
    String format(Date date);
}
