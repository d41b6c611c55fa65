package pro.login;

import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {
    private String appKey;
    private String appSecret;
    private String signKey;

    /**
     * The HMAC key is the app secret followed by '&'; for example, secret "abc" gives key "abc&".
     * appKey is stored but never used in signing.
     */
    public HmacSigner(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        StringBuilder builder = new StringBuilder();
        builder.append(this.appSecret).append("&");
        this.signKey = builder.toString();
    }

    /**
     * The signed text is method, app secret, canonical URI and the sorted query, joined by the
     * character (char) 43. Without a query the text ends in that separator.
     */
    public String encodeXSignature(String method, String canonicalUri,
                                   QueryParams queryParams) {
        StringBuilder builder = new StringBuilder();
        String query = null;

        builder.append(method);
        builder.append((char) 43);
        builder.append(this.appSecret);
        builder.append((char) 43);
        builder.append(canonicalUri);
        builder.append((char) 43);
        query = queryParams.toQueryString();

        if(query != null)  builder.append(query);

        try {
            byte[] keyBytes = this.signKey.getBytes("UTF-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "HmacSHA1");

            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKeySpec);
            byte[] data = builder.toString().getBytes("UTF-8");

            data = mac.doFinal(data);
            String signature = Base64.getMimeEncoder().encodeToString(data);
            // Line breaks from the encoder are removed so the signature comes back as one line.
            signature = signature.replace("\r\n", "");
            return signature;
        } catch (Exception e) {
            e.printStackTrace();

            // Every failure gives the caller null, never the unsigned text.
            return null;
        }
    }
}
