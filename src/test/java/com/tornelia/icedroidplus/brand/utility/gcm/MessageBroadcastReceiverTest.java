/*
 * Feeds a push intent straight into MessageBroadcastReceiver once the main screen is up, then
 * reads the posted notification from the shadow notification manager. The notification's title and
 * text must come from the intent extras, and its content intent must target the main activity.
 * Starting the main activity with that saved intent must then show a dialog with the same title
 * and message, so the extras travel from push to notification to dialog.
 */
package com.tornelia.icedroidplus.brand.utility.gcm;

import static com.tornelia.icedroidplus.brand.BrandTestSupport.launchToMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.activities.MainBrandIceActivity;
import com.tornelia.icedroidplus.testsupport.BrandServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageBroadcastReceiverTest extends BrandServerTest {

    @Test
    public void aPushMessageBecomesANotificationOpeningTheMainScreenWithItsDialog() throws Exception {
        launchToMain();
        // The receiver is called directly with the cloud-messaging receive action; the type extra
        // selects the message kind, and title and message carry the text.
        new MessageBroadcastReceiver().onReceive(context, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("type", "ics_message").putExtra("title", "Front desk").putExtra("message", "Your room is ready."));

        // The notification is looked up by id 0, the id under which the receiver's notification is
        // expected.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Front desk", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your room is ready.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainBrandIceActivity.class.getName(), opened.getComponent().getClassName());

        Robolectric.buildActivity(MainBrandIceActivity.class, opened).setup();
        // getLatestDialog returns the dialog shown most recently, so this relies on the main
        // activity's setup showing the message dialog last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Front desk", ((TextView) dialog.findViewById(R.id.icealertdialog_title)).getText().toString());
        assertEquals("Your room is ready.", ((TextView) dialog.findViewById(R.id.icealertdialog_message)).getText().toString());
    }
}
