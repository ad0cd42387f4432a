/*
 * Binder contract for a player service. initPlayer sends an optional Bundle and gets back a
 * boolean. createMediaPlayer sends a card id with an IMediaPlayerEvent callback and gets back an
 * IMediaPlayer. The callback travels as a binder, so the service can call notify back into the
 * caller's process. Stub, Proxy and Default follow the same pattern as IMediaPlayerEvent.
 */
package com.pelmezo.player;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMediaPlayerService extends IInterface {
    String DESCRIPTOR = "com.pelmezo.player.IMediaPlayerService";

    boolean initPlayer(Bundle player) throws RemoteException;

    IMediaPlayer createMediaPlayer(int cardId, IMediaPlayerEvent mediaPlayerEvent) throws RemoteException;

    abstract class Stub extends Binder implements IMediaPlayerService {

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMediaPlayerService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The same-process case returns the object itself, with no parceling.
            if (iin != null && iin instanceof IMediaPlayerService)
                return ((IMediaPlayerService) iin);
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
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_initPlayer: {
                    Bundle params = null;
                    // A 1 or 0 flag comes before the Bundle, matching what the Proxy writes; a 0
                    // leaves params null.
                    if ((data.readInt() != 0)) {
                        params = Bundle.CREATOR.createFromParcel(data);
                    }
                    boolean result = this.initPlayer(params);
                    reply.writeNoException();
                    // The boolean travels as 1 or 0, and the Proxy reads any nonzero value as
                    // true.
                    reply.writeInt((result ? 1 : 0));
                    return true;
                }
                case TRANSACTION_createMediaPlayer: {
                    int cardId = data.readInt();
                    // A null binder gives a null callback.
                    IMediaPlayerEvent mediaPlayerEvent = IMediaPlayerEvent.Stub.asInterface(data.readStrongBinder());
                    IMediaPlayer result = this.createMediaPlayer(cardId, mediaPlayerEvent);
                    reply.writeNoException();
                    // A null player is sent as a null binder, and the Proxy's asInterface turns it
                    // back into null.
                    reply.writeStrongBinder((((result != null)) ? (result.asBinder()) : (null)));
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IMediaPlayerService {
            public IBinder remote;

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean initPlayer(Bundle player) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // For example, a null Bundle writes only 0, and the Stub then calls
                    // initPlayer(null).
                    if ((player != null)) {
                        _data.writeInt(1);
                        player.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_initPlayer, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IMediaPlayer createMediaPlayer(int cardId, IMediaPlayerEvent mediaPlayerEvent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IMediaPlayer _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(cardId);
                    // This sends the callback's binder, not its data, so the remote side holds a
                    // live reference back to the caller.
                    _data.writeStrongBinder((((mediaPlayerEvent != null)) ? (mediaPlayerEvent.asBinder()) : (null)));
                    remote.transact(Stub.TRANSACTION_createMediaPlayer, _data, _reply, 0);
                    _reply.readException();
                    // Returns the local player object when it lives in this process, and otherwise
                    // a Proxy.
                    _result = IMediaPlayer.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

        /**
         * The order of the codes must match on both sides: initPlayer is first and
         * createMediaPlayer is second.
         */
        static final int TRANSACTION_initPlayer = IBinder.FIRST_CALL_TRANSACTION + 0x0;
        static final int TRANSACTION_createMediaPlayer = IBinder.FIRST_CALL_TRANSACTION + 0x1;
    }

    /**
     * Returns null and false.
     */
    class Default implements IMediaPlayerService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IMediaPlayer createMediaPlayer(int cardId, IMediaPlayerEvent mediaPlayerEvent) throws RemoteException {
            return null;
        }

        @Override
        public boolean initPlayer(Bundle player) throws RemoteException {
            return false;
        }
    }

    class _Parcel {
    }
}
