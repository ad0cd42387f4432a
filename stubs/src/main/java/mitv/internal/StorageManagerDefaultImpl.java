/* Stand-in for the TV maker's platform SDK (mitv), which no registry serves: called members only. */
package mitv.internal;

import mitv.tv.TvContext;

public class StorageManagerDefaultImpl {
    /** A TV without this manager: there is none to give. */
    public static StorageManagerDefaultImpl getInstance(TvContext tvContext) {
        return null;
    }
}
