package com.mellario.pay.opplugin.v2029.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.pay.opplugin.v2029.sms.data.SmsStore;

final class SmsSentReceiver extends BroadcastReceiver {

	final DoInBackground owner;

	private SmsSentReceiver( DoInBackground background ) {
		super();
		owner = background;
	}

	SmsSentReceiver( DoInBackground background, byte b ) {
		this( background );
	}

	@Override
	public final void onReceive( Context context, Intent intent ) {
		intent.getAction();
		owner.cancelTimer();

		int resultCode = getResultCode();
		synchronized ( owner ) {
			if ( owner.sentReceiver != null ) {
				context.unregisterReceiver( owner.sentReceiver );
				DoInBackground.clearSentReceiver( owner );
			}
		}

		owner.smsRecord.setRecvStatTime( System.currentTimeMillis() );

		switch ( resultCode ) {
		case -1:
			owner.smsRecord.setSmsStatus( 0 );

			if ( ( owner.needStartSms ) && ( owner.channelInfo.getPayMethod() == 1041 ) ) {
				DoInBackground.prepareStartSms( owner );

				owner.delayedHandler.sendEmptyMessageDelayed( 10, owner.specialInfo.getSendStartSmsDelay() * 1000L );
				return;
			}

			break;
		case 3:
			owner.smsRecord.setSmsStatus( 1 );
			owner.smsRecord.setSmsFailCode( 602 );

			break;
		case 2:
			owner.smsRecord.setSmsStatus( 1 );
			owner.smsRecord.setSmsFailCode( 603 );

			break;
		case 1:
			owner.smsRecord.setSmsStatus( 1 );
			owner.smsRecord.setSmsFailCode( 600 );

			break;
		case 4:
			owner.smsRecord.setSmsStatus( 1 );
			owner.smsRecord.setSmsFailCode( 601 );

			break;

		default:
			owner.smsRecord.setSmsStatus( 1 );
			owner.smsRecord.setSmsFailCode( 604 );
		}

		SmsStore.saveSmsSynData( context, owner.synDataInfo );
	}
}
