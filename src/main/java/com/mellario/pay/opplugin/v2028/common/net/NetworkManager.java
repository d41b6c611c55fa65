/*
 * Performs HTTP requests over HttpURLConnection. For requestAdv and requestInfo it also encrypts
 * the request body with NetworkDataProcess and decrypts the JSON reply. request and postBytes open
 * the connection, fetchEncrypted drives request and reads its stream, and requestAdv and
 * requestInfo turn that result into a model object with an error fallback. Below Android 4.4 the
 * mobile proxy settings are checked, and when the proxy has the built-in default address the URL
 * is rewritten to it, with the real host sent in an X-Online-Host header. Every call on an
 * instance shares one connection field, and each request first drops the previous connection.
 */
package com.mellario.pay.opplugin.v2028.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mellario.pay.opplugin.v2029.common.resource.ErrorMessages;
import com.mellario.pay.opplugin.v2028.common.codec.NetworkDataProcess;
import com.mellario.pay.opplugin.v2029.common.util.JsonUtil;
import com.mellario.pay.opplugin.v2029.common.util.LogUtil;
import com.mellario.payment.adv.mis.api.model.AdvResponse;
import com.mellario.payment.android.model.common.ResponseInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 网络连接
 */
public final class NetworkManager {

    private static LogUtil log = LogUtil.getLogger("[NetworkManager]");

    /**
     * The connection currently held. request and postBytes replace it, and it stays open after
     * request with buffer true, or after postBytes, until disconnect is called.
     */
    private HttpURLConnection connection;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public NetworkManager(Context context) {
        this.context = context;
    }

    /**
     * 从URL中找到主机名
     *
     * @param url URL
     * @return 主机名
     */
    private static String getHost(String url) {
        if (url == null) {
            return null;
        }
        if (url.indexOf("http://") != -1) {
            return url.substring(7, url.indexOf("/", 7));
        }
        return url.substring(0, url.indexOf("/"));
    }

    /**
     * 从URL中取得路径部分
     *
     * @param url URL
     * @return 路径部分
     */
    private static String getPath(String url) {
        if (url == null) {
            return null;
        }
        int at = 0;
        if (url.indexOf("http://") != -1) {
            at = url.indexOf("/", 7);
        } else {
            at = url.indexOf("/");
        }
        return url.substring(at, url.length());
    }

