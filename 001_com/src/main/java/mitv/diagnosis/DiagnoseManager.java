package mitv.diagnosis;

import android.app.AppGlobals;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.DropBoxManager;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import mitv.internal.ITvService;
import mitv.internal.TvUtils;

/**
 * DiagnoseManager class is to collect mitv diagnostics information
 * that can help to debug or regression.
 *
 */
public final class DiagnoseManager {
    private final static String TAG = "MiTv-Intf-DiagnoseManager";

    static private DiagnoseManager mDiagnoseManager;

    private DiagnoseManager() {
    }

    /**
     * Created lazily. The null check is repeated inside the lock, so concurrent first calls build
     * only one instance.
     */
    public static DiagnoseManager getInstance() {
        if (mDiagnoseManager == null) {
            synchronized (DiagnoseManager.class) {
                if (mDiagnoseManager == null)
                    mDiagnoseManager =  new DiagnoseManager();
            }
        }

        return mDiagnoseManager;
    }

    /**
     * Diagnose network through the TV service.
     * 
     * @param diagnoseFlag the diagnosis flag passed to the TV service
     */
    public void diagnoseNetwork(int diagnoseFlag) {
        // Does nothing when the TV service is absent. A remote failure is only logged, so the
        // caller gets no result either way.
        ITvService tvService = TvUtils.checkService();
        if (tvService != null) {
            try {
                tvService.diagnoseNetwork(diagnoseFlag);
            } catch (RemoteException e) {
                Log.e(TAG, "diagnoseNetwork find error " + e);
            }
        }
    }

    /**
     * Holds the result of the last media player query; -1 for pid and uid means nothing was read.
     * Lock carries the workDone handoff from the background task.
     */
    class ThirdPartyPlayerInfo {
        Object Lock = new Object();
        boolean isPlayingWithSurface;
        int pid;
        int uid;
        boolean workDone;

        public void resetData() {
            this.isPlayingWithSurface = false;
            this.pid = -1;
            this.uid = -1;
            workDone = false;
        }
    }

    ThirdPartyPlayerInfo mInfo = new ThirdPartyPlayerInfo();
    /**
     * Check if there is any 3rd part player is in state of playing video
     * 
     * @return true if there is a 3rd part player playing
     */
    public boolean isThirdPartyPlayingVideo() {
        int playerUid;
        // Holds mInfo across isPlayingVideo, a reentrant lock, so the uid comes from the same
        // query that reported playing.
        synchronized (mInfo) {
            if (isPlayingVideo() == false)
                return false;

            playerUid = mInfo.uid;
        }
        try {
            Context context = AppGlobals.getInitialApplication();
            if (context == null) {
                Log.w(TAG, "no context find here");
                return false;
            }
            // A null package list throws inside the try and ends as false.
            String packages[] = context.getPackageManager().getPackagesForUid(playerUid);
            if (packages.length > 0) {
                PackageInfo pi = context.getPackageManager()
                        .getPackageInfo(packages[0], 0);
                // Only the first package for the uid decides, and it counts only if it is not a
                // system app.
                if ((pi != null) && ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0))
                    return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Is current there any player is playing video
     * 
     * @return true if any player is playing video
     */
    public boolean isPlayingVideo() {
        synchronized (mInfo) {
            // Resetting first means a failed or slow query reports false.
            mInfo.resetData();

            // The query runs on AsyncTask's executor while this thread waits on Lock.
            AsyncTask.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        IBinder binder = ServiceManager.getService("media.player");
                        if (binder != null) {
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            data.writeInterfaceToken("android.media.IMediaPlayerService");
                            // The reply is read only when transact succeeds, in the order: surface
                            // flag (1 means true), uid, pid.
                            if (binder.transact(5000, data, reply, 0)) {                                
                                mInfo.isPlayingWithSurface = reply.readInt() == 1 ? true : false;
                                mInfo.uid = reply.readInt();
                                mInfo.pid = reply.readInt();
                            }

                            data.recycle();
                            reply.recycle();
                            // workDone is set and waiters are notified under Lock, pairing with
                            // the wait below.
                            synchronized (mInfo.Lock) {
                                mInfo.workDone = true;
                                mInfo.Lock.notifyAll();;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "query media player info fail " + e);
                    }
                }
            });

            synchronized (mInfo.Lock) {
                try {
                    // Waits at most 200 ms. Whatever mInfo holds afterwards is returned; workDone
                    // only decides the debug log.
                    mInfo.Lock.wait(200);
                    if (mInfo.workDone == false)
                        Log.d(TAG, "get data timeout ...");
                } catch (InterruptedException e) {
                }
            }

            return mInfo.isPlayingWithSurface;
        }
    }

    /**
     * To create application event report string in drop box. This call 
     * will add a text event into drop box, which can provide needed information for 
     * debugging. 
     * 
     * @param context android's general service context
     * @param processName the name of the process crashed
     * @param reason a very simple and short reason why this event happen
     * @param text the whole event contents
     * @param dumpLogcat dump running program's logcat into drop box
     * @return true if the report was added to the drop box
     */
    public boolean reportAppEventsText(Context context,
            final String processName, final String reason, final String text,
            boolean dumpLogcat) {
        // Needs a context, a non-empty processName, and a non-empty reason or text. Otherwise
        // returns false and writes nothing.
        if (context == null || processName == null || processName.length() == 0)
            return false;

        if ((reason == null || reason.length() == 0)
                && (text == null || text.length() == 0))
            return false;
        
        DropBoxManager dropbox = (DropBoxManager)context.getSystemService(Context.DROPBOX_SERVICE);
        if (dropbox == null)
            return false;

        // 1024 is only the builder's starting capacity. Longer text grows it, and nothing is
        // truncated.
        final int APP_REPORT_MAX_SIZE = 1024;
        StringBuilder sb = new StringBuilder(APP_REPORT_MAX_SIZE);
        sb.append("Process: ").append(processName).append("\n");
        if (reason != null && reason.length() != 0)
            sb.append("Reason: ").append(reason).append("\n");

        if (dumpLogcat) {
            ITvService tvService = TvUtils.checkService();
            if (tvService != null) {
                try {
                    // Asks the TV service to start misysdiagnose for this process through
                    // ctl.start. The log path below is added even if this call fails.
                    tvService.systemPropertiesSet("ctl.start",
                            "misysdiagnose:" + "-b name=" + processName
                                    + ",trace=true");
                } catch (RemoteException e) {
                    Log.e(TAG, "set property find error " + e);
                }
            }
            // For example, processName "foo" gives "/data/diagnosis/foo.tar.gz".
            sb.append("Log: ").append("/data/diagnosis/" + processName + ".tar.gz").append("\n");
        }

        // A blank line separates the header lines from the event text.
        sb.append("\n");
        if (text != null && text.length() != 0)
            sb.append(text).append("\n");

        // Each report is stored under the drop box tag "app_report_events".
        dropbox.addText("app_report_events", sb.toString());

        return true;
    }
};
