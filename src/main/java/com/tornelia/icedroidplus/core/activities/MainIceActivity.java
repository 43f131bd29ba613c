/*
 * Builds the home screen in one of two forms: a tablet layout, where a menu panel slides between
 * height presets over a background image, or a phone layout with a scrolling header image; both
 * host a profile panel that slides in from the side. Menu heights come from getMenuHeightRatio for
 * the current menuState, measured against getAvailableHeight, and are applied by initContent,
 * updateMenuPosition and onConfigurationChanged. Three stacks keep navigation history: menu
 * states, header titles and background URLs; onBackPressed and popTitle pop them. onStart creates
 * the handler and runnables once, onResume posts them and onPause, onStop and onDestroy remove
 * them. A non-zero profileWidthFraction marks the profile panel as open.
 */
package com.tornelia.icedroidplus.core.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.IceScrollView;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.AdvertisingInfo;
import com.tornelia.icedroidplus.core.domain.HomeInfo;
import com.tornelia.icedroidplus.core.domain.HotelInformation;
import com.tornelia.icedroidplus.core.fragments.MainMenuFragment;
import com.tornelia.icedroidplus.core.fragments.ProfileFragment;
import com.tornelia.icedroidplus.core.fragments.VideoDialogFragment;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.BatteryStatusMonitor;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.Stack;

public class MainIceActivity extends BaseIceActivity {
    /**
     * Static, so each runnable outlives a single instance; onStart replaces both on the first
     * start of each activity instance, bound to that instance.
     */
    static Runnable announcementRunnable;
    static Runnable backgroundRunnable;
    private ImageButton dashboardButton;
    ButtonPlus weatherButton;
    TextSwitcher titleSwitcher;
    private TextViewPlus guestNameText;
    private TextViewPlus roomText;
    ImageSwitcher backgroundSwitcher;
    /**
     * Header titles, with the title shown on screen at the top; index 0 holds the root title that
     * replaceTopTitle overwrites.
     */
    Stack titleStack;
    private LinearLayout guestInfoLayout;
    private RelativeLayout imageContainer;
    /**
     * History of menu states (1, 2 or 3) pushed as the tablet menu changes; onBackPressed pops it
     * and restores menuState from the new top.
     */
    private Stack menuStateStack;
    ImageView batteryLevelIndicator;
    ImageView batteryChargeIndicator;
    View topBar;
    ProgressBar menuProgress;
    private RelativeLayout imageTitleContainer;
    /**
     * False until the first onStart completes; guards the one-time setup in onStart and the status
     * bar fallback in getAvailableHeight.
     */
    private boolean started;
    boolean announcementsActive;
    boolean enableBackNavigation;
    private boolean navigateToMessages;
    Handler handler;
    ImageButton backButton;
    RelativeLayout parentContentLayout;
    RelativeLayout profileWrapper;
    private LinearLayout contentLayout;
    LinearLayout contentWrapper;
    LinearLayout announcementLayout;
    FrameLayout modalOverlay;
    FrameLayout fadingOverlay;
    TextSwitcher announcementTitle;
    TextSwitcher announcementSubtitle;
    String imageUrl;
    private ImageView logoImage;
    Button hiddenSettingsButton;
    /**
     * Background image URLs in navigation order; onBackPressed pops the current one and reloads
     * the one below it.
     */
    Stack imageStack;
    /**
     * Position in AdvertisingInfo items of the announcement shown by initContent.
     */
    int announcementIndex = 0;
    int backgroundIndex = 0;
    float menuState = 0.0F;
    /**
     * 0 while the profile panel is closed, otherwise its share of the screen width (0.5 in
     * landscape, 0.85 in portrait).
     */
    private float profileWidthFraction = 0.0F;
    float touchStartX = 0.0F;
    float maxSwipeDistance = 0.0F;
    private View.OnTouchListener swipeTouchListener = new ProfileSwipeTouchListener(this);
    private View.OnTouchListener overlayTouchListener = new ProfileOverlayTouchListener(this);
    private BatteryStatusMonitor.BatteryStatusListener batteryListener = new BatteryIndicatorListener(this);
    /**
     * Created once with the activity; onStart runs it only on the first start, because an
     * AsyncTask instance can be executed only once.
     */
    private AsyncTask advertisingTask = new AdvertisementsLoadTask(this);

