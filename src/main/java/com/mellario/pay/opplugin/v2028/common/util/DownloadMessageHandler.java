package com.mellario.pay.opplugin.v2028.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.pay.opplugin.v2028.sms.data.SmsDataManager;

import java.io.IOException;

final class DownloadMessageHandler extends Handler {

	final DoInBackground owner;

	public DownloadMessageHandler( DoInBackground background, Looper looper ) {
		super( looper );
		owner = background;
	}

	@Override
	public final void handleMessage( Message message ) {
		super.handleMessage( message );
		switch ( message.what ) {
		default:
			break;
		case 0:
			try {
				DoInBackground.processMessage( owner, message );
			} catch ( IOException e ) {
			}
			break;
		case 1:
			SmsDataManager.saveSmsSynData( owner.context, owner.synDataInfo );
		}
	}
}
