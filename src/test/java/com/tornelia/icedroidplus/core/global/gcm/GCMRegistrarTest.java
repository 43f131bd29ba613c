package com.tornelia.icedroidplus.core.global.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.testsupport.BrandServerTest;
import com.tornelia.icedroidplus.testsupport.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GCMRegistrarTest extends BrandServerTest {

    @Test
    public void registrationIdIsPostedToTheHotelService() throws Exception {
        // as the brand launcher does: remote settings first, then the push registration
        GlobalSettings settings = StandInServer.loadSettings(context, StandInServer.BRAND_KEY);
        JSONBuilder params = new JSONBuilder();
        params.put("deviceType", "android");
        params.put("brandguestId", "");
        // The URL is built from icsUrlNormalized, so settings must load first. The last argument
        // is the field name the assertions later find the registration id under.
        GCMRegistrar.registerWithServer(context, settings.icsUrlNormalized + "IceService.asmx/RegisterICEPushDevice", params, "deviceId");

        assertEquals(1, server.pushDevices.size());
        JSONObject device = server.pushDevices.get(0);
        assertEquals("android", device.getString("deviceType"));
        assertFalse(Utility.isBlank(GCMRegistrar.registrationId));
        // The id posted, the id kept in GCMRegistrar.registrationId and the id getRegistrationId
        // returns must all be the same.
        assertEquals(GCMRegistrar.registrationId, device.getString("deviceId"));
        assertEquals(GCMRegistrar.registrationId, GCMRegistrar.getRegistrationId(context));
    }
}
