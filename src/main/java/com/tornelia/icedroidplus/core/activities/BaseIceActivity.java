package com.tornelia.icedroidplus.core.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.tornelia.android.widget.IceDialog;
import com.tornelia.android.widget.IceScrollView;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.config.IceConfiguration;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.RoomKeyInformationResponse;
import com.tornelia.icedroidplus.core.fragments.IceMessageDialogFragment;
import com.tornelia.icedroidplus.core.fragments.RoomKeyPromptDialogFragment;
import com.tornelia.icedroidplus.core.global.constants.IceIntentFilters;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.HiddenSettingsUtils;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceRadioManager;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.IceTimeoutManager;
import com.tornelia.icedroidplus.core.utility.Session;
import com.tornelia.icedroidplus.core.utility.listeners.OnSessionUpdatedListener;

import org.joda.time.DateTime;

import java.util.Locale;

/**
 * This is the base for the app's screens. Subclasses call createActivity from onCreate and
 * implement initContent, initViews and initData, which run in that order. The class also manages
 * the message badge, timeouts, geofence receivers and the phone room key prompt.
 */
public abstract class BaseIceActivity extends Activity {
    /***************************************************************************
     * The context used.
     **************************************************************************/
    protected Context context;

    /***************************************************************************
     * The application shared preferences.
     **************************************************************************/
    protected SharedPreferences preferences;

    /***************************************************************************
     * The GuestUserInfo instance.
     **************************************************************************/
    protected GuestUserInfo guestUserInfo;

    /***************************************************************************
     * The property language instance.
     **************************************************************************/
    protected PropertyLanguage propertyLanguage;

    /**
     * The theme utils instance.
     */
    protected IceThemeUtils themeUtils = new IceThemeUtils();

    /**
     * The hidden settings utils instance.
     */
    private HiddenSettingsUtils hiddenSettingsUtils;

    /**
     * The messages count text view.
     */
    TextViewPlus messagesCountView;

    /**
     * Set if the radio has been started.
     */
    protected boolean radioStarted;

    /***************************************************************************
     * The pending room key check status.
     **************************************************************************/
    protected boolean pendingRoomKeyCheck;

    /***************************************************************************
     * Set while the activity is in the foreground, between onPostResume and onPause.
     **************************************************************************/
    private boolean foreground;

    /***************************************************************************
     * The scroll view and the content moved along with it on phones.
     **************************************************************************/
    protected IceScrollView scrollView;
    protected View scrollContent;

