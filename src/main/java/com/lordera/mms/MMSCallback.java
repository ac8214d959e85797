/*
 * Defines the callback interface the MMS service uses to report connection info, connection
 * events, pushes, delivery results and lost connections, together with its Binder plumbing.
 * PushFilterStub is the receiving side. asInterface returns the local object when caller and
 * callee share a process, and otherwise wraps the binder in Proxy, which writes each call into a
 * Parcel and transacts synchronously. Proxy and onTransact must agree on the transaction codes and
 * on the order and encoding of every argument, because both read the Parcel positionally.
 */
package com.lordera.mms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callbacks from the MMS service to the process that registered them (over Binder when the
 * service runs in its own process).
 */
public interface MMSCallback extends IInterface {

    /**
     * Bytes to publish right after each connect, or null.
     */
    byte[] getConnectionInfo() throws RemoteException;

    /**
     * @param result 0 connecting, 1 connect failed, 2 connected
     */
    void onConnectionEvent(int result) throws RemoteException;

    void onPush(MMSMessage message) throws RemoteException;

    void onDelivered2(int messageId, boolean result) throws RemoteException;

    /**
     * @param result 1 when the server refused the user, 0 otherwise
     */
    void onConnectionLost(int result) throws RemoteException;

    /**
     * Receiving side: unpacks each transaction and calls the matching method.
     */
    abstract class PushFilterStub extends Binder implements MMSCallback {

        /**
         * Written as the interface token of every call and checked by enforceInterface, so both
         * sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.lordera.mms.MMSCallback";
        /**
         * Proxy and onTransact both use these constants, so a code changed here changes on both
         * sides together.
         */
        static final int TRANSACTION_getConnectionInfo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onConnectionEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onPush = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onDelivered2 = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onConnectionLost = IBinder.FIRST_CALL_TRANSACTION + 4;

        public PushFilterStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. queryLocalInterface finds the object that attachInterface
         * registered in the constructor, so callers in the same process get direct calls with no
         * Parcel marshalling.
         */
        public static MMSCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof MMSCallback) {
                return (MMSCallback) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query and carries no token,
                // so it is answered without enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getConnectionInfo:
                    data.enforceInterface(DESCRIPTOR);
                    byte[] info = getConnectionInfo();
                    reply.writeNoException();
                    reply.writeByteArray(info);
                    return true;
                case TRANSACTION_onConnectionEvent:
                    data.enforceInterface(DESCRIPTOR);
                    onConnectionEvent(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPush:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int of 1 means a message follows and 0 means null, matching what
                    // Proxy.onPush writes.
                    onPush(data.readInt() != 0 ? MMSMessage.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDelivered2:
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int, so any nonzero value reads as true.
                    onDelivered2(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onConnectionLost:
                    data.enforceInterface(DESCRIPTOR);
                    onConnectionLost(data.readInt());
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements MMSCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends synchronously (flags 0) and waits for the reply; readException rethrows any
             * exception the remote side reported in place of writeNoException. The data parcel is
             * recycled in every case. The reply is recycled here only on failure; otherwise the
             * caller owns it and must recycle it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public byte[] getConnectionInfo() throws RemoteException {
                // A null array written by the stub comes back as null from createByteArray.
                Parcel reply = call(TRANSACTION_getConnectionInfo, start());
                try {
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void onConnectionEvent(int result) throws RemoteException {
                Parcel data = start();
                data.writeInt(result);
                call(TRANSACTION_onConnectionEvent, data).recycle();
            }

            @Override
            public void onPush(MMSMessage message) throws RemoteException {
                Parcel data = start();
                if (message != null) {
                    data.writeInt(1);
                    message.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_onPush, data).recycle();
            }

            @Override
            public void onDelivered2(int messageId, boolean result) throws RemoteException {
                Parcel data = start();
                data.writeInt(messageId);
                // Encoded as 1 or 0 to match the int that onTransact reads.
                data.writeInt(result ? 1 : 0);
                call(TRANSACTION_onDelivered2, data).recycle();
            }

            @Override
            public void onConnectionLost(int result) throws RemoteException {
                Parcel data = start();
                data.writeInt(result);
                call(TRANSACTION_onConnectionLost, data).recycle();
            }
        }
    }
}
