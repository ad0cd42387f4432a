/* Stand-in for the TV maker's platform SDK (mitv), which no registry serves: called members only. */
package mitv.eventlog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Binder interface of an event-log listener; the app only hands its binder on. */
public interface ITvEventLogListener extends IInterface {
    abstract class Stub extends Binder implements ITvEventLogListener {
        static final String DESCRIPTOR = "mitv.eventlog.ITvEventLogListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ITvEventLogListener asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITvEventLogListener) {
                return (ITvEventLogListener) local;
            }
            return new ITvEventLogListener() {
                @Override
                public IBinder asBinder() {
                    return obj;
                }
            };
        }
    }
}
