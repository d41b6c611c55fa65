package com.mellario.pay.opplugin.v2028.adv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.mellario.pay.opplugin.v2029.common.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

/**
 * 网络访问
 */
public final class NetworkConnector {
	private static LogUtil logger = LogUtil.getLogger("[NetworkConnecter]");

	public static HttpURLConnection openConnection(Context context, URL networkURL) {
		HttpURLConnection con = null;
		int networkType = -1;
		// The proxy lookup runs only on versions older than KitKat.
		if (Build.VERSION_CODES.KITKAT > Build.VERSION.SDK_INT) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
															.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			networkType = info != null ? info.getType() : -1;
			// on mobile networks use the system proxy if one is set
			if (networkType == ConnectivityManager.TYPE_MOBILE) {
				try {
					String proxyHost = Proxy.getDefaultHost();
					if (!TextUtils.isEmpty(proxyHost)) {
						int port = Proxy.getDefaultPort();
						// A port of -1 means none is set, so HTTP's default port 80 is used.
						if (port == -1) {
							port = 80;
						}
						con = (HttpURLConnection) networkURL.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, port)));
					}
				} catch (Exception e) {
					con = null;
				}
			}
		}
		// A null URL skips the direct attempt and returns null.
		if (networkURL != null) {
			try {
				if (con == null) {
					con = (HttpURLConnection) networkURL.openConnection();
				}
			} catch (IOException e) {
				con = null;
			}
		}
		return con;
	}

	public static byte[] fetchBytes(Context context, String url) {
		byte[] data = null;
		HttpURLConnection con = null;
		try {
			String actionUrl = url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
			URL networkURL = new URL(actionUrl);
			// If openConnection returns null, the next call throws and is caught, so the method
			// returns null.
			con = openConnection(context, networkURL);
			con.setConnectTimeout(16000);
			con.setReadTimeout(16000);
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				data = readStream(con.getInputStream());
			}
		} catch (Exception e) {
		} finally {
			if (con != null) {
				// Disconnecting in finally releases the connection on every path, whether or not
				// the request succeeded.
				con.disconnect();
			}
		}
		return data;
	}

	/**
	 * Copies the stream in 2048-byte chunks until read returns -1, then closes both streams.
	 */
	private static byte[] readStream(InputStream inputStream) throws IOException {
		byte[] buf = new byte[2048];
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		int readCount;
		while ((readCount = inputStream.read(buf)) != -1) {
			outputStream.write(buf, 0, readCount);
		}
		byte[] data = outputStream.toByteArray();
		outputStream.close();
		inputStream.close();
		return data;
	}
}
