/* Stand-in for the CMCC set-top box media services, which no registry serves: called members only. */
package com.cmcc.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface of the microphone service; calls are numbered in the order below. */
public interface IMicphone extends IInterface {
    int initial() throws RemoteException;

    int start() throws RemoteException;

    int stop() throws RemoteException;

    int release() throws RemoteException;

    int getMicNumber() throws RemoteException;

    int setVolume(int volume) throws RemoteException;

    int getVolume() throws RemoteException;

    abstract class Stub extends Binder implements IMicphone {
        static final String DESCRIPTOR = "com.cmcc.media.IMicphone";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IMicphone asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMicphone) {
                return (IMicphone) local;
            }
            return new Proxy(obj);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            int call = code - FIRST_CALL_TRANSACTION;
            if (call < 0 || call > 6) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int result;
            switch (call) {
                case 0: result = initial(); break;
                case 1: result = start(); break;
                case 2: result = stop(); break;
                case 3: result = release(); break;
                case 4: result = getMicNumber(); break;
                case 5: result = setVolume(data.readInt()); break;
                default: result = getVolume(); break;
            }
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }
    }

    class Proxy implements IMicphone {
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

        @Override public int initial() throws RemoteException { return call(0, null); }
        @Override public int start() throws RemoteException { return call(1, null); }
        @Override public int stop() throws RemoteException { return call(2, null); }
        @Override public int release() throws RemoteException { return call(3, null); }
        @Override public int getMicNumber() throws RemoteException { return call(4, null); }
        @Override public int setVolume(int volume) throws RemoteException { return call(5, volume); }
        @Override public int getVolume() throws RemoteException { return call(6, null); }
    }
}
