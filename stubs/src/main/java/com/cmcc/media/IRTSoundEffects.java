/* Stand-in for the CMCC set-top box media services, which no registry serves: called members only. */
package com.cmcc.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface of the sound-effects service; calls are numbered in the order below. */
public interface IRTSoundEffects extends IInterface {
    int setReverbMode(int mode) throws RemoteException;

    int getReverbMode() throws RemoteException;

    abstract class Stub extends Binder implements IRTSoundEffects {
        static final String DESCRIPTOR = "com.cmcc.media.IRTSoundEffects";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IRTSoundEffects asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRTSoundEffects) {
                return (IRTSoundEffects) local;
            }
            return new Proxy(obj);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            int call = code - FIRST_CALL_TRANSACTION;
            if (call < 0 || call > 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int result = call == 0 ? setReverbMode(data.readInt()) : getReverbMode();
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }
    }

    class Proxy implements IRTSoundEffects {
        private final IBinder mRemote;

        Proxy(IBinder remote) {
            mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }

        private int call(int call, Integer arg) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(Stub.DESCRIPTOR);
                if (arg != null) {
                    data.writeInt(arg);
                }
                mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + call, data, reply, 0);
                reply.readException();
                return reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override public int setReverbMode(int mode) throws RemoteException { return call(0, mode); }
        @Override public int getReverbMode() throws RemoteException { return call(1, null); }
    }
}
