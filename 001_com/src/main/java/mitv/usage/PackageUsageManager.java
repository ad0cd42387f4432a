package mitv.usage;

import android.os.RemoteException;
import android.util.Log;

import java.util.List;

import mitv.internal.ITvService;
import mitv.internal.TvUtils;

/**
 * The API class of the package.
 */
public class PackageUsageManager {


    /**
     * Query all usage  information.
     * @param start_ms the start time in ms
     * @param end_ms  the endtime in ms
     * @return the list of the <code>PackageUsage</code>;
     */
    public List<PackageUsage> queryAllPackageUsageInfo(long start_ms, long end_ms) {

        // Stays null unless both guards pass and the remote call returns. A RemoteException is
        // only logged, so callers must null-check the result.
        List<PackageUsage> list = null;
        // The service is looked up only when this check passes. Otherwise null comes back without
        // any remote call.
        boolean isTvService = TvUtils.queryTvService();
        if (isTvService) {
            ITvService service = TvUtils.checkService();
            if (service != null) {
                try {
                    list = service.queryAllPackageUsageInfo(start_ms, end_ms);
                } catch (RemoteException e) {
                    Log.e("PackageUsageManager", "queryAllPackageUsageInfo find exception " + e);
                }
            }
        }

        return list;
    }

    /**
     * Query usage information by Package name.
     * @param packageName the package name to need to query
     * @param start the start time in ms
     * @param end  the endtime in ms
     * @return the <code>PackageUsage</code>;
     */
    public PackageUsage queryPackageUsageInfo(String packageName, long start, long end) {
        // Like queryAllPackageUsageInfo, this returns null on each failure path instead of
        // throwing.
        PackageUsage list = null;
        boolean isTvService = TvUtils.queryTvService();
        if (isTvService) {
            ITvService service = TvUtils.checkService();
            if (service != null) {
                try {
                    list = service.queryPackageUsageInfo(packageName, start, end);
                } catch (RemoteException e) {
                    Log.e("PackageUsageManager", "queryAllPackageUsageInfo find exception " + e);
                }
            }
        }

        return list;
    }

}
