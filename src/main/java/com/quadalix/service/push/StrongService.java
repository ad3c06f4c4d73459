/*
 * Defines a Binder IPC contract for three calls (start, stop, and a login carrying two ints, a
 * String and a long) and both ends of its transport. Callers get an object through
 * Stub.asInterface: in the same process this is the service's own Stub, otherwise a Proxy that
 * parcels the arguments and sends them by transaction code. The service extends Stub, whose
 * onTransact reads the arguments back in the same order and runs the matching method. A default
 * implementation, set once per process, takes calls that the remote side does not handle.
 */
package com.quadalix.service.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface StrongService extends IInterface {
    public static abstract class Stub extends Binder implements StrongService{
        /**
         * Every Proxy call writes this token first, and onTransact checks it; the literal is
         * repeated at each use, so a change must be made everywhere on both sides or calls fail
         * the check.
         */
        private static final String DESCRIPTOR = "com.quadalix.service.push.StrongService";

        static final int TRANSACTION_onLogin = 3;

        static final int TRANSACTION_startService = 1;

        static final int TRANSACTION_stopService = 2;

        public Stub()
        {
            // Registers this object under the descriptor, so queryLocalInterface on it returns
            // itself and asInterface skips the Proxy for in-process callers.
            attachInterface(this, "com.quadalix.service.push.StrongService");
        }

        public static StrongService asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            // Non-null only when the binder lives in this process, so calls go straight to it
            // without parceling; a binder from another process gives null here and is wrapped in a
            // Proxy.
            IInterface iinterface = binder.queryLocalInterface("com.quadalix.service.push.StrongService");
            if (iinterface != null && (iinterface instanceof StrongService))
                return (StrongService)iinterface;
            else
                return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Unknown codes go to Binder's own handling; each handled case returns true after
         * writeNoException, which the Proxy's readException consumes.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            switch(code)
            {
            default:
                return super.onTransact(code, data, reply, flags);

            // INTERFACE_TRANSACTION
            case 1598968902: 
                reply.writeString("com.quadalix.service.push.StrongService");
                return true;

            case 1:
                // Throws if the caller's parcel does not start with this descriptor, so nothing
                // runs for a parcel meant for another interface.
                data.enforceInterface("com.quadalix.service.push.StrongService");
                startService();
                reply.writeNoException();
                return true;

            case 2:
                data.enforceInterface("com.quadalix.service.push.StrongService");
                stopService();
                reply.writeNoException();
                return true;

            case 3:
                // Code 3 leaves the switch, and the statements after it handle it as the onLogin
                // path.
                break;
            }
            data.enforceInterface("com.quadalix.service.push.StrongService");
            // Java evaluates arguments left to right, so the reads follow the Proxy's write order:
            // int, int, String, long. For onLogin(7, 42, "x", 1000L), the first readInt yields 7
            // and the second 42.
            onLogin(data.readInt(), data.readInt(), data.readString(), data.readLong());
            reply.writeNoException();
            return true;
        }

        /**
         * A null argument returns false and leaves the slot empty; after a value is stored, any
         * further call throws. The stored object is shared by every Proxy in the process.
         */
        public static boolean setDefaultImpl(StrongService stronService)
        {
            if (Proxy.sDefaultImpl != null)
            {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else
            {
                if(stronService != null) {
                    Proxy.sDefaultImpl = stronService;
                    return true;
                }else {
                    return false;
                }
            }
        }

        public static StrongService getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements StrongService{

            public static StrongService sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder binder)
            {
                mRemote = binder;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public void onLogin(int team_id, int user_id, String passwd, long time)
                throws RemoteException
            {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.quadalix.service.push.StrongService");
                    data.writeInt(team_id);
                    data.writeInt(user_id);
                    data.writeString(passwd);
                    data.writeLong(time);
                    // false means the remote side did not handle the code; only then, and only if
                    // a default is set, the call is repeated on that default. Otherwise
                    // readException rethrows any exception the service recorded.
                    boolean flag = mRemote.transact(3, data, reply, 0);
                    if (!flag && Stub.getDefaultImpl() != null)
                    {
                        Stub.getDefaultImpl().onLogin(team_id, user_id, passwd, time);
                        return;
                    }
                    reply.readException();
                    return;
                }
                finally
                {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws, or when the call returns early through the default.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void startService()
                throws RemoteException
            {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.quadalix.service.push.StrongService");
                    boolean flag = mRemote.transact(1, data, reply, 0);
                    if (!flag && Stub.getDefaultImpl() != null)
                    {
                        Stub.getDefaultImpl().startService();
                        return;
                    }
                    reply.readException();
                    return;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void stopService()
                throws RemoteException
            {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.quadalix.service.push.StrongService");
                    boolean result = mRemote.transact(2, data, reply, 0);
                    if (!result && Stub.getDefaultImpl() != null)
                    {
                        Stub.getDefaultImpl().stopService();
                        return;
                    }
                    reply.readException();
                    return;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                return "com.quadalix.service.push.StrongService";
            }
        }

    }

    /**
     * A no-op implementation whose asBinder returns null, ready to pass to setDefaultImpl.
     */
    class Default implements StrongService{

        @Override
        public IBinder asBinder()
        {
            return null;
        }

        @Override
        public void onLogin(int team_id, int user_id, String passwd, long time)
            throws RemoteException
        {
        }

        @Override
        public void startService()
            throws RemoteException
        {
        }

        @Override
        public void stopService()
            throws RemoteException
        {
        }
    }

    void onLogin(int team_id, int user_id, String passwd, long time)
        throws RemoteException;

    void startService()
        throws RemoteException;

    void stopService()
        throws RemoteException;
}