    /**
     * Sets the current state and records it so onBackPressed can step back to the previous one;
     * the stack is created lazily on first use.
     */
    private void pushMenuState(float state) {
        if (menuStateStack == null) {
            menuStateStack = new Stack<>();
        }
        IceLogger.debug("MainIceActivity", "pushing value: " + state);
        menuState = state;
        menuStateStack.push(state);
    }

    // Fraction of the available height that the menu takes for the given state.
    private float getMenuHeightRatio(float state) {
        // For state 1 the menu fills everything except the guest info strip: with 1000px available
        // and a 100px strip the ratio is 0.9. Orientation 2 is landscape, where states 2 and 3 get
        // 0.38 and 0.55; portrait uses 0.23 and 0.6. Any other state yields 0.
        float ratio;
        if (state == 1.0F) {
            ratio = 1.0F - guestInfoLayout.getHeight() / getAvailableHeight();
        } else {
            if (getResources().getConfiguration().orientation == 2) {
                if (state == 2.0F) {
                    return 0.38F;
                }
                if (state == 3.0F) {
                    return 0.55F;
                }
            } else {
                if (state == 2.0F) {
                    return 0.23F;
                }
                if (state == 3.0F) {
                    return 0.6F;
                }
            }
            ratio = 0.0F;
        }
        return ratio;
    }

    /**
     * Overwrites the entry at index 0, the bottom of the stack, and shows it, leaving titles
     * pushed above it in place; on an empty stack it falls back to pushTitle. A null title is
     * ignored.
     */
    private void replaceTopTitle(String title) {
        if (titleStack == null) {
            titleStack = new Stack<>();
        }
        if (title != null) {
            IceLogger.debug("MainIceActivity", "pushing value to top: " + title);
            if (titleStack.size() > 0) {
                titleStack.remove(0);
                titleStack.add(0, title);
                titleSwitcher.setText(title);
            } else {
                pushTitle(title);
            }
        }
    }

    /**
     * Package-level static access to the private getMenuHeightRatio for other classes in this
     * package.
     */
    static float menuHeightRatioOf(MainIceActivity activity, float state) {
        return activity.getMenuHeightRatio(state);
    }

    /**
     * A null title repeats the title currently on top, so the stack must be non-empty in that
     * case, since Stack.peek throws EmptyStackException otherwise.
     */
    final void pushTitle(String title) {
        if (titleStack == null) {
            titleStack = new Stack<>();
        }
        String value;
        if (title == null) {
            value = (String) titleStack.peek();
            IceLogger.debug("MainIceActivity", "value was null, using: " + value);
        } else {
            value = title;
        }
        IceLogger.debug("MainIceActivity", "pushing value: " + value);
        titleSwitcher.setText(value);
        titleStack.push(value);
    }

    /**
     * Package-level static access to the private pushMenuState.
     */
    static void pushMenuStateOf(MainIceActivity activity, float state) {
        activity.pushMenuState(state);
    }

    /**
     * commitAllowingStateLoss lets the replace go through even after state has been saved, as can
     * happen on a configuration change. The wrapper width follows the same split as showProfile:
     * on a 1280px-wide landscape screen it becomes 640px, on an 800px portrait screen 680px.
     */
    private void loadProfileFragment() {
        IceLogger.debug("MainIceActivity", "loading profile fragment");
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        ProfileFragment fragment = new ProfileFragment();
        transaction.replace(R.id.MainLayout_ProfileFragment, fragment, "ProfileFragment");
        transaction.commitAllowingStateLoss();
        if (getResources().getConfiguration().orientation == 2) {
            profileWrapper.getLayoutParams().width = (int) (0.5F * Utility.getScreenWidth(context));
        } else {
            profileWrapper.getLayoutParams().width = (int) (0.85F * Utility.getScreenWidth(context));
        }
    }

