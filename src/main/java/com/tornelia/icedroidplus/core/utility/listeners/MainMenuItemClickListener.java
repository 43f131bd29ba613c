/*
 * Turns a tap on a main-menu entry into the screen, dialog, activity or external app that the
 * entry names. onItemClick is the entry point. It reads the GenericMenu at the tapped position and
 * reports the access. It then shows a pay wall, shows a PIN dialog whose dismissal calls
 * onMenuItemClick, or calls onMenuItemClick at once. onMenuItemClick branches first on tablet
 * versus phone, then on the entry's url field, compared case-insensitively against fixed function
 * names. On tablets, fragments go through changeFragmentListener with xLargeImage; on phones, they
 * go through phoneFragmentStackListener with largeImage. The context must be an Activity, because
 * the dialog paths cast it to reach the FragmentManager.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tornelia.android.widget.IceDialog;
import com.tornelia.icedroidplus.core.activities.BrowserIceActivity;
import com.tornelia.icedroidplus.core.activities.DailyEventsIceActivity;
import com.tornelia.icedroidplus.core.activities.MapIceActivity;
import com.tornelia.icedroidplus.core.activities.RoomKeyIceActivity;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.enums.RequestType;
import com.tornelia.icedroidplus.core.enums.StoreType;
import com.tornelia.icedroidplus.core.fragments.BaseIceDialogFragment;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;
import com.tornelia.icedroidplus.core.fragments.CommentCardDialogFragment;
import com.tornelia.icedroidplus.core.fragments.DailyEventsFragment;
import com.tornelia.icedroidplus.core.fragments.InfoFragment;
import com.tornelia.icedroidplus.core.fragments.MenuFragment;
import com.tornelia.icedroidplus.core.fragments.PayWallDialogFragment;
import com.tornelia.icedroidplus.core.fragments.PhoneSubMenuFragment;
import com.tornelia.icedroidplus.core.fragments.PinDialogFragment;
import com.tornelia.icedroidplus.core.fragments.PostCardDialogFragment;
import com.tornelia.icedroidplus.core.fragments.RequestDialogFragment;
import com.tornelia.icedroidplus.core.fragments.VideoDialogFragment;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.ActivityAccess;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.util.regex.Pattern;

/**
 * Each constructor sets only one of the two listener fields. A fragment entry shows nothing when
 * the branch chosen by Utility.isTablet needs the listener that was left null.
 */
public class MainMenuItemClickListener implements IMenuItemClickListener {

    /**
     * Cast to Activity in showDialog and in the pay-wall path, so any other Context type throws
     * ClassCastException there. Also used for startActivity, package lookups and the tablet check.
     */
    private Context context;
    /**
     * Read only by showFragment and showScaledFragment, the tablet paths. It is null when the
     * phone constructor built this instance.
     */
    BaseIceFragment.ChangeFragmentListener changeFragmentListener;
    /**
     * Read only by showPhoneFragment, the phone path. It is null when the tablet constructor built
     * this instance.
     */
    BaseIceFragment.PhoneFragmentStackListener phoneFragmentStackListener;

    /**
     * Leaves phoneFragmentStackListener null, so phone-branch fragment entries reach no listener
     * through this instance.
     */
    public MainMenuItemClickListener(Context context, BaseIceFragment.ChangeFragmentListener changeFragmentListener){
        this.context = context;
        this.changeFragmentListener = changeFragmentListener;
    }

    /**
     * Leaves changeFragmentListener null, so tablet-branch fragment entries are built but never
     * shown through this instance.
     */
    public MainMenuItemClickListener(Context context, BaseIceFragment.PhoneFragmentStackListener phoneFragmentStackListener){
        this.context = context;
        this.phoneFragmentStackListener = phoneFragmentStackListener;
    }

