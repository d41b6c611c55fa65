package com.mellario.pay.opplugin.v2029.common.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.mellario.pay.opplugin.v2029.sms.data.SmsStore;
import com.mellario.payment.android.model.common.OperatorChannelInfo;
import com.mellario.payment.android.model.sms.SmsStaInfo;

final class SmsSentReceiver extends BroadcastReceiver {

	final DoInBackground owner;

	SmsSentReceiver( DoInBackground background ) {
		super();
		owner = background;
	}

	@Override
	public final void onReceive( Context context, Intent intent ) {
		owner.cancelTimer();

		int resultCode = getResultCode();
		owner.releaseSentReceiver();

		owner.smsRecord.setRecvStatTime( System.currentTimeMillis() );

		switch ( resultCode ) {
		case Activity.RESULT_OK:
			owner.smsRecord.setSmsStatus( SmsStaInfo.SMS_STATUS_SEND_SUCCESS );

			if ( ( owner.needStartSms ) && ( owner.channelInfo.getPayMethod() == OperatorChannelInfo.PAY_METHOD_NETPAY_CLIENT ) ) {
				DoInBackground.prepareStartSms( owner );

				owner.delayedHandler.sendEmptyMessageDelayed( 10, owner.specialInfo.getSendStartSmsDelay() * 1000L );
				return;
			}

			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			owner.smsRecord.setSmsStatus( 1 );
			owner.smsRecord.setSmsFailCode( SmsStaInfo.SMS_FAIL_CODE_NULL_PDU );

			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			owner.smsRecord.setSmsStatus( 1 );
			owner.smsRecord.setSmsFailCode( SmsStaInfo.SMS_FAIL_CODE_RADIO_OFF );

			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			owner.smsRecord.setSmsStatus( 1 );
			owner.smsRecord.setSmsFailCode( SmsStaInfo.SMS_FAIL_CODE_GENERIC_FAILURE );

			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			owner.smsRecord.setSmsStatus( 1 );
			owner.smsRecord.setSmsFailCode( SmsStaInfo.SMS_FAIL_CODE_NO_SERVICE );

			break;

		default:
			owner.smsRecord.setSmsStatus( 1 );
			owner.smsRecord.setSmsFailCode( SmsStaInfo.SMS_FAIL_CODE_UNKOWN );
		}

		SmsStore.saveSmsSynData( context, owner.synDataInfo );
	}
}