    /**
     * The content layout slides left by the panel width, e.g. 0.85 × 800px gives translationX
     * -680, while the panel fades and scales to full size and the overlay dims to 0.8. Calls to
     * animate() on one view return the same animator, so alpha, scaleX and scaleY run together
     * over 250ms. modalOverlay becomes visible to catch touches outside the panel.
     */
    final void showProfile() {
        profileWrapper.setVisibility(View.VISIBLE);
        if (getResources().getConfiguration().orientation == 2) {
            profileWidthFraction = 0.5F;
        } else {
            profileWidthFraction = 0.85F;
        }
        fadingOverlay.setVisibility(View.VISIBLE);
        modalOverlay.setVisibility(View.VISIBLE);
        parentContentLayout.animate().setDuration(250L).translationX((int) (profileWidthFraction * Utility.getScreenWidth(context)) * -1.0F);
        profileWrapper.animate().setDuration(250L).alpha(1.0F);
        profileWrapper.animate().setDuration(250L).scaleX(1.0F);
        profileWrapper.animate().setDuration(250L).scaleY(1.0F);
        fadingOverlay.animate().setDuration(250L).alpha(0.8F);
    }

    /**
     * The fraction is cleared at once, so onBackPressed and onFragmentProfileClick treat the panel
     * as closed while it is still animating out. The listener is attached before translationX
     * starts the slide back to 0, and it receives the animator it watches.
     */
    final void hideProfile() {
        profileWidthFraction = 0.0F;
        profileWrapper.animate().setDuration(250L).alpha(0.0F);
        profileWrapper.animate().setDuration(250L).scaleX(0.75F);
        profileWrapper.animate().setDuration(250L).scaleY(0.75F);
        fadingOverlay.animate().setDuration(250L).alpha(0.0F);
        ViewPropertyAnimator contentAnimator = parentContentLayout.animate().setDuration(250L);
        contentAnimator.setListener(new ProfileCloseAnimatorListener(this, contentAnimator));
        contentAnimator.translationX(0.0F);
    }

    /**
     * Entering state 1 with the top bar fully visible fades it out and moves it up 150dp; the
     * alpha check keeps the move from repeating while the bar is already hidden. The content and
     * image moves start after 250ms, which matches the fade-out length used elsewhere in this
     * class. Example in portrait state 2 with 1000px available and a 100px guest strip: content
     * translationY = 0.77 × 1000 − 100 = 670, image translationY = −0.115 × 1000 = −115.
     */
    final void updateMenuPosition() {
        if (menuState == 1.0F && topBar.getAlpha() == 1.0F) {
            topBar.animate().alpha(0.0F);
            topBar.animate().yBy(IceThemeUtils.dpToPx(context, -150));
            hiddenSettingsButton.setVisibility(View.GONE);
        }
        contentLayout.animate().setStartDelay(250L).translationY((1.0F - getMenuHeightRatio(menuState)) * getAvailableHeight() - guestInfoLayout.getHeight())
                .setListener(new MenuPositionAnimatorListener(this));
        imageContainer.animate().setStartDelay(250L).translationY(getMenuHeightRatio(menuState) / 2.0F * (getAvailableHeight() * -1.0F));
    }

    /**
     * Package-level static setter; always returns true.
     */
    static boolean markAnnouncementsActive(MainIceActivity activity) {
        activity.announcementsActive = true;
        return true;
    }

    // Screen height minus the status bar, unless the app runs immersive.
    final float getAvailableHeight() {
        // In immersive mode the full display height is used. Otherwise the content view's top plus
        // padding is subtracted; before the first start, when that is still 0, the system
        // status_bar_height dimension is used instead. getIdentifier returns 0 when the resource
        // is missing, leaving top at 0. Example: 1920px display with a 72px status bar gives 1848.
        int top = 0;
        if (!GlobalSettings.getInstance().immersive) {
            View view = getWindow().findViewById(android.R.id.content);
            int viewTop = view.getTop();
            top = view.getPaddingTop() + viewTop;
            if (!started && top == 0) {
                int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (identifier > 0) {
                    top = getResources().getDimensionPixelSize(identifier);
                }
            }
        }
        return context.getResources().getDisplayMetrics().heightPixels - top;
    }

