/*
 * Checks that a geofence entry broadcast posts a reminder notification once the guest has left the
 * app and the reminder flag is set in IceCache. The receiver is called directly with transition
 * type 1. The test then reads notification 0, checks its text and that it opens the main activity,
 * and checks that a last-notification time was stored.
 */
package com.tornelia.icedroidplus.brand.utility.location;

import static com.tornelia.icedroidplus.brand.BrandTestSupport.launchToMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tornelia.icedroidplus.brand.activities.MainBrandIceActivity;
import com.tornelia.icedroidplus.core.global.constants.IceIntentFilters;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.testsupport.BrandServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GeofenceBroadcastReceiverTest extends BrandServerTest {

    @Test
    public void enteringTheGeofencePostsTheReminder() throws Exception {
        MainBrandIceActivity main = launchToMain();
        // the guest leaves the app (Activity.onUserLeaveHint)
        ReflectionHelpers.callInstanceMethod(main, "performUserLeaving");
        // The reminder flag is set after leaving and before the broadcast, so the receiver finds
        // it on.
        IceCache.setBoolean(context, "hotelAppReminder", true);

        new GeofenceBroadcastReceiver().onReceive(context, new Intent(IceIntentFilters.geofenceUpdateAction).putExtra("transitionType", 1));

        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("You are near one of our hotels. Open the app to see what's on.",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainBrandIceActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // A non-null value shows the receiver recorded when it notified.
        assertNotNull(IceCache.getString(context, "lastNotificationDateTime", null));
    }
}
