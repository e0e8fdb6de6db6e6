/*
 * Carries the VPN service's ten calls over Binder. A client gets an IVpnService from asInterface;
 * the Proxy writes the interface token and the arguments into a Parcel and transacts. The Stub's
 * onTransact checks the token, calls the service's implementation and writes the reply. Both sides
 * must agree on the transaction codes and on each call's parcel layout, so changing one side needs
 * the same change on the other. Every reply starts with writeNoException, which Proxy.call
 * consumes with readException before any result is read.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;

/**
 * The binder interface of VPNUService, written out as the aidl tool writes one (the build has no
 * aidl step): Stub is the service's side, Proxy the client's side when the service runs in
 * another process; in the same process asInterface gives the Stub itself.
 */
public interface IVpnService extends IInterface {
    int applyConfiguration(VpnConfiguration configuration) throws RemoteException;

    String getLastError() throws RemoteException;

    void clearConfiguration() throws RemoteException;

    int disableVPN() throws RemoteException;

    int enableVPN() throws RemoteException;

    int getStatus() throws RemoteException;

    boolean isConfigurationSetupCompleted() throws RemoteException;

    boolean isVpnEnabled() throws RemoteException;

    void notifyTrustedNetworksListChanged() throws RemoteException;

    void setReconnectMode(VPNUReconnectMode mode) throws RemoteException;

    abstract class Stub extends Binder implements IVpnService {
        /**
         * Must be identical in Stub and Proxy: it is the token written into every request and the
         * key under which attachInterface registers the local object.
         */
        private static final String DESCRIPTOR = "com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.IVpnService";
        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION. onTransact accepts only the range
         * from applyConfiguration to setReconnectMode, so a new call needs a code inside that
         * range and a case of its own.
         */
        static final int TRANSACTION_applyConfiguration = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getLastError = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_clearConfiguration = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_disableVPN = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_enableVPN = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isConfigurationSetupCompleted = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isVpnEnabled = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_notifyTrustedNetworksListChanged = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setReconnectMode = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object, so a caller
            // in the same process gets the Stub itself and nothing is parcelled.
            attachInterface(this, DESCRIPTOR);
        }

        public static IVpnService asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a Proxy around null.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVpnService) {
                return (IVpnService) iin;
            }
            // Any other binder, such as one from another process, is wrapped, and its calls then
            // go through transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The platform's interface query is answered with the descriptor before the range
            // check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this service's range go to Binder's default handling.
            if (code < TRANSACTION_applyConfiguration || code > TRANSACTION_setReconnectMode) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws when the request lacks this token, so a parcel meant for another interface is
            // rejected before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_applyConfiguration:
                    // Mirrors Proxy.applyConfiguration: a 0 int means null and nothing follows it;
                    // any other value is followed by the parcelled configuration.
                    VpnConfiguration configuration = data.readInt() != 0 ? VpnConfiguration.CREATOR.createFromParcel(data) : null;
                    int applied = applyConfiguration(configuration);
                    reply.writeNoException();
                    reply.writeInt(applied);
                    return true;
                case TRANSACTION_getLastError:
                    String error = getLastError();
                    reply.writeNoException();
                    reply.writeString(error);
                    return true;
                case TRANSACTION_clearConfiguration:
                    clearConfiguration();
                    // Void calls break out of the switch and reach the shared writeNoException at
                    // the end.
                    break;
                case TRANSACTION_disableVPN:
                case TRANSACTION_enableVPN:
                case TRANSACTION_getStatus:
                    // One reply shape serves the three int calls, and the code picks which method
                    // runs; for example, TRANSACTION_enableVPN calls enableVPN and writes its int.
                    int result = code == TRANSACTION_disableVPN ? disableVPN() : code == TRANSACTION_enableVPN ? enableVPN() : getStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_isConfigurationSetupCompleted:
                case TRANSACTION_isVpnEnabled:
                    boolean flag = code == TRANSACTION_isVpnEnabled ? isVpnEnabled() : isConfigurationSetupCompleted();
                    reply.writeNoException();
                    // Booleans travel as 1 or 0, and the Proxy reads any nonzero int as true.
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                case TRANSACTION_notifyTrustedNetworksListChanged:
                    notifyTrustedNetworksListChanged();
                    break;
                // After the range check and the cases above, only setReconnectMode is left, so the
                // default case handles it. Its mode arrives as the int from value() and is turned
                // back into a mode by fromInt.
                default:
                    setReconnectMode(VPNUReconnectMode.fromInt(data.readInt()));
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IVpnService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends one call; the reply is positioned at its result. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // The returned reply belongs to the caller, who must read its result and then
                // recycle it.
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the Stub side wrote into the reply, before any
                    // result is read.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // On failure the reply is recycled here, because the caller never receives it.
                    reply.recycle();
                    throw e;
                } finally {
                    // The request parcel is recycled whether or not the call succeeds, so callers
                    // must not touch data after passing it in.
                    data.recycle();
                }
            }

            /**
             * Every request begins with the token that onTransact checks with enforceInterface.
             */
            private Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private int callInt(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                // Reads the single int that the Stub wrote after writeNoException, then frees the
                // reply.
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public int applyConfiguration(VpnConfiguration configuration) throws RemoteException {
                Parcel data = request();
                // A flag of 1 or 0 comes first, so the Stub knows whether a configuration follows.
                data.writeInt(configuration != null ? 1 : 0);
                if (configuration != null) {
                    configuration.writeToParcel(data, 0);
                }
                return callInt(TRANSACTION_applyConfiguration, data);
            }

            @Override
            public String getLastError() throws RemoteException {
                Parcel reply = call(TRANSACTION_getLastError, request());
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public void clearConfiguration() throws RemoteException {
                // A void call still waits for the reply, so a remote exception is rethrown, and
                // then frees it.
                call(TRANSACTION_clearConfiguration, request()).recycle();
            }

            @Override
            public int disableVPN() throws RemoteException {
                return callInt(TRANSACTION_disableVPN, request());
            }

            @Override
            public int enableVPN() throws RemoteException {
                return callInt(TRANSACTION_enableVPN, request());
            }

            @Override
            public int getStatus() throws RemoteException {
                return callInt(TRANSACTION_getStatus, request());
            }

            @Override
            public boolean isConfigurationSetupCompleted() throws RemoteException {
                return callInt(TRANSACTION_isConfigurationSetupCompleted, request()) != 0;
            }

            @Override
            public boolean isVpnEnabled() throws RemoteException {
                return callInt(TRANSACTION_isVpnEnabled, request()) != 0;
            }

            @Override
            public void notifyTrustedNetworksListChanged() throws RemoteException {
                call(TRANSACTION_notifyTrustedNetworksListChanged, request()).recycle();
            }

            @Override
            public void setReconnectMode(VPNUReconnectMode mode) throws RemoteException {
                Parcel data = request();
                // mode must not be null, because value() is called on it.
                data.writeInt(mode.value());
                call(TRANSACTION_setReconnectMode, data).recycle();
            }
        }
    }
}
