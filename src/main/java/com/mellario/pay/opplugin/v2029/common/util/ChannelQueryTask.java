package com.mellario.pay.opplugin.v2029.common.util;

import android.app.Activity;
import android.content.Intent;

import com.mellario.pay.opplugin.v2028.app.PayAPKApplication;
import com.mellario.pay.opplugin.v2028.common.callback.PrefetchPriceManager;
import com.mellario.pay.opplugin.v2028.common.util.AppInfoUtil;
import com.mellario.pay.opplugin.v2028.common.util.UserAuthUtil;
import com.mellario.pay.opplugin.v2029.common.resource.ErrorMessages;
import com.mellario.pay.opplugin.v2028.common.net.NetworkManager;
import com.mellario.pay.opplugin.v2029.common.session.SessionCache;
import com.mellario.pay.opplugin.v2029.common.session.TerminalInfoFactory;
import com.mellario.pay.opplugin.v2028.netpay.login.NetPayLoginHelper;
import com.mellario.pay.opplugin.v2029.sms.data.SmsStore;
import com.mellario.pay.opplugin.v2028.wostore.PayPointHolder;
import com.mellario.payment.android.model.common.OperatorChannelInfo;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.common.TerminalInfo;
import com.mellario.payment.android.model.sms.CommitOrderInfo;
import com.mellario.payment.android.model.sms.SmsSynDataInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ChannelQueryTask implements Runnable {
	private final long runKey;
	private final Activity activity;
	private final Map cpOrderInfoMap;

	ChannelQueryTask( long runKey, Activity activity, Map cpOrderInfoMap ) {
		this.activity = activity;
		this.runKey = runKey;
		this.cpOrderInfoMap = cpOrderInfoMap;
	}

	@Override
	public final void run() {
		try {
			NetworkManager nwManager = new NetworkManager( activity );
			// 收集终端信息， 发送给接口
			TerminalInfo info = TerminalInfoFactory.create( activity, "sms" );

			info.setDexMD5( AppInfoUtil.getDexMd5( activity.getApplicationContext() ) );
			info.setApkSize( AppInfoUtil.getApkSize( activity.getApplicationContext() ) );

			// 将终端信息放入到请求对象请求接口获取计费点即通道信息
			String jsonInfo = JsonUtil.toJson( info );
			CommitOrderInfo commitOrderInfo = JsonUtil.fromJson( jsonInfo, CommitOrderInfo.class );
			commitOrderInfo.setCpOrderInfoMap( cpOrderInfoMap );

			SmsSynDataInfo smsSynDataInfo = SmsStore.getSmsSynDataInfo( activity );
			if ( smsSynDataInfo != null ) {
				commitOrderInfo.setSmsSynDataInfo( smsSynDataInfo );
			}

			String cpId = AppInfoUtil.getChannelValue( activity, "mellario_a" );
			if ( cpId != null ) {
				commitOrderInfo.setMarketChannel( cpId );
			} else if ( PayAPKApplication.getMarketChannle() != null ) {
				commitOrderInfo.setMarketChannel( PayAPKApplication.getMarketChannle() );
			}

			int appStoreChannel = AppInfoUtil.getAppStoreChannel( activity );
			if ( 0 != appStoreChannel ) {
				commitOrderInfo.setAppStoreChannel( "" + appStoreChannel );
			}

			String channelId = AppInfoUtil.getChannelValue( activity, "" );
			if ( channelId != null ) {
				cpOrderInfoMap.put( "channelId", channelId );
			}

			String zmChannelId = AppInfoUtil.getChannelValue( activity, "ZM_ChannelID" );
			if ( zmChannelId != null ) {
				commitOrderInfo.setZmChannelId( zmChannelId );
			}

			// 支付后回传信息
			int paySmsSmyn = SmsStore.getPaySmsSynState( activity );
			if ( paySmsSmyn != 3 && paySmsSmyn != 0 ) {
				SmsSynDataInfo paySmsSynInfo = SmsStore.getPaySmsSynDataInfo( activity );
				List<SmsSynDataInfo> paySmsSynInfos = new ArrayList<SmsSynDataInfo>();
				paySmsSynInfos.add( paySmsSynInfo );
				commitOrderInfo.setPaySmsSynDataInfos( paySmsSynInfos );
			}

			if ( PayPointHolder.payPointInfo != null ) {
				commitOrderInfo.setHavePayPointFile( "1" );
			}

			activity.getApplicationContext();
			commitOrderInfo.setNetPayLoginInfo( NetPayLoginHelper.toLoginInfo( NetPayLoginHelper.loadLoginData( activity.getApplicationContext() ) ) );

			commitOrderInfo.setPluginExt1( DoInBackground.getPluginExt() + "" );

			commitOrderInfo.setPrefetchPriceInfo( PrefetchPriceManager.findPriceInfo( (String) cpOrderInfoMap.get( "price" ) ) );
			commitOrderInfo.setLastPrefetchPriceDate( PrefetchPriceManager.getPriceDate() );
			commitOrderInfo.setSumday( UserAuthUtil.getPaySum( activity, 1 ) );
			commitOrderInfo.setSummonth( UserAuthUtil.getPaySum( activity, 2 ) );

			ResponseInfo resp = nwManager.requestInfo( JsonUtil.toJson( commitOrderInfo ), "application/json-zyfencoded", ErrorMessages.getServerUrl()
				+ ErrorMessages.commitOrderPath, "POST", true );
			if ( resp.getMsgCode() != 200 ) {
				SessionCache.setErrorCode( resp.getMsgCode() );
				SessionCache.setErrorTip( resp.getMsgTip() );
				return;
			}

			SmsStore.saveSmsSynData( activity.getApplicationContext(), null );
			SmsStore.setPaySmsSynState( activity, 3 );

			final String respData = resp.getResponseData();
			OperatorChannelInfo operatorChannel = JsonUtil.fromJson( respData, OperatorChannelInfo.class );
			// 仅在返回的通道信息对其支付方式有效时保存
			if ( operatorChannel != null
				&& ( ( operatorChannel.getPayMethod() == 100 && operatorChannel.getPaySmsInfos() != null && operatorChannel
					.getPaySmsInfos().size() > 0 )
					|| ( operatorChannel.getPayMethod() == 1008
						&& operatorChannel.getRdoPayInfos() != null && operatorChannel.getRdoPayInfos().size() > 0 )
					|| ( operatorChannel.getPayMethod() == 1035
						&& operatorChannel.getWoStorePayInfos() != null && operatorChannel.getWoStorePayInfos().size() > 0 )
					|| ( ( operatorChannel.getPayMethod() == 1041
						|| operatorChannel.getPayMethod() == 1042 || operatorChannel.getPayMethod() == 1043 ) && operatorChannel
						.getNetPaySpecialInfo() != null )
					|| ( operatorChannel.getPayMethod() == 1044
						&& operatorChannel.getPaySmsInfos() != null && operatorChannel.getPaySmsInfos().size() > 0 )
					|| ( operatorChannel.getPayMethod() == 1045
						&& operatorChannel.getPaySmsInfos() != null && operatorChannel.getPaySmsInfos().size() > 0 )
					|| ( operatorChannel.getPayMethod() == 1046
						&& operatorChannel.getPaySmsInfos() != null && operatorChannel.getPaySmsInfos().size() > 0 )
					|| ( operatorChannel.getPayMethod() == 1047
						&& operatorChannel.getPaySmsInfos() != null && operatorChannel.getPaySmsInfos().size() > 0 )
					|| ( operatorChannel.getPayMethod() == 1048
						&& operatorChannel.getPaySmsInfos() != null && operatorChannel.getPaySmsInfos().size() > 0 )
					|| ( operatorChannel.getPayMethod() == 1049
						&& operatorChannel.getPaySmsInfos() != null && operatorChannel.getPaySmsInfos().size() > 0 )
				) ) {

				SessionCache.setChannelInfo( operatorChannel );
				SessionCache.setOrderTime( runKey );
			}
		} catch ( Exception e ) {
		} finally {
			if ( DoInBackground.lastRunTime == runKey ) {
				final Intent intent = new Intent();
				intent.setAction( "get_sms_channel_action_internal" );
				intent.putExtra( "runKey", runKey );
				activity.sendBroadcast( intent );
			}
		}
	}
}
