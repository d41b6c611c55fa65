package com.mellario.pay.opplugin.v2028.common.util;

import android.content.Context;

import com.mellario.pay.opplugin.v2028.common.config.ResourceUtil;
import com.mellario.pay.opplugin.v2028.common.net.NetworkManager;
import com.mellario.pay.opplugin.v2028.sms.data.SmsDataManager;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.sms.LocalChannelPayResult;

final class PayResultUploader implements Runnable {

	private final Context context;

	PayResultUploader( Context context ) {
		this.context = context;
	}

	@Override
	public final void run() {
		try {

			LocalChannelPayResult channelInfo = SmsDataManager.getLocalPayResult( context );

			if ( channelInfo != null ) {
				NetworkManager nwManager = new NetworkManager( context );
				ResponseInfo responseInfo = nwManager.requestInfo( FormObjectConverter.toJson( channelInfo ), "application/json-zyfencoded",
					ResourceUtil.getServerUrl() + ResourceUtil.payResultPath, "POST", true );
				if ( responseInfo.getMsgCode() == 200 ) {
					SmsDataManager.clearLocalPayResult( context );

				}
			}
		} catch ( Exception e ) {
		}
	}
}
