/*
 * Binder interface between clients and an update service in another process: clients register or
 * unregister result callbacks and ask for an update with a checksum and a download URL. The
 * service extends Stub, which turns each incoming transaction code into a call on the matching
 * method. For a remote binder, asInterface returns a Proxy that writes the arguments into a
 * Parcel, sends it and reads the reply. Codes, argument order and descriptor must match on both
 * sides, since a parcel is read strictly in the order it was written.
 */
package com.welnolio.unitevideo.Upgrade;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Desction:下载新版本的远程服务
 */
public interface IUpdateRemoteService extends IInterface{

    /**
     * 注册远程服务的回调
     * @param callback
     * @throws RemoteException
     */
    void register(IUpdateCallBack callback) throws RemoteException;

    /**
     * 取消远程服务的回调
     * @param callback
     * @throws RemoteException
     */
    void unregister(IUpdateCallBack callback) throws RemoteException;

    /**
     * 开始下载更新
     * @param md5 校验新版本APK的校验码
     * @param downloadUrl 下载的地址
     * @return
     * @throws RemoteException
     */
    boolean startUpdate(String md5, String downloadUrl) throws RemoteException;

    abstract class Stub extends Binder implements com.welnolio.unitevideo.Upgrade.IUpdateRemoteService {
        private static final java.lang.String DESCRIPTOR = "com.welnolio.unitevideo.Upgrade.IUpdateRemoteService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.welnolio.unitevideo.Upgrade.IUpdateRemoteService
         * interface, generating a proxy if needed.
         */
        public static IUpdateRemoteService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder living in this process hands back its own Stub, so calls run directly; a
            // remote one is wrapped in a new Proxy on each call.
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IUpdateRemoteService))) {
                return ((IUpdateRemoteService) iin);
            }
            return new com.welnolio.unitevideo.Upgrade.IUpdateRemoteService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_register:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder and is turned back into an interface by
                    // IUpdateCallBack.Stub.asInterface, so a remote client's callback becomes a
                    // proxy the service can call back through. A null binder yields null.
                    IUpdateCallBack _arg0 = com.welnolio.unitevideo.Upgrade.IUpdateCallBack.Stub.asInterface(data.readStrongBinder());
                    this.register(_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregister:
                    data.enforceInterface(DESCRIPTOR);
                    IUpdateCallBack _arg1 = com.welnolio.unitevideo.Upgrade.IUpdateCallBack.Stub.asInterface(data.readStrongBinder());
                    this.unregister(_arg1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads md5 and then downloadUrl, the same order the Proxy writes them.
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    boolean _ret = this.startUpdate(_arg2, _arg3);
                    reply.writeNoException();
                    // The result is written after the no-exception marker, matching the Proxy's
                    // readException followed by readInt.
                    reply.writeInt((_ret) ? 1 : 0);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and are numbered per method; changing them on one
         * side only would route calls to the wrong method.
         */
        static final int TRANSACTION_register = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_startUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);


        /**
         * The proxy used for calling the UpgradeService.
         */
        private static class Proxy implements IUpdateRemoteService {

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
             * 调用远程服务的方法（register）
             *
             * @param callback
             * @throws RemoteException
             */
            @Override
            public void register(IUpdateCallBack callback) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the callback's binder crosses the process boundary; a null callback is
                    // sent as a null binder.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_register, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * 调用远程服务的方法（unregister）
             *
             * @param callback
             * @throws RemoteException
             */
            @Override
            public void unregister(IUpdateCallBack callback) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Same encoding as register; only the transaction code differs.
                    mRemote.transact(Stub.TRANSACTION_unregister, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * 调用远程服务的方法（startUpdate）
             *
             * @param md5
             * @param downloadUrl
             * @return
             * @throws RemoteException
             */
            @Override
            public boolean startUpdate(String md5, String downloadUrl) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(md5);
                    data.writeString(downloadUrl);
                    // Blocks until the service's startUpdate returns. A remote exception is
                    // rethrown by readException before the boolean, sent as 1 or 0, is read.
                    mRemote.transact(Stub.TRANSACTION_startUpdate, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt() != 0;
                } finally {
                    // Recycled in finally so the pooled parcels are returned even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }
}
