/*
 * Waits for a network connection, loads remote settings and then opens MainBrandIceActivity.
 * onCreate posts the static launchRunnable, which polls connectivity every 500 ms and, once
 * connected, starts SettingsLoadTask on the thread pool. That task fetches settings from an https
 * URL, registers the device for push, checks the app version and then starts LanguagesLoadTask and
 * DescriptionsLoadTask. LanguagesLoadTask sets settingsLoaded and narrows launchAllowed, and its
 * onPostExecute calls launch(). launch() starts the main activity only when both flags are true;
 * otherwise it shows an error dialog whose Retry posts launchRunnable again.
 */
package com.tornelia.icedroidplus.brand.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.config.BrandIceConfiguration;
import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.core.fragments.IceModalDialog;
import com.tornelia.icedroidplus.core.global.domain.BrandLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.gcm.GCMRegistrar;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.HiddenSettingsUtils;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class IceLauncherActivity extends Activity {
    /**
     * Set to this activity in onCreate; the background tasks and the exception handler use it as
     * their Context.
     */
    Context context;
    Handler handler;
    /**
     * Static, so it is shared across instances; each onCreate replaces it with a runnable bound to
     * the new activity, and removeCallbacks and the Retry button refer to it by identity.
     */
    static Runnable launchRunnable;
    /**
     * Becomes true only in LanguagesLoadTask after the language list is fetched; each launch
     * attempt resets it to false.
     */
    boolean settingsLoaded;
    /**
     * Cleared by failed settings requests, a non-https ICS URL, an exception or an unknown
     * language; while it is false, launch() shows the error dialog instead.
     */
    boolean launchAllowed = true;
    /**
     * Counts consecutive 500 ms connectivity polls; reset to 0 when the network is found or when
     * the error is shown after 10 polls.
     */
    int retryCount;
    /**
     * Created on the first hidden-settings click and reused afterwards.
     */
    private HiddenSettingsUtils hiddenSettings;
    ProgressBar progressBar;

    /**
     * Skips the runnable when the activity is finishing or, from API 17 where isDestroyed exists,
     * already destroyed. Otherwise runOnUiThread runs it at once on the UI thread or queues it
     * from a background thread.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    void runIfAlive(final Runnable runnable) {
        boolean alive;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alive = !isFinishing() && !isDestroyed();
        } else {
            alive = !isFinishing();
        }

        if (alive) {
            runOnUiThread(runnable);
        }
    }

    // Error dialog with Close and Retry buttons
    void showError(final String error) {
        runIfAlive(new ErrorDialogRunnable(this, error));
    }

    // Message dialog with a single OK button that closes the launcher
    void showMessage(final String message) {
        runIfAlive(new MessageDialogRunnable(this, message));
    }

    /**
     * True only when an active network exists and reports both available and connected; no active
     * network gives false.
     */
    boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
    }

    void loadSettings() {
        // Uses THREAD_POOL_EXECUTOR instead of the serial default executor, so it does not queue
        // behind other AsyncTasks.
        new SettingsLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called from the UI thread via onPostExecute and also from SettingsLoadTask's background
     * thread. In the background cases launchAllowed has just been set to false, so only the else
     * branch runs, and showError hands the dialog to the UI thread.
     */
    void launch() {
        if (launchAllowed && settingsLoaded) {
            Intent intent = new Intent(IceLauncherActivity.this, MainBrandIceActivity.class);
            // Forwards whatever extras started the launcher to the main activity unchanged.
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        } else {
            showError("We’ve encountered a problem launching the app. Please check your internet connection.");
        }
    }

    /**
     * Applies the fade transition on every finish, including the Close and OK dialog buttons and
     * the finish after launching.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Portrait-only on phones
        if (!Utility.isTablet(this)) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        // Initialised before SettingsLoadTask calls DateTime.now().
        JodaTimeAndroid.init(this);
        Utility.init(this);
        setContentView(com.tornelia.icedroidplus.brand.DHRBrandMobile.R.layout.activity_brand_launcher);
        ButterKnife.inject(this);
        this.context = this;
        // Debuggable builds always log; other builds log only if loggingEnabled is stored as true
        // in IceCache.
        if (Utility.isDebuggable(context)) {
            IceLogger.debugEnabled = true;
        } else {
            IceLogger.debugEnabled = IceCache.getBoolean(context, "loggingEnabled", false);
        }

        // Set on the UI thread only: it logs the exception through IceLogger with the application
        // context, then passes it to the default handler so normal crash handling still runs.
        Thread.currentThread().setUncaughtExceptionHandler(new LoggingUncaughtExceptionHandler(this));

        BrandIceThemeUtils.themeResId = R.style.AppTheme;

        Utility.installHttpCache(context);

        // Replaces the static runnable with one bound to this instance before the first post.
        launchRunnable = new LaunchAttemptRunnable(this, this);

        // The posted attempt runs on the UI thread after onCreate returns, once the layout and
        // progressBar are in place.
        handler = new LauncherHandler(this);
        handler.post(launchRunnable);

    }

    /**
     * Also reached from both dialogs' hidden-settings listeners; access to
     * GlobalSettingsBrandIceActivity is requested with BrandIceConfiguration's default string.
     */
    public void onHiddenSettingsClick(View v) {
        if (hiddenSettings == null) {
            hiddenSettings = new HiddenSettingsUtils(IceLauncherActivity.this, GlobalSettingsBrandIceActivity.class);
        }
        hiddenSettings.requestAccess(BrandIceConfiguration.getDefaultString());
    }

    /**
     * Adds the fade transition to every activity started from this screen.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    static class LoggingUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        final IceLauncherActivity activity;

        LoggingUncaughtExceptionHandler(IceLauncherActivity activity) {

            this.activity = activity;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable t) {
            IceLogger.logException(activity.context.getApplicationContext(), t);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, t);
        }
    }

    /**
     * Makes one connectivity check per run; the inherited run() calls launch() only while the
     * activity is still reachable through its weak reference.
     */
    static class LaunchAttemptRunnable extends LauncherRunnable {
        final IceLauncherActivity activity;


        LaunchAttemptRunnable(IceLauncherActivity activity, IceLauncherActivity launcherActivity) {
            super(launcherActivity);

            this.activity = activity;
        }

        @Override
        public final void launch(IceLauncherActivity iceLauncherActivity) {
            // Resets both flags so that a failure from a previous attempt does not block this one.
            iceLauncherActivity.settingsLoaded = false;
            iceLauncherActivity.launchAllowed = true;
            // Drops any still-queued retry, so a Retry tap during polling leaves only one pending
            // attempt.
            iceLauncherActivity.handler.removeCallbacks(IceLauncherActivity.launchRunnable);
            iceLauncherActivity.progressBar.setVisibility(View.VISIBLE);

            if (!iceLauncherActivity.isNetworkConnected()) {
                // Polls up to 10 times at 500 ms. retryCount goes from 0 to 10 over about 5
                // seconds, and the 11th failed check shows the error and resets the count for the
                // next Retry.
                if (iceLauncherActivity.retryCount >= 10) {
                    iceLauncherActivity.retryCount = 0;
                    iceLauncherActivity.showError("We’ve encountered a problem launching the app. Please check your internet connection.");
                } else {
                    iceLauncherActivity.retryCount++;
                    iceLauncherActivity.handler.postDelayed(IceLauncherActivity.launchRunnable, 500);
                }
            } else {
                // Logs how many polls were needed before retryCount is reset below.
                IceLogger.debug("IceLauncherActivity", "Established a network connection after " + iceLauncherActivity.retryCount + " retries.");
                iceLauncherActivity.loadSettings();

                iceLauncherActivity.retryCount = 0;
            }
        }
    }

    /**
     * Runs the remote configuration steps in order on a background thread. Failed requests and
     * exceptions set launchAllowed to false and call launch(), which then only shows the error
     * dialog. An invalid settings URL or a rejected version shows a message whose OK closes the
     * launcher.
     */
    static class SettingsLoadTask extends AsyncTask {
        final IceLauncherActivity activity;

        SettingsLoadTask(IceLauncherActivity activity) {

            this.activity = activity;
        }

        @Override
        protected final Object doInBackground(Object... arg0) {
            try {
                // Start time for the load duration that is logged once the version check passes.
                DateTime start = DateTime.now();
                GlobalSettings.getInstance().initialize(activity.context);
                // A URL stored in IceCache under brandRemoteSettingsURL overrides the bundled
                // brand_remote_settings_url resource.
                String remoteSettingsUrl = IceCache.getString(activity.context, "brandRemoteSettingsURL", activity.getString(com.tornelia.icedroidplus.brand.DHRBrandMobile.R.string.brand_remote_settings_url));

                // Only https URLs are fetched; a blank or non-https URL shows a message instead.
                if (!Utility.isBlank(remoteSettingsUrl) && remoteSettingsUrl.startsWith("https://")) {
                    ServiceResponse s = Utility.getJson(IceCache.getString(activity.context, "brandRemoteSettingsURL", activity.getString(com.tornelia.icedroidplus.brand.DHRBrandMobile.R.string.brand_remote_settings_url)));

                    if (s.isSuccess()) {
                        // Parses the fetched body into GlobalSettings; icsUrlNormalized is then
                        // read as the base of every later service URL.
                        GlobalSettings.getInstance().loadSettings(s.body);

                        // A non-https ICS base stops here with the error dialog; launch() is not
                        // called on this path.
                        if (!GlobalSettings.getInstance().icsUrlNormalized.startsWith("https://")) {
                            activity.launchAllowed = false;
                            activity.showError("ICS URL Must begin with https://");
                        } else {


                            // Register device for push notifications
                            JSONBuilder p = new JSONBuilder();
                            p.put("deviceType", "android");
                            p.put("brandguestId", "");
                            // Sends deviceType android and an empty brandguestId to
                            // RegisterICEPushDevice; no result is read here before the version
                            // check.
                            GCMRegistrar.registerWithServer(activity.context, GlobalSettings.getInstance().icsUrlNormalized + "IceService.asmx/RegisterICEPushDevice", p, "deviceId");

                            p = new JSONBuilder();
                            p.put("device", GlobalSettings.getInstance().resolvedDeviceName);
                            p.put("version", activity.context.getString(R.string.version));
                            // Posts the resolved device name and the app's version string to
                            // CheckDeviceVersion.
                            ServiceResponse check = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "IceService.asmx/CheckDeviceVersion", p.toString());

                            if (check.isSuccess()) {
                                // A body without a boolean 'valid' makes getBoolean throw
                                // JSONException, which the catch below turns into a failed launch.
                                JSONObject verStatus = new JSONObject(check.body);
                                boolean valid = verStatus.getBoolean("valid");
                                if (!valid) {
                                    // A rejected version shows the server's message; its OK button
                                    // closes the launcher, and no Retry is offered.
                                    activity.showMessage(verStatus.getString("message"));
                                } else {
                                    // Restores a cached user SID and keeps the current one when
                                    // none is stored.
                                    GlobalSettings.getInstance().userSid = IceCache.getString(activity.context, "userSID", GlobalSettings.getInstance().userSid);

                                    // Pre-load the language list
                                    new LanguagesLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                    // Pre-load the brand descriptions
                                    new DescriptionsLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                    // End the launcher timer
                                    IceLogger.debug("IceLauncherActivity", "############### loading the app took " + ((double) DateTime.now().getMillis() - (double) start.getMillis()) / 1000 + " seconds. ###############");


                                }

                            } else {
                                // Version check request failed
                                activity.launchAllowed = false;
                                activity.launch();
                            }

                        }
                    } else {
                        // Remote settings request failed
                        activity.launchAllowed = false;
                        activity.launch();
                    }
                } else {
                    // Invalid settings URL
                    activity.showMessage("Remote Settings URL Must start with https://");
                }
            } catch (Exception e) {
                // Loading the settings failed
                e.printStackTrace();
                // Any exception, including JSON parse errors, ends the same way as a failed
                // request.
                activity.launchAllowed = false;
                activity.launch();
            }
            // No result is passed on; the outcome travels through the activity's flags and
            // dialogs.
            return null;
        }

    }

    /**
     * Settles the launch: it runs alongside DescriptionsLoadTask and calls launch() when done,
     * without waiting for the descriptions.
     */
    static class LanguagesLoadTask extends AsyncTask {
        final SettingsLoadTask activity;

        LanguagesLoadTask(SettingsLoadTask launcherActivity) {
            super();
            this.activity = launcherActivity;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Selects the current language using the getLanguages service under the ICS base URL.
            BrandLanguage.getInstance().selectCurrent(activity.activity.context, GlobalSettings.getInstance().icsUrlNormalized + "WSBrandService.asmx/getLanguages");
            // Set even if the language lookup fails; the check on the next line decides the
            // outcome instead.
            activity.activity.settingsLoaded = true;
            // launchAllowed can only go from true to false here: it stays true only when it
            // already was and the current language id maps to a known language.
            activity.activity.launchAllowed = activity.activity.launchAllowed && BrandLanguage.getInstance().findLanguage(BrandLanguage.getInstance().getCurrentId(activity.activity.context)) != null;
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // launch() starts the next activity, so it runs here on the UI thread.
            activity.activity.launch();
        }
    }

    /**
     * Loads the brand descriptions in the background; nothing waits for it or reads a result.
     */
    static class DescriptionsLoadTask extends AsyncTask {
        final SettingsLoadTask activity;

        DescriptionsLoadTask(SettingsLoadTask launcherActivity) {
            super();
            this.activity = launcherActivity;
        }

        @Override
        protected Object doInBackground(Object... params) {
            BrandIceDescriptions.load(activity.activity.context.getApplicationContext());
            return null;
        }
    }

    static class ErrorDialogRunnable implements Runnable {
        final String message;
        final IceLauncherActivity activity;

        ErrorDialogRunnable(IceLauncherActivity activity, String message) {

            this.activity = activity;
            this.message = message;
        }

        @Override
        public void run() {
            // Hides the spinner so the dialog replaces the loading state; Close finishes the
            // launcher and Retry starts a new attempt.
            activity.progressBar.setVisibility(View.GONE);
            final IceModalDialog modal = new IceModalDialog();
            modal.message = message;
            modal.grayButtonText = "Close";
            modal.grayClickListener = new ErrorCloseClickListener(this, modal);
            modal.redButtonText = "Retry";
            modal.redClickListener = new ErrorRetryClickListener(this, modal);
            modal.hiddenSettingsClickListener = new ErrorHiddenSettingsClickListener(this);
            modal.show(activity.getFragmentManager(), "IceModalDialog");
        }
    }

    static class ErrorCloseClickListener implements View.OnClickListener {
        final ErrorDialogRunnable outer;
        final IceModalDialog dialog;

        ErrorCloseClickListener(ErrorDialogRunnable iceLauncherActivity, IceModalDialog iceModalDialog) {

            this.outer = iceLauncherActivity;
            this.dialog = iceModalDialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            outer.activity.finish();
        }
    }

    static class ErrorRetryClickListener implements View.OnClickListener {
        final ErrorDialogRunnable outer;
        final IceModalDialog dialog;

        ErrorRetryClickListener(ErrorDialogRunnable iceLauncherActivity, IceModalDialog iceModalDialog) {

            this.outer = iceLauncherActivity;
            this.dialog = iceModalDialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            // Re-posts the shared launchRunnable, which resets the flags and restarts polling from
            // the retryCount that was reset when the error appeared.
            outer.activity.handler.post(IceLauncherActivity.launchRunnable);
        }
    }

    static class ErrorHiddenSettingsClickListener implements View.OnClickListener {
        final ErrorDialogRunnable outer;

        ErrorHiddenSettingsClickListener(ErrorDialogRunnable iceLauncherActivity) {

            this.outer = iceLauncherActivity;
        }

        @Override
        public void onClick(View v) {
            outer.activity.onHiddenSettingsClick(v);
        }
    }

    static class MessageDialogRunnable implements Runnable {
        final String message;
        final IceLauncherActivity activity;

        MessageDialogRunnable(IceLauncherActivity activity1, String message) {

            this.activity = activity1;
            this.message = message;
        }

        @Override
        public void run() {
            // Same dialog layout as ErrorDialogRunnable, but with a single OK button.
            activity.progressBar.setVisibility(View.GONE);
            final IceModalDialog modal = new IceModalDialog();
            modal.message = message;
            modal.grayButtonText = "OK";
            modal.grayClickListener = new MessageOkClickListener(this, modal);
            modal.hiddenSettingsClickListener = new MessageHiddenSettingsClickListener(this);
            modal.show(activity.getFragmentManager(), "IceModalDialog");
        }
    }

    static class MessageOkClickListener implements View.OnClickListener {
        final MessageDialogRunnable outer;
        final IceModalDialog dialog;

        MessageOkClickListener(MessageDialogRunnable iceLauncherActivity, IceModalDialog iceModalDialog) {
            super();
            this.outer = iceLauncherActivity;
            this.dialog = iceModalDialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            outer.activity.finish();
        }
    }

    static class MessageHiddenSettingsClickListener implements View.OnClickListener {
        final MessageDialogRunnable outer;

        MessageHiddenSettingsClickListener(MessageDialogRunnable iceLauncherActivity) {
            super();
            this.outer = iceLauncherActivity;
        }

        @Override
        public void onClick(View v) {
            outer.activity.onHiddenSettingsClick(v);
        }
    }

    /**
     * handleMessage forwards to Handler's default only while the activity is reachable. Posted
     * Runnables such as launchRunnable bypass handleMessage, so LauncherRunnable makes its own
     * check.
     */
    static class LauncherHandler extends Handler {
        private final WeakReference activityRef;

        public LauncherHandler(IceLauncherActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message message) {
            IceLauncherActivity activity = (IceLauncherActivity) activityRef.get();
            if (activity != null) {
                super.handleMessage(message);
            }
        }
    }

    /**
     * Base for runnables that should do nothing once the activity has been collected; the weak
     * reference does not keep the activity alive.
     */
    static abstract class LauncherRunnable implements Runnable {
        private final WeakReference activityRef;

        public LauncherRunnable(IceLauncherActivity activity) {
            activityRef = new WeakReference(activity);
        }

        /**
         * Called on the handler's thread, and only with an activity that is still reachable.
         */
        public abstract void launch(IceLauncherActivity activity);

        @Override
        public void run() {
            IceLauncherActivity activity = (IceLauncherActivity) activityRef.get();
            if (activity != null) {
                launch(activity);
            }
        }


    }
}
