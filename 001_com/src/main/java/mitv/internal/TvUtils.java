/*
 * Locates the remote TvService binder through the service manager, caches its interface, and
 * clears the cache when that binder dies. checkService does the blocking lookup with retries and
 * registers a death watcher, while queryTvService only probes availability. The watcher nulls the
 * shared cache so that the next checkService looks up again.
 */
package mitv.internal;

import android.app.AppGlobals;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.util.Log;

public class TvUtils {
    private static final String TAG = "MiTv-Intf-TvUtils";
    private static ITvService mTvService = null;
    public static final String TvService = "TvService";

    /**
     * Answers true from the cache without a lookup; otherwise it asks the service manager once,
     * without waiting, starting or caching anything.
     */
    public static boolean queryTvService() {
        if (mTvService != null) {
            return true;
        }
        IBinder b = ServiceManager.getService(TvService);
        return b != null;
    }

    /**
     * The cache is checked again inside the lock so only one thread does the lookup. Each failed
     * attempt asks the initial application, when one exists, to start the TvServer service, then
     * sleeps 100 ms, for at most 10 attempts. If the binder appears on the third attempt, the
     * caller has waited about 200 ms. If linking the death watcher fails, the cache is cleared and
     * null is returned.
     */
    public static ITvService checkService() {
        if (mTvService == null) {
            synchronized (TvUtils.class) {
                if (mTvService == null) {
                    int tryMax = 10;
                    int tryCnt = 0;
                    IBinder b = null;
                    while (tryCnt < 10 && b == null) {
                        b = ServiceManager.getService(TvService);
                        if (b == null) {
                            Log.v(TAG, "[" + tryCnt + "/" + tryMax + "]Wait TvService ready ...");
                            Context context = AppGlobals.getInitialApplication();
                            if (context != null) {
                                Intent serviceIntent = new Intent("mitv.service.TvServer");
                                serviceIntent.setComponent(new ComponentName("mitv.service", "mitv.service.TvServer"));
                                context.startService(serviceIntent);
                            }
                            SystemClock.sleep(100L);
                        }
                        Log.i(TAG, "checkService() " + tryCnt + ", TvService = " + mTvService);
                        tryCnt++;
                    }
                    if (b == null) {
                        Log.e(TAG, "NO TvService available!");
                        return null;
                    }
                    mTvService = ITvService.Stub.asInterface(b);
                    TvServiceWatchdog watchdog = new TvServiceWatchdog(b);
                    try {
                        b.linkToDeath(watchdog, 0);
                    } catch (RemoteException e) {
                        b.unlinkToDeath(watchdog, 0);
                        mTvService = null;
                    }
                }
            }
        }
        return mTvService;
    }

    /**
     * Runs when the remote process dies. It clears the cache under the same lock that checkService
     * uses, then stops watching the dead binder.
     */
    static class TvServiceWatchdog implements IBinder.DeathRecipient {
        IBinder mToken;

        public TvServiceWatchdog(IBinder token) {
            this.mToken = token;
        }

        @Override // android.os.IBinder.DeathRecipient
        public void binderDied() {
            synchronized (TvUtils.class) {
                TvUtils.mTvService = null;
            }
            this.mToken.unlinkToDeath(this, 0);
        }
    }
}
