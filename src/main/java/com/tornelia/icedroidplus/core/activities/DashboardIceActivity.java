/*
 * Runs the room dashboard screen: it builds the clock, weather and optional radio panels, the
 * guest greeting, the battery status, and buttons that open the messages, settings and language
 * overlays or start the main-menu and room-control screens. initContent looks up the views and
 * builds the session listener. initData fills text from IceDescriptions, and initViews wires click
 * handlers onto views that initContent stored, so initContent must run before the other two.
 * Session callbacks enable or disable the main menu and update the greeting and unread badge
 * through runOnUiThread. Lifecycle methods start and stop battery monitoring, refresh weather and
 * language, detach the session listener, and apply idle-timeout dimming from the flag carried by
 * each new intent.
 */
package com.tornelia.icedroidplus.core.activities;

import android.animation.Animator;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.IceDialog;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.HomeInfo;
import com.tornelia.icedroidplus.core.domain.HotelInformation;
import com.tornelia.icedroidplus.core.fragments.AlarmTimeDisplayFragment;
import com.tornelia.icedroidplus.core.fragments.LanguagesFragment;
import com.tornelia.icedroidplus.core.fragments.MessagesFragment;
import com.tornelia.icedroidplus.core.fragments.RadioFragment;
import com.tornelia.icedroidplus.core.fragments.SettingsFragment;
import com.tornelia.icedroidplus.core.fragments.WeatherFragment;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.global.utility.TransitionUtils;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.BatteryStatusMonitor;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.IceTimeoutManager;
import com.tornelia.icedroidplus.core.utility.Session;
import com.tornelia.icedroidplus.core.utility.listeners.OnLanguageSelectedListener;
import com.tornelia.icedroidplus.core.utility.listeners.OnSessionUpdatedListener;
import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener;
import com.squareup.picasso.Picasso;

/**
 * Relies on context, themeUtils, propertyLanguage, createActivity, showMessage and clearBackStack,
 * which come from BaseIceActivity or its parents because none of them is declared here.
 */
public class DashboardIceActivity extends BaseIceActivity {

    // ******************************** BUTTERKNIFE **********************************************
    private RelativeLayout floatingBottomBar;
    private ImageView logo;
    private ImageView backgroundImage;
    /**
     * Looked up in both branches of initContent, because initViews attaches a listener to it and
     * onResume enables it even when the dashboard is off.
     */
    ButtonPlus messagesButton;
    /**
     * Unread badge, assigned only when the dashboard is enabled; its visibility follows the unread
     * count reported to onSessionProgress.
     */
    TextViewPlus messagesCount;
    ButtonPlus settingsButton;
    RelativeLayout messagesOverlay;
    ImageButton messagesCloseButton;
    RelativeLayout settingsOverlay;
    ImageButton settingsCloseButton;
    RelativeLayout languageOverlay;
    ImageButton languageCloseButton;
    /**
     * Tapping it opens the language overlay; initContent disables it when fewer than two languages
     * exist.
     */
    LinearLayout languageLayout;
    TextViewPlus languageName;
    ImageView languageFlag;
    private LinearLayout mainMenuLayout;
    ImageView mainMenuButton;
    ImageView batteryLevelIndicator;
    ImageView batteryChargeIndicator;
    /**
     * Its alpha is raised to 0.9 by a timeout intent when dimOnTimeout is set, and any user
     * interaction returns it to 0.
     */
    private LinearLayout dimOverlay;
    private LinearLayout contentLayout;
    TextViewPlus roomLabel;
    TextViewPlus roomNumber;
    TextViewPlus guestName;
    private TextViewPlus mainMenuLabel;
    private LinearLayout roomControlsLayout;
    private ImageView roomControlsButton;
    private TextViewPlus roomControlsLabel;

    // ******************************** PRIVATE FIELDS *******************************************
    private RelativeLayout lockScreenGradient;
    private String celsiusLabel;
    private String fahrenheitLabel;
    private RelativeLayout gradientLayout;
    /**
     * Starts empty and is filled from the dashboardGreeting description in initData and again
     * whenever the session opens, so the greeting can change while the screen is up.
     */
    String greeting = "";
    /**
     * Kept in a field so that onDestroy removes the same instance that initContent registered.
     */
    private OnSessionUpdatedListener sessionListener;
    /**
     * Created whenever the dashboard is enabled, but attached only when radioEnabled is set.
     */
    private RadioFragment radioFragment;
    private FrameLayout radioFragmentContainer;
    private LinearLayout weatherAndRadioLayout;
    private LinearLayout radioFragmentLayout;