    /***************************************************************************
     * The descriptions listener used.
     **************************************************************************/
    protected IceDescriptions.OnIceDescriptionsLoadedListener descriptionsListener = new IceDescriptions.OnIceDescriptionsLoadedListener() {
        @Override
        public final void onDescriptionsLoaded() {
            // initData touches views, so the callback is moved onto the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    initData();
                }
            });
        }
    };

    /**
     * The geofence enter receiver.
     */
    private BroadcastReceiver geofenceEnterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * The geofence exit receiver.
     */
    private BroadcastReceiver geofenceExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * The session listener.
     */
    private OnSessionUpdatedListener sessionListener = new OnSessionUpdatedListener() {
        @Override
        public final void onSessionUpdated() {

        }

        @Override
        public final void onSessionSyncChanged(boolean synced) {

        }

        @Override
        public final void onSessionProgress(boolean reset, final int unreadCount) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (messagesCountView != null) {
                        // A count of zero or less hides the badge instead of showing "0".
                        if (unreadCount > 0) {
                            messagesCountView.setVisibility(View.VISIBLE);
                            messagesCountView.setText(IceNumberManager.formatIntString(Integer.toString(unreadCount)));
                        } else {
                            messagesCountView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        @Override
        public final void onSessionStateChanged(boolean connected) {

        }
    };

    /***************************************************************************
     * Handle the intent to determine actions to take.
     **************************************************************************/
    private void handleIntent(Intent intent) {
        // This runs from onStart with getIntent() and from onNewIntent with the new intent.
        // Removing "type" afterwards stops a later onStart on the same intent from showing the
        // dialog again.
        String type = intent.getStringExtra("type");
        if ("ics_message".equals(type)) {
            // Dialog
            showDialog(intent.getStringExtra("title"), intent.getStringExtra("message"), "ics_message");

            // Clear type
            intent.removeExtra("type");
        }
    }

    /**
     * Sets up this activity, including the call to super.onCreate.
     *
     * @param savedInstanceState The application previous state
     * @param activityLayout     The layout to use, if greater than zero
     */
    public final void createActivity(Bundle savedInstanceState, int activityLayout) {
        // The US default is set before any formatting happens, so numbers and dates format the
        // same whatever the device locale is.
        Locale.setDefault(Locale.US);
        // GlobalSettings always points at the most recently created activity.
        GlobalSettings.getInstance().context = this;
        // The restart only triggers when printeronSearchEnabled is set. Without that flag, a null
        // icsUrlNormalized does not restart the application.
        if (GlobalSettings.getInstance().printeronSearchEnabled && GlobalSettings.getInstance().icsUrlNormalized == null) {
            // The application state was lost, so restart the application
            IceLogger.error("BaseIceActivity", "OH NO! WE GOT GC'D SO WE NEED TO RESTART!!!");
            clearBackStack();
            this.startActivity(new Intent(this, IceApplication.class));
            this.finish();
            // Android requires super.onCreate on every path, including this early return. Skipping
            // it makes the framework throw once onCreate returns.
            super.onCreate(savedInstanceState);
            return;
        }
        super.onCreate(savedInstanceState);
        // finish() does not return here, so the rest of the setup still runs on the finishing
        // activity.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }
        setTheme(IceThemeUtils.themeResource);

        // Set to fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Utility.isTablet(this)) {
            if (GlobalSettings.getInstance().kioskMode) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The screen will stay on until user interacts
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Show over and dismiss the keyguard
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Set context and shared preferences
        context = this;
        guestUserInfo = GuestUserInfo.getInstance();
        preferences = getSharedPreferences(getString(R.string.general_preferences), Context.MODE_PRIVATE);

        // Set property language
        propertyLanguage = PropertyLanguage.getInstance().findLanguage(PropertyLanguage.getInstance().getCurrentId(context));

        // Set content view
        if (activityLayout > 0) {
            setContentView(activityLayout);
        }

        // Set the profile button
        ImageButton profileButton = (ImageButton) findViewById(R.id.profile);
        if (profileButton != null) {
            profileButton.setImageDrawable(themeUtils.getProfileDrawable(context));
        }

        // Initialize the messages count
        messagesCountView = (TextViewPlus) findViewById(R.id.messagescount);
        if (messagesCountView != null) {
            messagesCountView.setBackgroundDrawable(themeUtils.getBadgeBackground(context));
            // The badge is seeded from the current Session before the listener is added, so the
            // initial count shows without waiting for progress.
            if (Session.getInstance() != null && Session.getInstance().unreadCount > 0) {
                messagesCountView.setVisibility(View.VISIBLE);
                messagesCountView.setText(IceNumberManager.formatIntString(Integer.toString(Session.getInstance().unreadCount)));
            } else {
                messagesCountView.setVisibility(View.GONE);
            }
        }

        // Add the session sync listener
        Session.addOnSessionUpdatedListener(sessionListener);

        // Initialize content
        initContent();

        // Initialize views
        initViews();

        if (!Utility.isTablet(this)) {
            if (scrollView != null && scrollContent != null) {
                scrollView.setScrollViewListener(new IceScrollView.ScrollViewListener() {
                    @Override
                    public final void onScrolled(int scrollPosition) {
                        // Content moves at half the scroll distance using integer division. A
                        // scroll of 301 places it at y = 150.
                        scrollContent.setY(scrollPosition / 2);
                    }
                });
            }
        }

        // Initialize the data
        initData();

        // Add description listener
        IceDescriptions.addListener(descriptionsListener);

        IceTimeoutManager.getInstance().scheduleTimeoutAlarms(BaseIceActivity.this);
        IceTimeoutManager.getInstance().startIdleTimer(BaseIceActivity.this, getWindow());

        // Set the pinEnabled flag to true.
        GlobalSettings.getInstance().pinEnabled = true;

        // sidFlag stays true for the life of this activity and is reset in onDestroy.
        GlobalSettings.getInstance().sidFlag = true;

        // Set last, so onPostResume checks the room key only when the launching intent asked for
        // it.
        pendingRoomKeyCheck = getIntent().getBooleanExtra("checkRoomControls", false);
    }

    /**
     * Initialize the activity content.
     */
    protected abstract void initContent();

    /**
     * Initialize the activity views.
     */
    protected abstract void initViews();

    /***************************************************************************
     * Updates the activity views.
     **************************************************************************/
    protected abstract void initData();

    /***************************************************************************
     * Shows a dialog with the given message.
     **************************************************************************/
    public final void showMessage(String message) {
        showDialog(null, message, null);
    }

    /***************************************************************************
     * Shows the corresponding dialog.
     **************************************************************************/
    private void showDialog(String title, String message, String type) {
        // "ics_message" is shown as a DialogFragment. Anything else uses a plain IceDialog, where
        // a blank title or message is left unset.
        if (type != null && type.equals("ics_message")) {
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", message);
            IceMessageDialogFragment dialog = new IceMessageDialogFragment();
            dialog.setArguments(args);
            dialog.show(getFragmentManager(), "IceMessageDialogFragment");
        } else {
            final IceDialog dialog = new IceDialog(context);
            if (!Utility.isBlank(title)) {
                dialog.setTitle(title);
            }
            if (!Utility.isBlank(message)) {
                dialog.setMessage(message);
            }
            dialog.setGrayButtonText(IceDescriptions.getDescription("global", "okLabel"));
            dialog.setGrayButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /***************************************************************************
     * Clears out the backstack
     **************************************************************************/
    public final void clearBackStack() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Finish the activity and set the transition animation.
     */
    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must follow finish() or startActivity() to replace the default
        // transition with the fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /***************************************************************************
     * Set the default locale when configuration changes.
     **************************************************************************/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This reapplies the US default after a configuration change, matching createActivity.
        Locale.setDefault(Locale.US);
    }

    /***************************************************************************
     * Remove the listeners and receivers when destroyed.
     **************************************************************************/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        IceDescriptions.removeListener(descriptionsListener);
        Session.removeOnSessionUpdatedListener(sessionListener);

        // Only the most recently created activity clears the flags.
        if (GlobalSettings.getInstance().context == this) {
            // Set the pinEnabled to false.
            GlobalSettings.getInstance().pinEnabled = false;

            // Set the sidFlag back to false.
            GlobalSettings.getInstance().sidFlag = false;
        }

        // The radio is stopped only when this activity is marked as having started it.
        if (radioStarted) {
            IceRadioManager.getInstance().release();
        }

        // onPause has usually unregistered both receivers already. Unregistering again throws, and
        // that is caught and logged here. A throw on the first call skips the second.
        try {
            unregisterReceiver(geofenceEnterReceiver);
            unregisterReceiver(geofenceExitReceiver);
        } catch (Exception e) {
            IceLogger.error("BaseIceActivity", "error on geofence receiver unregistration");
        }
    }

    /**
     * Requests access to the hidden settings.
     *
     * @param view The view that was clicked
     */
    public void onHiddenSettingsClick(View view) {
        // HiddenSettingsUtils is created on the first click and then reused for this activity's
        // lifetime.
        if (hiddenSettingsUtils == null) {
            hiddenSettingsUtils = new HiddenSettingsUtils(this, GlobalSettingsIceActivity.class);
        }
        hiddenSettingsUtils.requestAccess(IceConfiguration.getFirstValue());
    }

    /***************************************************************************
     * Detect changes in intent to perform actions.
     **************************************************************************/
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        foreground = false;
        // Receivers are registered in onResume and unregistered here, so geofence broadcasts are
        // received only while the activity is in the foreground.
        try {
            unregisterReceiver(geofenceEnterReceiver);
            unregisterReceiver(geofenceExitReceiver);
        } catch (Exception e) {
            IceLogger.error("BaseIceActivity", "error on geofence receiver unregistration");
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        foreground = true;
        if (pendingRoomKeyCheck && !Utility.isTablet(this)) {
            // The flag is cleared before the task starts, so repeated resumes don't queue
            // duplicate room key checks.
            pendingRoomKeyCheck = false;
            // THREAD_POOL_EXECUTOR lets this check run alongside other AsyncTasks instead of
            // waiting in the default serial queue.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    String phoneNumber = IceCache.getString(context, "openwaysCompletePhoneNumber", "");
                    String token = IceCache.getString(context, "openwaysToken", "");
                    // With a blank token no fetch is made and the prompt is never shown.
                    if (!Utility.isBlank(token)) {
                        RoomKeyInformationResponse.getInstance().fetchRoomInformation(phoneNumber, token);
                        if (RoomKeyInformationResponse.getInstance().isSuccess()) {
                            // RoomKeyIceActivity never shows the prompt, even for a valid key.
                            if (!(BaseIceActivity.this instanceof RoomKeyIceActivity)) {
                                // Show the prompt only while the key is currently valid
                                RoomKeyInformationResponse response = RoomKeyInformationResponse.getInstance();
                                DateTime now = IceCalendarManager.currentTime();
                                boolean keyValid = response.isSuccess();
                                if (keyValid) {
                                    // The key counts as valid only if its start is strictly before
                                    // now and its end is at or after now. For a key from 14:00 to
                                    // 11:00 next day, now = 14:00 gives false and now = 11:00 next
                                    // day gives true.
                                    keyValid = response.checkIn.isBefore(now)
                                            && (response.checkOut.equals(now) || response.checkOut.isAfter(now));
                                }
                                // A negative status suppresses the prompt even when the dates are
                                // valid.
                                return keyValid && RoomKeyInformationResponse.getInstance().status.code >= 0;
                            } else {
                                return false;
                            }
                        } else {
                            // A failed fetch drops the cached token, so later checks skip the
                            // fetch until a new token is stored.
                            IceCache.remove(context, "openwaysToken");
                        }
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean shouldShowPopup) {
                    // This runs on the UI thread. The value is never null, because doInBackground
                    // only returns literal booleans.
                    if (shouldShowPopup && !foreground) {
                        // Not in the foreground, so the check runs again on the next resume.
                        pendingRoomKeyCheck = true;
                    } else if (shouldShowPopup) {
                        RoomKeyPromptDialogFragment dialog = new RoomKeyPromptDialogFragment();
                        dialog.show(getFragmentManager(), "RoomKeyPromptDialogFragment");

                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            registerReceiver(geofenceEnterReceiver,
                    new IntentFilter(IceIntentFilters.geofenceEnterAction));
            IntentFilter geofenceExit = new IntentFilter(IceIntentFilters.geofenceExitAction);
            registerReceiver(geofenceExitReceiver, geofenceExit);
        } catch (Exception e) {
            IceLogger.error("BaseIceActivity", "error on geofence receiver registration");
        }

        // Update the session.
        if (!GlobalSettings.getInstance().pinEnabled) {
            Session.refresh(context, false, "BaseIceActivity");
        }

        // Set the pinEnabled to true.
        GlobalSettings.getInstance().pinEnabled = true;

        // Restore the screen brightness in kiosk mode only
        if (Utility.isTablet(this) && GlobalSettings.getInstance().kioskMode) {
            IceTimeoutManager.getInstance().setScreenBrightness(context, getWindow(), IceTimeoutManager.getInstance().brightnessMode);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        handleIntent(intent);
    }

    /***************************************************************************
     * Reset the screen brightness and the idle timers on user interaction.
     **************************************************************************/
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every interaction resets brightness, reschedules the timeout alarms and restarts the
        // idle timer.
        IceTimeoutManager.getInstance().setScreenBrightness(BaseIceActivity.this, getWindow(), 2);
        IceTimeoutManager.getInstance().scheduleTimeoutAlarms(BaseIceActivity.this);
        IceTimeoutManager.getInstance().startIdleTimer(BaseIceActivity.this, getWindow());
    }

    /**
     * Clear the pinEnabled flag and request a room key check when the user leaves.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Clearing pinEnabled makes the next onResume refresh the session. Setting
        // pendingRoomKeyCheck makes the next onPostResume run the room key check.
        GlobalSettings.getInstance().pinEnabled = false;
        pendingRoomKeyCheck = true;
    }

    /**
     * Start the activity with basic transition animations.
     *
     * @param intent The intent used to start the activity
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