    /**
     * Packs the request into the dialog's arguments. The menu's function name goes under
     * "systemFunction", and overrideAccessCode is stored under the key "overrideAuthentication",
     * the same key the store and info paths use. RequestType contributes its name field, not the
     * enum constant itself.
     */
    private void showRequestDialog(RequestType type, String menuName, String menuID, String image, boolean overrideAccessCode){
        final Bundle bundle = new Bundle();
        bundle.putString("type", type.name);
        bundle.putString("systemFunction", menuName);
        bundle.putString("menuId", menuID);
        bundle.putString("cardImage", image);
        bundle.putBoolean("overrideAuthentication", overrideAccessCode);

        RequestDialogFragment requestDialogFragment = new RequestDialogFragment();
        requestDialogFragment.setArguments(bundle);
        showDialog(requestDialogFragment, "RequestDialogFragment");
    }

    /**
     * Shows any BaseIceDialogFragment on the hosting Activity's FragmentManager. The tag lets the
     * framework find the dialog again by name.
     */
    private void showDialog(final BaseIceDialogFragment fragment, final String tag){
        FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
        fragment.show(fragmentManager, tag);
    }

    /**
     * Wires the fragment so its later stack changes reach phoneFragmentStackListener. The field is
     * read and null-checked at callback time, not captured when wiring.
     */
    private void showPhoneFragment(final BaseIceFragment fragment){
        fragment.setPhoneFragmentStackListener(new BaseIceFragment.PhoneFragmentStackListener() {
            @Override
            public void onFragmentStackChanged(BaseIceFragment currentFragment, Bitmap currentFragmentBitmap) {
                if(phoneFragmentStackListener != null){
                    phoneFragmentStackListener.onFragmentStackChanged(currentFragment, currentFragmentBitmap);
                }
            }
        });

        // Announces the new fragment with its current bitmap field. Without this call the fragment
        // would be wired but never pushed.
        if(phoneFragmentStackListener != null) {
            phoneFragmentStackListener.onFragmentStackChanged(fragment, fragment.bitmap);
        }
    }

    /**
     * Does nothing at all when changeFragmentListener is null. The fragment built by the caller is
     * then dropped.
     */
    private void showFragment(final BaseIceFragment menuFragment, final String title, final String backgroundImage) {
        if (changeFragmentListener != null) {
            // Forwards the fragment's own later navigations to this listener, so screens it opens
            // take the same route as this one.
            menuFragment.setChangeFragmentListener(new BaseIceFragment.ChangeFragmentListener() {
                @Override
                public void onFragmentChanged(BaseIceFragment fragment, String fragmentTitle, String imageUrl, float blurRadius) {
                    if (changeFragmentListener != null) {
                        changeFragmentListener.onFragmentChanged(fragment, fragmentTitle, imageUrl, blurRadius);
                    }
                }
            });

            // Passes 2 as the blurRadius argument. This is the only difference from
            // showScaledFragment, which passes 3.
            changeFragmentListener.onFragmentChanged(menuFragment, title, backgroundImage, 2);
        }
    }

    /**
     * Same wiring and null rule as showFragment, but hands 3 as the blurRadius argument. Hotel
     * Information and Daily Events use it on tablets.
     */
    private void showScaledFragment(final BaseIceFragment menuFragment, final String title, final String backgroundImage) {
        if (changeFragmentListener != null) {
            menuFragment.setChangeFragmentListener(new BaseIceFragment.ChangeFragmentListener() {
                @Override
                public void onFragmentChanged(BaseIceFragment fragment, String fragmentTitle, String imageUrl, float blurRadius) {
                    if (changeFragmentListener != null) {
                        changeFragmentListener.onFragmentChanged(fragment, fragmentTitle, imageUrl, blurRadius);
                    }
                }
            });

            changeFragmentListener.onFragmentChanged(menuFragment, title, backgroundImage, 3);
        }
    }