    // ******************************** PUBLIC FIELDS ********************************************
    public WeatherFragment weatherFragment;
    public AlarmTimeDisplayFragment alarmTimeFragment;
    /**
     * Set to the inherited propertyLanguage when the dashboard widgets are built.
     */
    private PropertyLanguage language;
    /**
     * True after finish is called, and reset to false when the instance is retained across a
     * configuration change.
     */
    boolean finishing;

    /**
     * Creates the activity with the dashboard layout
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hands the saved state and the dashboard layout to the base class's createActivity; no
        // other setup happens in this method.
        super.createActivity(savedInstanceState, R.layout.dashboard);
    }

    @Override
    public void finish() {
        finishing = true;
        super.finish();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        finishing = false;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Gets controls for this activity
     */
    @Override
    protected final void initContent() {
        // Dashboard backdrop: a top-to-bottom gradient through three colour stops, shown only when
        // the dashboard is enabled.
        gradientLayout = (RelativeLayout) ButterKnife.findById(this, R.id.dashboard_dashboardgradient);
        gradientLayout.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[] {IceThemeUtils.getColor(context, R.color.black_50_percent),
                    IceThemeUtils.getColor(context, R.color.black_80_percent),
                    IceThemeUtils.getColor(context, R.color.black)}));

        contentLayout = (LinearLayout) ButterKnife.findById(this, R.id.dashboard_content);

        // A lighter three-stop gradient that replaces the dashboard gradient when the dashboard is
        // disabled; the else branch below makes it visible.
        lockScreenGradient = (RelativeLayout) ButterKnife.findById(this, R.id.dashboard_lockscreengradient);
        lockScreenGradient.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[] {IceThemeUtils.getColor(context, R.color.black_15_percent),
                    IceThemeUtils.getColor(context, R.color.black_35_percent),
                    IceThemeUtils.getColor(context, R.color.black)}));

        roomControlsLayout = (LinearLayout) ButterKnife.findById(this, R.id.dashboardlayout_roomcontrolslayout);
        roomControlsLabel = (TextViewPlus) ButterKnife.findById(this, R.id.dashboardlayout_roomcontrolslabel);

        roomControlsButton = (ImageView) ButterKnife.findById(this, R.id.dashboardlayout_roomcontrolsbutton);
        // The selector gets two layered drawables that differ only in the circle: the plain circle
        // background and the highlight circle from the inherited themeUtils. Each holds the
        // room-controls icon inset 12 dp on every side, so the icon sits inside the circle.
        roomControlsButton.setBackgroundDrawable(IceThemeUtils.createSelector(
                new LayerDrawable(new Drawable[] {IceThemeUtils.getCircleBackground(context),
                        new InsetDrawable(context.getResources().getDrawable(R.drawable.rc_icon_dark),
                                IceThemeUtils.dpToPx(context, 12), IceThemeUtils.dpToPx(context, 12),
                                IceThemeUtils.dpToPx(context, 12), IceThemeUtils.dpToPx(context, 12))}),
                new LayerDrawable(new Drawable[] {themeUtils.getCircleHighlightBackground(context),
                        new InsetDrawable(context.getResources().getDrawable(R.drawable.rc_icon_dark),
                                IceThemeUtils.dpToPx(context, 12), IceThemeUtils.dpToPx(context, 12),
                                IceThemeUtils.dpToPx(context, 12), IceThemeUtils.dpToPx(context, 12))})));

        // Room controls appear only when roomControlsEnabled is set; GONE removes them from the
        // layout rather than leaving a blank gap.
        roomControlsLayout.setVisibility(GlobalSettings.getInstance().roomControlsEnabled ? View.VISIBLE : View.GONE);

        floatingBottomBar = (RelativeLayout) ButterKnife.findById(this, R.id.dashboard_floatingbottombar);

        messagesOverlay = (RelativeLayout) ButterKnife.findById(this, R.id.dashboard_messagesoverlay);
        messagesCloseButton = (ImageButton) ButterKnife.findById(this, R.id.dashboard_messagesclose);

        settingsOverlay = (RelativeLayout) ButterKnife.findById(this, R.id.dashboard_settingsoverlay);
        settingsCloseButton = (ImageButton) ButterKnife.findById(this, R.id.dashboard_settingsclose);

        languageOverlay = (RelativeLayout) ButterKnife.findById(this, R.id.dashboard_languageoverlay);
        languageCloseButton = (ImageButton) ButterKnife.findById(this, R.id.dashboard_languageclose);
        languageLayout = (LinearLayout) ButterKnife.findById(this, R.id.dashboardlayout_language);

        roomLabel = (TextViewPlus) ButterKnife.findById(this, R.id.dashboard_roomlabel);
        roomNumber = (TextViewPlus) ButterKnife.findById(this, R.id.dashboard_roomnumber);

        // With the dashboard on, this shows the content, gradient and bottom bar, hides the
        // lock-screen gradient and attaches the time, weather and optional radio fragments. With
        // it off, messagesCount, languageName, languageFlag, guestName and the fragments are never
        // assigned.
        if (GlobalSettings.getInstance().dashboardEnabled) {
            contentLayout.setVisibility(View.VISIBLE);
            gradientLayout.setVisibility(View.VISIBLE);
            floatingBottomBar.setVisibility(View.VISIBLE);
            lockScreenGradient.setVisibility(View.GONE);

            alarmTimeFragment = new AlarmTimeDisplayFragment();
            weatherFragment = new WeatherFragment();
            radioFragment = new RadioFragment();
        
            weatherAndRadioLayout = (LinearLayout) ButterKnife.findById(this, R.id.dashboard_weatherandradiolayout);

            // All fragment replacements go into one transaction that is committed after the radio
            // decision, so the panels are attached together.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.dashboard_timefragment, alarmTimeFragment);
            transaction.replace(R.id.dashboard_weatherfragment, weatherFragment);
            // With radio off the radio fragment is never attached; instead the weather row is
            // resized and the radio container is hidden.
            if(GlobalSettings.getInstance().radioEnabled) {
                transaction.replace(R.id.dashboard_radiofragment, radioFragment);
            } else {
                if(weatherAndRadioLayout != null) {
                    // A height of 0 with a weight of 0.6 lets the parent LinearLayout size the row
                    // from its weight; the margins are given in pixels, 20 on top and 150 on each
                    // side.
                    LinearLayout.LayoutParams weatherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            0);
                    weatherParams.weight = 0.6f;
                    weatherParams.topMargin = 20;
                    weatherParams.leftMargin = 150;
                    weatherParams.rightMargin = 150;
            
                    weatherAndRadioLayout.setLayoutParams(weatherParams);
                }
                radioFragmentLayout = (LinearLayout) ButterKnife.findById(this, R.id.dashboard_radiofragmentlayout);
                radioFragmentContainer = (FrameLayout) ButterKnife.findById(this, R.id.dashboard_radiofragment);
                // Null-checked because findById returns null when the inflated layout has no view
                // with that id.
                if(radioFragmentLayout != null) {
                    radioFragmentLayout.setVisibility(View.GONE);
                }
                radioFragmentContainer.setVisibility(View.GONE);
            }
            transaction.commit();

            messagesButton = (ButtonPlus) ButterKnife.findById(this, R.id.dashboardlayout_messagesbutton);
            settingsButton = (ButtonPlus) ButterKnife.findById(this, R.id.dashboardlayout_settingsbutton);

            // The badge background comes from the inherited themeUtils instance rather than from
            // the static IceThemeUtils helpers.
            messagesCount = (TextViewPlus) ButterKnife.findById(this, R.id.messagescount);
            messagesCount.setBackgroundDrawable(themeUtils.getBadgeBackground(context));

            languageName = (TextViewPlus) ButterKnife.findById(this, R.id.dashboardlayout_languagename);
            // Label and flag start from the inherited propertyLanguage; onResume and the language
            // picker replace them later.
            languageName.setText(propertyLanguage.languageName);

            languageFlag = (ImageView) ButterKnife.findById(this, R.id.dashboardlayout_languageflag);
            IceImageManager.getInstance().display(this, propertyLanguage.languageFlag, languageFlag);

            language = propertyLanguage;

            // With fewer than two languages there is nothing to switch to, so the selector is
            // disabled and its click listener does not fire.
            if (PropertyLanguage.getInstance().count() < 2) {
                languageLayout.setEnabled(false);
            }

            guestName = (TextViewPlus) ButterKnife.findById(this, R.id.dashboardlayout_guestname);
        } else {
            contentLayout.setVisibility(View.GONE);
            gradientLayout.setVisibility(View.GONE);
            floatingBottomBar.setVisibility(View.GONE);
            lockScreenGradient.setVisibility(View.VISIBLE);

            // The settings and messages buttons are still looked up here because initViews sets
            // listeners on them and onResume enables the messages button; hiding them keeps them
            // off screen.
            settingsButton = (ButtonPlus) ButterKnife.findById(this, R.id.dashboardlayout_settingsbutton);
            settingsButton.setVisibility(View.GONE);

            messagesButton = (ButtonPlus) ButterKnife.findById(this, R.id.dashboardlayout_messagesbutton);
            messagesButton.setVisibility(View.GONE);
        }

        mainMenuLayout = (LinearLayout) ButterKnife.findById(this, R.id.dashboardlayout_mainmenulayout);
        this.mainMenuButton = (ImageView) ButterKnife.findById(this, R.id.dashboardlayout_mainmenubutton);

        // Uses the same two-state circle selector as the room-controls button, with the services
        // icon inset 12 dp.
        mainMenuButton.setBackgroundDrawable(IceThemeUtils.createSelector(
                new LayerDrawable(new Drawable[] {IceThemeUtils.getCircleBackground(context),
                        new InsetDrawable(context.getResources().getDrawable(R.drawable.services_dark),
                                IceThemeUtils.dpToPx(context, 12), IceThemeUtils.dpToPx(context, 12),
                                IceThemeUtils.dpToPx(context, 12), IceThemeUtils.dpToPx(context, 12))}),
                new LayerDrawable(new Drawable[] {themeUtils.getCircleHighlightBackground(context),
                        new InsetDrawable(context.getResources().getDrawable(R.drawable.services_dark),
                                IceThemeUtils.dpToPx(context, 12), IceThemeUtils.dpToPx(context, 12),
                                IceThemeUtils.dpToPx(context, 12), IceThemeUtils.dpToPx(context, 12))})));

        mainMenuLabel = (TextViewPlus) ButterKnife.findById(this, R.id.dashboardlayout_mainmenulabel);

        // The main menu entry is shown only when mainMenuEnabled is set, in both dashboard modes.
        mainMenuLayout.setVisibility(GlobalSettings.getInstance().mainMenuEnabled ? View.VISIBLE : View.GONE);

        backgroundImage = (ImageView) ButterKnife.findById(this, R.id.dashboardlayout_backgroundimage);
        // The background uses the first image URL, index 0, from HomeInfo.
        IceImageManager.getInstance().display(this, HomeInfo.getInstance().getImageUrl(0), backgroundImage);

        batteryLevelIndicator = (ImageView) ButterKnife.findById(this, R.id.dashboard_batterylevelindicator);
        batteryChargeIndicator = (ImageView) ButterKnife.findById(this, R.id.dashboard_batterychargeindicator);
        dimOverlay = (LinearLayout) ButterKnife.findById(this, R.id.dashboard_dimoverlay);

        logo = (ImageView) ButterKnife.findById(this, R.id.dashboard_logo);
        IceImageManager.getInstance().displayWithColor(this, HotelInformation.getInstance().logoUrl, logo,
                this.context.getResources().getColor(R.color.trans));

        // Register a listener for Session events.
        sessionListener = new OnSessionUpdatedListener() {
            @Override
            public void onSessionStateChanged(final boolean sessionOpen) {
                // If the session is open, enable the main menu
                if (sessionOpen) {
                    // The thread that calls this listener is not fixed here, so every view change
                    // is posted with runOnUiThread, because Android allows view updates only on
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Dashboard-only widgets are touched only under this check, because
                            // they are not looked up when the dashboard is disabled.
                            if (GlobalSettings.getInstance().dashboardEnabled) {
                                // Reloads the greeting so that it follows the current description
                                // text each time the session opens.
                                greeting = IceDescriptions.getDescription("dashboard", "dashboardGreeting");
                                String nameText;

                                guestName.setVisibility(Utility.isBlank(GuestUserInfo
                                        .getInstance().guestName) ? View.INVISIBLE : View.VISIBLE);
                                nameText = GuestUserInfo.getInstance().guestName;

                                guestName.setText(greeting + " " + nameText);

                                // The room number and its label show together only when a room
                                // number is known; otherwise both are GONE.
                                if (!Utility.isBlank(GuestUserInfo.getInstance().roomNo)) {
                                    roomNumber.setText(GuestUserInfo.getInstance().roomNo);
                                    roomNumber.setVisibility(View.VISIBLE);
                                    roomLabel.setVisibility(View.VISIBLE);
                                } else {
                                    roomLabel.setVisibility(View.GONE);
                                    roomNumber.setVisibility(View.GONE);
                                }

                                // Whatever the blank-name check above chose, the final visibility
                                // is VISIBLE, and the badge and messages button become usable.
                                guestName.setVisibility(View.VISIBLE);
                                messagesCount.setVisibility(View.VISIBLE);
                                messagesButton.setEnabled(true);
                            }

                            // The main menu is enabled on any open session, dashboard or not, and
                            // full opacity undoes the 0.5 alpha set in onSessionUpdated.
                            mainMenuButton.setEnabled(true);
                            mainMenuButton.setAlpha(1.0f);
                        }
                    });
                }
            }

            @Override
            public void onSessionProgress(final boolean secure,
                                          final int unreadCount) {
                // Unread counts are applied only for a secure session with the dashboard on. The
                // badge shows only for counts above zero: 3 shows the formatted count, while 0
                // leaves the badge invisible.
                if (secure) {
                    if (GlobalSettings.getInstance().dashboardEnabled) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messagesCount.setText(IceNumberManager
                                        .formatLong(unreadCount));
                                messagesCount
                                        .setVisibility(unreadCount > 0 ? View.VISIBLE
                                                : View.INVISIBLE);
                            }
                        });
                    }
                }
            }

            @Override
            public void onSessionUpdated() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (GlobalSettings.getInstance().dashboardEnabled) {
                            // Returns the screen to its locked state: name and badge hidden,
                            // messages and main menu disabled, and the main menu dimmed to half
                            // opacity until onSessionStateChanged reports an open session.
                            guestName.setVisibility(View.INVISIBLE);
                            messagesCount.setVisibility(View.INVISIBLE);
                            messagesButton.setEnabled(false);
                        }

                        mainMenuButton.setEnabled(false);
                        mainMenuButton.setAlpha(.5f);
                    }
                });
            }

            @Override
            public void onSessionSyncChanged(boolean syncing) {
                
            }
        };

        // The listener is added before the refresh is requested, so callbacks caused by that
        // refresh can reach it.
        Session.addOnSessionUpdatedListener(sessionListener);
        Session.refresh(context, true, "DashboardIceActivity");
    }

    /**
     * Initializes value for this activity's properties
     */
    @Override
    protected final void initData() {
        // These three labels are set whatever the dashboard setting, because their views are
        // looked up in both modes.
        mainMenuLabel.setText(IceDescriptions.getDescription("dashboard", "mainMenu"));
        roomControlsLabel.setText(IceDescriptions.getDescription("dashboard", "roomControlsLabel"));
        roomLabel.setText(IceDescriptions.getDescription("dashboard", "roomLabel"));

        if (GlobalSettings.getInstance().dashboardEnabled) {
            celsiusLabel = IceDescriptions.getDescription("settings", "temperatureCelsiusLabel");
            fahrenheitLabel = IceDescriptions.getDescription("settings", "temperatureFahrenheitLabel");
            greeting = IceDescriptions.getDescription("dashboard", "dashboardGreeting");

            // A blank name is replaced by an empty string, so the text becomes the greeting
            // followed by a single space while the view stays invisible.
            String nameText = Utility.isBlank(GuestUserInfo.getInstance().guestName) ? "" : GuestUserInfo.getInstance().guestName;

            guestName.setVisibility(Utility.isBlank(GuestUserInfo.getInstance().guestName) ? View.INVISIBLE : View.VISIBLE);
            guestName.setText(greeting + " " + nameText);
        }
    }

    /**
     * Assigns control listeners for this activity
     */
    @Override
    protected final void initViews() {
        // Tapping the dimmed area around the messages panel closes it by reusing the close
        // button's handler.
        messagesOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                messagesCloseButton.performClick();
            }
        });

        // On close, the open button is usable again at once, while the close button and overlay
        // are disabled so repeated taps during the fade do nothing; the overlay turns GONE only
        // when the fade to 0 ends.
        messagesCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                messagesButton.setEnabled(true);
                messagesCloseButton.setEnabled(false);
                messagesOverlay.setEnabled(false);

                // setListener replaces any listener left from an earlier fade on this view's
                // ViewPropertyAnimator, so each fade runs only its own end action.
                messagesOverlay.animate().alpha(0.0f).setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        messagesOverlay.setVisibility(View.GONE);
                        animation.removeAllListeners();
                    }
                });
            }
        });

        // On open, the button is disabled to block a second open, and a new MessagesFragment
        // replaces whatever sits in the messages container. The overlay then fades in, and the
        // close button and overlay accept taps only after the fade completes.
        messagesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                messagesButton.setEnabled(false);

                MessagesFragment fragment = new MessagesFragment();
                TransitionUtils.replaceFragment(getFragmentManager(),
                        fragment, R.id.dashboard_messagesfragment,
                        "MessagesFragment", false, false);

                messagesOverlay.setVisibility(View.VISIBLE);
                messagesOverlay.animate().alpha(1).setListener(
                        new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                messagesOverlay.setEnabled(true);
                                messagesCloseButton.setEnabled(true);
                                animation.removeAllListeners();
                            }
                        });
            }
        });

        // The settings overlay follows the same open and close pattern as the messages overlay,
        // with a SettingsFragment in its own container.
        settingsOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsCloseButton.performClick();
            }
        });

        settingsCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsButton.setEnabled(true);
                settingsCloseButton.setEnabled(false);
                settingsOverlay.setEnabled(false);

                settingsOverlay.animate().alpha(0.0f).setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        settingsOverlay.setVisibility(View.GONE);
                        animation.removeAllListeners();
                    }
                });
            }
        });

        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsButton.setEnabled(false);

                SettingsFragment fragment = new SettingsFragment();
                TransitionUtils.replaceFragment(getFragmentManager(), fragment, R.id.dashboard_settingsfragment, "SettingsFragment", false, false);

                settingsOverlay.setVisibility(View.VISIBLE);
                settingsOverlay.animate().alpha(1).setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        settingsOverlay.setEnabled(true);
                        settingsCloseButton.setEnabled(true);
                        animation.removeAllListeners();
                    }
                });
            }
        });

        languageOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (languageCloseButton != null) {
                    languageCloseButton.performClick();
                }
            }
        });

        languageCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                languageLayout.setEnabled(true);
                languageCloseButton.setEnabled(false);
                languageOverlay.setEnabled(false);
                languageOverlay.animate().alpha(0.0f).setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        languageOverlay.setVisibility(View.GONE);
                        animation.removeAllListeners();
                    }
                });
            }
        });

        // Follows the same overlay pattern; the selection callback is assigned to the new
        // LanguagesFragment before replaceFragment attaches it.
        languageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                languageLayout.setEnabled(false);

                final LanguagesFragment fragment = new LanguagesFragment();
                fragment.languageSelectedListener = new OnLanguageSelectedListener() {
                    @Override
                    public void onLanguageSelected(PropertyLanguage propertyLanguage) {
                        // Label and flag update on every selection, even when the same language is
                        // picked again.
                        languageName.setText(propertyLanguage.languageName);
                        IceImageManager.getInstance().display(DashboardIceActivity.this, propertyLanguage.languageFlag, languageFlag);

                        // The previous id is read before the new one is written under the
                        // "language" cache key, so the comparison is against the choice in effect
                        // before this selection.
                        String oldLangId = PropertyLanguage.getInstance().getCurrentId(context);
                        IceCache.setString(context, "language", propertyLanguage.languageId);
                        // Only a real change restarts the app: listeners are notified,
                        // IceApplication is started with this activity's intent extras copied
                        // over, and the dashboard finishes. Picking the current language leaves
                        // the screen as it is.
                        if (!propertyLanguage.languageId.equals(oldLangId)) {
                            PropertyLanguage.notifyListeners();
                            Intent intent = new Intent(DashboardIceActivity.this, IceApplication.class);
                            intent.putExtras(getIntent());
                            startActivity(intent);
                            DashboardIceActivity.this.finish();
                        }
                    }
                };

                TransitionUtils.replaceFragment(getFragmentManager(), fragment, R.id.dashboard_languagefragment, "LanguagesFragment", false, false);

                languageOverlay.setVisibility(View.VISIBLE);
                languageOverlay.animate().alpha(1).setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        languageOverlay.setEnabled(true);
                        languageCloseButton.setEnabled(true);
                        animation.removeAllListeners();
                    }
                });

            }
        });

        roomControlsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Room controls open only when roomControlsRoom is set; a blank value shows the
                // roomControlsNoRoomText message instead.
                if (Utility.isBlank(GlobalSettings.getInstance().roomControlsRoom)) {
                    showMessage(IceDescriptions.getDescription("dashboard", "roomControlsNoRoomText"));
                } else {
                    Intent intent = new Intent(DashboardIceActivity.this, RoomControlsIceActivity.class);
                    startActivity(intent);
                }
            }
        });

        mainMenuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled first so that a double tap cannot start two screens.
                // They are re-enabled right after the dialog, or by onResume when the user comes
                // back from the main menu.
                mainMenuButton.setEnabled(false);
                messagesButton.setEnabled(false);

                // Without a guest user id the main menu is refused with a one-button dialog whose
                // button only dismisses it.
                if (Utility.isBlank(GuestUserInfo.getInstance().guestUserId)) {
                    final IceDialog dialog = new IceDialog(context);
                    dialog.setMessage(IceDescriptions.getDescription("dashboard", "userUnavailableText"));
                    dialog.setGrayButtonText(IceDescriptions.getDescription("dashboard", "confirmLabel"));
                    dialog.setGrayButtonListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    mainMenuButton.setEnabled(true);
                    messagesButton.setEnabled(true);
                } else {
                    // The back stack is cleared before launching, and enableActivityBackNavigation
                    // is passed as true in the intent.
                    clearBackStack();
                    Intent intent = new Intent(DashboardIceActivity.this, MainIceActivity.class);
                    intent.putExtra("enableActivityBackNavigation", true);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Updates the battery level indicator and the charge indicator on the
     * dashboard without user interaction.
     */
    private BatteryStatusMonitor.BatteryStatusListener batteryListener = new BatteryStatusMonitor.BatteryStatusListener() {
        @Override
        public void onBatteryChanged(int newLevel, boolean isCharging) {
            // Levels 1 to 4 map to the 25, 50, 75 and 100 percent icons; any other level, such as
            // 0 or 5, matches no case and leaves the current icon in place.
            switch (newLevel) {
                case 1:
                    Picasso.with(context).load(R.drawable.battery_25_light).into(batteryLevelIndicator);
                    break;
                case 2:
                    Picasso.with(context).load(R.drawable.battery_50_light).into(batteryLevelIndicator);
                    break;
                case 3:
                    Picasso.with(context).load(R.drawable.battery_75_light).into(batteryLevelIndicator);
                    break;
                case 4:
                    Picasso.with(context).load(R.drawable.battery_100_light).into(batteryLevelIndicator);
                    break;

            }

            // The charge icon uses INVISIBLE rather than GONE, so it keeps its space and the
            // layout does not shift when charging starts or stops.
            batteryChargeIndicator.setVisibility(isCharging ? View.VISIBLE : View.INVISIBLE);
        }
    };

    // ******************************** PUBLIC METHODS *******************************************
    /**
     * Stops battery monitoring whenever the user leaves this view
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Stop receiving battery notifications
        if (BatteryStatusMonitor.getCurrent() != null) {
            // getCurrent can return null, hence the check. Stopping here pairs with the register
            // call in onResume, so battery updates arrive only while this screen is in front.
            BatteryStatusMonitor.getCurrent().stop();
        }
    }

    /**
     * Enables main menu button, starts battery monitoring, refreshes weather
     * and clock, and checks for language name change.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Re-enables the buttons that the main-menu tap disabled, so returning from
        // MainIceActivity leaves them usable.
        mainMenuButton.setVisibility(View.VISIBLE);
        mainMenuButton.setEnabled(true);
        messagesButton.setEnabled(true);

        // Start monitoring the battery
        BatteryStatusMonitor.getInstance(context).register("DashboardIceActivity", batteryListener);

        // The weather reload, hour format and language check run only with the dashboard on,
        // because those fragments and views exist only then.
        if (GlobalSettings.getInstance().dashboardEnabled) {
            weatherFragment.loadWeather();

            // Reapplies the 12- or 24-hour setting on every resume, picking up a change made while
            // another screen was in front.
            alarmTimeFragment.setHourFormat(GlobalSettings.getInstance().isTime24Hour());

            if (languageFlag != null) {
                // Looks up the language for the current id; when its name differs from the one
                // shown, it updates the inherited propertyLanguage, the flag and the label. A null
                // lookup keeps the current display.
                PropertyLanguage selectedLanguage = PropertyLanguage.getInstance().findLanguage(PropertyLanguage.getInstance().getCurrentId(context));
                if (selectedLanguage != null) {
                    if (!propertyLanguage.languageName.equals(selectedLanguage.languageName)) {
                        propertyLanguage = selectedLanguage;
                        IceImageManager.getInstance().display(this, propertyLanguage.languageFlag, languageFlag);
                        languageName.setText(propertyLanguage.languageName);
                    }
                }
            }
        }
    }

    /**
     * Cancels timeout alarms and stops listening for session events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancel the timeout alarms.
        IceTimeoutManager.getInstance();
        // Cancels the timeout alarms for this activity and clears the dashboardActive flag.
        IceTimeoutManager.cancelTimeoutAlarms(this);
        GlobalSettings.getInstance().dashboardActive = false;

        // The listener is an anonymous inner class that holds this activity, so it is removed here
        // to stop Session callbacks from reaching a destroyed screen and keeping it reachable.
        Session.removeOnSessionUpdatedListener(sessionListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // With resetDashboardOnIntent set, a new intent clears the back stack and dismisses the
        // alarm-setting and radio-station dialogs, found by their fragment tags, if either is
        // showing.
        if (GlobalSettings.getInstance().resetDashboardOnIntent) {
            clearBackStack();

            DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag("AlarmSettingDialogFragment");
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }

            DialogFragment dialogFragment2 = (DialogFragment) getFragmentManager().findFragmentByTag("RadioStationDialogFragment");
            if (dialogFragment2 != null) {
                dialogFragment2.dismiss();
            }
        }

        // timeoutFlag defaults to 1 when absent, so a plain intent restarts the idle timer. A
        // value of 2 calls setScreenBrightness with 0 and fades the dim overlay to 0.9 when
        // dimOnTimeout is set, else to 0. Any other value, such as 3, calls setScreenBrightness
        // with 2.
        int timeoutState = intent.getIntExtra("timeoutFlag", 1);
        if (timeoutState == 1) {
            IceTimeoutManager.getInstance().startIdleTimer(this, getWindow());
        } else if (timeoutState == 2) {
            IceTimeoutManager.getInstance().setScreenBrightness(DashboardIceActivity.this, getWindow(), 0);

            if (GlobalSettings.getInstance().dimOnTimeout) {
                dimOverlay.animate().alpha(0.9f);
            } else {
                dimOverlay.animate().alpha(0);
            }
        } else {
            IceTimeoutManager.getInstance().setScreenBrightness(DashboardIceActivity.this, getWindow(), 2);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // Android calls this for any touch, key or trackball event, so any interaction clears the
        // timeout dimming by fading the overlay back to alpha 0.
        dimOverlay.animate().alpha(0);
    }

}
