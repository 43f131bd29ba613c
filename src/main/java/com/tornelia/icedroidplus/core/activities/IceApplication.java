/*
 * Runs the launch screen: it waits for a network connection, loads remote settings on a background
 * thread, registers for push messages, checks the device version, then opens the next screen or
 * shows an error dialog. onCreate builds the static retryRunnable, which polls the network and
 * then starts BackgroundTask. The task's results come back to the UI thread as SessionCallback,
 * FatalErrorCallback or LaunchFailureCallback through runIfActive, so no UI work runs once the
 * activity is finishing. Only sessionListener can deliver a successful SessionCallback;
 * BackgroundTask itself only reports failures.
 */
package com.tornelia.icedroidplus.core.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.config.IceConfiguration;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.HotelInformation;
import com.tornelia.icedroidplus.core.fragments.IceModalDialog;
import com.tornelia.icedroidplus.core.global.domain.GuestReservation;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.gcm.GCMRegistrar;
import com.tornelia.icedroidplus.core.global.location.IceLocationManager;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.HiddenSettingsUtils;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.IceTimeoutManager;
import com.tornelia.icedroidplus.core.utility.IceUpdateService;
import com.tornelia.icedroidplus.core.utility.Session;
import com.tornelia.icedroidplus.core.utility.listeners.OnSessionCreatedListener;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class IceApplication extends Activity {

    /**
     * Counts network polls without a connection; it is reset to 0 both when a connection is found
     * and when the failure dialog is shown, so a Retry starts a fresh cycle.
     */
    int retryCount;
    Handler handler;
    Context context;
    ProgressBar progressBar;
    /**
     * Static so that the runnable can remove and re-post itself and the Retry button can post it
     * again. It reaches the activity only through ApplicationRunnable's weak reference.
     */
    static Runnable retryRunnable;

    private HiddenSettingsUtils hiddenSettingsUtils;

    /**
     * Listener for session setup
     */
    OnSessionCreatedListener sessionListener = new OnSessionCreatedListener() {

        // The session may report from a thread other than the UI thread, so the result is passed
        // on through runIfActive.
        @Override
        public final void onSessionCreated(boolean sessionReady) {
            runIfActive(new SessionCallback(sessionReady));
        }
    };

    /**
     * Run a runnable if the activity is still active
     * @param runnable the runnable
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    final void runIfActive(Runnable runnable) {
        // isDestroyed exists only from API 17, so older devices fall back to isFinishing alone.
        boolean isFinishing;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isFinishing = isFinishing() || isDestroyed();
        } else {
            isFinishing = isFinishing();
        }
        if (!isFinishing) {
            runOnUiThread(runnable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        context = this;
        // Debug logging and the theme are read from the cache before anything else so that later
        // setup already uses them.
        IceLogger.debugEnabled = IceCache.getBoolean(context, "loggingEnabled", false);
        // An intent extra takes priority; otherwise the cached theme is used, and if neither is
        // set the current static value stays. The chosen value is saved back to the cache for the
        // next launch.
        IceThemeUtils.propertyTheme = getIntent().getIntExtra("propertyTheme", IceCache.getInt(context, "propertyTheme", IceThemeUtils.propertyTheme));
        IceCache.setInt(context, "propertyTheme", IceThemeUtils.propertyTheme);

        // The window flags are added before super.onCreate and before setContentView, and only
        // when remote settings are enabled. Window flags like these need to be in place before the
        // content view exists.
        if (GlobalSettings.getInstance().initialize(this).remoteSettingsEnabled) {
            // disable keyguard
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Tablets keep free rotation and go full screen only in remote-settings mode. Phones are
        // locked to portrait.
        if (Utility.isTablet(this)) {
            if (GlobalSettings.getInstance().initialize(context).remoteSettingsEnabled) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Utility.init(this);

        setContentView(R.layout.ice_application_layout);
        progressBar = (ProgressBar) findViewById(R.id.loadingprogress);

        // A stored alarm time earlier than now counts as expired, and both its time and its status
        // flag are reset. For example, a time saved for one hour ago is cleared here, while a time
        // saved for tomorrow is left alone.
        if (IceCache.getLong(context, "AlarmMSTime1") < System.currentTimeMillis()) {
            // alarm time has passed - clear alarm
            IceLogger.debug("IceApplication", "Need to clear alarm 1");
            IceCache.setLong(context, "AlarmMSTime1", 0);
            IceCache.setBoolean(context, "AlarmStatus1", false);
        }
        if (IceCache.getLong(context, "AlarmMSTime2") < System.currentTimeMillis()) {
            // alarm time has passed - clear alarm
            IceLogger.debug("IceApplication", "Need to clear alarm 2");
            IceCache.setLong(context, "AlarmMSTime2", 0);
            IceCache.setBoolean(context, "AlarmStatus2", false);
        }

        // subscribe to session callbacks
        Session.addOnSessionCreatedListener(sessionListener);

        // Each run polls connectivity. With no connection it re-posts itself every 500 ms. The
        // first pass plus 10 retries is about 5 seconds; when retryCount reaches 10 it shows the
        // failure dialog instead. With a connection it starts BackgroundTask on the thread pool.
        retryRunnable = new ApplicationRunnable(this) {
            @Override
            public final void onApplicationRun(IceApplication activity) {
                // Drops any pending copy of this runnable, so that a Retry press during a wait
                // does not leave two polling loops running.
                activity.handler.removeCallbacks(retryRunnable);
                activity.progressBar.setVisibility(View.VISIBLE);

                // check network
                ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();

                boolean networkAvailable;
                // The network counts as usable only if there is an active network that is both
                // available and connected.
                if (info != null && info.isAvailable() && info.isConnected()) {
                    networkAvailable = true;
                } else {
                    networkAvailable = false;
                }

                // allow network activation
                if (!networkAvailable) {
                    if (activity.retryCount >= 10) {
                        activity.retryCount = 0;
                        activity.runIfActive(new LaunchFailureCallback("We\u2019ve encountered a problem launching the app. Please check your internet connection."));
                    } else {
                        activity.retryCount++;
                        activity.handler.postDelayed(retryRunnable, 500);
                    }
                } else {
                    IceLogger.debug("IceApplication", "Established a network connection after " + activity.retryCount + " retries.");
                    // retryCount is reset after the task starts, so the debug line above still
                    // logs the number of retries it took.
                    new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    activity.retryCount = 0;
                }
            }

        };

        // The handler is created before the first post. It is bound to the UI thread's looper, so
        // every poll runs on the main thread.
        handler = new ApplicationHandler(this);
        handler.post(retryRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unsubscribe from session callbacks
        Session.removeOnSessionCreatedListener(sessionListener);
    }

    public void onHiddenSettingsClick(View v) {
        // Created lazily on first use and then reused, so repeated taps go to the same helper.
        if (hiddenSettingsUtils == null) {
            hiddenSettingsUtils = new HiddenSettingsUtils(this, GlobalSettingsIceActivity.class);
        }
        hiddenSettingsUtils.requestAccess(IceConfiguration.getFirstValue());
    }

    /**
     * Holds the activity only weakly, so a queued runnable does not keep a destroyed activity
     * alive. If the activity has been collected, run does nothing.
     */
    static abstract class ApplicationRunnable implements Runnable {

        private final WeakReference activityRef;

        public ApplicationRunnable(IceApplication activity) {
            super();
            activityRef = new WeakReference(activity);
        }

        public abstract void onApplicationRun(IceApplication activity);

        @Override
        public void run() {
            IceApplication activity = (IceApplication) activityRef.get();
            if (activity != null) {
                onApplicationRun(activity);
            }
        }
    }

    /**
     * Messages reach handleMessage only while the activity is still reachable through the weak
     * reference. Runnables posted with post() are dispatched directly and are guarded by
     * ApplicationRunnable instead.
     */
    static class ApplicationHandler extends Handler {

        private final WeakReference activityRef;

        public ApplicationHandler(IceApplication activity) {
            super();
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            IceApplication activity = (IceApplication) activityRef.get();
            if (activity != null) {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Does the network work off the UI thread. Every outcome is reported back through runIfActive.
     */
    final class BackgroundTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object... voidParams) {
            try {
                // get global settings
                GlobalSettings.getInstance().initialize(context);

                // getInstance is called before the static cancelTimeoutAlarms so that the manager
                // exists first.
                IceTimeoutManager.getInstance();
                IceTimeoutManager.cancelTimeoutAlarms(context);

                // load remote settings
                String remoteSettingsUrl = getIntent().getStringExtra("propertyRemoteSettings");
                // The settings URL comes from the launching intent first, then from the cache, and
                // finally from the bundled string resource.
                if (Utility.isBlank(remoteSettingsUrl)) {
                    remoteSettingsUrl = IceCache.getString(context, "remoteSettingsURL", getString(R.string.remote_settings_url));
                }
                if (!Utility.isBlank(remoteSettingsUrl) && remoteSettingsUrl.startsWith("https://")) {
                    ServiceResponse response = Utility.getJson(remoteSettingsUrl);
                    if (response.isSuccess()) {
                        // loadSettings fills the GlobalSettings fields that the rest of this
                        // method reads, such as icsUrlNormalized, userSid and
                        // remoteSettingsEnabled, so it must run before those fields are checked.
                        GlobalSettings.getInstance().loadSettings(response.body);

                        // ensure ICS URL starts with https://
                        if (!GlobalSettings.getInstance().icsUrlNormalized.startsWith("https://")) {
                            // A fatal error allows only closing the app, unlike the retryable
                            // failure dialog.
                            runIfActive(new FatalErrorCallback("ICS URL Must start with https://"));
                        } else {
                            if (GlobalSettings.getInstance().remoteSettingsEnabled) {
                                // register for push notifications
                                if (IceConfiguration.isFeatureEnabled()) {
                                    // The Wi-Fi MAC address is sent as the device identifier in
                                    // the registration payload.
                                    WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                                    WifiInfo wifiInf = wifiMan.getConnectionInfo();
                                    String macAddr = wifiInf.getMacAddress();

                                    JSONBuilder json = new JSONBuilder();
                                    json.put("sid", GlobalSettings.getInstance().userSid);
                                    json.put("version", context.getString(R.string.version) + "." + context.getString(R.string.build));
                                    json.put("name", context.getString(R.string.app_name));
                                    json.put("package", context.getPackageName());
                                    json.put("device", macAddr);

                                    // The endpoint is built by appending "api/register" to
                                    // IceConfiguration's second value, so that value is expected
                                    // to end with a slash.
                                    GCMRegistrar.registerWithServer(context, IceConfiguration.getSecondValue() + "api/register", json, "gcmid");

                                } else if (GlobalSettings.getInstance().roomControlsEnabled && Utility.isBlank(GCMRegistrar.registrationId)) {
                                    // Fetches an ID only when room controls are enabled and no
                                    // registration ID is held yet, which avoids fetching one
                                    // again.
                                    GCMRegistrar.fetchRegistrationId(context);
                                }
                            } else {
                                // Outside remote-settings mode the device registers with the ICS
                                // push endpoint instead. If the feature is enabled, it also
                                // unregisters from the other endpoint.
                                JSONBuilder json = new JSONBuilder();
                                json.put("deviceType", "android");
                                json.put("userId", GuestUserInfo.getInstance().guestUserId);
                                json.put("password", "");
                                GCMRegistrar.registerWithServer(context, GlobalSettings.getInstance().icsUrlNormalized + "IceService.asmx/RegisterICEPushDevice", json, "deviceId");

                                // unregister from ICE push service
                                if (IceConfiguration.isFeatureEnabled()) {
                                    GCMRegistrar.registerWithServer(context, IceConfiguration.getSecondValue() + "api/unregister", new JSONBuilder(), "gcmid");
                                }
                            }

                            // device version check
                            JSONBuilder json = new JSONBuilder();
                            json.put("device", GlobalSettings.getInstance().resolvedDeviceName);
                            json.put("version", context.getString(R.string.version));
                            // Runs after every push-registration branch. Its answer decides
                            // whether the session starts at all.
                            ServiceResponse versionResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "IceService.asmx/CheckDeviceVersion", json.toString());
                            if (versionResponse.isSuccess()) {
                                JSONObject results = new JSONObject(versionResponse.body);
                                // A "valid" value of false stops the launch and shows the server's
                                // own "message" text as a fatal error.
                                boolean found = results.getBoolean("valid");
                                if (!found) {
                                    runIfActive(new FatalErrorCallback(results.getString("message")));
                                } else {
                                    // Navigation does not happen here. It follows later through
                                    // sessionListener, which is the only source of a successful
                                    // SessionCallback.
                                    Session.start(context);

                                    GuestReservation reservation = getIntent().getParcelableExtra("guestReservation");
                                    if (reservation != null) {
                                        // A reservation handed in by the launching intent becomes
                                        // the session's reservation, and the code, name and
                                        // public-venue options are turned off.
                                        Session.getInstance().reservation = reservation;

                                        // disable some functionality
                                        GlobalSettings.getInstance().authShowCode = false;
                                        GlobalSettings.getInstance().authShowName = false;
                                        GlobalSettings.getInstance().venuePublic = false;
                                    }
                                }
                            } else {
                                // A failed version request, like a failed settings fetch below,
                                // shows the retryable failure dialog rather than a fatal one.
                                runIfActive(new SessionCallback(false));
                            }
                        }

                    } else {
                        runIfActive(new SessionCallback(false));
                    }
                } else {
                    runIfActive(new FatalErrorCallback("Remote Settings URL Must start with https://"));
                }
            } catch (Exception ex) {
                // Any exception, including JSON parsing errors from the version response, ends in
                // the retryable failure dialog.
                ex.printStackTrace();
                runIfActive(new SessionCallback(false));
            }

            return null;
        }
    }


    /**
     * Applies the launch result on the UI thread. On success it starts background services and
     * moves to the next activity; on failure it shows the retry dialog.
     */
    final class SessionCallback implements Runnable {

        final boolean launchOk;

        public SessionCallback(boolean launchOk) {
            super();
            this.launchOk = launchOk;
        }

        @Override
        public void run() {
            // Both flags follow the launch result, so a failed launch leaves them false.
            GlobalSettings.getInstance().printeronSearchEnabled = launchOk;
            GlobalSettings.getInstance().sidFlag = launchOk;
            if (launchOk) {

                // start location tracking / remote settings update
                if (GlobalSettings.getInstance().remoteSettingsEnabled) {
                    android.content.Intent iceServiceIntent = new android.content.Intent(IceApplication.this, IceUpdateService.class);
                    startService(iceServiceIntent);
                } else {
                    // The application context is passed so that the monitoring does not hold on to
                    // this short-lived activity.
                    IceLocationManager.getInstance().startMonitoring(context.getApplicationContext(),
                            IceLocationManager.getInstance().createRegion(
                                    HotelInformation.getInstance().latitude,
                                    HotelInformation.getInstance().longitude,
                                    HotelInformation.getInstance().radius),
                            HotelInformation.getInstance().venueName
                    );
                }

                // The next screen is chosen as follows: a tablet in remote-settings mode opens
                // DashboardIceActivity, any other tablet opens MainIceActivity, and a phone opens
                // MainIceActivity with checkRoomControls set to true. All extras from the
                // launching intent are copied across.
                if (Utility.isTablet(IceApplication.this)) {
                    if (GlobalSettings.getInstance().remoteSettingsEnabled) {
                        Intent intent = new Intent(IceApplication.this, DashboardIceActivity.class);
                        intent.putExtras(getIntent());
                        startActivity(intent);
                        finish();
                        // overridePendingTransition is called right after startActivity and
                        // finish, so the fade replaces the default animation.
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        Intent intent = new Intent(IceApplication.this, MainIceActivity.class);
                        intent.putExtras(getIntent());
                        startActivity(intent);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                } else {
                    Intent intent = new Intent(IceApplication.this, MainIceActivity.class);
                    intent.putExtras(getIntent());
                    intent.putExtra("checkRoomControls", true);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }

            } else {
                // SessionCallback already runs on the UI thread, where runOnUiThread runs the
                // callback at once, but the call still checks first that the activity is not
                // finishing.
                runIfActive(new LaunchFailureCallback("We\u2019ve encountered a problem launching the app. Please check your internet connection."));
            }
        }
    }

    /**
     * Shows an error dialog that only lets the user close the app.
     */
    final class FatalErrorCallback implements Runnable {

        private final String message;

        public FatalErrorCallback(String message) {
            super();
            this.message = message;
        }

        @Override
        public final void run() {
            // Hides the spinner that retryRunnable made visible before the dialog appears.
            progressBar.setVisibility(View.GONE);

            IceModalDialog dialog = new IceModalDialog();
            dialog.message = message;
            dialog.grayButtonText = "OK";
            // OK dismisses the dialog and finishes the activity; there is no retry path.
            dialog.grayClickListener = new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            };
            // The hidden settings entry stays reachable from the error dialog, so settings can
            // still be changed when the launch fails.
            dialog.hiddenSettingsClickListener = new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    onHiddenSettingsClick(view);
                }
            };
            dialog.show(getFragmentManager(), "IceModalDialog");
        }
    }

    /**
     * Shows an error dialog that lets the user close the app or retry the launch.
     */
    final class LaunchFailureCallback implements Runnable {

        private final String message;

        public LaunchFailureCallback(String message) {
            super();
            this.message = message;
        }

        @Override
        public final void run() {
            progressBar.setVisibility(View.GONE);

            IceModalDialog dialog = new IceModalDialog();
            dialog.message = message;
            dialog.grayButtonText = "Close";
            dialog.grayClickListener = new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            };
            dialog.redButtonText = "Retry";
            // Retry re-posts the static retryRunnable, which shows the spinner again and restarts
            // the network polling. retryCount was already reset to 0 before this dialog was shown.
            dialog.redClickListener = new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                    handler.post(retryRunnable);
                }
            };
            dialog.hiddenSettingsClickListener = new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    onHiddenSettingsClick(view);
                }
            };
            dialog.show(getFragmentManager(), "IceModalDialog");
        }
    }

}
