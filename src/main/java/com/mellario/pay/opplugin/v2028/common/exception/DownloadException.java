/*
 * A checked exception that carries an int code beside its message, read back with getCode.
 */
package com.mellario.pay.opplugin.v2028.common.exception;

public class DownloadException extends Exception {
    private int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
