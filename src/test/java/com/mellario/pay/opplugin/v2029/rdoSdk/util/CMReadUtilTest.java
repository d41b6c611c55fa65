/*
 * Sets the subscriber id of Robolectric's TelephonyManager and checks CMReadUtil against it.
 * getFlagForSMS2 gives 0 for 460021234567890 and 1 for 460011234567890. isSIMCardChange answers
 * true on the first call after a new id and false on the call right after it, so the helper keeps
 * the last id it saw between calls.
 */
package com.mellario.pay.opplugin.v2029.rdoSdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SIM helpers: the SMS flag of the operator and the change of the SIM. */
@RunWith(RobolectricTestRunner.class)
public class CMReadUtilTest {

    /**
     * Each call grants READ_PHONE_STATE and writes the id into the one shared application, so the
     * context from the first call already sees the id that a later call sets.
     */
    private Context simWith(String imsi) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
        return app;
    }

    @Test
    public void smsFlagAndSimChangeFollowImsi() {
        Context context = simWith("460021234567890");
        assertEquals(0, CMReadUtil.getFlagForSMS2(context));
        assertTrue(CMReadUtil.isSIMCardChange(context));
        assertFalse(CMReadUtil.isSIMCardChange(context));
        // The returned context is not needed here, because context already refers to the
        // application this call changes in place.
        simWith("460011234567890");
        assertEquals(1, CMReadUtil.getFlagForSMS2(context));
        assertTrue(CMReadUtil.isSIMCardChange(context));
        assertFalse(CMReadUtil.isSIMCardChange(context));
    }
}
