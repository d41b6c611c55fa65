/*
 * Binder interface of the host's PayCtrlService. asInterface gives the in-process object when the
 * binder holds one under DESCRIPTOR, otherwise a Proxy. The Proxy writes each call into a Parcel
 * behind the interface token and transacts it. Its code for each method is FIRST_CALL_TRANSACTION
 * plus the method's index 0 to 7, so the host side must use the same numbering.
 */
package com.mellario.pay.opplugin.v2029.common.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The plug-in's side of the host's com.mellario.pay.common.service.PayCtrlService, which sends
 * the pay: asInterface turns the binder the host's service gives into it.
 */
public interface PayCtrlService extends IInterface {
    String DESCRIPTOR = "com.mellario.pay.common.service.PayCtrlService";

    /** 0 while idle; any other status means a pay is running. */
    int getPayStatus() throws RemoteException;

    void registerCallback(PayCallbackService callback) throws RemoteException;

    void unregisterCallback(PayCallbackService callback) throws RemoteException;

    void startPay(String orderInfo) throws RemoteException;

    void onClickConfirm() throws RemoteException;

    void onClickCancel() throws RemoteException;

    void onCloseUI() throws RemoteException;

    /** The pay goes on without the dialog. */
    void doBackgroundPay() throws RemoteException;

    /**
     * The service itself when it lives in this process, else a proxy that sends each call to
     * the binder.
     */
    static PayCtrlService asInterface(IBinder binder) {
        // A null binder gives null, so a caller has to check the result before use.
        if (binder == null) {
            return null;
        }
        // In this process this is the object attached under DESCRIPTOR; across processes it is
        // null and the Proxy is used.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof PayCtrlService) {
            return (PayCtrlService) local;
        }
        return new Proxy(binder);
    }

    /** Sends each call to a binder of another process; codes follow the order of the methods above. */
    final class Proxy implements PayCtrlService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        /**
         * readException rethrows an exception that the other side wrote into the reply. The data
         * Parcel is always recycled here; the reply is recycled here only on failure and otherwise
         * goes back to the caller, who must recycle it.
         */
        private Parcel call(int code, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                // The offset is the method's index, so startPay's 3 transacts
                // FIRST_CALL_TRANSACTION + 3. Flags 0 make a two-way call that waits for the
                // reply.
                this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + code, data, reply, 0);
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        }

        private Parcel data() {
            Parcel data = Parcel.obtain();
            // The token must be the first thing written, because the receiving side checks it
            // before reading arguments.
            data.writeInterfaceToken(DESCRIPTOR);
            return data;
        }

        private void send(int code, Parcel data) throws RemoteException {
            // These calls return no data, so the reply is recycled right away.
            call(code, data).recycle();
        }

        private Parcel withCallback(PayCallbackService callback) {
            Parcel data = data();
            // A null callback is written as a null binder instead of failing.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            return data;
        }

        @Override
        public int getPayStatus() throws RemoteException {
            Parcel reply = call(0, data());
            // The status int follows the exception header that call has already read.
            int status = reply.readInt();
            reply.recycle();
            return status;
        }

        @Override
        public void registerCallback(PayCallbackService callback) throws RemoteException {
            send(1, withCallback(callback));
        }

        @Override
        public void unregisterCallback(PayCallbackService callback) throws RemoteException {
            send(2, withCallback(callback));
        }

        @Override
        public void startPay(String orderInfo) throws RemoteException {
            Parcel data = data();
            data.writeString(orderInfo);
            send(3, data);
        }

        @Override
        public void onClickConfirm() throws RemoteException {
            send(4, data());
        }

        @Override
        public void onClickCancel() throws RemoteException {
            send(5, data());
        }

        @Override
        public void onCloseUI() throws RemoteException {
            send(6, data());
        }

        @Override
        public void doBackgroundPay() throws RemoteException {
            send(7, data());
        }
    }
}
