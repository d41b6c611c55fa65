package pro.initSms;

import java.util.Base64;

public class initsms {
    // Base64 in lines of 76 characters ended by "\r\n", as MIME writes it.
    public static String encode(byte[] data) {
        return Base64.getMimeEncoder().encodeToString(data);
    }
}
