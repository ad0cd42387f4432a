/*
 * Declares abstract Wi-Fi parameter, counter, speedup and quick-link operations, with a static
 * lookup that asks TvContext for the implementation registered for this class.
 */
package mitv.network;

import android.content.Context;

import mitv.tv.CommonCommand;
import mitv.tv.TvContext;

public abstract class NetworkManager implements CommonCommand {

    /**
     * Get the instance of the NetworkManager
     */
    public static NetworkManager getInstance(Context context) {
        NetworkManager manager = null;
        // Any exception from the lookup or the cast is swallowed, so callers get null and must
        // check for it.
        try {
            manager = (NetworkManager) TvContext.getInstance().getInstanceByClass(NetworkManager.class, context);
        } catch (Exception e) {

        }

        return manager;
    }


    public abstract boolean setWifiParameter(String jsonData);

    public abstract String getWifiParameter(String jsonParam);

    public abstract String getWifiCountersInfo();

    public abstract void cleanWifiCounters();

    public abstract boolean canDoSpeedup();

    public abstract boolean setQuickLinkOnOff(boolean onOff, String Action, String channel);
}
