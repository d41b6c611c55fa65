package com.mellario.pay.opplugin.v2029.common.util;

/**
 * A tagged logger: each class keeps one, named by the tag it logs under.
 */
public final class LogUtil {
    private final String tag;

    private LogUtil(String tag) {
        this.tag = tag;
    }

    public static LogUtil getLogger(String tag) {
        return new LogUtil(tag);
    }
}