    /**
     * Popping the last title leaves the switcher showing it, since there is nothing beneath to
     * display; an empty stack is left alone.
     */
    static void popTitle(MainIceActivity activity) {
        if (!activity.titleStack.isEmpty()) {
            IceLogger.debug("MainIceActivity", "popping value: " + (String) activity.titleStack.pop());
            if (!activity.titleStack.isEmpty()) {
                activity.titleSwitcher.setText((CharSequence) activity.titleStack.peek());
            }
        }
    }

    @Override
    protected final void initContent() {
        contentWrapper = (LinearLayout) findViewById(R.id.MainLayout_ContentWrapper);
        parentContentLayout = (RelativeLayout) findViewById(R.id.MainLayout_ParentContentLayout);
        profileWrapper = (RelativeLayout) findViewById(R.id.MainLayout_ProfileWrapper);
        // Layer type 2 is View.LAYER_TYPE_HARDWARE, which renders the view's alpha, scale and
        // translation animations from a cached layer.
        profileWrapper.setLayerType(2, null);
        // The profile panel starts invisible and fully transparent; showProfile fades it in.
        profileWrapper.setAlpha(0.0F);
        profileWrapper.setVisibility(View.GONE);
        modalOverlay = (FrameLayout) findViewById(R.id.MainLayout_ModalOverlay);
        fadingOverlay = (FrameLayout) findViewById(R.id.MainLayout_FadingOverlay);
        fadingOverlay.setLayerType(2, null);
        announcementLayout = (LinearLayout) findViewById(R.id.MainLayout_Announcement);
        announcementLayout.setLayerType(2, null);
        announcementTitle = (TextSwitcher) findViewById(R.id.MainLayout_AnouncementTitle);
        announcementTitle.setLayerType(2, null);
        ((TextView) findViewById(R.id.MainLayout_AnouncementTitle1)).setTextColor(themeUtils.getAnnouncementTextColor(context));
        ((TextView) findViewById(R.id.MainLayout_AnouncementTitle2)).setTextColor(themeUtils.getAnnouncementTextColor(context));
        announcementSubtitle = (TextSwitcher) findViewById(R.id.MainLayout_AnouncementSubtitle);
        announcementSubtitle.setLayerType(2, null);
        ((TextView) findViewById(R.id.MainLayout_AnouncementSubtitle1)).setTextColor(themeUtils.getAnnouncementTextColor(context));
        ((TextView) findViewById(R.id.MainLayout_AnouncementSubtitle2)).setTextColor(themeUtils.getAnnouncementTextColor(context));
        // announcementsActive is set by onResume or markAnnouncementsActive only when
        // announcements exist, so the item at announcementIndex is read only in that case.
        if (announcementsActive) {
            announcementLayout.setVisibility(View.VISIBLE);
            announcementTitle.setText(((AdvertisingInfo) AdvertisingInfo.getInstance().items.get(announcementIndex)).title);
            announcementSubtitle.setText(((AdvertisingInfo) AdvertisingInfo.getInstance().items.get(announcementIndex)).subTitle);
        }
        titleSwitcher = (TextSwitcher) findViewById(R.id.MainLayout_TitleText);
        backgroundSwitcher = (ImageSwitcher) findViewById(R.id.MainLayout_BackgroundImage);
        backgroundSwitcher.setLayerType(2, null);
        logoImage = (ImageView) findViewById(R.id.MainLayout_LogoImage);
        // Without a logo URL the logo is hidden, and on tablets its placeholder is hidden as well.
        if (!Utility.isBlank(HotelInformation.getInstance().logoUrl)) {
            IceImageManager.getInstance().displayWithColor(this, HotelInformation.getInstance().logoUrl, logoImage, getResources().getColor(R.color.trans));
        } else {
            logoImage.setVisibility(View.GONE);
            if (Utility.isTablet(context)) {
                findViewById(R.id.MainLayout_LogoPlaceholder).setVisibility(View.GONE);
            }
        }
        hiddenSettingsButton = (Button) findViewById(R.id.MainLayout_HiddenSettings);
        if (Utility.isTablet(this)) {
            findViewById(R.id.MainLayout_FragmentBg).setBackgroundDrawable(themeUtils.getBackgroundDrawable(context));
            LinearLayout announcement = announcementLayout;
            IceThemeUtils theme = themeUtils;
            theme.loadAnnouncementColors(context);
            announcement.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{theme.tabletAnnouncementStartColor, theme.tabletAnnouncementEndColor}));
            contentWrapper.setLayerType(2, null);
            contentLayout = (LinearLayout) findViewById(R.id.MainLayout_Content);
            imageContainer = (RelativeLayout) findViewById(R.id.MainLayout_ImageContainer);
            guestNameText = (TextViewPlus) findViewById(R.id.MainLayout_GuestName);
            // In a public venue the guest name and room number are hidden.
            guestNameText.setVisibility(GlobalSettings.getInstance().venuePublic ? View.GONE : View.VISIBLE);
            guestNameText.setText(guestUserInfo.guestName);
            guestInfoLayout = (LinearLayout) findViewById(R.id.MainLayout_GuestInfo);
            guestInfoLayout.setBackgroundDrawable(IceThemeUtils.getImageGradient(context));
            roomText = (TextViewPlus) findViewById(R.id.MainLayout_Room);
            roomText.setVisibility(GlobalSettings.getInstance().venuePublic ? View.GONE : View.VISIBLE);
            roomText.setText(guestUserInfo.roomNo);
            dashboardButton = (ImageButton) findViewById(R.id.MainLayout_DashboardQuickLaunch);
            dashboardButton.setImageDrawable(IceThemeUtils.getStateDrawable(context, R.drawable.dashboard, R.drawable.dashboard_press));
            // The dashboard shortcut shows only when the app is immersive and the dashboard is
            // enabled; the weather shortcut starts hidden.
            dashboardButton.setVisibility(GlobalSettings.getInstance().immersive && GlobalSettings.getInstance().dashboardEnabled ? View.VISIBLE : View.GONE);
            weatherButton = (ButtonPlus) findViewById(R.id.MainLayout_WeatherQuickLaunch);
            weatherButton.setVisibility(View.GONE);
            backButton = (ImageButton) findViewById(R.id.MainLayout_Back);
            backButton.setImageDrawable(IceThemeUtils.getBackButtonDrawable(context));
            backButton.setLayerType(2, null);
            Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            Animation animation1 = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            animation.setDuration(250L);
            animation1.setDuration(250L);
            // Only the fade-in carries a listener; both title fades last 250ms.
            animation.setAnimationListener(new TitleFadeInListener(this));
            titleSwitcher.setInAnimation(animation);
            titleSwitcher.setOutAnimation(animation1);
            topBar = findViewById(R.id.MainLayout_TopBar);
            topBar.setLayerType(2, null);
            // Tablets open in menu state 2. applyDimension with unit 1 (COMPLEX_UNIT_DIP) converts
            // 100dp to pixels; this fixed offset takes the place of the guest info height that
            // updateMenuPosition and onConfigurationChanged subtract.
            pushMenuState(2.0F);
            float applyDimension = TypedValue.applyDimension(1, 100.0F, getResources().getDisplayMetrics());
            contentLayout.setY((1.0F - getMenuHeightRatio(menuState)) * getAvailableHeight() - applyDimension);
            imageContainer.setY(getMenuHeightRatio(menuState) / 2.0F * (getAvailableHeight() * -1.0F));
            batteryLevelIndicator = (ImageView) findViewById(R.id.MainLayout_batterylevelindicator);
            batteryChargeIndicator = (ImageView) findViewById(R.id.MainLayout_batterychargeindicator);
            replaceTopTitle(IceDescriptions.getDescription("home", "welcomeLabel"));
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            MainMenuFragment fragment = new MainMenuFragment();
            fragment.setChangeFragmentListener(new MenuFragmentChangeListener(this, fragmentManager));
            contentWrapper.setAlpha(0.0F);
            // The wrapper height equals the menu share of the available height, e.g. 0.23 × 1848 ≈
            // 425px in portrait; it starts transparent and fades in once the menu fragment is
            // committed.
            contentWrapper.getLayoutParams().height = (int) (getMenuHeightRatio(menuState) * getAvailableHeight());
            transaction.replace(R.id.MainLayout_ContentFragment, fragment, "MainMenuFragment");
            transaction.commit();
            contentWrapper.animate().alpha(1.0F);
        } else {
            findViewById(R.id.MainLayout_ParentContentLayout).setBackgroundDrawable(themeUtils.getBackgroundDrawable(context));
            findViewById(R.id.MainLayout_Header).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
            ((ImageView) findViewById(R.id.MainLayout_ImageGradient)).setImageDrawable(IceThemeUtils.getImageGradient(context));
            imageTitleContainer = (RelativeLayout) findViewById(R.id.MainLayout_ImageTitleContainer);
            LinearLayout announcement = announcementLayout;
            IceThemeUtils theme = themeUtils;
            theme.loadAnnouncementColors(context);
            announcement.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{theme.announcementStartColor, theme.announcementEndColor}));
            // scrollView and scrollContent are inherited fields; the background switcher becomes
            // the content the scroll view acts on.
            scrollView = (IceScrollView) findViewById(R.id.MainLayout_ScrollView);
            scrollContent = backgroundSwitcher;
            // The progress bar used depends on whether home images exist.
            if (HomeInfo.getInstance().homeImages.size() > 0) {
                menuProgress = (ProgressBar) findViewById(R.id.MainLayout_MenuProgress);
            } else {
                menuProgress = (ProgressBar) findViewById(R.id.MainLayout_MenuProgressNoImage);
            }
            menuProgress.setVisibility(View.VISIBLE);
            replaceTopTitle(IceDescriptions.getDescription("home", "welcomeLabel"));
            MainMenuFragment fragment = new MainMenuFragment();
            fragment.setPhoneFragmentStackListener(new PhoneFragmentPushListener(this));
            fragment.setOnDataLoadedListener(new MainMenuLoadedListener(this));
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.MainLayout_ContentFragment, fragment, "MainMenuFragment");
            transaction.commit();
            getFragmentManager().addOnBackStackChangedListener(new FragmentStackVisibilityListener(this));
        }
        // Runs for both layouts; a navigateToMessages request from the launching intent opens the
        // profile panel once and is then cleared.
        loadProfileFragment();
        if (navigateToMessages) {
            showProfile();
            navigateToMessages = false;
        }
    }

    /**
     * Starts the image load in the background and records the URL so onBackPressed can return to
     * the previous image. With replaceTop the entry at index 0, the bottom of the stack, is
     * replaced instead of pushing. A blank URL loads nothing, leaves the stack unchanged and, on
     * phones, hides the image title container.
     */
    public final void loadBackgroundImage(String url, boolean replaceTop) {
        if (!Utility.isBlank(url)) {
            if (!Utility.isTablet(context)) {
                imageTitleContainer.setVisibility(View.VISIBLE);
            }
            new BackgroundImageLoadTask(this, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            if (imageStack == null) {
                imageStack = new Stack<>();
            }
            if (replaceTop) {
                if (!imageStack.isEmpty()) {
                    imageStack.remove(0);
                }
                imageStack.add(0, url);
            } else {
                imageStack.push(url);
            }
        } else if (!Utility.isTablet(context)) {
            imageTitleContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void initViews() {
        // setOnClickListener replaces any earlier listener, so on tablets the logo ends up with
        // LogoNavigationClickListener from the last line of this method.
        if (Utility.isTablet(this)) {
            dashboardButton.setOnClickListener(new DashboardQuickLaunchClickListener(this));
            weatherButton.setOnClickListener(new WeatherQuickLaunchClickListener(this));
            backButton.setOnClickListener(new BackButtonClickListener(this));
            backgroundSwitcher.setOnTouchListener(swipeTouchListener);
            titleSwitcher.setOnClickListener(new TitleClickListener(this));
            logoImage.setOnClickListener(new LogoRootMenuClickListener(this));
        } else {
            // On phones, swipes are caught by a gesture overlay instead of the background
            // switcher.
            findViewById(R.id.MainLayout_GestureOverlay).setOnTouchListener(swipeTouchListener);
        }
        modalOverlay.setOnTouchListener(overlayTouchListener);
        announcementLayout.setOnClickListener(new AnnouncementClickListener(this));
        logoImage.setOnClickListener(new LogoNavigationClickListener(this));
    }

    @Override
    protected final void initData() {
        replaceTopTitle(IceDescriptions.getDescription("home", "welcomeLabel"));
    }

    /**
     * Weather is loaded for the quick launch only on tablets where the dashboard is disabled.
     */
    public final void refreshQuickLaunch() {
        if (Utility.isTablet(this) && !GlobalSettings.getInstance().dashboardEnabled) {
            new QuickLaunchWeatherLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Loads the announcements again and refreshes the quick-launch weather, e.g. after the
     * weather unit changed.
     */
    public final void loadAdvertising() {
        // A fresh task is needed on each call because an AsyncTask instance can be executed only
        // once.
        new AdvertisementsLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        refreshQuickLaunch();
    }

    @Override
    public void onBackPressed() {
        // An open profile panel is closed first. On tablets with fragments on the back stack the
        // menu steps back; otherwise the default back handling applies.
        if (profileWidthFraction != 0.0F) {
            hideProfile();
        } else if (Utility.isTablet(this) && getFragmentManager().getBackStackEntryCount() > 0) {
            Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            Animation animation1 = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            // The fade-in waits 250ms, the length of the fade-out, and the fade-out listener
            // receives it.
            animation.setStartOffset(250L);
            animation1.setAnimationListener(new BackNavigationFadeOutListener(this, animation));
            // On tablets initContent has already pushed state 2, so the stack exists. Once the
            // last state is popped, menuState keeps its current value.
            if (!menuStateStack.isEmpty()) {
                IceLogger.debug("MainIceActivity", "popping value: " + ((Float) menuStateStack.pop()).floatValue());
                if (!menuStateStack.isEmpty()) {
                    menuState = (Float) menuStateStack.peek();
                }
            }
            // When a previous image remains, it is loaded again; popping the only image leaves the
            // background as it is.
            if (imageStack != null && !imageStack.isEmpty()) {
                IceLogger.debug("MainIceActivity", "popping value: " + (String) imageStack.pop());
                if (!imageStack.isEmpty()) {
                    new PreviousBackgroundLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            // The fade-out starts before updateMenuPosition, whose moves begin after their 250ms
            // start delay.
            contentWrapper.startAnimation(animation1);
            updateMenuPosition();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Default width fraction, used when the panel was open at 0.5 before the change.
        float fraction = 0.85F;
        super.onConfigurationChanged(configuration);
        // Re-applies the menu sizes for the new orientation with the same formulas as
        // updateMenuPosition, but without animation.
        if (Utility.isTablet(this)) {
            contentWrapper.getLayoutParams().height = (int) (getMenuHeightRatio(menuState) * getAvailableHeight());
            contentLayout.setY((1.0F - getMenuHeightRatio(menuState)) * getAvailableHeight() - guestInfoLayout.getHeight());
            imageContainer.setY(getMenuHeightRatio(menuState) / 2.0F * (getAvailableHeight() * -1.0F));
            // The open profile panel keeps its width fraction of the other orientation.
            if (profileWidthFraction == 0.5F) {
                // Example: an open panel in portrait (0.85) on a device rotated to landscape
                // becomes 0.5, so the wrapper takes half the new screen width and the content is
                // shifted left by the same amount. A closed panel gives fraction 0 and no shift.
                profileWidthFraction = 0.85F;
            } else if (profileWidthFraction == 0.85F) {
                profileWidthFraction = 0.5F;
                fraction = 0.5F;
            } else {
                fraction = 0.0F;
            }
            profileWrapper.getLayoutParams().width = (int) (Utility.getScreenWidth(context) * fraction);
            parentContentLayout.setX(fraction * Utility.getScreenWidth(context) * -1.0F);
            // loadProfileFragment then sets the wrapper width again from the new orientation.
            loadProfileFragment();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Both extras are read before createActivity, so they are already set for anything that
        // call triggers.
        enableBackNavigation = getIntent().getBooleanExtra("enableActivityBackNavigation", false);
        navigateToMessages = getIntent().getBooleanExtra("navigateToMessages", false);
        super.createActivity(bundle, R.layout.main);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler exists only once onStart has run, hence the null check here and in onPause
        // and onStop.
        if (handler != null) {
            handler.removeCallbacks(announcementRunnable);
            handler.removeCallbacks(backgroundRunnable);
        }
    }

    public void onFragmentProfileClick(View view) {
        // Only clicks from Button or ImageButton views toggle the panel; the fraction decides
        // whether to open or close it.
        if (view instanceof Button || view instanceof ImageButton) {
            if (profileWidthFraction == 0.0F) {
                showProfile();
                profileWrapper.setVisibility(View.VISIBLE);
            } else {
                hideProfile();
                profileWrapper.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the rotation callbacks and, on tablets, the battery monitor while the activity is
        // not in the foreground.
        if (handler != null) {
            handler.removeCallbacks(announcementRunnable);
            handler.removeCallbacks(backgroundRunnable);
        }
        if (Utility.isTablet(context) && BatteryStatusMonitor.getCurrent() != null) {
            BatteryStatusMonitor.getCurrent().stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStart always runs before onResume, so the handler exists here. Announcements rotate
        // only once items have been loaded.
        handler.post(backgroundRunnable);
        if (AdvertisingInfo.getInstance().items != null && AdvertisingInfo.getInstance().items.size() > 0) {
            handler.post(announcementRunnable);
            announcementsActive = true;
        }
        refreshQuickLaunch();
        if (Utility.isTablet(context)) {
            // Battery indicator updates are registered only on tablets; onPause stops the monitor.
            BatteryStatusMonitor.getInstance(context).register("MainIceActivity", batteryListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // One-time setup per activity instance: runnables and handler are created, the background
        // rotation starts when home images exist, and the announcement list is cleared before the
        // load task refills it.
        if (!started) {
            announcementRunnable = new AnnouncementRotationRunnable(this);
            backgroundRunnable = new BackgroundRotationRunnable(this);
            handler = new MainHandler(this);
            if (HomeInfo.getInstance().homeImages.size() > 0) {
                handler.post(backgroundRunnable);
            }
            AdvertisingInfo.getInstance().items.clear();
            advertisingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // The welcome video needs a video URL and the welcomeVideoEnabled setting; with
            // welcomeVideoAlways it is shown on every first start.
            if (guestUserInfo.homeVideo != null && !guestUserInfo.homeVideo.isEmpty() && GlobalSettings.getInstance().welcomeVideoEnabled) {
                if (GlobalSettings.getInstance().welcomeVideoAlways) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isWelcomeVideo", true);
                    bundle.putString("url", guestUserInfo.homeVideo);
                    VideoDialogFragment fragment = new VideoDialogFragment();
                    fragment.setArguments(bundle);
                    fragment.show(getFragmentManager(), "VideoDialogFragment");
                } else {
                    // Only show the video again when it or the guest changed since it was last seen.
                    String videoId = IceCache.getString(context, "welcomeVideoID", "");
                    // Both cached values fall back to a default when nothing is stored; the
                    // comparison requires a non-null homeVideoId and guestUserId.
                    String videoUser = IceCache.getString(context, "welcomeVideoUser", "");
                    if (!guestUserInfo.homeVideoId.equals(videoId) || !guestUserInfo.guestUserId.equals(videoUser)) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isWelcomeVideo", true);
                        bundle.putString("url", guestUserInfo.homeVideo);
                        VideoDialogFragment fragment = new VideoDialogFragment();
                        fragment.setArguments(bundle);
                        fragment.show(getFragmentManager(), "VideoDialogFragment");
                    }
                }
            }
            started = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Same cleanup as onPause; repeated removeCallbacks calls do no harm.
        if (handler != null) {
            handler.removeCallbacks(announcementRunnable);
            handler.removeCallbacks(backgroundRunnable);
        }
    }
}
