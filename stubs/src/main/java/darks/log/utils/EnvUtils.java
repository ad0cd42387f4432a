/* Stand-in for the darks-logs library, which no registry serves: called members only. */
package darks.log.utils;

public class EnvUtils {
    /** True on an Android runtime: its VM vendor or name says so. */
    public static boolean isAndroidEnv() {
        String vm = System.getProperty("java.vm.name", "") + System.getProperty("java.vendor", "");
        if (vm.contains("Dalvik") || vm.contains("Android")) {
            return true;
        }
        try {
            Class.forName("android.os.Build");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
