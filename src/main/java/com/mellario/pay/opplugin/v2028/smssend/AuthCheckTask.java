/*
 * Fetches authorization info for the owning SmsSender and stores a successful parsed reply through
 * SmsSender.saveAuthInfo. The auth rule is read from PayConfigHolder and used to look up an
 * AUTH_RULE value. Only when that rule is BACK_FORCE_AUTH is the result enforced, by calling
 * checkAuth or failing the sender. With no QxtInfo, or under any other rule, every path returns
 * without touching the record.
 */
package com.mellario.pay.opplugin.v2028.smssend;

import com.mellario.pay.opplugin.v2028.common.config.PayConfigHolder;
import com.mellario.pay.opplugin.v2028.common.util.FormObjectConverter;
import com.mellario.payment.android.model.auth.QueryAuthInfoResponse;
import com.mellario.payment.android.model.auth.QxtInfo;
import com.mellario.payment.android.model.common.ResponseInfo;

final class AuthCheckTask implements Runnable {
    final SmsSender owner;

    AuthCheckTask(SmsSender sender) {
        owner = sender;
    }

    @Override
    public final void run() {
        ResponseInfo requestAuthInfo = SmsSender.requestAuthInfo(owner);
        QxtInfo qxtInfo = PayConfigHolder.getQxtInfo();
        // A message code other than 200 skips parsing and goes straight to the last branch.
        if (requestAuthInfo.getMsgCode() == 200) {
            QueryAuthInfoResponse queryAuthInfoResponse = FormObjectConverter.fromJson(requestAuthInfo.getResponseData(), QueryAuthInfoResponse.class);
            if (queryAuthInfoResponse.isSuccess()) {
                SmsSender.saveAuthInfo(owner, queryAuthInfoResponse);
                // getAuthRule is used as an index into AUTH_RULE.values(), so it must fall within
                // the enum's range.
                if (qxtInfo != null && QxtInfo.AUTH_RULE.BACK_FORCE_AUTH.equals(QxtInfo.AUTH_RULE.values()[qxtInfo.getAuthRule()])) {
                    try {
                        owner.checkAuth();
                        return;
                    } catch (Exception e) {
                        owner.record.setSmsFailCode(605);
                        owner.record.setSmsStatus(1);
                        if (owner.getAuthState() > 0) {
                            owner.fail(102, owner.getAuthState());
                            return;
                        } else {
                            owner.fail(101, owner.getAuthState());
                            return;
                        }
                    }
                } else {
                    return;
                }
            } else if (qxtInfo != null && QxtInfo.AUTH_RULE.BACK_FORCE_AUTH.equals(QxtInfo.AUTH_RULE.values()[qxtInfo.getAuthRule()])) {
                // An unsuccessful reply under the forced rule records 611 and fails with 101.
                owner.record.setSmsFailCode(611);
                owner.fail(101, owner.getAuthState());
                return;
            } else {
                return;
            }
        } else if (qxtInfo != null && QxtInfo.AUTH_RULE.BACK_FORCE_AUTH.equals(QxtInfo.AUTH_RULE.values()[qxtInfo.getAuthRule()])) {
            // A non-200 query under the forced rule is handled the same as an unsuccessful reply:
            // it records 611 and fails with 101.
            owner.record.setSmsFailCode(611);
            owner.fail(101, owner.getAuthState());
            return;
        } else {
            return;
        }
    }
}
