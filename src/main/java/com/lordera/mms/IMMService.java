/*
 * Binder interface for calling an MMS service across processes, written in the form AIDL
 * generates. Stub is the service side: asInterface hands back the local object when the binder
 * lives in this process and otherwise wraps it in Proxy. Proxy writes each call into a Parcel
 * headed by the interface token and sends it with a transaction code; Stub.onTransact checks the
 * token, reads the arguments in the same order and calls the implementation. The transaction
 * codes, argument order and one-way flags must stay matched on both sides.
 */
package com.lordera.mms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * MMS 服务的跨进程接口
 */
public interface IMMService extends IInterface {

    abstract class Stub extends Binder implements IMMService {

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface on its own binder
            // returns it without a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMMService asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy.
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // Same-process callers get the Stub itself and skip parceling; remote binders get a
            // Proxy.
            if (iin != null && iin instanceof IMMService) {
                return (IMMService) iin;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Standard descriptor query, answered with the interface token string.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback:
                    // enforceInterface rejects a parcel whose leading token differs from
                    // DESCRIPTOR, here and in every case below.
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder and is turned back into an MMSCallback
                    // by PushFilterStub.asInterface.
                    registerCallback(MMSCallback.PushFilterStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_send:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads three strings in the order the proxy writes them: callback, path,
                    // args.
                    send(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendMessage:
                    MMSMessage msg = null;
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int of 0 means the proxy sent a null message; otherwise the
                    // message body follows.
                    if (data.readInt() != 0) {
                        msg = MMSMessage.CREATOR.createFromParcel(data);
                    }
                    sendMessage(msg);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_start:
                    // No reply is written for start, clear, setTimeout and setNetType because the
                    // proxy sends them one-way with no reply parcel.
                    data.enforceInterface(DESCRIPTOR);
                    start();
                    return true;
                case TRANSACTION_clear:
                    data.enforceInterface(DESCRIPTOR);
                    clear();
                    return true;
                case TRANSACTION_setTimeout:
                    data.enforceInterface(DESCRIPTOR);
                    setTimeout(data.readInt());
                    return true;
                case TRANSACTION_setNetType:
                    data.enforceInterface(DESCRIPTOR);
                    setNetType(data.readInt());
                    return true;
                case TRANSACTION_stop:
                    data.enforceInterface(DESCRIPTOR);
                    stop();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getConnectionInfo:
                    data.enforceInterface(DESCRIPTOR);
                    ConnectionInfo connectionInfo = getConnectionInfo();
                    reply.writeNoException();
                    // Marks null with 0 and a present value with 1 before its fields, matching the
                    // read in Proxy.getConnectionInfo.
                    if (connectionInfo != null) {
                        reply.writeInt(1);
                        connectionInfo.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMMService {
            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void registerCallback(MMSCallback cb) throws RemoteException {
                // Two-way call pattern: obtain data and reply parcels, write the token and
                // arguments, transact with flags 0 so the call blocks for the reply, rethrow any
                // exception the service wrote, and recycle both parcels in finally even on
                // failure.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // A null callback is sent as a null binder.
                    data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            public void send(java.lang.String callback, java.lang.String path, java.lang.String args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callback);
                    data.writeString(path);
                    data.writeString(args);
                    mRemote.transact(Stub.TRANSACTION_send, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void sendMessage(com.lordera.mms.MMSMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the message, or 0 for null, the marker the stub reads
                    // before building an MMSMessage.
                    if ((msg != null)) {
                        data.writeInt(1);
                        msg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setTimeout(int time) throws RemoteException {
                Parcel data = Parcel.obtain();
                // One-way pattern: only a data parcel is used, and transact passes FLAG_ONEWAY
                // with a null reply, so the call returns without waiting and no service exception
                // comes back.
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(time);
                    mRemote.transact(Stub.TRANSACTION_setTimeout, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void start() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_start, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // stop is two-way unlike start, so it waits for the service and surfaces its
                    // exception.
                    mRemote.transact(Stub.TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setNetType(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_setNetType, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }


            public void clear() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clear, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public com.lordera.mms.ConnectionInfo getConnectionInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ConnectionInfo result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getConnectionInfo, data, reply, 0);
                    // readException runs before the marker int, since the stub writes the
                    // no-exception header first.
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        result = ConnectionInfo.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            private IBinder mRemote;
        }


        /**
         * Codes start at FIRST_CALL_TRANSACTION; the numbering is the wire contract, so changing
         * or reordering one breaks peers compiled with different numbers.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setNetType = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setTimeout = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_clear = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getConnectionInfo = IBinder.FIRST_CALL_TRANSACTION + 8;

        /**
         * Interface token written first in every proxy parcel and checked by enforceInterface.
         */
        private final static String DESCRIPTOR = "com.lordera.mms.IMMService";
    }

    public void registerCallback(MMSCallback callback) throws RemoteException;

    public void send(java.lang.String callback, java.lang.String path, java.lang.String args) throws RemoteException;

    public void sendMessage(MMSMessage msg) throws RemoteException;

    /**
     * One-way; returns without waiting for the service.
     */
    public void start() throws RemoteException;

    /**
     * Sent one-way; the call returns before the service has applied the value.
     */
    public void setTimeout(int time) throws RemoteException;

    public void setNetType(int type) throws RemoteException;

    public void stop() throws RemoteException;

    public void clear() throws RemoteException;

    public ConnectionInfo getConnectionInfo() throws RemoteException;
}
