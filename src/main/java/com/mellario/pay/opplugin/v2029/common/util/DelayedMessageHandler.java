package com.mellario.pay.opplugin.v2029.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.pay.opplugin.v2029.sms.data.SmsStore;

final class DelayedMessageHandler extends Handler {
	final DoInBackground owner;

	public DelayedMessageHandler( DoInBackground background, Looper looper ) {
		super( looper );
		owner = background;
	}

	@Override
	public final void handleMessage( Message message ) {
		super.handleMessage( message );

		switch ( message.what ) {
		default:
			break;
		case 10:
			owner.sendStartSms( owner.context );
			break;
		case 11:
			SmsStore.saveSmsSynData( owner.context, owner.synDataInfo );
		}
	}
}
