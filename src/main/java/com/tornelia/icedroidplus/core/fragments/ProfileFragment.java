/*
 * Builds a profile menu of five rows (messages, requests, languages, folio, settings) and shows
 * the chosen screen as a child fragment inside one shared content frame. initViews looks up each
 * row, gives its icon a three-color state drawable made from tinted bitmap copies, colors its
 * label and wires a click handler. Every handler goes through openFragment, which replaces
 * whatever child fragment the frame holds. On tablets the handlers also walk itemViews so that
 * only the tapped row stays activated; on phones openFragment instead reveals the content frame,
 * which initViews hides at start-up. The requests and folio rows are hidden for a public venue,
 * the languages row is hidden when fewer than two languages exist, and bindData fills the five
 * labels with text from IceDescriptions.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every view field is read from rootView, the base-class view that onCreateView returns after
 * passing profile_fragment_layout to createView.
 */
public class ProfileFragment extends BaseIceFragment {

    //<editor-fold desc="Views">

    LinearLayout messagesItem;
    /**
     * Label fields are assigned and colored only in initViews, and bindData dereferences all five,
     * so initViews must have run before bindData or these are still null.
     */
    private TextViewPlus messagesLabel;
    /**
     * Assigned only on tablets; on phones it stays null, and its one other use, in the default
     * selection at the end of initViews, is also inside a tablet check.
     */
    private TextViewPlus messagesCount;

    /**
     * Row containers are the click targets; each also goes into itemViews so that a tablet click
     * can set activation across all rows in one pass.
     */
    LinearLayout requestsItem;
    private TextViewPlus requestsLabel;

    /**
     * Hidden at the end of initViews when PropertyLanguage reports fewer than two languages.
     */
    LinearLayout languagesItem;
    private TextViewPlus languagesLabel;

    /**
     * Hidden together with requestsItem when GlobalSettings marks the venue as public.
     */
    LinearLayout folioItem;
    private TextViewPlus folioLabel;

    LinearLayout settingsItem;
    private TextViewPlus settingsLabel;

    /**
     * Receives every child fragment; on phones it is hidden after the default fragment opens and
     * shown again by openFragment on each row tap, while on tablets nothing here changes its
     * visibility.
     */
    private FrameLayout contentFrame;

    /**
     * Found and shown only on phones, and only when a current language id exists; on tablets it
     * stays null.
     */
    private ImageView languageFlag;

    /**
     * Raw list of the five row containers, filled in display order near the end of initViews; the
     * click handlers cast each element to LinearLayout, so anything else added here would make
     * them throw ClassCastException.
     */
    List itemViews = new ArrayList();

    //</editor-fold>

    //<editor-fold desc="Navigation">

    final void openFragment(BaseIceFragment destinationFragment, String destinationFragmentName) {
        // Replace removes whichever fragments the frame currently holds, so only the new screen is
        // attached there; the tag is the destination's class name, which findFragmentByTag can
        // look it up by.
        FragmentTransaction fmTransaction = getFragmentManager().beginTransaction();
        fmTransaction.replace(R.id.profilefragmentlayout_contentfragment, destinationFragment, destinationFragmentName);
        // commit schedules the transaction rather than running it at once, so the new fragment is
        // not yet attached when this method returns.
        fmTransaction.commit();

        // On phones the frame is hidden at start-up, so opening any screen must reveal it; on
        // tablets nothing here touches its visibility.
        if(!Utility.isTablet(getActivity())) {
            contentFrame.setVisibility(View.VISIBLE);
        }
    }

    //</editor-fold>

    //<editor-fold desc="View Setup">

    @Override
    protected final void bindData() {
        // Each text comes from the "profile" group of IceDescriptions, keyed by the name of the
        // label field it fills.
        messagesLabel.setText(IceDescriptions.getDescription("profile", "messagesLabel"));
        requestsLabel.setText(IceDescriptions.getDescription("profile", "requestsLabel"));
        languagesLabel.setText(IceDescriptions.getDescription("profile", "languagesLabel"));
        folioLabel.setText(IceDescriptions.getDescription("profile", "folioLabel"));
        settingsLabel.setText(IceDescriptions.getDescription("profile", "settingsLabel"));
    }

