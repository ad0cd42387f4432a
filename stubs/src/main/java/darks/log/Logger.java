/* Stand-in for the darks-logs library, which no registry serves: called members only. It writes
 * to android.util.Log under the logger's name; the crash handler logs an uncaught exception and
 * hands it on to the handler that was there before. */
package darks.log;

import android.app.Application;

public class Logger {
    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public void verbose(String msg) {
        android.util.Log.v(name, msg);
    }

    public void debug(String msg) {
        android.util.Log.d(name, msg);
    }

    public void info(String msg) {
        android.util.Log.i(name, msg);
    }

    public void warn(String msg) {
        android.util.Log.w(name, msg);
    }

    public void error(String msg) {
        android.util.Log.e(name, msg);
    }

    public void trace(String msg) {
        android.util.Log.v(name, msg, new Throwable(msg));
    }

    public static class Android {
        private static Application sApplication;

        public static void setApplication(Application application) {
            sApplication = application;
        }

        public static void registerCrashHandler() {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    String tag = sApplication == null ? "crash" : sApplication.getPackageName();
                    android.util.Log.e(tag, "uncaught in " + thread.getName(), ex);
                    if (previous != null) {
                        previous.uncaughtException(thread, ex);
                    }
                }
            });
        }
    }
}
