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
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.config.BrandIceConfiguration;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.core.global.utility.HiddenSettingsUtils;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import net.danlew.android.joda.JodaTimeAndroid;

/**
 * Splash screen that waits for a network connection, loads remote settings and then opens
 * MainBrandIceActivity. Every failure ends in a Close/Retry dialog or an OK-only message dialog.
 */
public class IceLauncherActivity extends Activity {
    Context context;
    Handler handler;
    static Runnable launchRunnable;
    /**
     * launch() goes ahead only when both flags are true. launchRunnable resets them to false and
     * true at the start of every attempt.
     */
    boolean settingsLoaded;
    boolean launchAllowed = true;
    /**
     * Counts 500 ms network polls. It goes back to 0 after the 10th poll fails or once a
     * connection is found.
     */
    int retryCount;
    private HiddenSettingsUtils hiddenSettings;
    ProgressBar progressBar;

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
        runIfAlive(new IceLauncherActivity$4(this, error));
    }

    // Message dialog with a single OK button that closes the launcher
    void showMessage(final String message) {
        runIfAlive(new IceLauncherActivity$5(this, message));
    }

    boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo() returns null when there is no active network. The network must be
        // both available and connected.
        return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
    }

    void loadSettings() {
        new IceLauncherActivity$3(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called from background tasks. If either flag is false, this shows the error dialog instead
     * of launching. Incoming extras are forwarded to MainBrandIceActivity.
     */
    void launch() {
        if (launchAllowed && settingsLoaded) {
            Intent intent = new Intent(IceLauncherActivity.this, MainBrandIceActivity.class);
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

    @Override
    public void finish() {
        // Every finish, including from the dialog buttons, leaves with the fade transition.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Portrait-only on phones
        if (!Utility.isTablet(this)) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // A window feature must be requested before content is set, so this stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        JodaTimeAndroid.init(this);
        Utility.init(this);
        setContentView(com.tornelia.icedroidplus.brand.DHRBrandMobile.R.layout.activity_brand_launcher);
        // Must follow setContentView so that progressBar can be found in the layout.
        ButterKnife.inject(this);
        this.context = this;
        // Debug builds always log. Otherwise the cached "loggingEnabled" flag decides, defaulting
        // to false.
        if (Utility.isDebuggable(context)) {
            IceLogger.debugEnabled = true;
        } else {
            IceLogger.debugEnabled = IceCache.getBoolean2(context, "loggingEnabled", false);
        }

        Thread.currentThread().setUncaughtExceptionHandler(new IceLauncherActivity$1(this));

        BrandIceThemeUtils.themeResId = R.style.AppTheme;

        Utility.installHttpCache(context);

        // Static so that the dialog's Retry button and the self-reposts in the runnable can reach
        // it.
        launchRunnable = new IceLauncherActivity$2(this, this);

        handler = new IceLauncherActivity$LauncherHandler(this);
        // Posted rather than run directly, so the first attempt starts after onCreate returns.
        handler.post(launchRunnable);

    }

    public void onHiddenSettingsClick(View v) {
        // Created once on first use and reused afterwards.
        if (hiddenSettings == null) {
            hiddenSettings = new HiddenSettingsUtils(IceLauncherActivity.this, GlobalSettingsBrandIceActivity.class);
        }
        hiddenSettings.requestAccess(BrandIceConfiguration.getDefaultString());
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
