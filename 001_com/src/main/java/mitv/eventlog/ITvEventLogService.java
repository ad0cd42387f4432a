/*
 * Defines a Binder call contract for adding and removing event-log listeners on a service that may
 * run in another process. Stub is the receiving side: onTransact checks the interface token, reads
 * the arguments in the same order Proxy writes them (tag int array, listener binder, async flag as
 * an int), calls the abstract method and writes an empty exception header. asInterface returns the
 * local Stub itself when the binder lives in the caller's process and a Proxy otherwise. Both
 * sides share DESCRIPTOR and the two transaction codes, so reordering fields or codes on one side
 * breaks the other.
 */
package mitv.eventlog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITvEventLogService extends IInterface {
	void addEventLogListener(int[] tags, ITvEventLogListener listener, boolean async) throws RemoteException;

	void removeEventLogListener(ITvEventLogListener listener) throws RemoteException;

	public static abstract class Stub extends Binder implements ITvEventLogService {
		private static final String DESCRIPTOR = "mitv.eventlog.ITvEventLogService";

		/**
		 * Codes must match on both sides: add is FIRST_CALL_TRANSACTION and remove is the next
		 * value.
		 */
		static final int TRANSACTION_addEventLogListener = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_removeEventLogListener = IBinder.FIRST_CALL_TRANSACTION+1;

		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
			// find it in-process, so same-process callers skip parceling entirely.
			attachInterface(this, DESCRIPTOR);
		}

		public static ITvEventLogService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof ITvEventLogService)) {
				return (ITvEventLogService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Answers the standard descriptor query so a remote caller can check which
				// interface the binder serves.
				case INTERFACE_TRANSACTION: {
						reply.writeString(DESCRIPTOR);
						return true;
					}
				case TRANSACTION_addEventLogListener: {
						// enforceInterface throws a SecurityException when the token written by
						// the caller does not match DESCRIPTOR.
						data.enforceInterface(DESCRIPTOR);

						int[] tags = data.createIntArray();
						ITvEventLogListener listener = ITvEventLogListener.Stub.asInterface(data.readStrongBinder());
						// Any nonzero int reads as true, matching the 1 or 0 that Proxy writes.
						boolean async = (data.readInt() != 0);

						addEventLogListener(tags, listener, async);
						reply.writeNoException();

						return true;
					}
				case TRANSACTION_removeEventLogListener: {
						data.enforceInterface(DESCRIPTOR);

						ITvEventLogListener listener = ITvEventLogListener.Stub.asInterface(data.readStrongBinder());

						removeEventLogListener(listener);
						reply.writeNoException();

						return true;
					}
			}
			// Codes not handled here fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ITvEventLogService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void addEventLogListener(int[] tags, ITvEventLogListener listener, boolean async) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken(DESCRIPTOR);

					data.writeIntArray(tags);
					// A null listener is sent as a null binder.
					data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
					data.writeInt(async ? 1 : 0);

					// Flags 0 make this a blocking call that waits for the reply parcel.
					mRemote.transact(TRANSACTION_addEventLogListener, data, reply, 0);
					// Rethrows on the caller's side any exception the service wrote into the
					// reply.
					reply.readException();
				} finally {
					// Recycling in finally returns both pooled parcels even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void removeEventLogListener(ITvEventLogListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken(DESCRIPTOR);

					data.writeStrongBinder((listener != null) ? listener.asBinder() : null);

					mRemote.transact(TRANSACTION_removeEventLogListener, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
