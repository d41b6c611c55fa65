package com.mellario.pay.opplugin.v2029.common.util;

import com.mellario.pay.opplugin.v2029.sms.data.SmsStore;
import com.mellario.payment.android.model.sms.SmsStaInfo;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {

	final DoInBackground owner;

	TimeoutTask( DoInBackground background ) {
		super();
		owner = background;
	}

	@Override
	public final void run() {
		owner.timeoutCount -= 1;

		if ( owner.timeoutCount <= 0 ) {
			// the sent result on the main thread takes the receiver under the same lock; if it came
			// first, its status stands
			synchronized ( owner ) {
				if ( owner.sentReceiver == null ) {
					return;
				}
				owner.context.unregisterReceiver( owner.sentReceiver );
				owner.sentReceiver = null;
			}
			owner.cancelTimer();
			owner.smsRecord.setSmsStatus( SmsStaInfo.SMS_STATUS_TIMEOUT );
			owner.smsRecord.setSmsFailCode( SmsStaInfo.SMS_FAIL_CODE_TIMEOUT );

			SmsStore.saveSmsSynData( owner.context, owner.synDataInfo );
		}
	}
}
