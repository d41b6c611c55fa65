package com.mellario.pay.opplugin.v2028.sms.link;

import com.mellario.pay.opplugin.v2028.common.callback.PayCtrlNetworkManager;
import com.mellario.pay.opplugin.v2028.common.util.DoInBackground;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Verifies each SMS entry in order, writing its result into the status entry at the same index.
 */
final class LinkVerifyTask implements Runnable {
    final LinkManager owner;

    LinkVerifyTask(LinkManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.running = true;
        // The loop stops at the first failure, and later entries keep their initial status.
        for (int i = 0; i < owner.paySmsInfos.size(); i++) {
            PayCtrlNetworkManager networkManager = new PayCtrlNetworkManager(owner.context);
            JSONObject localJSONObject;
            try {
                // An empty response or a request error gives fail code 831.
                byte[] data = DoInBackground.execute(networkManager.buildVerifyRequest(
                        owner.paySmsInfos.get(i).getVerifyCodeInfo()).getRequest());
                if (data == null || data.length == 0) {
                    owner.staInfos.get(i).setSmsFailCode(831);
                    owner.staInfos.get(i).setSmsStatus(1);
                    break;
                }
                String json = new String(data);
                localJSONObject = new JSONObject(json);
            } catch (Exception ex) {
                owner.staInfos.get(i).setSmsFailCode(831);
                owner.staInfos.get(i).setSmsStatus(1);
                break;
            }

            // The receive time is recorded before the regex check.
            owner.staInfos.get(i).setRecvStatTime(System.currentTimeMillis());
            // The regex is matched anywhere in the re-serialised JSON. No match, or a missing or
            // invalid regex, gives fail code 832.
            boolean matched;
            try {
                matched = Pattern.compile(owner.paySmsInfos.get(i).getVerifyCodeInfo().getCodeRegex())
                        .matcher(localJSONObject.toString())
                        .find();
            } catch (RuntimeException ex) {
                matched = false;
            }
            if (!matched) {
                owner.staInfos.get(i).setSmsFailCode(832);
                owner.staInfos.get(i).setSmsStatus(1);
                break;
            }
            // Status 0 marks success and 1 marks failure.
            owner.staInfos.get(i).setSmsStatus(0);
        }
        owner.running = false;
    }
}
