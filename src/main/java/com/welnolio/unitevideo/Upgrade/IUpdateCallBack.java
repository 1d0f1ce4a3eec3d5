/*
 * Binder plumbing that lets one process deliver a single boolean result to another. The receiver
 * extends Stub, which unpacks incoming transactions into onResult. asInterface gives the caller
 * either that local object or a Proxy that packs the boolean into a Parcel and sends it over the
 * binder. Both sides must agree on the descriptor string and the transaction code.
 */
package com.welnolio.unitevideo.Upgrade;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Desction:远程服务回调
 */
public interface IUpdateCallBack extends IInterface{

    /**
     * 远程服务完成
     * @param isSuc
     * @throws RemoteException
     */
    void onResult(boolean isSuc) throws RemoteException;

    abstract class Stub extends Binder implements com.welnolio.unitevideo.Upgrade.IUpdateCallBack {
        private static final java.lang.String DESCRIPTOR = "com.welnolio.unitevideo.Upgrade.IUpdateCallBack";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.welnolio.unitevideo.Upgrade.IUpdateCallBack
         * interface, generating a proxy if needed.
         */
        public static IUpdateCallBack asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Inside the same process the binder returns the Stub itself, so calls skip parceling;
            // otherwise a Proxy wraps the remote binder.
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IUpdateCallBack))) {
                return ((IUpdateCallBack) iin);
            }
            return new com.welnolio.unitevideo.Upgrade.IUpdateCallBack.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query so the peer can check which
                    // interface this binder serves.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    // Rejects the call unless the sender first wrote the same descriptor with
                    // writeInterfaceToken. The boolean travels as an int, and any nonzero value
                    // means true.
                    data.enforceInterface(DESCRIPTOR);
                    boolean isSuc = data.readInt() != 0;
                    this.onResult(isSuc);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * The proxy used for calling the remote callback.
         */
        private static class Proxy implements IUpdateCallBack {

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 调用远程服务的方法（onResult）
             *
             * @param isSuc
             * @throws RemoteException
             */
            @Override
            public void onResult(boolean isSuc) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isSuc ? 1 : 0);
                    // Flags 0 make this a blocking two-way call. readException rethrows an
                    // exception the receiver reported and returns quietly when it wrote
                    // writeNoException. Both parcels are recycled in finally, even when the call
                    // fails.
                    mRemote.transact(Stub.TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
