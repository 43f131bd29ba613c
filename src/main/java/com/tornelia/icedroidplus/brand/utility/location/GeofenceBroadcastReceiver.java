/*
 * Reacts to geofence transition broadcasts, reading the transition from the "transitionType"
 * extra. On entry, if the cached "hotelAppReminder" flag is set and at least 72 hours have passed
 * since the last reminder, it does one of two things. With a PIN enabled it broadcasts the
 * geofence-enter action; otherwise it posts a reminder notification and records the time. On exit,
 * it broadcasts the exit action when the flag is set and, in debuggable builds, posts a notice.
 * Debug logging is forced on while the event is handled and then restored.
 */
package com.tornelia.icedroidplus.brand.utility.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.activities.IceLauncherActivity;
import com.tornelia.icedroidplus.brand.activities.MainBrandIceActivity;
import com.tornelia.icedroidplus.core.global.constants.IceIntentFilters;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import org.joda.time.DateTime;

public class GeofenceBroadcastReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context,
                        Intent intent)
  {
    // Saves the global logger flag and forces logging on, so geofence events are logged even when
    // debug logging is off. The flag is restored at the end of onReceive.
    boolean isDebugEnabled = IceLogger.debugEnabled;
    IceLogger.debugEnabled = true;
    // A missing extra defaults to 0, which matches neither case, so nothing happens.
    int transitionType = intent.getIntExtra("transitionType",
                                            0);
    // 1: geofence entered, 2: geofence exited
    switch (transitionType)
    {
      case 1:
        IceLogger.debug("GeofenceBroadcastReceiver",
                        "> geofence entered BRAND <");
        if (IceCache.getBoolean(context,
                                "hotelAppReminder",
                                false))
        {
          DateTime lastNotificationDateTime = null;
          if (IceCache.contains(context,
                                "lastNotificationDateTime"))
          {
            lastNotificationDateTime = new DateTime(IceCache.getString(context,
                                                                       "lastNotificationDateTime",
                                                                       null));
          }
          else
          {
            // With no stored time the epoch is used, so the first qualifying entry always passes
            // the 72-hour check.
            lastNotificationDateTime = new DateTime().withMillis(0);
          }
          DateTime now = DateTime.now();
          long dateDifference = 0;
          if (Utility.isDebuggable(context))
          {
            // Debuggable builds bypass the throttle by treating the gap as Integer.MAX_VALUE
            // hours.
            dateDifference = Integer.MAX_VALUE;
          }
          else
          {
            // Milliseconds become whole hours by truncating division. Example: 71 h 59 min gives
            // 71, so no reminder is sent yet.
            dateDifference = (now.getMillis() - lastNotificationDateTime.getMillis()) / 1000 / 60 / 60;
          }
          IceLogger.debug("GeofenceBroadcastReceiver",
                          "received last notification " + dateDifference
                              + " hours ago");
          if (dateDifference >= 72)
          {
            if (GlobalSettings.getInstance().pinEnabled)
            {
              // On this path lastNotificationDateTime is not updated, so every later qualifying
              // entry broadcasts again.
              Intent pinIntent = new Intent(IceIntentFilters.geofenceEnterAction);
              context.sendBroadcast(pinIntent);
            }
            else
            {
              Intent intentToLaunch = null;
              if (GlobalSettings.getInstance().sidFlag)
              {
                intentToLaunch = new Intent(context,
                                            MainBrandIceActivity.class);
                intentToLaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
              }
              else
              {
                intentToLaunch = new Intent(context,
                                            IceLauncherActivity.class);
              }
              // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for the
              // reminder.
              PendingIntent pIntent = PendingIntent.getActivity(context,
                                                                0,
                                                                intentToLaunch,
                                                                PendingIntent.FLAG_UPDATE_CURRENT);
              NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
              mBuilder.setSmallIcon(R.drawable.icon);
              mBuilder.setContentTitle(context.getString(R.string.app_name));
              mBuilder.setContentText(IceDescriptions.getDescription(context,
                                                        "notifications",
                                                        "appUseReminderText"));
              mBuilder.setContentIntent(pIntent);
              mBuilder.setAutoCancel(true);
              mBuilder.setDefaults(Notification.DEFAULT_ALL);
              int mNotificationId = 0;
              NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
              mNotifyMgr.notify(mNotificationId,
                                mBuilder.build());
              // Written only after the notification is posted. DateTime.toString produces the ISO
              // text that the DateTime constructor above parses back.
              IceCache.setString(context,
                                 "lastNotificationDateTime",
                                 now.toString());
            }
          }
        }
        break;
      case 2:
        IceLogger.debug("GeofenceBroadcastReceiver",
                        "> geofence exited BRAND <");
        if (IceCache.getBoolean(context,
                                "hotelAppReminder",
                                false))
        {
          Intent exitIntent = new Intent(IceIntentFilters.geofenceExitAction);
          context.sendBroadcast(exitIntent);
        }
        // This debug notice is posted on every exit, whether or not the reminder flag is set.
        if (Utility.isDebuggable(context))
        {
          NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
          mBuilder.setSmallIcon(R.drawable.icon);
          mBuilder.setContentTitle(context.getString(R.string.app_name));
          mBuilder.setContentText("You have fully exited the geofence.");
          mBuilder.setAutoCancel(true);
          mBuilder.setDefaults(Notification.DEFAULT_ALL);
          // Id 1 keeps this notice from replacing the reminder or push notification at id 0. It
          // sets no content intent, so it opens nothing.
          int mNotificationId = 1;
          NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
          mNotifyMgr.notify(mNotificationId,
                            mBuilder.build());
        }
        break;
    }
    IceLogger.debugEnabled = isDebugEnabled;
  }
}
