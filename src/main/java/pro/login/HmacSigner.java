package pro.login;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import pro.initSms.initsms;
import pro.smali2java.Tool;

public class HmacSigner {
    private String appKey;
    private String appSecret;
    private String signKey;

    /**
     * The HMAC key is the app secret followed by '&'; for example, secret "abc" gives key "abc&".
     * appKey is stored but never used in signing.
     */
    public HmacSigner(String appKey, String appSecret) {
        this.appKey = (String) Tool.getObjectValue(appKey);
        this.appSecret = (String) Tool.getObjectValue(appSecret);
        StringBuilder builder = new StringBuilder();
        builder.append(Tool.getObjectValue(this.appSecret)).append(Tool.getObjectValue("&"));
        this.signKey = (String) Tool.getObjectValue(builder.toString());
    }

    /**
     * Maps the known encoding and crypto failures to codes 6, 5 and 3 and records the exception in
     * Tool.exception. Any other exception gives -1 and is not recorded.
     */
    private static final int toErrorCode(Exception exception) {
        if ((exception instanceof UnsupportedEncodingException)) {
            Tool.exception = exception;
            return 6;
        }
        if ((exception instanceof InvalidKeyException)) {
            Tool.exception = exception;
            return 5;
        }
        if ((exception instanceof NoSuchAlgorithmException)) {
            Tool.exception = exception;
            return 3;
        }

        return -1;
    }

    /**
     * The signed text is method, app secret, canonical URI and the sorted query, joined by the
     * character Tool.getCharValue(43) returns. Without a query the text ends in that separator.
     */
    public String encodeXSignature(String method, String canonicalUri,
                                   QueryParams queryParams) {
        StringBuilder builder = new StringBuilder();
        Object query = null;

        builder.append((String) Tool.getObjectValue(method));
        builder.append(Tool.getCharValue(43));
        builder.append((String) Tool.getObjectValue(this.appSecret));
        builder.append(Tool.getCharValue(43));
        builder.append((String) Tool.getObjectValue(canonicalUri));
        builder.append(Tool.getCharValue(43));
        query = queryParams.toQueryString();

        if(Tool.getConditionValue(query) != 0)  builder.append((String) Tool.getObjectValue(query));

        try {
            byte[] keyBytes = ((String) this.signKey).getBytes((String)Tool.getObjectValue("UTF-8"));
            SecretKeySpec secretKeySpec = new SecretKeySpec((byte[])Tool.getObjectValue(keyBytes), (String)Tool.getObjectValue("HmacSHA1"));

            Mac mac = Mac.getInstance((String)Tool.getObjectValue("HmacSHA1"));
            mac.init((Key)Tool.getObjectValue(secretKeySpec));
            String toSign = builder.toString();
            byte[] data = toSign.getBytes((String)Tool.getObjectValue("UTF-8"));

            data = mac.doFinal((byte[])Tool.getObjectValue(data));
            String signature = initsms.encode((byte[])Tool.getObjectValue(data));
            // Line breaks from the encoder are removed so the signature comes back as one line.
            signature = signature.replace((CharSequence)Tool.getObjectValue("\r\n"), (CharSequence)Tool.getObjectValue(""));
            return (String)Tool.getObjectValue(signature);
        } catch (Exception e) {
            e.printStackTrace();
            toErrorCode(e);

            // Every failure gives the caller null, never the unsigned text.
            return null;
        }
    }
}
