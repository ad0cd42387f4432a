/* Stand-in for the TV maker's platform SDK (mitv), which no registry serves: called members only. */
package mitv.internal;

import android.content.Context;

import mitv.tv.TvContext;

public class SubwooferManagerDefaultImpl {
    /** A TV without this manager: there is none to give. */
    public static SubwooferManagerDefaultImpl getInstance(TvContext tvContext, Context context) {
        return null;
    }
}