    /**
     * Sets up the whole screen in one pass: the five row sections, then device-specific
     * backgrounds and flag, then itemViews, the visibility rules and the default Messages
     * selection. All five row fields must be assigned before itemViews is filled and before the
     * default selection activates messagesItem.
     */
    @Override
    public final void initViews() {
        // Looked up first because openFragment, called at the end of this method and from every
        // click, changes its visibility.
        this.contentFrame = (FrameLayout) this.rootView.findViewById(R.id.profilefragmentlayout_contentfragment);

        //<editor-fold desc="Messages">
        ImageView iconMessages = (ImageView) this.rootView.findViewById(R.id.profilefragmentlayout_messagesicon);

        // Refreshes the theme colors that the tinting below reads; each section repeats this call
        // before using iconColor, iconPressedColor and iconActivatedColor.
        themeUtils.loadColors(activity);

        // Tint the icon for its default, pressed and activated states
        Bitmap bMessages = BitmapFactory.decodeResource(
                activity.getResources(),
                Utility.isTablet(activity) ? R.drawable.ic_messages : R.drawable.ic_messages_active);
        // Tablets decode the plain artwork for the default image and phones the active artwork, so
        // the default picture differs by device; the empty copy is ARGB_8888 so that transparent
        // areas survive the tint.
        Bitmap bMessagesTinted = Bitmap.createBitmap(bMessages.getWidth(), bMessages.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasMessages = new Canvas(bMessagesTinted);
        Paint paintMessages = new Paint();
        // SRC_ATOP paints the filter color only where the source icon has pixels and keeps its
        // alpha, so the result is a one-color silhouette of the original shape.
        paintMessages.setColorFilter(new PorterDuffColorFilter(themeUtils.iconColor, PorterDuff.Mode.SRC_ATOP));
        // Drawing at 0,0 onto a canvas of the same width and height fills the whole copy; the
        // decoded bitmap itself is left unchanged.
        canvasMessages.drawBitmap(bMessages, 0, 0, paintMessages);

        // Both state images start from the active artwork on every device, so only the default
        // image varies between tablet and phone.
        Bitmap bMessagesActive = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_messages_active);
        Bitmap bMessagesNormal = Bitmap.createBitmap(bMessagesActive.getWidth(), bMessagesActive.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasMessagesNormal = new Canvas(bMessagesNormal);
        Paint paintMessagesNormal = new Paint();
        // This copy carries iconPressedColor and is the one passed beside state_pressed below.
        paintMessagesNormal.setColorFilter(new PorterDuffColorFilter(themeUtils.iconPressedColor, PorterDuff.Mode.SRC_ATOP));
        canvasMessagesNormal.drawBitmap(bMessagesActive, 0, 0, paintMessagesNormal);

        Bitmap bMessagesPressed = Bitmap.createBitmap(bMessagesActive.getWidth(), bMessagesActive.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasMessagesPressed = new Canvas(bMessagesPressed);
        Paint paintMessagesPressed = new Paint();
        // This copy carries iconActivatedColor and is the one passed beside state_activated below.
        paintMessagesPressed.setColorFilter(new PorterDuffColorFilter(themeUtils.iconActivatedColor, PorterDuff.Mode.SRC_ATOP));
        canvasMessagesPressed.drawBitmap(bMessagesActive, 0, 0, paintMessagesPressed);

        // In argument order, state_activated sits beside the iconActivatedColor bitmap and
        // state_pressed beside the iconPressedColor one, and the iconColor bitmap goes last on its
        // own. setActivated on a row container also reaches its child views, which is how this
        // icon receives the activated state.
        iconMessages.setImageDrawable(IceThemeUtils.createStateListDrawable(new int[]{android.R.attr.state_activated, android.R.attr.state_pressed},
                new Drawable[]{new BitmapDrawable(bMessagesPressed), new BitmapDrawable(bMessagesNormal)}, new BitmapDrawable(bMessagesTinted)));

        this.messagesLabel = (TextViewPlus) this.rootView.findViewById(R.id.profilefragmentlayout_messagesitemlabel);
        // Label color comes from the theme rather than the layout; the label's background is set
        // later and only on phones.
        this.messagesLabel.setTextColor(themeUtils.getItemLabelColor(activity));

        this.messagesItem = (LinearLayout) this.rootView.findViewById(R.id.profilefragmentlayout_messagesitem);
        // Each row handler has the same shape: on tablets it marks only its own row activated,
        // then it opens a new instance of its screen.
        this.messagesItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Activation is changed only on tablets; on phones the rows keep their default
                // state.
                if(Utility.isTablet(ProfileFragment.this.getActivity())) {
                    for (Iterator it = ProfileFragment.this.itemViews.iterator(); it.hasNext(); ) {
                        LinearLayout item = (LinearLayout) it.next();

                        // Setting each row to whether it is this one clears the previous selection
                        // in the same pass; for example, tapping messages after settings leaves
                        // settings false and messages true.
                        item.setActivated(item.equals(ProfileFragment.this.messagesItem) ? true : false);
                    }
                }

                // A new MessagesFragment is made on every tap, so tapping the row that is already
                // open still replaces its screen with a fresh instance.
                ProfileFragment.this.openFragment(new MessagesFragment(), "MessagesFragment");
            }
        });
        //</editor-fold>

