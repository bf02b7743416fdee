/*
 * Binder interface for a task source. Callers get an object through Stub.asInterface and call four
 * getters that take no arguments. In another process, Proxy turns each call into a transaction
 * whose code names the method. On the receiving side, Stub.onTransact checks the interface token,
 * calls the implementing getter, and writes a no-exception marker followed by the result. Both
 * sides must agree on the descriptor string, the numbering of the codes and the order of values in
 * the reply.
 */
package com.htc.tasklib.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The interface a task source plug-in hands out when it is bound with the action
 * "com.htc.task.source[.accountType]", in the form the AIDL compiler gives it.
 */
public interface ITaskSourceProxy extends IInterface {

    public static abstract class Stub extends Binder implements ITaskSourceProxy {
        /**
         * The interface token written at the start of each request and checked when it arrives. It
         * is also the key the Stub registers itself under for local lookup.
         */
        private static final String DESCRIPTOR = "com.htc.tasklib.source.ITaskSourceProxy";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION, one per method. A client and a service
         * numbered differently would run the wrong method.
         */
        static final int TRANSACTION_getAccountType = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getDescription = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getSupportColumns = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isTimePrecision2Second = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registering under DESCRIPTOR lets asInterface, in the same process, find this object
            // through queryLocalInterface and skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ITaskSourceProxy asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local object that implements the interface is returned as it is. Otherwise the
            // binder lives in another process, and calls go through a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ITaskSourceProxy) {
                return (ITaskSourceProxy) iin;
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
                // Answers the standard interface-name query with the descriptor, without a token
                // check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getAccountType:
                    // enforceInterface rejects a parcel whose leading token is not this
                    // descriptor, before any getter runs.
                    data.enforceInterface(DESCRIPTOR);
                    String accountType = getAccountType();
                    reply.writeNoException();
                    reply.writeString(accountType);
                    return true;
                case TRANSACTION_getDescription:
                    data.enforceInterface(DESCRIPTOR);
                    String description = getDescription();
                    reply.writeNoException();
                    reply.writeString(description);
                    return true;
                case TRANSACTION_getSupportColumns:
                    data.enforceInterface(DESCRIPTOR);
                    int columns = getSupportColumns();
                    reply.writeNoException();
                    reply.writeInt(columns);
                    return true;
                case TRANSACTION_isTimePrecision2Second:
                    data.enforceInterface(DESCRIPTOR);
                    boolean precision = isTimePrecision2Second();
                    reply.writeNoException();
                    // A boolean travels as an int, 1 for true and 0 for false. The proxy reads any
                    // non-zero value as true.
                    reply.writeInt(precision ? 1 : 0);
                    return true;
            }
            // Codes not listed above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITaskSourceProxy {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * The request path shared by all four getters. It writes the token, sends the
             * transaction synchronously with flags 0, and rethrows any exception the service
             * recorded in the reply before the caller reads the result. The caller owns the reply
             * parcel and recycles it. The request parcel is recycled here even when transact
             * throws.
             */
            private Parcel call(int code, Parcel reply) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                }
                return reply;
            }

            @Override
            public String getAccountType() throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // The result is read after readException has consumed the status header, so
                    // the reads follow the order in which onTransact wrote the reply.
                    return call(TRANSACTION_getAccountType, reply).readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getDescription() throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(TRANSACTION_getDescription, reply).readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getSupportColumns() throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(TRANSACTION_getSupportColumns, reply).readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isTimePrecision2Second() throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(TRANSACTION_isTimePrecision2Second, reply).readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }
        }
    }

    /** Account type of the accounts this source syncs. */
    public String getAccountType() throws RemoteException;

    /** Name of the source as a string resource reference, "@string/name". */
    public String getDescription() throws RemoteException;

    /** The columns the source keeps, a {@link TaskColumnMask} bit mask. */
    public int getSupportColumns() throws RemoteException;

    /** Whether due times are kept to the second, rather than as dates. */
    public boolean isTimePrecision2Second() throws RemoteException;
}
