/* Stand-in for the TV maker's platform SDK (mitv), which no registry serves: called members only. */
package mitv.internal;

import android.content.Context;

import mitv.tv.TvContext;

public class NetworkManagerDefaultImpl {
    /** A TV without this manager: there is none to give. */
    public static NetworkManagerDefaultImpl getInstance(TvContext tvContext, Context context) {
        return null;
    }
}
