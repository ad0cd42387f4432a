/*
 * Static helpers that find the event-log service and register or unregister listeners with it.
 * getTvEventLogService gets the TV service from TvUtils.checkService, asks it for the event-log
 * binder and wraps that with Stub.asInterface. Any missing step or RemoteException gives null. The
 * add and remove methods only log and return when the service is null or the call fails, so
 * callers get no error back.
 */
package mitv.eventlog;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import mitv.internal.ITvService;
import mitv.internal.TvUtils;

public class TvEventLogManager {
	public static final String TAG = "TvEventLogManager";

	public static final String TV_EVENTLOG_SERVICE = "TvEventLogService";

	public static void addEventLogListener(int[] tag, ITvEventLogListener listener) {
		try {
			ITvEventLogService service = getTvEventLogService();
			if (service == null) {
				Log.d(TAG, "add event log listener " + listener + " for tag " + tag[0] + " failed");
				return;
			}
			// Listeners registered here are always registered with async false.
			service.addEventLogListener(tag, listener, false);
		} catch (RemoteException e) {
			Log.d(TAG, "add event log listener " + listener + " for tag " + tag[0] + " failed");
		}
	}

	public static void removeEventLogListener(ITvEventLogListener listener) {
		try {
			ITvEventLogService service = getTvEventLogService();
			if (service == null) {
				Log.d(TAG, "remove event log listener " + listener + " failed");
				return;
			}
			service.removeEventLogListener(listener);
		} catch (RemoteException e) {
			Log.d(TAG, "remove event log listener " + listener + " failed");
		}
	}

	public static ITvEventLogService getTvEventLogService() {
		// A null TV service, a null binder or a remote failure all end in the null return at the
		// bottom.
		ITvService service = TvUtils.checkService();
		if (service != null) {
			try {
				IBinder b = service.getTvEventLogService();
				if (b != null) {
					return ITvEventLogService.Stub.asInterface(b);
				}
			} catch (RemoteException e) {
				Log.e(TAG, "get eventlog service failed");
			}
		}

		return null;
	}
}
