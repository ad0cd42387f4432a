/* Stand-in for the TV maker's platform SDK (mitv), which no registry serves: called members only. */
package mitv.tv;

import android.content.Context;

import java.util.HashMap;

/**
 * Entry to the TV managers. The platform's context is the app's mitv.internal.TvContextDefaultImpl,
 * found by name (it lives in the app, outside this SDK), built once as a non-system caller.
 */
public abstract class TvContext {
    private static TvContext sInstance;
    private final HashMap<String, ServiceFetcher> mFetchers = new HashMap<String, ServiceFetcher>();

    public interface ServiceFetcher {
        Object getService(TvContext ctx);
    }

    public static synchronized TvContext getInstance() {
        if (sInstance == null) {
            try {
                sInstance = (TvContext) Class.forName("mitv.internal.TvContextDefaultImpl")
                        .getConstructor(boolean.class).newInstance(false);
            } catch (Exception e) {
                throw new IllegalStateException("no TV context", e);
            }
        }
        return sInstance;
    }

    protected void registerService(String name, ServiceFetcher fetcher) {
        mFetchers.put(name, fetcher);
    }

    public Object getService(String name) {
        ServiceFetcher fetcher = mFetchers.get(name);
        return fetcher == null ? null : fetcher.getService(this);
    }

    public Object getInstanceByClass(Class claz) {
        return null;
    }

    public Object getInstanceByClass(Class claz, Context context) {
        return null;
    }
}
