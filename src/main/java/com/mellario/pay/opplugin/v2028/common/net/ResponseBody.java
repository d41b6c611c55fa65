package com.mellario.pay.opplugin.v2028.common.net;

import java.io.InputStream;

/**
 * 网络返回信息
 */
public final class ResponseBody {
	/** 响应码 */
    private int responseCode;
    /** 响应流 */
    private InputStream inputStream;
    /** 响应文本 */
    private String response;

    /**
     * @return the responseCode
     */
    public final int getResponseCode() {
        return responseCode;
    }

    /**
     * @param responseCode the responseCode to set
     */
    public final void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * @param inputStream the inputStream to set
     */
    public final void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * @param response the response to set
     */
    public final void setResponse(String response) {
    	this.response = response;
    }

    /**
     * @return the inputStream
     */
    public final InputStream getInputStream() {
    	return inputStream;
    }

    /**
     * @return the response
     */
    public final String getResponse() {
        return response;
    }

    @Override
    public final String toString() {
    	StringBuffer content = new StringBuffer();
    	content.append("ResponseBody{") .
    			append("responseCode=\'") . append(responseCode) . append("\', ") .
    			append("inputStream=\'") . append(inputStream) . append("\', ") .
    			append("strResponse=\'") . append(response) . append("\'");
    	return content.toString();
    }

}
