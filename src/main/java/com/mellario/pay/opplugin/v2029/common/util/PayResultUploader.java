package com.mellario.pay.opplugin.v2029.common.util;

import android.content.Context;

import com.mellario.pay.opplugin.v2029.common.resource.ErrorMessages;
import com.mellario.pay.opplugin.v2028.common.net.NetworkManager;
import com.mellario.pay.opplugin.v2029.sms.data.SmsStore;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.sms.LocalChannelPayResult;

import java.net.HttpURLConnection;

final class PayResultUploader implements Runnable {

	private final Context context;

	PayResultUploader( Context context ) {
		this.context = context;
	}

	@Override
	public final void run() {
		try {

			LocalChannelPayResult payResult = SmsStore.getLocalPayResult( context );

			if ( payResult != null ) {
				NetworkManager nwManager = new NetworkManager( context );
				ResponseInfo responseInfo = nwManager.requestInfo( JsonUtil.toJson( payResult ), "application/json-zyfencoded",
					ErrorMessages.getServerUrl() + ErrorMessages.payResultPath, "POST", true );
				if ( responseInfo.getMsgCode() == HttpURLConnection.HTTP_OK ) {
					SmsStore.clearLocalPayResult( context );

				}
			}
		} catch ( Exception e ) {
		}
	}
}
