/*
 * Binder interface with one call, sendCode(int). The server side extends Stub, whose onTransact
 * reads the int and calls sendCode. asInterface gives callers the local object in the same
 * process, and a Proxy otherwise. The Proxy writes the token and the int, transacts synchronously
 * and rethrows any remote exception.
 */
package com.welnolio.unitevideo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITestAIDL extends IInterface{
	public void sendCode(int code) throws RemoteException;
	
	public abstract static class Stub extends Binder implements ITestAIDL {
		/**
		 * Both sides must use this exact string; the Proxy writes it and onTransact checks it.
		 */
		private static final String DESCRIPTOR = "com.welnolio.unitevideo.ITestAIDL";
		
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static ITestAIDL asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof  ITestAIDL)) {
				return (ITestAIDL) iin;
			}
			return new ITestAIDL.Stub.Proxy(obj);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case TRANSACTION_sendCode: {
				// Rejects parcels that lack the token written by Proxy.sendCode.
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				this.sendCode(_arg0);
				reply.writeNoException();
				return true;
			}
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			
			// Any other code goes to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		static final int TRANSACTION_sendCode = (IBinder.FIRST_CALL_TRANSACTION + 0);
		
		private static class Proxy implements ITestAIDL {
			private IBinder remote;
			
			Proxy(IBinder remote) {
				this.remote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return remote;
			}
			
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
			
			public void sendCode(int param) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(param);
					// Flag 0 makes the call synchronous: it waits for the reply that readException
					// then checks.
					remote.transact(Stub.TRANSACTION_sendCode, _data, _reply, 0);
					_reply.readException();
				}finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
