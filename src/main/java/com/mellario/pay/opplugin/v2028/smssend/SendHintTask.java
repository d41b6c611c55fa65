/*
 * Timer task that shows the owner's sending hint. It pairs the localized string from ResourceUtil
 * with a fixed reminder asking the user not to do anything else, so the payment result stays
 * accurate.
 */
package com.mellario.pay.opplugin.v2028.smssend;

import com.mellario.pay.opplugin.v2028.common.resource.ResourceUtil;
import java.util.TimerTask;

final class SendHintTask extends TimerTask {
    final SmsSender owner;

    SendHintTask(SmsSender sender) {
        owner = sender;
    }

    @Override
    public final void run() {
        SmsSender.showHint(owner, ResourceUtil.getString(owner.context, "R.string.STRING_HINT_SENDING_SMS"), "提醒：为保障支付结果的准确性，请勿进行其他操作。");
    }
}
