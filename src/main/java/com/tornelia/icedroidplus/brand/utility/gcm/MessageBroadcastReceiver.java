/*
 * Turns incoming push broadcasts into actions chosen by the "type" extra. "brand_message" and
 * "ics_message" post a notification whose tap opens the app with the message extras attached.
 * "location_test", honored only in debuggable builds, connects a new Google API client that
 * overrides the device location with coordinates taken from the extras. Any other type, and empty
 * or missing extras, are ignored.
 */
package com.tornelia.icedroidplus.brand.utility.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.activities.IceLauncherActivity;
import com.tornelia.icedroidplus.brand.activities.MainBrandIceActivity;
import com.tornelia.icedroidplus.core.global.location.IceLocationManager;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;

public class MessageBroadcastReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context,
                        Intent intent)
  {
    Bundle extras = intent.getExtras();
    if (extras != null && !extras.isEmpty())
    {
      // The "" default means a missing type matches no branch.
      String messageType = extras.getString("type",
                                            "");
      IceLogger.debug("MessageBroadcastReceiver",
                      ">>> push type: " + messageType + " <<<");
      if ("brand_message".equals(messageType) || "ics_message".equals(messageType))
      {
        Intent intentToLaunch = null;
        // With sidFlag set, the main activity is opened with CLEAR_TOP and SINGLE_TOP, reusing an
        // existing instance instead of stacking a new one. Otherwise the launcher is opened.
        if (GlobalSettings.getInstance().sidFlag)
        {
          intentToLaunch = new Intent(context,
                                      MainBrandIceActivity.class);
          intentToLaunch.putExtras(extras);
          intentToLaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                      Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        else
        {
          intentToLaunch = new Intent(context,
                                      IceLauncherActivity.class);
          intentToLaunch.putExtras(extras);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
        // replaced by those of the latest message.
        PendingIntent pIntent = PendingIntent.getActivity(context,
                                                          0,
                                                          intentToLaunch,
                                                          PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.icon);
        // An "ics_message" uses the title sent with it; a "brand_message" uses the app name.
        mBuilder.setContentTitle("ics_message".equals(messageType) ? extras.getString("title") : context.getString(R.string.app_name));
        mBuilder.setContentText(extras.getString("message"));
        mBuilder.setContentIntent(pIntent);
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        // The fixed id makes each new message replace the previous notification. The geofence
        // reminder also uses id 0, so the two replace each other.
        int mNotificationId = 0;
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId,
                          mBuilder.build());
      }
      else if ("location_test".equals(messageType))
      {
        if (Utility.isDebuggable(context))
        {
          // The values arrive as strings; a missing or non-numeric one makes parsing throw and the
          // override is not set up.
          double latitude = Double.parseDouble(extras.getString("latitude"));
          double longitude = Double.parseDouble(extras.getString("longitude"));
          float accuracy = Float.parseFloat(extras.getString("accuracy"));
          IceLocationManager manager = IceLocationManager.getInstance();
          // The new client replaces any client already stored on the manager. The inner callbacks
          // carry the test coordinates and apply them once the connection is made.
          manager.apiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                                                                  .addConnectionCallbacks(manager.new LocationOverrideCallbacks(latitude,
                                                                                                           longitude,
                                                                                                           accuracy,
                                                                                                           context))
                                                                  .addOnConnectionFailedListener(manager.new LocationOverrideFailedCallbacks())
                                                                  .build();
          manager.apiClient.connect();
        }
      }
    }
  }
}
