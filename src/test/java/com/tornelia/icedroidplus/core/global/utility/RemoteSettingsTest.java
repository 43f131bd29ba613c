/*
 * Checks that remote settings are fetched from the URL cached under CORE_KEY and applied to
 * GlobalSettings. initialize reads the cache, Utility.init runs before the fetch, and loadSettings
 * takes the response body.
 */
package com.tornelia.icedroidplus.core.global.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.testsupport.CoreServerTest;
import com.tornelia.icedroidplus.testsupport.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The remote-settings document is fetched over https, trusting only the bundled certificate, and applied. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest extends CoreServerTest {

	@Test
	public void cachedUrlIsFetchedOverHttpsAndAppliedWithTheDevicesOwnSid() throws Exception {
		IceCache.setString(context, "userSID", "ROOM-0101");
		GlobalSettings settings = GlobalSettings.getInstance().initialize(context);
		assertTrue(settings.remoteSettingsEnabled);
		Utility.init(context);

		ServiceResponse response = Utility.getJson(IceCache.getString(context, StandInServer.CORE_KEY, null));
		assertTrue(response.isSuccess());
		settings.loadSettings(response.body);

		assertEquals(server.baseUrl(), settings.icsUrlNormalized);
		assertTrue(settings.icsUrlNormalized.startsWith("https://"));
		assertEquals(settings.phoneDeviceName, settings.resolvedDeviceName);
		assertEquals("ROOM-0101", settings.userSid);
	}

}
