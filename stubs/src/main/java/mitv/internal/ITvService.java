/* Stand-in for the TV maker's platform SDK (mitv), which no registry serves: called members only. */
package mitv.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the TV service ("TvService" in ServiceManager). Only the client side is
 * here: asInterface wraps the service binder in a proxy that sends each call as a transaction.
 */
public interface ITvService extends IInterface {
    void diagnoseNetwork(int flag) throws RemoteException;

    void systemPropertiesSet(String key, String value) throws RemoteException;

    IBinder getTvEventLogService() throws RemoteException;

    /** A list of mitv.usage.PackageUsage. */
    List queryAllPackageUsageInfo(long startMs, long endMs) throws RemoteException;

    /** A mitv.usage.PackageUsage. */
    <T extends Parcelable> T queryPackageUsageInfo(String packageName, long startMs, long endMs)
            throws RemoteException;

    abstract class Stub extends Binder implements ITvService {
        static final String DESCRIPTOR = "mitv.internal.ITvService";

        public static ITvService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITvService) {
                return (ITvService) local;
            }
            return new Proxy(obj);
        }
    }

    class Proxy implements ITvService {
        private final IBinder mRemote;

        Proxy(IBinder remote) {
            mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }

        private Parcel call(int code, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + code, data, reply, 0);
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        }

        private Parcel request() {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(Stub.DESCRIPTOR);
            return data;
        }

        @Override
        public void diagnoseNetwork(int flag) throws RemoteException {
            Parcel data = request();
            data.writeInt(flag);
            call(0, data).recycle();
        }

        @Override
        public void systemPropertiesSet(String key, String value) throws RemoteException {
            Parcel data = request();
            data.writeString(key);
            data.writeString(value);
            call(1, data).recycle();
        }

        @Override
        public IBinder getTvEventLogService() throws RemoteException {
            Parcel reply = call(2, request());
            IBinder b = reply.readStrongBinder();
            reply.recycle();
            return b;
        }

        @Override
        public List queryAllPackageUsageInfo(long startMs, long endMs) throws RemoteException {
            Parcel data = request();
            data.writeLong(startMs);
            data.writeLong(endMs);
            Parcel reply = call(3, data);
            List list = reply.readArrayList(getClass().getClassLoader());
            reply.recycle();
            return list;
        }

        @Override
        public <T extends Parcelable> T queryPackageUsageInfo(String packageName, long startMs,
                long endMs) throws RemoteException {
            Parcel data = request();
            data.writeString(packageName);
            data.writeLong(startMs);
            data.writeLong(endMs);
            Parcel reply = call(4, data);
            T usage = reply.readParcelable(getClass().getClassLoader());
            reply.recycle();
            return usage;
        }
    }
}
