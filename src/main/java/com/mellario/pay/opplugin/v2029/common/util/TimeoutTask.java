/*
 * Counts down the wait for an SMS sent result once a second. At zero it marks the record timed out
 * and saves the sync data, unless the sent result already ended the wait.
 */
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
		// The task runs every second after a one-second delay, so a timeoutCount of 60 times out
		// after about 60 seconds.
		owner.timeoutCount -= 1;

		if ( owner.timeoutCount <= 0 ) {
			// a sent result that came first keeps its status
			if ( !owner.releaseSentReceiver() ) {
				return;
			}
			owner.cancelTimer();
			owner.smsRecord.setSmsStatus( SmsStaInfo.SMS_STATUS_TIMEOUT );
			owner.smsRecord.setSmsFailCode( SmsStaInfo.SMS_FAIL_CODE_TIMEOUT );

			SmsStore.saveSmsSynData( owner.context, owner.synDataInfo );
		}
	}
}
