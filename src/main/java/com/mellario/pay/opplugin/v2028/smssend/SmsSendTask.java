/*
 * Makes one HTTP query for the order's result and decrements queryLeft on each run. A response
 * containing "Success" marks the order through NetPayLoginHelper and posts message 2 for a
 * successful finish. Any other response, or an exception, posts 0 so that SmsHandler calls
 * onSendStart again.
 */
package com.mellario.pay.opplugin.v2028.smssend;

import com.mellario.pay.opplugin.v2028.channel.support.HttpRequester;
import com.mellario.pay.opplugin.v2028.channel.support.NetPayLoginHelper;

final class SmsSendTask implements Runnable {
    final SmsSender owner;

    SmsSendTask(SmsSender sender) {
        owner = sender;
    }

    @Override
    public final void run() {
        try {
            owner.queryLeft = owner.queryLeft - 1;
            owner.responseText = HttpRequester.request(owner.context, owner.url, owner.orderId, owner.appId, owner.sign);
            if (-1 != owner.responseText.indexOf("Success")) {
                NetPayLoginHelper.onOrderSuccess(owner.context, owner.orderId);
                owner.handler.sendEmptyMessage(2);
                return;
            }
            owner.handler.sendEmptyMessage(0);
        } catch (Exception e) {
            owner.handler.sendEmptyMessage(0);
        }
    }
}