    /**
     * Dispatches on menuItem.url, which holds a function name such as "Dining". The address or
     * package lives in target. Names are matched with equalsIgnoreCase, so a null url throws here.
     * Every name is distinct, so at most one branch runs, and an unmatched name is only logged.
     */
    @Override
    public void onMenuItemClick(final GenericMenu menuItem) {
        if (Utility.isTablet(context)) {
            if (menuItem.url.equalsIgnoreCase("Link")) {

                // Here target is treated as a package name. Only when that lookup fails is it
                // treated as a URL.
                if (Utility.isPackageInstalled(menuItem.target, context)) {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(menuItem.target);

                    // Avoid instantiating the same activity when return back from other activities
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                } else if (Pattern.matches("^[A-Za-z0-9]+://$", menuItem.target)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(menuItem.target));
                    // A scheme with no installed handler is logged rather than crashing the tap.
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        IceLogger.debug("MainMenuItemClickListener", menuItem.target + " has no handler.");
                    }
                } else {
                    // Opens the in-app browser without the address bar. The "Internet" entry uses
                    // the same activity but sets showAddressBar.
                    Intent browserIntent = new Intent(context, BrowserIceActivity.class);
                    browserIntent.putExtra("url", menuItem.target);
                    context.startActivity(browserIntent);
                }
            } else if (menuItem.url.equalsIgnoreCase("Links Menu")) {
                final Bundle bundle = new Bundle();
                // Of the tablet MenuFragment entries, only this one also passes menuId, so the
                // partner menu can be scoped to the tapped entry.
                bundle.putString("url", "WSPartners.asmx/getUserPartnerMenus");
                bundle.putString("systemFunction", menuItem.url);
                bundle.putString("menuId", menuItem.menuId);

                final MenuFragment menuFragment = new MenuFragment();
                menuFragment.setArguments(bundle);

                // The title comes from link and the background image from xLargeImage, through the
                // blurRadius 2 path.
                showFragment(menuFragment, menuItem.link, menuItem.xLargeImage);
            } else if (menuItem.url.equalsIgnoreCase("Hotel Information")) {
                final Bundle bundle = new Bundle();
                bundle.putString("url", "WSGuestService.asmx/getHotelInfo");
                bundle.putString("name", menuItem.link);
                bundle.putString("cardImage", menuItem.xLargeImage);
                bundle.putBoolean("overrideAuthentication", menuItem.overrideAccessCode);

                final InfoFragment body = new InfoFragment();
                body.setArguments(bundle);

                // Passes null as the background and puts xLargeImage into the bundle as cardImage
                // instead.
                showScaledFragment(body, menuItem.link, null);
            } else if (menuItem.url.equalsIgnoreCase("Local Attractions")) {
                final Bundle bundle = new Bundle();
                bundle.putString("url", "WSGuestService.asmx/getUserLAMenus");
                bundle.putString("systemFunction", menuItem.url);

                final MenuFragment menuFragment = new MenuFragment();
                menuFragment.setArguments(bundle);

                showFragment(menuFragment, menuItem.link, menuItem.xLargeImage);
            } else if (menuItem.url.equalsIgnoreCase("Recreation")) {
                final Bundle bundle = new Bundle();
                bundle.putString("url", "WSGuestService.asmx/getUserRecreationMenus");
                bundle.putString("systemFunction", menuItem.url);

                final MenuFragment menuFragment = new MenuFragment();
                menuFragment.setArguments(bundle);

                showFragment(menuFragment, menuItem.link, menuItem.xLargeImage);
            } else if (menuItem.url.equalsIgnoreCase("Transportation")) {
                final Bundle bundle = new Bundle();
                bundle.putString("url", "WSTransportationService.asmx/getUserTransportationMenus");
                bundle.putString("systemFunction", menuItem.url);

                final MenuFragment menuFragment = new MenuFragment();
                menuFragment.setArguments(bundle);

                showFragment(menuFragment, menuItem.link, menuItem.xLargeImage);
            } else if (menuItem.url.equalsIgnoreCase("Housekeeping")) {
                final Bundle bundle = new Bundle();
                bundle.putString("url", "WSHouseKeeping.asmx/getUserTopMenus");
                bundle.putString("systemFunction", menuItem.url);

                final MenuFragment menuFragment = new MenuFragment();
                menuFragment.setArguments(bundle);

                showFragment(menuFragment, menuItem.link, menuItem.xLargeImage);
            } else if (menuItem.url.equalsIgnoreCase("Dining")) {
                final Bundle bundle = new Bundle();
                bundle.putString("url", "WSDiningService.asmx/getUserRestaurantMenus");
                bundle.putString("systemFunction", menuItem.url);

                final MenuFragment menuFragment = new MenuFragment();
                menuFragment.setArguments(bundle);

                showFragment(menuFragment, menuItem.link, menuItem.xLargeImage);
            } else if (menuItem.url.equalsIgnoreCase("Map & Directions")) {
                // On tablets the map opens with no extras, while the phone branch passes link as
                // the title.
                Intent mapIntent = new Intent(context, MapIceActivity.class);
                context.startActivity(mapIntent);
            } else if (menuItem.url.equalsIgnoreCase("Wake-up Call")) {
                // Every request-type entry funnels through showRequestDialog with xLargeImage as
                // the card image. Only the RequestType differs between these branches.
                showRequestDialog(
                        RequestType.WAKE_UP_CALL,
                        menuItem.url,
                        menuItem.menuId,
                        menuItem.xLargeImage,
                        menuItem.overrideAccessCode);
            } else if (menuItem.url.equalsIgnoreCase("Valet Parking")) {
                showRequestDialog(
                        RequestType.VALET_PARKING,
                        menuItem.url,
                        menuItem.menuId,
                        menuItem.xLargeImage,
                        menuItem.overrideAccessCode);
            } else if (menuItem.url.equalsIgnoreCase("Custom Valet")) {
                showRequestDialog(
                        RequestType.CUSTOM_VALET,
                        menuItem.url,
                        menuItem.menuId,
                        menuItem.xLargeImage,
                        menuItem.overrideAccessCode);
            } else if (menuItem.url.equalsIgnoreCase("Concierge")) {
                showRequestDialog(
                        RequestType.CONCIERGE,
                        menuItem.url,
                        menuItem.menuId,
                        menuItem.xLargeImage,
                        menuItem.overrideAccessCode);
            } else if (menuItem.url.equalsIgnoreCase("Custom Concierge")) {
                showRequestDialog(
                        RequestType.CUSTOM_CONCIERGE,
                        menuItem.url,
                        menuItem.menuId,
                        menuItem.xLargeImage,
                        menuItem.overrideAccessCode);
            } else if (menuItem.url.equalsIgnoreCase("Custom Miscellaneous")) {
                showRequestDialog(
                        RequestType.MISCELLANEOUS,
                        menuItem.url,
                        menuItem.menuId,
                        menuItem.xLargeImage,
                        menuItem.overrideAccessCode);
            } else if (menuItem.url.equalsIgnoreCase("Video")) {
                // For video entries the subtitle field carries the video URL. A blank subtitle
                // shows a notice instead of a player.
                if (!Utility.isBlank(menuItem.subtitle)) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("url", menuItem.subtitle);

                    VideoDialogFragment videoDialogFragment = new VideoDialogFragment();
                    videoDialogFragment.setArguments(bundle);
                    showDialog(videoDialogFragment, "VideoDialogFragment");
                } else {
                    // Both the message and the button label come from IceDescriptions under the
                    // "video" group.
                    final IceDialog dialog = new IceDialog(context);
                    dialog.setMessage(IceDescriptions.getDescription("video", "noSupportText"));
                    dialog.setGrayButtonText(IceDescriptions.getDescription("video", "confirmLabel"));
                    // The only button just closes the notice; nothing else happens.
                    dialog.setGrayButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } else if (menuItem.url.equalsIgnoreCase("Spa Services")) {
                // Spa and Store both open StoreIceActivity. The StoreType extra tells them apart,
                // and only Store also passes menuId.
                Intent storeIntent = new Intent(context, StoreIceActivity.class);
                storeIntent.putExtra("title", menuItem.link);
                storeIntent.putExtra("storeType", StoreType.SPA);
                storeIntent.putExtra("overrideAuthentication", menuItem.overrideAccessCode);
                context.startActivity(storeIntent);
            } else if (menuItem.url.equalsIgnoreCase("Store")) {
                Intent storeIntent = new Intent(context, StoreIceActivity.class);
                storeIntent.putExtra("title", menuItem.link);
                storeIntent.putExtra("storeType", StoreType.CUSTOM);
                storeIntent.putExtra("menuId", menuItem.menuId);
                storeIntent.putExtra("overrideAuthentication", menuItem.overrideAccessCode);
                context.startActivity(storeIntent);
            } else if (menuItem.url.equalsIgnoreCase("Internet")) {
                // Unlike the tablet "Link" entry, this always uses the in-app browser with the
                // address bar shown. It never tries a package or scheme first.
                Intent browserIntent = new Intent(context, BrowserIceActivity.class);
                browserIntent.putExtra("url", menuItem.target);
                browserIntent.putExtra("showAddressBar", true);
                context.startActivity(browserIntent);
            } else if (menuItem.url.equalsIgnoreCase("Comment Card")) {
                // The comment card receives only the image; no menu id or title is passed.
                final Bundle bundle = new Bundle();
                bundle.putString("cardImage", menuItem.xLargeImage);

                CommentCardDialogFragment commentCardDialogFragment = new CommentCardDialogFragment();
                commentCardDialogFragment.setArguments(bundle);
                showDialog(commentCardDialogFragment, "CommentCardDialogFragment");
            } else if (menuItem.url.equalsIgnoreCase("Daily Events")) {
                // DailyEventsFragment gets an empty argument bundle, so it has no menu data from
                // this entry.
                final Bundle bundle = new Bundle();

                final DailyEventsFragment dailyEventsFragment = new DailyEventsFragment();
                dailyEventsFragment.setArguments(bundle);

                showScaledFragment(dailyEventsFragment, menuItem.link, menuItem.xLargeImage);
            } else if (menuItem.url.equalsIgnoreCase("Post Card")) {
                final Bundle bundle = new Bundle();
                // The post card dialog reads the menu id under the key "id", not "menuId".
                bundle.putString("id", menuItem.menuId);

                PostCardDialogFragment postCardDialogFragment = new PostCardDialogFragment();
                postCardDialogFragment.setArguments(bundle);
                showDialog(postCardDialogFragment, "PostCardDialogFragment");
            } else {
                // "OpenWays" is handled only in the phone branch, so on a tablet it ends up here
                // and is only logged.
                IceLogger.debug("MenuClickListener", String.format("%s is not supported in this version.", menuItem.link));
            }
        } else {
            // On phones, "Link" and "Internet" share one path that ends in the system browser, not
            // BrowserIceActivity.
            if (menuItem.url.equalsIgnoreCase("Link") || menuItem.url.equalsIgnoreCase("Internet")) {

                // First check if the device has this app installed.
                if (Utility.isPackageInstalled(menuItem.target, context)) {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(menuItem.target);

                    // Avoid instantiating the same activity when return back from other activities
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                } else if (Pattern.matches("^[A-Za-z0-9]+://$", menuItem.target)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(menuItem.target));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        IceLogger.debug("MainMenuItemClickListener", menuItem.target + " has no handler.");
                    }
                } else {
                    String url = menuItem.target;

                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }

                    Uri urlUri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW, urlUri);
                    context.startActivity(i);
                }
            } else if (menuItem.url.equalsIgnoreCase("Links Menu")) {
                // Phone sub-menus also carry menuId and title in their arguments, matching every
                // other PhoneSubMenuFragment entry below.
                final Bundle bundle = new Bundle();
                bundle.putString("url", "WSPartners.asmx/getUserPartnerMenus");
                bundle.putString("systemFunction", menuItem.url);
                bundle.putString("menuId", menuItem.menuId);
                bundle.putString("title", menuItem.link); // link is title

                final PhoneSubMenuFragment fragment = new PhoneSubMenuFragment();
                fragment.setArguments(bundle);
                // The image is set on the imageUrl field rather than in the bundle, and uses
                // largeImage rather than the tablet's xLargeImage.
                fragment.imageUrl = menuItem.largeImage;

                showPhoneFragment(fragment);
            } else if (menuItem.url.equalsIgnoreCase("Hotel Information")) {
                final Bundle bundle = new Bundle();
                bundle.putString("url", "WSGuestService.asmx/getHotelInfo");
                bundle.putString("name", menuItem.link);
                bundle.putString("cardImage", menuItem.largeImage);
                bundle.putBoolean("overrideAuthentication", menuItem.overrideAccessCode);

                // On phones the hotel info is pushed like any sub-menu, with largeImage as its
                // card image.
                final InfoFragment body = new InfoFragment();
                body.setArguments(bundle);

                showPhoneFragment(body);
            } else if (menuItem.url.equalsIgnoreCase("Local Attractions")) {
                final Bundle bundle = new Bundle();
                bundle.putString("url", "WSGuestService.asmx/getUserLAMenus");
                bundle.putString("systemFunction", menuItem.url);
                bundle.putString("menuId", menuItem.menuId);
                bundle.putString("title", menuItem.link); // link is title

                final PhoneSubMenuFragment fragment = new PhoneSubMenuFragment();
                fragment.setArguments(bundle);
                fragment.imageUrl = menuItem.largeImage;

                showPhoneFragment(fragment);
            } else if (menuItem.url.equalsIgnoreCase("Recreation")) {
                final Bundle bundle = new Bundle();
                bundle.putString("url", "WSGuestService.asmx/getUserRecreationMenus");
                bundle.putString("systemFunction", menuItem.url);
                bundle.putString("menuId", menuItem.menuId);
                bundle.putString("title", menuItem.link); // link is title

                final PhoneSubMenuFragment fragment = new PhoneSubMenuFragment();
                fragment.setArguments(bundle);
                fragment.imageUrl = menuItem.largeImage;

                showPhoneFragment(fragment);
            } else if (menuItem.url.equalsIgnoreCase("Transportation")) {
                final Bundle bundle = new Bundle();
                bundle.putString("url", "WSTransportationService.asmx/getUserTransportationMenus");
                bundle.putString("systemFunction", menuItem.url);
                bundle.putString("menuId", menuItem.menuId);
                bundle.putString("title", menuItem.link); // link is title

                final PhoneSubMenuFragment fragment = new PhoneSubMenuFragment();
                fragment.setArguments(bundle);
                fragment.imageUrl = menuItem.largeImage;

                showPhoneFragment(fragment);
            } else if (menuItem.url.equalsIgnoreCase("Housekeeping")) {
                final Bundle bundle = new Bundle();
                bundle.putString("url", "WSHouseKeeping.asmx/getUserTopMenus");
                bundle.putString("systemFunction", menuItem.url);
                bundle.putString("menuId", menuItem.menuId);
                bundle.putString("title", menuItem.link); // link is title

                final PhoneSubMenuFragment fragment = new PhoneSubMenuFragment();
                fragment.setArguments(bundle);
                fragment.imageUrl = menuItem.largeImage;

                showPhoneFragment(fragment);
            } else if (menuItem.url.equalsIgnoreCase("Dining")) {
                final Bundle bundle = new Bundle();
                bundle.putString("url", "WSDiningService.asmx/getUserRestaurantMenus");
                bundle.putString("systemFunction", menuItem.url);
                bundle.putString("menuId", menuItem.menuId);
                bundle.putString("title", menuItem.link); // link is title

                final PhoneSubMenuFragment fragment = new PhoneSubMenuFragment();
                fragment.setArguments(bundle);
                fragment.imageUrl = menuItem.largeImage;

                showPhoneFragment(fragment);
            } else if (menuItem.url.equalsIgnoreCase("Map & Directions")) {
                // Unlike the tablet branch, the phone map receives the entry's link as its title.
                Intent mapIntent = new Intent(context, MapIceActivity.class);
                mapIntent.putExtra("title", menuItem.link);
                context.startActivity(mapIntent);
            } else if (menuItem.url.equalsIgnoreCase("Wake-up Call")) {
                // Same request dialogs as on tablets, but the card image is largeImage.
                showRequestDialog(
                        RequestType.WAKE_UP_CALL,
                        menuItem.url,
                        menuItem.menuId,
                        menuItem.largeImage,
                        menuItem.overrideAccessCode);
            } else if (menuItem.url.equalsIgnoreCase("Valet Parking")) {
                showRequestDialog(
                        RequestType.VALET_PARKING,
                        menuItem.url,
                        menuItem.menuId,
                        menuItem.largeImage,
                        menuItem.overrideAccessCode);
            } else if (menuItem.url.equalsIgnoreCase("Custom Valet")) {
                showRequestDialog(
                        RequestType.CUSTOM_VALET,
                        menuItem.url,
                        menuItem.menuId,
                        menuItem.largeImage,
                        menuItem.overrideAccessCode);
            } else if (menuItem.url.equalsIgnoreCase("Concierge")) {
                showRequestDialog(
                        RequestType.CONCIERGE,
                        menuItem.url,
                        menuItem.menuId,
                        menuItem.largeImage,
                        menuItem.overrideAccessCode);
            } else if (menuItem.url.equalsIgnoreCase("Custom Concierge")) {
                showRequestDialog(
                        RequestType.CUSTOM_CONCIERGE,
                        menuItem.url,
                        menuItem.menuId,
                        menuItem.largeImage,
                        menuItem.overrideAccessCode);
            } else if (menuItem.url.equalsIgnoreCase("Custom Miscellaneous")) {
                showRequestDialog(
                        RequestType.MISCELLANEOUS,
                        menuItem.url,
                        menuItem.menuId,
                        menuItem.largeImage,
                        menuItem.overrideAccessCode);
            } else if (menuItem.url.equalsIgnoreCase("Video")) {
                if (!Utility.isBlank(menuItem.subtitle)) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("url", menuItem.subtitle);

                    VideoDialogFragment videoDialogFragment = new VideoDialogFragment();
                    videoDialogFragment.setArguments(bundle);
                    showDialog(videoDialogFragment, "VideoDialogFragment");
                } else {
                    final IceDialog dialog = new IceDialog(context);
                    dialog.setMessage(IceDescriptions.getDescription("video", "noSupportText"));
                    dialog.setGrayButtonText(IceDescriptions.getDescription("video", "confirmLabel"));
                    dialog.setGrayButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } else if (menuItem.url.equalsIgnoreCase("Spa Services")) {
                Intent storeIntent = new Intent(context, StoreIceActivity.class);
                storeIntent.putExtra("title", menuItem.link);
                storeIntent.putExtra("storeType", StoreType.SPA);
                storeIntent.putExtra("overrideAuthentication", menuItem.overrideAccessCode);
                context.startActivity(storeIntent);
            } else if (menuItem.url.equalsIgnoreCase("Store")) {
                Intent storeIntent = new Intent(context, StoreIceActivity.class);
                storeIntent.putExtra("title", menuItem.link);
                storeIntent.putExtra("storeType", StoreType.CUSTOM);
                storeIntent.putExtra("menuId", menuItem.menuId);
                storeIntent.putExtra("overrideAuthentication", menuItem.overrideAccessCode);
                context.startActivity(storeIntent);
            } else if (menuItem.url.equalsIgnoreCase("Comment Card")) {
                final Bundle bundle = new Bundle();
                bundle.putString("cardImage", menuItem.largeImage);

                CommentCardDialogFragment commentCardDialogFragment = new CommentCardDialogFragment();
                commentCardDialogFragment.setArguments(bundle);
                showDialog(commentCardDialogFragment, "CommentCardDialogFragment");
            } else if (menuItem.url.equalsIgnoreCase("Daily Events")) {
                // On phones, daily events open a separate activity with title and card image,
                // instead of a scaled fragment.
                final Intent dailyEventsIntent = new Intent(context, DailyEventsIceActivity.class);
                dailyEventsIntent.putExtra("title", menuItem.link);
                dailyEventsIntent.putExtra("cardImage", menuItem.largeImage);

                context.startActivity(dailyEventsIntent);
            } else if (menuItem.url.equalsIgnoreCase("OpenWays")) {
                // The room key activity is opened with no extras, and only from the phone branch.
                Intent openWaysIntent = new Intent(context, RoomKeyIceActivity.class);
                context.startActivity(openWaysIntent);
            } else if (menuItem.url.equalsIgnoreCase("Post Card")) {
                final Bundle bundle = new Bundle();
                bundle.putString("id", menuItem.menuId);

                PostCardDialogFragment postCardDialogFragment = new PostCardDialogFragment();
                postCardDialogFragment.setArguments(bundle);
                showDialog(postCardDialogFragment, "PostCardDialogFragment");
            } else {
                IceLogger.debug("MenuClickListener", String.format("%s is not supported in this version.", menuItem.link));
            }
        }
    }

    /**
     * The adapter is expected to hold GenericMenu items; any other item type fails the cast. The
     * access report is sent before any gate is checked, so taps that end at the pay wall or PIN
     * dialog are reported too.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, final int position, long id) {
        final GenericMenu menuItem = (GenericMenu)parent.getItemAtPosition(position);

        IceLogger.debug("MenuClickListener", "clicked function: " + menuItem.url);

        // Sends the server URL, the entry's link, its menu id and the guest id. This happens
        // whether or not the item is opened afterwards.
        ActivityAccess.sendActivityAccess(
                GlobalSettings.getInstance().icsUrlNormalized,
                menuItem.link,
                menuItem.menuId,
                GuestUserInfo.getInstance().guestUserId
        );

        // The premium check comes before the PIN check. An item that is both premium and
        // PIN-protected shows only the pay wall on this pass.
        if (menuItem.premiumContent && !GuestUserInfo.getInstance().isPremiumActive()) {
            // Pay Wall
            final Bundle bundle = new Bundle();
            // Passes the whole menu item as a Parcelable, so the pay wall has everything
            // onMenuItemClick needs.
            bundle.putParcelable("menu", menuItem);

            PayWallDialogFragment payWallDialogFragment = new PayWallDialogFragment();
            payWallDialogFragment.setArguments(bundle);
            // Hands this listener to the pay wall by direct field assignment, so the dialog can
            // route back into this dispatcher.
            payWallDialogFragment.menuItemClickListener = this;

            final Activity activity = (Activity)context;
            final FragmentManager fragmentManager = activity.getFragmentManager();
            payWallDialogFragment.show(fragmentManager, "PayWallDialogFragment");
        } else if (menuItem.hasPin()) {
            // PIN Pay Wall
            final Bundle bundle = new Bundle();
            // The expected PIN is passed to the dialog in its arguments. Comparing the entered PIN
            // against it is left to PinDialogFragment.
            bundle.putString("pin", menuItem.pin);

            PinDialogFragment pinDialogFragment = new PinDialogFragment();
            pinDialogFragment.setArguments(bundle);
            // Opens the item whenever PinDialogFragment reports onDismissed, so that dialog
            // decides when the item is opened.
            pinDialogFragment.setDismissListener(new BaseIceDialogFragment.OnIceDialogDismissListener() {
                @Override
                public void onDismissed() {
                    onMenuItemClick(menuItem);
                }
            });
            showDialog(pinDialogFragment, "PinDialogFragment");
        } else {
            // No gate applies, so the item opens at once through the same dispatcher the gates
            // call back into.
            onMenuItemClick(menuItem);
        }
    }
}
