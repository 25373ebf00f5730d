/*
 * Binder interface for one remote call, getCounter, which returns an int. A client passes the
 * IBinder it received to Stub.asInterface and then calls getCounter. Across processes the Proxy
 * writes the interface token into a Parcel and transacts. The service's Stub.onTransact checks
 * that token, runs its own getCounter, and writes an empty exception header followed by the int.
 * Within one process, asInterface returns the Stub itself, so the call never passes through a
 * Parcel.
 */
package com.lorlavio.remoteserviceclientdemo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of RemoteService, written out the way the AIDL tool lays it out.
 */
public interface IRemoteService extends IInterface {

	int getCounter() throws RemoteException;

	public static abstract class Stub extends Binder implements IRemoteService {
		private static final String DESCRIPTOR = "com.lorlavio.remoteserviceclientdemo.IRemoteService";
		/**
		 * Both sides must use the same code; onTransact hands any other code to Binder's default
		 * handling.
		 */
		static final int TRANSACTION_getCounter = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IRemoteService)
				return (IRemoteService) iin;
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_getCounter) {
				// Throws when the caller wrote a different interface token, so a mismatched client
				// never reaches getCounter.
				data.enforceInterface(DESCRIPTOR);
				int result = getCounter();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IRemoteService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public int getCounter() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getCounter, data, reply, 0);
					// readException rethrows an exception the service wrote into the reply, so
					// readInt runs only when the service wrote its value after the empty header.
					reply.readException();
					return reply.readInt();
				} finally {
					// The two Parcels come from a pool, so they are recycled on every path,
					// including when transact or readException throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
