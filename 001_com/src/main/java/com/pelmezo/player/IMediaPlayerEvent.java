/*
 * Carries player events (player id, event code, data) between processes over Binder. Stub is the
 * receiving side: it unpacks each transaction and calls notify. Proxy is the sending side: it
 * packs the three ints and waits for the reply. Default does nothing. asInterface returns the
 * local object when the binder lives in the same process, and otherwise wraps it in a Proxy.
 */
package com.pelmezo.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMediaPlayerEvent extends IInterface {
    String DESCRIPTOR = "com.pelmezo.player.IMediaPlayerEvent";

    void notify(int playerId, int event, int data) throws RemoteException;

    abstract class Stub extends Binder implements IMediaPlayerEvent {

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMediaPlayerEvent asInterface(IBinder obj) {
            if (obj == null) return null;
            // A local match skips parceling entirely, so notify becomes a direct call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMediaPlayerEvent) return ((IMediaPlayerEvent) iin);
            Stub.Proxy proxy = new Stub.Proxy();
            proxy.remote = obj;
            return proxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // This checks the token that Proxy.notify writes first.
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_notify: {
                    // The reads must follow the order the Proxy writes in: player id, event, then
                    // data.
                    int playerId = data.readInt();
                    int event = data.readInt();
                    int data$ = data.readInt();
                    this.notify(playerId, event, data$);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IMediaPlayerEvent {
            public IBinder remote;

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void notify(int playerId, int event, int data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    _data.writeInt(event);
                    _data.writeInt(data);
                    // Flag 0 makes the call synchronous, so the sender blocks until the remote
                    // notify returns, and readException rethrows any exception the remote side
                    // reported.
                    remote.transact(Stub.TRANSACTION_notify, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even if the
                    // transaction throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Both sides must agree on this code.
         */
        static final int TRANSACTION_notify = IBinder.FIRST_CALL_TRANSACTION + 0;
    }

    class Default implements IMediaPlayerEvent {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void notify(int playerId, int event, int data) throws RemoteException {
        }
    }
}