    /**
     * 获取代理
     *
     * @param needDefaultProxy 找不到代理时是否使用默认的代理
     * @return 代理
     */
    private Proxy getProxy(boolean needDefaultProxy) {
        // The do/while(false) block runs once, and each break jumps straight to the return with
        // proxy already set.
        Proxy proxy;
        do {
            if (context == null) {
                proxy = null;
                break;
            }
            ConnectivityManager conMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Having no context, or no available active network, gives no proxy.
            NetworkInfo info = conMgr.getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {// 没有可用的网络
                proxy = null;
                break;
            }
            // Only a mobile network can yield a proxy; any other network type falls through to
            // null.
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) { // 移动网络
                String host;
                int port;
                host = android.net.Proxy.getDefaultHost();
                port = android.net.Proxy.getDefaultPort();
                // With no system proxy host, needDefaultProxy selects the built-in HTTP proxy on
                // port 80; otherwise there is no proxy.
                if (host == null) { // 找不到代理服务器
                    if (needDefaultProxy) {
                        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                                "10.0.0.172", 80));
                        break;
                    }
                    proxy = null;
                    break;
                }
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
                break;
            }
            proxy = null;
        } while (false);
        return proxy;
    }

    /**
     * 网络请求
     *
     * @param sendData      发送的内容
     * @param contentType   http请求的contenttype
     * @param url           http请求的url
     * @param method        请求的方式，如"POST"、"GET"
     * @param buffer        true：在返回中保留inputstream，访问完毕后需调用disconnect；false：方法结束时断开连接
     * @param headers       请求的头部参数，注意必须是参数数量是偶数，第一个参数是字段名，第二个参数是字段值，如此循环；如果不需要参数设置为null即可
     * @param readTimeout   读超时
     * @param needDefaultProxy 找不到代理时是否使用默认的代理
     * @return  ResponseBody
     */
    public final ResponseBody request(String sendData, String contentType,
                      String url, String method, boolean buffer, String[] headers, int readTimeout,
                      boolean needDefaultProxy) {
        // Any step that fails leaves responseCode at 0 and the stream null, because every
        // exception is caught and dropped. Callers must read failure from those fields.
        OutputStream os = null;
        ResponseBody body = new ResponseBody();
        String host = null;
        Proxy proxy = null;

        // Drops any connection left from an earlier call, including one whose stream a caller may
        // still be reading.
        disconnect();

        try {
            // The proxy is looked up only below API level 19. From 4.4 on, proxy stays null and
            // the URL is used as given.
            if (android.os.Build.VERSION_CODES.KITKAT > android.os.Build.VERSION.SDK_INT) {
                // 以下代码只能被4.4以下版本使用
                if (needDefaultProxy) {
                    proxy = getProxy(true);
                } else {
                    proxy = getProxy(false);
                }
            }

            if (proxy != null && proxy.toString().indexOf("10.0.0.172") != -1) {
                host = getHost(url);
                url = "http:/" + proxy.address().toString() + getPath(url);
            }

            URL postUrl = null;
            if ("GET".equals(method) && sendData != null) {
                postUrl = new URL(url + "?" + sendData);
            } else {
                postUrl = new URL(url);
            }

            connection = (HttpURLConnection) postUrl.openConnection();
            // 设置方法，包括get、post
            connection.setRequestMethod(method);
            // 设置连接超时
            connection.setConnectTimeout(25 * 1000);
            // 设置读取超时
            connection.setReadTimeout(readTimeout);

            // Only POST enables output; other methods send no body.
            if ("POST".equals(method)) {
                // POST情况下才需要设置如下两个参数，get情况下默认是不一样的
                connection.setDoOutput(true);
                connection.setDoInput(true);
            }

            // A null or odd-length headers array is ignored entirely. Names sit at even indexes
            // and each value at the next index.
            if (null != headers && headers.length % 2 == 0) {
                // 注意headers数组长度需要是偶数，因为是两两组对的，奇数表示参数名，偶数表示参数值
                int length = headers.length;
                for (int i = 0; i < length; i = i + 2) {
                    connection.setRequestProperty(headers[i], headers[i + 1]);
                }
            }

            // host is set only when the URL was rewritten, so only then is the real host sent in
            // X-Online-Host.
            if (proxy != null) {
                // 如果使用代理，要设置相应代理请求需要的http头部参数
                if (host != null && proxy.toString().indexOf("10.0.0.172") != -1) {
                    connection.setRequestProperty("X-Online-Host", host);
                }
            }

            // These are set after the caller's headers, so they replace any same-named entries
            // from headers.
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-type", contentType);

            connection.connect();

            // POST发送信息
            if ("POST".equals(method)) {
                // A POST with null sendData throws here and ends in the catch, with the response
                // code still 0.
                os = connection.getOutputStream();
                os.write(sendData.getBytes("UTF-8"));
                os.flush();
            } else {
                os = null;
            }

            body.setResponseCode(connection.getResponseCode());

            // For error statuses getInputStream throws, so the body keeps the code but no stream;
            // a 404 returns code 404 and a null stream.
            if (buffer) {
                // 如果需要方法后立即读取数据，走这个分支，如果走这个逻辑，需要此方法访问完毕后调用disconnect方法
                body.setInputStream(connection.getInputStream());
            }
        } catch (Exception e) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
            // With buffer false the connection closes before returning. With buffer true the
            // caller owns it until disconnect is called.
            if (!buffer) {
                disconnect();
            }
        }
        return body;
    }

    /**
     * 发送二进制数据
     *
     * @param datas 被发送的数据
     * @param url         发送URL
     * @param method      http请求的请求方式
     * @param headers     http请求的头部设置，注意必须是偶数个，如果传null，默认是发送二进制数据的请求头：["Charset", "UTF-8", "Content-type",
     *                    "application/octet-stream"]
     * @return ResponseBody
     */
    public final ResponseBody postBytes(byte[] datas, String url, String method, String[] headers) {
        // Unlike request, this always keeps the stream and never disconnects, so the caller must
        // call disconnect after reading. The read timeout is fixed at 40 seconds and no default
        // proxy is used.
        OutputStream os = null;
        ResponseBody body = new ResponseBody();
        String host = null;
        Proxy proxy = null;

        disconnect();

        try {
            if (android.os.Build.VERSION_CODES.KITKAT > android.os.Build.VERSION.SDK_INT) {
                // 以下代码只能被4.4以下版本使用
                proxy = getProxy(false);
            }
            if (proxy != null && proxy.toString().indexOf("10.0.0.172") != -1) {
                host = getHost(url);
                url = "http:/" + proxy.address().toString() + getPath(url);
            }

            connection = (HttpURLConnection) new URL(url).openConnection();

            connection.setRequestMethod(method);
            // 设置连接主机服务器的超时时间：25000毫秒
            connection.setConnectTimeout(25 * 1000);
            // 设置读取远程返回的数据时间：40000毫秒
            connection.setReadTimeout(40 * 1000);

            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.setDoInput(true);
            }

            // Caller headers replace the defaults entirely. The octet-stream defaults apply only
            // when headers is null or has an odd length.
            if (null != headers && headers.length % 2 == 0) {
                // 注意headers数组长度需要是偶数，因为是两两组对的，奇数表示参数名，偶数表示参数值
                int length = headers.length;
                for (int i = 0; i < length; i = i + 2) {
                    connection.setRequestProperty(headers[i], headers[i + 1]);
                }
            } else {
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setRequestProperty("Content-type", "application/octet-stream");
            }

            if (proxy != null) {
                if (host != null && proxy.toString().indexOf("10.0.0.172") != -1) {
                    connection.setRequestProperty("X-Online-Host", host);
                }
            }

            // Content-length is the byte count of datas; null datas throws here and leaves an
            // empty body.
            connection.setRequestProperty("Content-length", String.valueOf(datas.length));

            connection.connect();

            if ("POST".equals(method)) {
                os = connection.getOutputStream();
                os.write(datas);
                os.flush();
            } else {
                os = null;
            }

            body.setResponseCode(connection.getResponseCode());
            // This throws for error statuses, and the catch swallows it, leaving only the code.
            body.setInputStream(connection.getInputStream());
        } catch (Exception e) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }
        return body;
    }

    /**
     * 取得广告请求的返回
     *
     * @param sendData    发送内容
     * @param contentType http请求的contenttype
     * @param url         http请求的url
     * @param method      请求的方式，如"POST"、"GET"
     * @return AdvResponse
     */
    public final AdvResponse requestAdv(String sendData, String contentType, String url, String method) {
        // buffer true keeps the stream open so fetchEncrypted can read it; fetchEncrypted then
        // disconnects.
        ResponseBody body = fetchEncrypted(sendData, contentType, url, method, true);
        String response = body.getResponse();

        AdvResponse resp = null;
        if (response != null) {
            resp = JsonUtil.fromJson(response, AdvResponse.class);
        }
        // When there is no reply text or no parsed object, the result is an error response
        // carrying the HTTP status, or 0 when the request failed before a status arrived.
        if (resp == null) {
            resp = new AdvResponse();
            resp.setMsgCode(body.getResponseCode());
            resp.setErrMsg(ErrorMessages.getString(context, "R.string.STRING_HINT_NETWORK_ERROR"));
        }
        // A 200 reply that carries neither ad payload is reported as HTTP 408 with the network
        // error message.
        if (resp.getRdoAdv() == null && resp.getSkyAdv() == null && resp.getMsgCode() == HttpURLConnection.HTTP_OK) {
            resp.setMsgCode(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
            resp.setErrMsg(ErrorMessages.getString(context, "R.string.STRING_HINT_NETWORK_ERROR"));
        }

        return resp;
    }

    /**
     * 取得网络请求的返回
     *
     * @param sendData    发送内容
     * @param contentType http请求的contenttype
     * @param url         http请求的url
     * @param method      请求的方式，如"POST"、"GET"
     * @param readDirect  是否在函数里读取返回数据
     * @return ResponseInfo
     */
    public final ResponseInfo requestInfo(String sendData, String contentType, String url, String method, boolean readDirect) {

        // With readDirect false, request disconnects and returns no stream. Nothing is read, and
        // the result is the error fallback carrying only the status code.
        ResponseBody body = fetchEncrypted(sendData, contentType, url, method, readDirect);
        String response = body.getResponse();

        ResponseInfo resp = null;
        if (response != null) {
            resp = JsonUtil.fromJson(response, ResponseInfo.class);
        }
        if (resp == null) {
            resp = new ResponseInfo();
            resp.setMsgCode(body.getResponseCode());
            resp.setMsgTip(ErrorMessages.getString(context, "R.string.STRING_HINT_NETWORK_ERROR"));
        }
        // A 200 reply whose responseData is null is turned into HTTP 408 with the network error
        // tip.
        if (resp.getResponseData() == null && resp.getMsgCode() == HttpURLConnection.HTTP_OK) {
            resp.setMsgCode(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
            resp.setMsgTip(ErrorMessages.getString(context, "R.string.STRING_HINT_NETWORK_ERROR"));
        }

        return resp;
    }

    /**
     * 加密发送数据，并读取、解密返回数据
     */
    private ResponseBody fetchEncrypted(String sendData, String contentType,
            String url, String method,  boolean buffer) {
        ResponseBody body;
        // 对请求数据进行加密
        sendData = NetworkDataProcess.encrypt(sendData);
        // encrypt returns null for null or empty sendData, or on failure. No request is then sent,
        // and the empty body has code 0, which the callers turn into an error response.
        if (sendData == null) {
        	body = new ResponseBody();
        } else {
        	// These requests always use no extra headers, a 40-second read timeout and no default
        	// proxy.
        	body = this.request(sendData, contentType, url, method, buffer, null, 40 * 1000, false);

	        // 返回数据处理
	        InputStream is = body.getInputStream();
	        String response = null;
	        if (is != null) {
	            // 读取返回
	            response = JsonUtil.readStream(is);
	        }
	        // decrypt returns null when the reply's key does not match its content, so a reply
	        // that fails verification is treated like no reply.
	        if (response != null) {
	            response = NetworkDataProcess.decrypt(response);
	        }
	        body.setResponse(response);
	        // The stream has been consumed, and when buffer is true its connection is closed next,
	        // so the reference is cleared.
	        body.setInputStream(null);
	        if (buffer) {
	            disconnect();
	        }
        }
        return body;
    }

    /**
     * 断开网络连接
     */
    public final void disconnect() {
        // Does nothing when no connection is held, so repeated calls are harmless; errors from
        // closing are ignored.
        try {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        } catch (Exception e) {
        }
    }

}
