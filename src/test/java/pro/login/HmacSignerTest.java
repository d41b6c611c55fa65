package pro.login;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The request signature: HMAC-SHA1 of the method, the secret, the path and the sorted query. */
public class HmacSignerTest {

    @Test
    public void signatureIsHmacSha1OfSortedQuery() {
        QueryParams query = new QueryParams();
        query.put("b", "2");
        query.put("a", "1");
        query.put("c", null);
        query.put("a", "0");
        // openssl: printf 'GET+sec+/v1/pay+a=1&a=0&b=2&c=' | openssl dgst -sha1 -hmac 'sec&' -binary | base64
        assertEquals("rjvKHT8tnDXjJpgQFV54sDshCeA=",
                new HmacSigner("key", "sec").encodeXSignature("GET", "/v1/pay", query));
    }

    @Test
    public void signatureWithoutParametersEndsInSeparator() {
        // openssl: printf 'GET+sec+/v1/pay+' | openssl dgst -sha1 -hmac 'sec&' -binary | base64
        assertEquals("tRgN8ih53Z9cPbdQEKkoXpGKdT0=",
                new HmacSigner("key", "sec").encodeXSignature("GET", "/v1/pay", new QueryParams()));
    }
}
