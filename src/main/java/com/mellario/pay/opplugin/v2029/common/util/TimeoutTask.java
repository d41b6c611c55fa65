package com.mellario.pay.opplugin.v2029.common.util;

import com.mellario.pay.opplugin.v2029.sms.data.SmsStore;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {

	final DoInBackground owner;

	private TimeoutTask( DoInBackground background ) {
		super();
		owner = background;
	}

	TimeoutTask( DoInBackground background, byte b ) {
		this( background );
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
				DoInBackground.clearSentReceiver( owner );
			}
			owner.cancelTimer();
			owner.smsRecord.setSmsStatus( 2 );
			owner.smsRecord.setSmsFailCode( 502 );

			SmsStore.saveSmsSynData( owner.context, owner.synDataInfo );
		}
	}
}
