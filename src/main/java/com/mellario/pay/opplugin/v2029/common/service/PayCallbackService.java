/*
 * A Binder that is both the callback object and its own local stub. The constructor attaches it
 * under DESCRIPTOR, so a caller in this process gets it back from queryLocalInterface. onTransact
 * unpacks calls from another process into the two abstract methods that subclasses implement.
 */
package com.mellario.pay.opplugin.v2029.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The callback the host's PayCtrlService reports to: the pay result and the dialog texts. A
 * Binder, so PayCtrlService can call it in this process or from its own.
 */
public abstract class PayCallbackService extends Binder implements IInterface {
    public static final String DESCRIPTOR = "com.mellario.pay.common.service.PayCtrlCallback";
    /**
     * The two codes are the first two call transactions; a caller must use them and write the
     * arguments in the order read below.
     */
    static final int TRANSACTION_onPayResult = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_onUIInfo = IBinder.FIRST_CALL_TRANSACTION + 1;

    public PayCallbackService() {
        attachInterface(this, DESCRIPTOR);
    }

    public abstract void onPayResult(String result, boolean timeout) throws RemoteException;

    public abstract void onUIInfo(String price, String answerCode, String content, String other,
            int payType) throws RemoteException;

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case TRANSACTION_onPayResult:
                data.enforceInterface(DESCRIPTOR);
                // The boolean travels as an int, and any nonzero value is read as true.
                onPayResult(data.readString(), data.readInt() != 0);
                reply.writeNoException();
                return true;
            case TRANSACTION_onUIInfo:
                data.enforceInterface(DESCRIPTOR);
                // Reads four strings, then an int, in this order; a caller that writes them in any
                // other order gets its fields mixed up.
                onUIInfo(data.readString(), data.readString(), data.readString(),
                        data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            default:
                // Any other code, including Binder's own interface queries, goes to Binder's
                // handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
