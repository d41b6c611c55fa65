/*
 * Checks that NetworkDataProcess.decrypt reverses encrypt for a JSON text holding non-ASCII
 * characters, and that changing the sealed string's last character makes decrypt return null.
 */
package com.mellario.pay.opplugin.v2028.common.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkDataProcessTest {

    @Test
    public void encryptThenDecryptGivesTheTextBackAndAChangedSignatureGivesNull() {
        String text = "{\"payMethod\":\"sms\",\"price\":200,\"desc\":\"金币\"}";
        String sealed = NetworkDataProcess.encrypt(text);
        assertEquals(text, NetworkDataProcess.decrypt(sealed));

        char last = sealed.charAt(sealed.length() - 1);
        // Picks '1' when the last character is '0' and '0' otherwise, so the forged string always
        // differs.
        String forged = sealed.substring(0, sealed.length() - 1) + (last == '0' ? '1' : '0');
        assertNull(NetworkDataProcess.decrypt(forged));
    }
}
