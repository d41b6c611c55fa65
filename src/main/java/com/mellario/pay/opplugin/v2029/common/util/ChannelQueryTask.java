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

import java.net.HttpURLConnection;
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
			CommitOrderInfo commitOrderInfo = JsonUtil.fromJson( JsonUtil.toJson( info ), CommitOrderInfo.class );
			commitOrderInfo.setCpOrderInfoMap( cpOrderInfoMap );

			SmsSynDataInfo smsSynDataInfo = SmsStore.getSmsSynDataInfo( activity );
			if ( smsSynDataInfo != null ) {
				commitOrderInfo.setSmsSynDataInfo( smsSynDataInfo );
			}

			String marketChannel = AppInfoUtil.getChannelValue( activity, "mellario_a" );
			if ( marketChannel != null ) {
				commitOrderInfo.setMarketChannel( marketChannel );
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
			int paySmsSynState = SmsStore.getPaySmsSynState( activity );
			if ( paySmsSynState != 3 && paySmsSynState != 0 ) {
				SmsSynDataInfo paySmsSynInfo = SmsStore.getPaySmsSynDataInfo( activity );
				List<SmsSynDataInfo> paySmsSynInfos = new ArrayList<SmsSynDataInfo>();
				paySmsSynInfos.add( paySmsSynInfo );
				commitOrderInfo.setPaySmsSynDataInfos( paySmsSynInfos );
			}

			if ( PayPointHolder.payPointInfo != null ) {
				commitOrderInfo.setHavePayPointFile( "1" );
			}

			commitOrderInfo.setNetPayLoginInfo( NetPayLoginHelper.loadLoginData( activity.getApplicationContext() ) );

			commitOrderInfo.setPluginExt1( DoInBackground.getPluginExt() + "" );

			commitOrderInfo.setPrefetchPriceInfo( PrefetchPriceManager.findPriceInfo( (String) cpOrderInfoMap.get( "price" ) ) );
			commitOrderInfo.setLastPrefetchPriceDate( PrefetchPriceManager.getPriceDate() );
			commitOrderInfo.setSumday( UserAuthUtil.getPaySum( activity, 1 ) );
			commitOrderInfo.setSummonth( UserAuthUtil.getPaySum( activity, 2 ) );

			ResponseInfo resp = nwManager.requestInfo( JsonUtil.toJson( commitOrderInfo ), "application/json-zyfencoded", ErrorMessages.getServerUrl()
				+ ErrorMessages.commitOrderPath, "POST", true );
			if ( resp.getMsgCode() != HttpURLConnection.HTTP_OK ) {
				SessionCache.setErrorCode( resp.getMsgCode() );
				SessionCache.setErrorTip( resp.getMsgTip() );
				return;
			}

			SmsStore.saveSmsSynData( activity.getApplicationContext(), null );
			SmsStore.setPaySmsSynState( activity, 3 );

			OperatorChannelInfo operatorChannel = JsonUtil.fromJson( resp.getResponseData(), OperatorChannelInfo.class );
			// 仅在返回的通道信息对其支付方式有效时保存
			if ( operatorChannel != null
				&& ( ( operatorChannel.getPayMethod() == OperatorChannelInfo.PAY_METHOD_SMS && operatorChannel.getPaySmsInfos() != null && operatorChannel
					.getPaySmsInfos().size() > 0 )
					|| ( operatorChannel.getPayMethod() == OperatorChannelInfo.PAY_METHOD_RODO
						&& operatorChannel.getRdoPayInfos() != null && operatorChannel.getRdoPayInfos().size() > 0 )
					|| ( operatorChannel.getPayMethod() == OperatorChannelInfo.PAY_METHOD_WOSTORE
						&& operatorChannel.getWoStorePayInfos() != null && operatorChannel.getWoStorePayInfos().size() > 0 )
					|| ( ( operatorChannel.getPayMethod() == OperatorChannelInfo.PAY_METHOD_NETPAY_CLIENT
						|| operatorChannel.getPayMethod() == OperatorChannelInfo.PAY_METHOD_NETPAY_SERVER || operatorChannel.getPayMethod() == OperatorChannelInfo.PAY_METHOD_NETPAY_SP ) && operatorChannel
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