        //<editor-fold desc="Requests">
        ImageView iconRequests = (ImageView) this.rootView.findViewById(R.id.profilefragmentlayout_requestsicon);

        // Same three-bitmap tinting as the messages icon, here with the requests artwork.
        themeUtils.loadColors(activity);

        Bitmap bRequests = BitmapFactory.decodeResource(
                activity.getResources(),
                Utility.isTablet(activity) ? R.drawable.ic_requests : R.drawable.ic_requests_active);
        Bitmap bRequestsTinted = Bitmap.createBitmap(bRequests.getWidth(), bRequests.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasRequests = new Canvas(bRequestsTinted);
        Paint paintRequests = new Paint();
        paintRequests.setColorFilter(new PorterDuffColorFilter(themeUtils.iconColor, PorterDuff.Mode.SRC_ATOP));
        canvasRequests.drawBitmap(bRequests, 0, 0, paintRequests);

        Bitmap bRequestsActive = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_requests_active);
        Bitmap bRequestsNormal = Bitmap.createBitmap(bRequestsActive.getWidth(), bRequestsActive.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasRequestsNormal = new Canvas(bRequestsNormal);
        Paint paintRequestsNormal = new Paint();
        paintRequestsNormal.setColorFilter(new PorterDuffColorFilter(themeUtils.iconPressedColor, PorterDuff.Mode.SRC_ATOP));
        canvasRequestsNormal.drawBitmap(bRequestsActive, 0, 0, paintRequestsNormal);

        Bitmap bRequestsPressed = Bitmap.createBitmap(bRequestsActive.getWidth(), bRequestsActive.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasRequestsPressed = new Canvas(bRequestsPressed);
        Paint paintRequestsPressed = new Paint();
        paintRequestsPressed.setColorFilter(new PorterDuffColorFilter(themeUtils.iconActivatedColor, PorterDuff.Mode.SRC_ATOP));
        canvasRequestsPressed.drawBitmap(bRequestsActive, 0, 0, paintRequestsPressed);

        iconRequests.setImageDrawable(IceThemeUtils.createStateListDrawable(new int[]{android.R.attr.state_activated, android.R.attr.state_pressed},
                new Drawable[]{new BitmapDrawable(bRequestsPressed), new BitmapDrawable(bRequestsNormal)}, new BitmapDrawable(bRequestsTinted)));

        this.requestsLabel = (TextViewPlus) this.rootView.findViewById(R.id.profilefragmentlayout_requestsitemlabel);
        this.requestsLabel.setTextColor(themeUtils.getItemLabelColor(activity));
        this.requestsItem = (LinearLayout) this.rootView.findViewById(R.id.profilefragmentlayout_requestsitem);
        this.requestsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utility.isTablet(ProfileFragment.this.getActivity())) {
                    for (Iterator it = ProfileFragment.this.itemViews.iterator(); it.hasNext(); ) {
                        LinearLayout item = (LinearLayout) it.next();

                        // Same selection pass as for messages, with requestsItem as the only row
                        // left activated.
                        item.setActivated(item.equals(ProfileFragment.this.requestsItem) ? true : false);
                    }
                }

                ProfileFragment.this.openFragment(new RequestFragment(), "RequestFragment");
            }
        });
        //</editor-fold>

        //<editor-fold desc="Languages">

        ImageView iconLanguage = (ImageView) this.rootView.findViewById(R.id.profilefragmentlayout_languageicon);

        // Same tinting scheme again, with the language artwork.
        themeUtils.loadColors(activity);

        Bitmap bLanguage = BitmapFactory.decodeResource(
                activity.getResources(),
                Utility.isTablet(activity) ? R.drawable.ic_language : R.drawable.ic_language_active);
        Bitmap bLanguageTinted = Bitmap.createBitmap(bLanguage.getWidth(), bLanguage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasLanguage = new Canvas(bLanguageTinted);
        Paint paintLanguage = new Paint();
        paintLanguage.setColorFilter(new PorterDuffColorFilter(themeUtils.iconColor, PorterDuff.Mode.SRC_ATOP));
        canvasLanguage.drawBitmap(bLanguage, 0, 0, paintLanguage);

        Bitmap bLanguageActive = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_language_active);
        Bitmap bLanguageNormal = Bitmap.createBitmap(bLanguageActive.getWidth(), bLanguageActive.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasLanguageNormal = new Canvas(bLanguageNormal);
        Paint paintLanguageNormal = new Paint();
        paintLanguageNormal.setColorFilter(new PorterDuffColorFilter(themeUtils.iconPressedColor, PorterDuff.Mode.SRC_ATOP));
        canvasLanguageNormal.drawBitmap(bLanguageActive, 0, 0, paintLanguageNormal);

        Bitmap bLanguagePressed = Bitmap.createBitmap(bLanguageActive.getWidth(), bLanguageActive.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasLanguagePressed = new Canvas(bLanguagePressed);
        Paint paintLanguagePressed = new Paint();
        paintLanguagePressed.setColorFilter(new PorterDuffColorFilter(themeUtils.iconActivatedColor, PorterDuff.Mode.SRC_ATOP));
        canvasLanguagePressed.drawBitmap(bLanguageActive, 0, 0, paintLanguagePressed);

        iconLanguage.setImageDrawable(IceThemeUtils.createStateListDrawable(new int[]{android.R.attr.state_activated, android.R.attr.state_pressed},
                new Drawable[]{new BitmapDrawable(bLanguagePressed), new BitmapDrawable(bLanguageNormal)}, new BitmapDrawable(bLanguageTinted)));

        this.languagesLabel = (TextViewPlus) this.rootView.findViewById(R.id.profilefragmentlayout_languageitemlabel);
        this.languagesLabel.setTextColor(themeUtils.getItemLabelColor(activity));
        this.languagesItem = (LinearLayout) this.rootView.findViewById(R.id.profilefragmentlayout_languageitem);
        this.languagesItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utility.isTablet(ProfileFragment.this.getActivity())) {
                for(Iterator it = ProfileFragment.this.itemViews.iterator(); it.hasNext();) {
                    LinearLayout item = (LinearLayout)it.next();

                    // Same selection pass, leaving only languagesItem activated.
                    item.setActivated(item.equals(ProfileFragment.this.languagesItem) ? true : false);
                }
            }

            ProfileFragment.this.openFragment(new LanguagesFragment(), "LanguagesFragment");
            }
        });
        //</editor-fold>

        //<editor-fold desc="Folio">

        ImageView iconFolio = (ImageView) this.rootView.findViewById(R.id.profilefragmentlayout_folioicon);

        // Same tinting scheme, with the folio artwork.
        themeUtils.loadColors(activity);

        Bitmap bFolio = BitmapFactory.decodeResource(
                activity.getResources(),
                Utility.isTablet(activity) ? R.drawable.ic_folio : R.drawable.ic_folio_active);
        Bitmap bFolioTinted = Bitmap.createBitmap(bFolio.getWidth(), bFolio.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasFolio = new Canvas(bFolioTinted);
        Paint paintFolio = new Paint();
        paintFolio.setColorFilter(new PorterDuffColorFilter(themeUtils.iconColor, PorterDuff.Mode.SRC_ATOP));
        canvasFolio.drawBitmap(bFolio, 0, 0, paintFolio);

        Bitmap bFolioActive = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_folio_active);
        Bitmap bFolioNormal = Bitmap.createBitmap(bFolioActive.getWidth(), bFolioActive.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasFolioNormal = new Canvas(bFolioNormal);
        Paint paintFolioNormal = new Paint();
        paintFolioNormal.setColorFilter(new PorterDuffColorFilter(themeUtils.iconPressedColor, PorterDuff.Mode.SRC_ATOP));
        canvasFolioNormal.drawBitmap(bFolioActive, 0, 0, paintFolioNormal);

        Bitmap bFolioPressed = Bitmap.createBitmap(bFolioActive.getWidth(), bFolioActive.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasFolioPressed = new Canvas(bFolioPressed);
        Paint paintFolioPressed = new Paint();
        paintFolioPressed.setColorFilter(new PorterDuffColorFilter(themeUtils.iconActivatedColor, PorterDuff.Mode.SRC_ATOP));
        canvasFolioPressed.drawBitmap(bFolioActive, 0, 0, paintFolioPressed);

        iconFolio.setImageDrawable(IceThemeUtils.createStateListDrawable(new int[]{android.R.attr.state_activated, android.R.attr.state_pressed},
                new Drawable[]{new BitmapDrawable(bFolioPressed), new BitmapDrawable(bFolioNormal)}, new BitmapDrawable(bFolioTinted)));

        this.folioLabel = (TextViewPlus) this.rootView.findViewById(R.id.profilefragmentlayout_folioitemlabel);
        this.folioLabel.setTextColor(themeUtils.getItemLabelColor(activity));
        this.folioItem = (LinearLayout) this.rootView.findViewById(R.id.profilefragmentlayout_folioitem);
        this.folioItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utility.isTablet(ProfileFragment.this.getActivity())) {
                    for (Iterator it = ProfileFragment.this.itemViews.iterator(); it.hasNext(); ) {
                        LinearLayout item = (LinearLayout) it.next();
                        // Same selection pass, leaving only folioItem activated.
                        item.setActivated(item.equals(ProfileFragment.this.folioItem) ? true : false);
                    }
                }

                ProfileFragment.this.openFragment(new FolioFragment(), "FolioFragment");
            }
        });
        //</editor-fold>

        //<editor-fold desc="Settings">

        ImageView iconSettings = (ImageView) this.rootView.findViewById(R.id.profilefragmentlayout_settingsicon);

        // Same tinting scheme, with the settings artwork.
        themeUtils.loadColors(this.activity);

        Bitmap bSettings = BitmapFactory.decodeResource(activity.getResources(), Utility.isTablet(this.activity) ? R.drawable.ic_settings : R.drawable.ic_settings_active);
        Bitmap bSettingsTinted = Bitmap.createBitmap(bSettings.getWidth(), bSettings.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasSettings = new Canvas(bSettingsTinted);
        Paint paintSettings = new Paint();
        paintSettings.setColorFilter(new PorterDuffColorFilter(themeUtils.iconColor, PorterDuff.Mode.SRC_ATOP));
        canvasSettings.drawBitmap(bSettings, 0, 0, paintSettings);

        Bitmap bSettingsActive = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_settings_active);
        Bitmap bSettingsNormal = Bitmap.createBitmap(bSettingsActive.getWidth(), bSettingsActive.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasSettingsNormal = new Canvas(bSettingsNormal);
        Paint paintSettingsNormal = new Paint();
        paintSettingsNormal.setColorFilter(new PorterDuffColorFilter(themeUtils.iconPressedColor, PorterDuff.Mode.SRC_ATOP));
        canvasSettingsNormal.drawBitmap(bSettingsActive, 0, 0, paintSettingsNormal);

        Bitmap bSettingsPressed = Bitmap.createBitmap(bSettingsActive.getWidth(), bSettingsActive.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasSettingsPressed = new Canvas(bSettingsPressed);
        Paint paintSettingsPressed = new Paint();
        paintSettingsPressed.setColorFilter(new PorterDuffColorFilter(themeUtils.iconActivatedColor, PorterDuff.Mode.SRC_ATOP));
        canvasSettingsPressed.drawBitmap(bSettingsActive, 0, 0, paintSettingsPressed);

        iconSettings.setImageDrawable(IceThemeUtils.createStateListDrawable(new int[]{android.R.attr.state_activated, android.R.attr.state_pressed},
                new Drawable[]{new BitmapDrawable(bSettingsPressed), new BitmapDrawable(bSettingsNormal)}, new BitmapDrawable(bSettingsTinted)));

        this.settingsLabel = (TextViewPlus) this.rootView.findViewById(R.id.profilefragmentlayout_settingsitemlabel);
        this.settingsLabel.setTextColor(themeUtils.getItemLabelColor(this.activity));
        this.settingsItem = (LinearLayout) this.rootView.findViewById(R.id.profilefragmentlayout_settingsitem);
        this.settingsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utility.isTablet(ProfileFragment.this.getActivity())) {
                    for (Iterator it = ProfileFragment.this.itemViews.iterator(); it.hasNext(); ) {
                        LinearLayout item = (LinearLayout) it.next();
                        // Same selection pass, leaving only settingsItem activated.
                        item.setActivated(item.equals(ProfileFragment.this.settingsItem) ? true : false);
                    }
                }

                ProfileFragment.this.openFragment(new SettingsFragment(), "SettingsFragment");
            }
        });
        //</editor-fold>

        if(Utility.isTablet(getActivity())) {
            // Looked up here because the default selection below activates it together with
            // messagesItem.
            this.messagesCount = (TextViewPlus)this.rootView.findViewById(R.id.messagescount);

            // On tablets the selectable background goes on the whole row container, so the
            // background receives the row's activated and pressed states.
            this.messagesItem.setBackgroundDrawable(this.themeUtils.getItemBackground(this.activity));
            this.requestsItem.setBackgroundDrawable(this.themeUtils.getItemBackground(this.activity));
            this.languagesItem.setBackgroundDrawable(this.themeUtils.getItemBackground(this.activity));
            this.folioItem.setBackgroundDrawable(this.themeUtils.getItemBackground(this.activity));
            this.settingsItem.setBackgroundDrawable(this.themeUtils.getItemBackground(this.activity));
        } else {
            // On phones the background goes on each label instead of the row container.
            this.messagesLabel.setBackgroundDrawable(this.themeUtils.getItemBackground(this.activity));
            this.requestsLabel.setBackgroundDrawable(this.themeUtils.getItemBackground(this.activity));
            this.languagesLabel.setBackgroundDrawable(this.themeUtils.getItemBackground(this.activity));
            this.folioLabel.setBackgroundDrawable(this.themeUtils.getItemBackground(this.activity));
            this.settingsLabel.setBackgroundDrawable(this.themeUtils.getItemBackground(this.activity));

            // A null id skips the flag entirely, and the flag view then keeps whatever visibility
            // the layout gave it.
            String currentLanguage = PropertyLanguage.getInstance().getCurrentId(this.activity);

            if (currentLanguage != null) {
                this.languageFlag = (ImageView) this.rootView.findViewById(R.id.profilefragmentlayout_languageflag);

                this.languageFlag.setVisibility(View.VISIBLE);

                // When findLanguage gives null, the flag view is left visible but nothing is sent
                // to IceImageManager.
                PropertyLanguage lang = PropertyLanguage.getInstance().findLanguage(currentLanguage);

                if (lang != null) {
                    // The flag image is handed to IceImageManager with the language's languageFlag
                    // value as its source and the flag view as its target.
                    IceImageManager.getInstance().display(this.getActivity(), lang.languageFlag, this.languageFlag);
                }
            }

            // The progress indicator is hidden on every phone path, whether or not a flag was
            // requested.
            rootView.findViewById(R.id.profilefragmentlayout_languageflagprogress).setVisibility(View.GONE);
        }

        // Filled only after all five row fields are assigned, so each handler's pass sees every
        // row, including hidden ones, which simply get activated false.
        this.itemViews.add(this.messagesItem);
        this.itemViews.add(this.requestsItem);
        this.itemViews.add(this.languagesItem);
        this.itemViews.add(this.folioItem);
        this.itemViews.add(this.settingsItem);

        // For a public venue the requests and folio rows are removed from the layout with GONE,
        // but they stay in itemViews and keep their click handlers.
        if(GlobalSettings.getInstance().venuePublic) {
            this.requestsItem.setVisibility(View.GONE);
            this.folioItem.setVisibility(View.GONE);
        }

        // A count() of 0 or 1 hides the row; 2 or more keeps it.
        if(PropertyLanguage.getInstance().count() < 2) {
            this.languagesItem.setVisibility(View.GONE);
        }

        // The default screen needs an attached activity; without one no child fragment is opened
        // and the content frame keeps its layout visibility.
        if(this.getActivity() != null) {
            if(Utility.isTablet(this.getActivity())) {
                // Matches the result of a tap on messages without calling its handler: the row and
                // its count view are marked activated directly, and the other rows stay
                // unactivated.
                this.messagesItem.setActivated(true);
                this.messagesCount.setActivated(true);
            }

            // Messages is the first screen opened on every device.
            this.openFragment(new MessagesFragment(), "MessagesFragment");

            if(!Utility.isTablet(this.getActivity())) {
                // Must come after openFragment, which sets the frame VISIBLE on phones; the result
                // is a phone menu with Messages already loaded but hidden until a row is tapped.
                this.contentFrame.setVisibility(View.GONE);
            }
        }
    }

    //</editor-fold>

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is passed to the base class's createView, and this method then returns
        // rootView, the same view that initViews searches.
        super.createView(layoutInflater, container, R.layout.profile_fragment_layout);

        return this.rootView;
    }

}
