package com.mellario.pay.opplugin.v2029.common.session;

import android.content.Context;

import com.mellario.pay.opplugin.v2029.common.util.CommonUtil;
import com.mellario.payment.android.model.common.TerminalInfo;

/**
 * The terminal info of this phone and app for an order of the given pay method.
 */
public final class TerminalInfoFactory {
    public static TerminalInfo create(Context context, String payMethod) {
        TerminalInfo info = new TerminalInfo();
        info.setImsi(CommonUtil.getImsi(context));
        info.setPayMethod(payMethod);
        info.setPackageName(context.getPackageName());
        return info;
    }
}
