package com.tornelia.icedroidplus.brand.activities;

import android.os.AsyncTask;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.gcm.GCMRegistrar;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Background load. The order is: global settings, remote settings from the cached URL (falling
 * back to the resource default), the https check on the ICS URL, push registration, the version
 * check, then parallel preloads.
 */
class IceLauncherActivity$3 extends AsyncTask {
    final IceLauncherActivity activity;

    IceLauncherActivity$3(IceLauncherActivity activity) {

        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... arg0) {
        try {
            DateTime start = DateTime.now();
            GlobalSettings.getInstance().initialize(activity.context);
            String remoteSettingsUrl = IceCache.getString2(activity.context, "brandRemoteSettingsURL", activity.getString(com.tornelia.icedroidplus.brand.DHRBrandMobile.R.string.brand_remote_settings_url));

            // Only an https URL is fetched. A blank URL or any other scheme gets an OK-only
            // message that closes the launcher.
            if (!Utility.isBlank(remoteSettingsUrl) && remoteSettingsUrl.startsWith("https://")) {
                ServiceResponse s = Utility.getJson(IceCache.getString2(activity.context, "brandRemoteSettingsURL", activity.getString(com.tornelia.icedroidplus.brand.DHRBrandMobile.R.string.brand_remote_settings_url)));

                if (s.isSuccess()) {
                    GlobalSettings.getInstance().loadSettings(s.body);

                    // The loaded settings must give an https ICS base. Otherwise launch is blocked
                    // and the Close/Retry error is shown.
                    if (!GlobalSettings.getInstance().icsUrlNormalized.startsWith("https://")) {
                        activity.launchAllowed = false;
                        activity.showError("ICS URL Must begin with https://");
                    } else {


                        // Register device for push notifications
                        JSONBuilder p = new JSONBuilder();
                        p.put("deviceType", "android");
                        p.put("brandguestId", "");
                        GCMRegistrar.registerWithServer(activity.context, GlobalSettings.getInstance().icsUrlNormalized + "IceService.asmx/RegisterICEPushDevice", p, "deviceId");

                        p = new JSONBuilder();
                        p.put("device", GlobalSettings.getInstance().resolvedDeviceName);
                        p.put("version", activity.context.getString(R.string.version));
                        // Sends the resolved device name and the app's version string.
                        ServiceResponse check = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "IceService.asmx/CheckDeviceVersion", p.toString());

                        if (check.isSuccess()) {
                            JSONObject verStatus = new JSONObject(check.body);
                            // If "valid" is missing, getBoolean throws. The catch below then turns
                            // that into the launch error.
                            boolean valid = verStatus.getBoolean("valid");
                            if (!valid) {
                                // An invalid version shows the server's message. OK closes the
                                // launcher with no retry.
                                activity.showMessage(verStatus.getString("message"));
                            } else {
                                // The cached SID wins, and the current value is kept only as the
                                // default.
                                GlobalSettings.getInstance().userSid = IceCache.getString2(activity.context, "userSID", GlobalSettings.getInstance().userSid);

                                // Pre-load the language list
                                new IceLauncherActivity$3$1(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                // Pre-load the brand descriptions
                                new IceLauncherActivity$3$2(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                // End the launcher timer
                                IceLogger.debug("IceLauncherActivity", "############### loading the app took " + ((double) DateTime.now().getMillis() - (double) start.getMillis()) / 1000 + " seconds. ###############");


                            }

                        } else {
                            // Version check request failed
                            activity.launchAllowed = false;
                            // launchAllowed is cleared first so that launch() shows the error
                            // dialog.
                            activity.launch();
                        }

                    }
                } else {
                    // Remote settings request failed
                    activity.launchAllowed = false;
                    // Same path as a failed version check: the error dialog with Retry.
                    activity.launch();
                }
            } else {
                // Invalid settings URL
                activity.showMessage("Remote Settings URL Must start with https://");
            }
        } catch (Exception e) {
            // Loading the settings failed
            e.printStackTrace();
            // Any exception, including JSON parsing, ends in the error dialog.
            activity.launchAllowed = false;
            activity.launch();
        }
        return null;
    }

}
