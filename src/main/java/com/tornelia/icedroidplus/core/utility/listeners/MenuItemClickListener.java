/*
 * Routes a tapped menu item to the screen its system function names. On a tablet it swaps content
 * fragments through a ChangeFragmentListener, and on a phone it pushes fragments onto a stack
 * through a PhoneFragmentStackListener; both can also start activities or show dialog fragments.
 * onItemClick is the entry from an AdapterView: it reads the item, logs it and reports the access.
 * It then shows a pay wall, or a PIN dialog whose dismissal calls onMenuItemClick, or calls
 * onMenuItemClick directly. The constructor chosen decides which of the two listeners is set; the
 * other stays null, and the helpers for it pass nothing on.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import android.app.Activity;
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
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.PassBoardingInfo;
import com.tornelia.icedroidplus.core.enums.StoreType;
import com.tornelia.icedroidplus.core.fragments.BaseIceDialogFragment;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;
import com.tornelia.icedroidplus.core.fragments.CommentCardDialogFragment;
import com.tornelia.icedroidplus.core.fragments.FlightStatsFragment;
import com.tornelia.icedroidplus.core.fragments.InfoFragment;
import com.tornelia.icedroidplus.core.fragments.MenuFragment;
import com.tornelia.icedroidplus.core.fragments.PayWallDialogFragment;
import com.tornelia.icedroidplus.core.fragments.PhoneSubMenuFragment;
import com.tornelia.icedroidplus.core.fragments.PinDialogFragment;
import com.tornelia.icedroidplus.core.fragments.RequestDialogFragment;
import com.tornelia.icedroidplus.core.fragments.VideoDialogFragment;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.ActivityAccess;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MenuItemClickListener implements IMenuItemClickListener {
    /**
     * Must be an Activity. showDialogFragment, the link branches and onItemClick all cast it to
     * Activity for the fragment manager and for overridePendingTransition.
     */
    private Context context;
    /**
     * System function of the menu whose items this listener serves. It picks the Information Page
     * service and the Housekeeping, Transportation and Dining branches. It is read with
     * equalsIgnoreCase whenever a click gets past Link, Links Menu and Video, so a null here
     * throws at that point.
     */
    private String parentFunction;

    //these listeners will be used to set the next ICE fragment if there is one
    BaseIceFragment.ChangeFragmentListener changeFragmentListener;
    /**
     * Set only by the phone constructor; stays null for a tablet listener, so pushPhoneFragment
     * then reaches no stack.
     */
    BaseIceFragment.PhoneFragmentStackListener phoneFragmentStackListener;
    /**
     * Bitmap sent with each fragment this listener pushes itself. Fragments pushed later by a
     * pushed fragment pass their own bitmap through the forwarding listener instead.
     */
    private Bitmap stackBitmap;


    /**
     * Tablet constructor: the phone stack listener and stackBitmap stay null.
     */
    public MenuItemClickListener(Context context, String parentFunction, BaseIceFragment.ChangeFragmentListener changeFragmentListener) {
        this.context = context;
        this.parentFunction = parentFunction;
        this.changeFragmentListener = changeFragmentListener;
    }

    /**
     * Phone constructor: changeFragmentListener stays null, so changeFragment and
     * changeFragmentScaled do nothing for this listener.
     */
    public MenuItemClickListener(Context context, String parentFunction, BaseIceFragment.PhoneFragmentStackListener phoneFragmentStackListener,Bitmap stackBitmap) {
        this.context = context;
        this.parentFunction = parentFunction;
        this.phoneFragmentStackListener = phoneFragmentStackListener;
        this.stackBitmap = stackBitmap;
    }

    /**
     * Uses the Activity's framework FragmentManager, not a support one. The tag names the dialog
     * inside that manager.
     */
    private void showDialogFragment(BaseIceDialogFragment dialog, String tag) {
        dialog.show(((Activity) context).getFragmentManager(), tag);
    }

    /**
     * Gives the new fragment a forwarding listener first, so fragments it opens later reach the
     * same stack. The wrapper reads the field at call time and skips the call while it is null.
     * The fragment itself is then announced with stackBitmap.
     */
    private void pushPhoneFragment(BaseIceFragment fragment) {
        fragment.setPhoneFragmentStackListener(new BaseIceFragment.PhoneFragmentStackListener() {
            @Override
            public final void onFragmentStackChanged(BaseIceFragment fragment, Bitmap bitmap) {
                if (phoneFragmentStackListener != null)
                    phoneFragmentStackListener.onFragmentStackChanged(fragment, bitmap);
            }
        });

        if (phoneFragmentStackListener != null)
            phoneFragmentStackListener.onFragmentStackChanged(fragment, stackBitmap);
    }

    /**
     * Tablet swap with weight 2f, used for menu fragments. Without a listener the fragment is
     * neither wired nor shown. Nested changes made by the fragment go out with whatever weight
     * that fragment passes, not with 2f.
     */
    private void changeFragment(BaseIceFragment fragment, String title, String image) {
        if (changeFragmentListener != null) {
            fragment.setChangeFragmentListener(new BaseIceFragment.ChangeFragmentListener() {
                @Override
                public final void onFragmentChanged(BaseIceFragment containingFragment, String title, String image, float weight) {
                    if (changeFragmentListener != null)
                        changeFragmentListener.onFragmentChanged(containingFragment, title, image, weight);
                }
            });
            changeFragmentListener.onFragmentChanged(fragment, title, image, 2f);
        }
    }

    /**
     * Same wiring as changeFragment but announces the fragment with weight 3f; InfoFragment and
     * FlightStatsFragment go through here.
     */
    private void changeFragmentScaled(BaseIceFragment fragment, String title, String image) {
        if (changeFragmentListener != null) {
            fragment.setChangeFragmentListener(new BaseIceFragment.ChangeFragmentListener() {
                @Override
                public final void onFragmentChanged(BaseIceFragment containingFragment, String title, String image, float weight) {
                    if (changeFragmentListener != null)
                        changeFragmentListener.onFragmentChanged(containingFragment, title, image, weight);
                }
            });
            changeFragmentListener.onFragmentChanged(fragment, title, image, 3f);
        }
    }

    /**
     * The same value is stored under both "type" and "systemFunction", so the dialog gets the
     * item's url under either key. Tablet callers pass xLargeImage as cardImage and phone callers
     * mostly pass largeImage.
     */
    private void showRequestDialog(String type, String menuId, String cardImage, boolean overrideAuthentication) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("systemFunction", type);
        args.putString("menuId", menuId);
        args.putString("cardImage", cardImage);
        args.putBoolean("overrideAuthentication", overrideAuthentication);
        RequestDialogFragment dialog = new RequestDialogFragment();
        dialog.setArguments(args);
        showDialogFragment(dialog, "RequestDialogFragment");
    }

    /**
     * Both branches compare the system function (url) ignoring case and throw if it is null. The
     * order of checks matters: Link, Links Menu, Video and Information Page are tested before the
     * parent function, so they work under any parent. Comment Card and Custom Miscellaneous are
     * tested after it, so under Housekeeping, Transportation or Dining they fall to a request dialog.
     */
    @Override
    public final void onMenuItemClick(GenericMenu menu) {

        // Utility.isTablet picks the branch. The phone branch below mirrors this one but pushes
        // fragments instead of swapping them, reads largeImage and link where the tablet reads
        // xLargeImage and description, and opens plain web links outside the app.
        if (Utility.isTablet(context)) {
            if (menu.url.equalsIgnoreCase("Link")) {
                // For Link, the target is first tried as the package name of an installed app.
                // CLEAR_TOP with SINGLE_TOP reuses an activity of that app already on top instead
                // of stacking a new copy.
                if (Utility.isPackageInstalled(menu.target, context)) {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(menu.target);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                } else {
                    if (Pattern.matches("^[A-Za-z0-9]+://$", menu.target)) {
                        //Open with new intent if there is a deep link
                        Intent setIntent = new Intent(Intent.ACTION_VIEW);
                        setIntent.setData(Uri.parse(menu.target));
                        // If no installed app handles the scheme, the ActivityNotFoundException is
                        // only logged and the click has no other effect.
                        try {
                            context.startActivity(setIntent);
                        } catch (ActivityNotFoundException e) {
                            IceLogger.debug("MenuClickListener", menu.target + " has no handler.");
                        }
                    } else {
                        // Any other target opens in BrowserIceActivity, with the raw target passed
                        // as "url". The fade call has to come right after startActivity to apply
                        // to that transition.
                        Intent intent = new Intent(context, BrowserIceActivity.class);
                        intent.putExtra("url", menu.target);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            } else if (menu.url.equalsIgnoreCase("Links Menu")) {
                // Links Menu swaps in a MenuFragment that loads partner menus from the service
                // path given under "url". The item's menuId and pageUrl go along as menuId and
                // mainMenuId.
                Bundle args = new Bundle();
                args.putString("url", "WSPartners.asmx/getUserPartnerMenus");
                args.putString("systemFunction", menu.url);
                args.putString("menuId", menu.menuId);
                args.putString("mainMenuId", menu.pageUrl);
                MenuFragment menuFragment = new MenuFragment();
                menuFragment.setArguments(args);
                changeFragment(menuFragment, menu.link, menu.xLargeImage);
            } else if (menu.url.equalsIgnoreCase("Video")) {
                // The video address comes from subtitle. When it is blank, an IceDialog with the
                // localized no-support text and a single gray button is shown instead.
                if (!Utility.isBlank(menu.subtitle)) {
                    Bundle args = new Bundle();
                    args.putString("url", menu.subtitle);
                    VideoDialogFragment dialog = new VideoDialogFragment();
                    dialog.setArguments(args);
                    showDialogFragment(dialog, "VideoDialogFragment");
                } else  //Show the default error.
                {
                    // Declared final so the button's listener can dismiss this same dialog.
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
            } else if (menu.url.equalsIgnoreCase("Information Page")) {
                // The parent function picks the info service. Under any parent other than these
                // three, no "url" is put in the arguments. Only Dining also sets forDining.
                Bundle args = new Bundle();
                if (parentFunction.equalsIgnoreCase("Local Attractions")) {
                    args.putString("url", "WSGuestService.asmx/getLASectionInfo");
                } else if (parentFunction.equalsIgnoreCase("Recreation")) {
                    args.putString("url", "WSGuestService.asmx/getRecreationSectionInfo");
                } else if (parentFunction.equalsIgnoreCase("Dining")) {
                    args.putString("url", "WSDiningService.asmx/getRestaurantById");
                    args.putBoolean("forDining", true);
                }
                args.putString("name", menu.description);
                args.putString("sectionId", menu.menuId);
                args.putString("cardImage", menu.xLargeImage);
                args.putBoolean("overrideAuthentication", menu.overrideAccessCode);
                InfoFragment infoFragment = new InfoFragment();
                infoFragment.setArguments(args);
                changeFragmentScaled(infoFragment, menu.link, null);
            } else if (parentFunction.equalsIgnoreCase("Housekeeping")) {
                // Laundry/Valet and Request Items open StoreIceActivity with their StoreType and
                // the item's override flag. Every other Housekeeping item becomes a request dialog
                // typed by its url.
                if (menu.url.equalsIgnoreCase("Laundry/Valet")) {
                    Intent intent = new Intent(context, StoreIceActivity.class);
                    intent.putExtra("title", menu.link);
                    intent.putExtra("storeType", StoreType.LAUNDRY_VALET);
                    intent.putExtra("overrideAuthentication", menu.overrideAccessCode);
                    context.startActivity(intent);
                } else if (menu.url.equalsIgnoreCase("Request Items")) {
                    Intent intent = new Intent(context, StoreIceActivity.class);
                    intent.putExtra("title", menu.link);
                    intent.putExtra("storeType", StoreType.REQUEST_ITEM);
                    intent.putExtra("overrideAuthentication", menu.overrideAccessCode);
                    context.startActivity(intent);
                } else {
                    showRequestDialog(menu.url, menu.menuId, menu.xLargeImage, menu.overrideAccessCode);
                }
            } else if (parentFunction.equalsIgnoreCase("Transportation")) {
                if (menu.url.equalsIgnoreCase("Flight Information")) {
                    // No arguments are set on the tablet FlightStatsFragment; the phone branch
                    // passes the title to its constructor instead.
                    changeFragmentScaled(new FlightStatsFragment(), menu.link, menu.xLargeImage);

                } else if (menu.url.equalsIgnoreCase("Airline Information")) {
                    // Only a PassBoardingInfo with at least one detail supplies its own list. A
                    // null or empty list falls back to a MenuFragment with
                    // "viewalltransportation". The details are copied into a new ArrayList because
                    // putParcelableArrayList takes an ArrayList.
                    if (menu instanceof PassBoardingInfo && ((PassBoardingInfo) menu).details != null && ((PassBoardingInfo) menu).details.size() > 0) {
                        List menus = new ArrayList();
                        menus.addAll(((PassBoardingInfo) menu).details);
                        Bundle args = new Bundle();
                        args.putString("systemFunction", menu.url);
                        args.putParcelableArrayList("menus", (ArrayList) menus);
                        MenuFragment menuFragment = new MenuFragment();
                        menuFragment.setArguments(args);
                        changeFragment(menuFragment, menu.link, menu.xLargeImage);
                    } else {
                        Bundle args = new Bundle();
                        args.putString("systemFunction", "viewalltransportation");
                        MenuFragment menuFragment = new MenuFragment();
                        menuFragment.setArguments(args);
                        changeFragment(menuFragment, menu.link, menu.xLargeImage);
                    }

                } else if (menu.url.equalsIgnoreCase("Luxury")
                        || menu.url.equalsIgnoreCase("Railway")
                        || menu.url.equalsIgnoreCase("Airport Shuttle")
                        || menu.url.equalsIgnoreCase("Rent A Car")
                        || menu.url.equalsIgnoreCase("Taxi")) {
                    showRequestDialog(menu.url, menu.menuId, menu.xLargeImage, menu.overrideAccessCode);
                } else {
                    showRequestDialog(menu.url, menu.menuId, menu.xLargeImage, menu.overrideAccessCode);
                }
            } else if (parentFunction.equalsIgnoreCase("Dining")) {
                // Both DiningStore and diningsectioninfo open the dining store here. On a phone
                // only DiningStore does, so diningsectioninfo reaches the request dialog there.
                if (menu.url.equalsIgnoreCase("DiningStore") || menu.url.equalsIgnoreCase("diningsectioninfo")) {
                    Intent intent = new Intent(context, StoreIceActivity.class);
                    intent.putExtra("title", menu.link);
                    intent.putExtra("storeType", StoreType.DINING);
                    intent.putExtra("overrideAuthentication", menu.overrideAccessCode);
                    context.startActivity(intent);
                } else if (menu.url.equalsIgnoreCase("DiningInfo")) {
                    // Builds the same arguments as an Information Page under Dining, but with the
                    // service fixed whatever the parent is.
                    Bundle args = new Bundle();
                    args.putString("url", "WSDiningService.asmx/getRestaurantById");
                    args.putString("name", menu.description);
                    args.putString("sectionId", menu.menuId);
                    args.putString("cardImage", menu.xLargeImage);
                    args.putBoolean("forDining", true);
                    args.putBoolean("overrideAuthentication", menu.overrideAccessCode);
                    InfoFragment infoFragment = new InfoFragment();
                    infoFragment.setArguments(args);
                    changeFragmentScaled(infoFragment, menu.link, null);
                } else {
                    showRequestDialog(menu.url, menu.menuId, menu.xLargeImage, menu.overrideAccessCode);
                }
            } else if (menu.url.equalsIgnoreCase("Comment Card")) {
                Bundle args = new Bundle();
                args.putString("cardImage", menu.xLargeImage);
                CommentCardDialogFragment dialog = new CommentCardDialogFragment();
                dialog.setArguments(args);
                showDialogFragment(dialog, "CommentCardDialogFragment");
            } else if (menu.url.equalsIgnoreCase("Custom Miscellaneous")) {
                showRequestDialog(menu.url, menu.menuId, menu.xLargeImage, menu.overrideAccessCode);
            } else {
                // Unmatched system functions are only logged; the click shows nothing.
                IceLogger.debug("MenuClickListener", menu.link + " is not supported in this version.");
            }
        } else { // This is for the phone
            if (menu.url.equalsIgnoreCase("Link")) {
                if (Utility.isPackageInstalled(menu.target, context)) {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(menu.target);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                } else {
                    if (Pattern.matches("^[A-Za-z0-9]+://$", menu.target)) {
                        //Open with new intent if there is a deep link
                        Intent setIntent = new Intent(Intent.ACTION_VIEW);
                        setIntent.setData(Uri.parse(menu.target));
                        try {
                            context.startActivity(setIntent);
                        } catch (ActivityNotFoundException e) {
                            IceLogger.debug("MenuClickListener", menu.target + " has no handler.");
                        }
                    } else {
                        String url = menu.target;

                        if (!(url.startsWith("http://") || url.startsWith("https://")))
                            url = "http://" + url;
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            } else if (menu.url.equalsIgnoreCase("Links Menu")) {
                // On a phone, Links Menu pushes a PhoneSubMenuFragment that gets the title in its
                // arguments. Its image is set through the public imageUrl field before the push.
                Bundle args = new Bundle();
                args.putString("url", "WSPartners.asmx/getUserPartnerMenus");
                args.putString("systemFunction", menu.url);
                args.putString("menuId", menu.menuId);
                args.putString("title", menu.link);
                PhoneSubMenuFragment menuFragment = new PhoneSubMenuFragment();
                menuFragment.setArguments(args);
                menuFragment.imageUrl = menu.largeImage;
                pushPhoneFragment(menuFragment);
            } else if (menu.url.equalsIgnoreCase("Video")) {
                if (!Utility.isBlank(menu.subtitle)) {
                    Bundle args = new Bundle();
                    args.putString("url", menu.subtitle);
                    VideoDialogFragment dialog = new VideoDialogFragment();
                    dialog.setArguments(args);
                    showDialogFragment(dialog, "VideoDialogFragment");
                } else  //Show the default error.
                {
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
            } else if (menu.url.equalsIgnoreCase("Information Page")) {
                Bundle args = new Bundle();
                if (parentFunction.equalsIgnoreCase("Local Attractions")) {
                    args.putString("url", "WSGuestService.asmx/getLASectionInfo");
                } else if (parentFunction.equalsIgnoreCase("Recreation")) {
                    args.putString("url", "WSGuestService.asmx/getRecreationSectionInfo");
                } else if (parentFunction.equalsIgnoreCase("Dining")) {
                    args.putString("url", "WSDiningService.asmx/getRestaurantById");
                    args.putBoolean("forDining", true);
                }
                // The phone info page is named by link and shows largeImage; the tablet uses
                // description and xLargeImage.
                args.putString("name", menu.link);
                args.putString("sectionId", menu.menuId);
                args.putString("cardImage", menu.largeImage);
                args.putBoolean("overrideAuthentication", menu.overrideAccessCode);
                InfoFragment infoFragment = new InfoFragment();
                infoFragment.setArguments(args);
                pushPhoneFragment(infoFragment);
            } else if (parentFunction.equalsIgnoreCase("Housekeeping")) {
                if (menu.url.equalsIgnoreCase("Laundry/Valet")) {
                    Intent intent = new Intent(context, StoreIceActivity.class);
                    intent.putExtra("title", menu.link);
                    intent.putExtra("storeType", StoreType.LAUNDRY_VALET);
                    intent.putExtra("overrideAuthentication", menu.overrideAccessCode);
                    context.startActivity(intent);
                } else if (menu.url.equalsIgnoreCase("Request Items")) {
                    Intent intent = new Intent(context, StoreIceActivity.class);
                    intent.putExtra("title", menu.link);
                    intent.putExtra("storeType", StoreType.REQUEST_ITEM);
                    intent.putExtra("overrideAuthentication", menu.overrideAccessCode);
                    context.startActivity(intent);
                } else {
                    showRequestDialog(menu.url, menu.menuId, menu.largeImage, menu.overrideAccessCode);
                }
            } else if (parentFunction.equalsIgnoreCase("Transportation")) {
                if (menu.url.equalsIgnoreCase("Flight Information")) {
                    // Here the title goes into the FlightStatsFragment constructor, and the
                    // fragment is pushed onto the phone stack.
                    pushPhoneFragment(new FlightStatsFragment(menu.link));

                } else if (menu.url.equalsIgnoreCase("Airline Information")) {
                    // Only a PassBoardingInfo brings its passenger list; without one the sub-menu
                    // loads the list from the url itself.
                    List menus = new ArrayList();
                    if (menu instanceof PassBoardingInfo && ((PassBoardingInfo) menu).details != null)
                        menus.addAll(((PassBoardingInfo) menu).details);
                    Bundle args = new Bundle();
                    args.putString("url", "WSGuestService.asmx/getUserLAMenus");
                    args.putString("systemFunction", menu.url);
                    args.putString("menuId", menu.menuId);
                    args.putString("title", menu.link);
                    // The "menus" key is always set on a phone, even to an empty list, and the
                    // service path is sent with it.
                    args.putParcelableArrayList("menus", (ArrayList) menus);
                    PhoneSubMenuFragment menuFragment = new PhoneSubMenuFragment();
                    menuFragment.setArguments(args);
                    menuFragment.imageUrl = menu.largeImage;
                    pushPhoneFragment(menuFragment);
                } else if (menu.url.equalsIgnoreCase("Luxury")
                        || menu.url.equalsIgnoreCase("Railway")
                        || menu.url.equalsIgnoreCase("Airport Shuttle")
                        || menu.url.equalsIgnoreCase("Rent A Car")
                        || menu.url.equalsIgnoreCase("Taxi")) {
                    showRequestDialog(menu.url, menu.menuId, menu.largeImage, menu.overrideAccessCode);
                } else {
                    showRequestDialog(menu.url, menu.menuId, menu.xLargeImage, menu.overrideAccessCode);
                }
            } else if (parentFunction.equalsIgnoreCase("Dining")) {
                // Only DiningStore opens the store on a phone. DiningInfo pushes an InfoFragment
                // built with the same keys as the tablet path, and anything else becomes a request
                // dialog.
                if (menu.url.equalsIgnoreCase("DiningStore")) {
                    Intent intent = new Intent(context, StoreIceActivity.class);
                    intent.putExtra("title", menu.link);
                    intent.putExtra("storeType", StoreType.DINING);
                    intent.putExtra("overrideAuthentication", menu.overrideAccessCode);
                    context.startActivity(intent);
                } else if (menu.url.equalsIgnoreCase("DiningInfo")) {
                    Bundle args = new Bundle();
                    args.putString("url", "WSDiningService.asmx/getRestaurantById");
                    args.putString("name", menu.link);
                    args.putString("sectionId", menu.menuId);
                    args.putString("cardImage", menu.largeImage);
                    args.putBoolean("forDining", true);
                    args.putBoolean("overrideAuthentication", menu.overrideAccessCode);
                    InfoFragment infoFragment = new InfoFragment();
                    infoFragment.setArguments(args);
                    pushPhoneFragment(infoFragment);
                } else {
                    showRequestDialog(menu.url, menu.menuId, menu.xLargeImage, menu.overrideAccessCode);
                }
            } else if (menu.url.equalsIgnoreCase("Comment Card")) {
                Bundle args = new Bundle();
                // The comment card shows largeImage on a phone and xLargeImage on a tablet.
                args.putString("cardImage", menu.largeImage);
                CommentCardDialogFragment dialog = new CommentCardDialogFragment();
                dialog.setArguments(args);
                showDialogFragment(dialog, "CommentCardDialogFragment");
            } else if (menu.url.equalsIgnoreCase("Custom Miscellaneous")) {
                showRequestDialog(menu.url, menu.menuId, menu.largeImage, menu.overrideAccessCode);
            } else {
                IceLogger.debug("MenuClickListener", menu.link + " is not supported in this version.");
            }
        }

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The adapter must hold GenericMenu items; any other type fails this cast.
        final GenericMenu itemAtPosition = (GenericMenu) parent.getItemAtPosition(position);
        // Logging and the access report run for every click before any gating. A locked or premium
        // item is therefore recorded even when its content is never opened.
        IceLogger.debug("MenuClickListener",  "clicked function: " + itemAtPosition.url);
        IceLogger.debug("MenuClickListener",  "parent function: " + parentFunction);

        // traceability
        ActivityAccess.sendActivityAccess(GlobalSettings.getInstance().icsUrlNormalized, itemAtPosition.link,
                itemAtPosition.menuId, GuestUserInfo.getInstance().guestUserId);

        // The premium check comes before the PIN check. A premium item for a guest without active
        // premium only shows the pay wall, which is handed the item and this listener; no PIN
        // dialog or navigation happens from here.
        if (itemAtPosition.premiumContent && !GuestUserInfo.getInstance().isPremiumActive()) {
            Bundle args = new Bundle();
            args.putParcelable("menu", itemAtPosition);
            PayWallDialogFragment dialog = new PayWallDialogFragment();
            dialog.setArguments(args);
            dialog.menuItemClickListener = this;
            dialog.show(((Activity) context).getFragmentManager().beginTransaction(), "PayWallDialogFragment");
        } else if (itemAtPosition.hasPin()) {
            Bundle args = new Bundle();
            args.putString("pin", itemAtPosition.pin);
            PinDialogFragment dialog = new PinDialogFragment();
            dialog.setArguments(args);
            dialog.setDismissListener(new BaseIceDialogFragment.OnIceDialogDismissListener() {
                @Override
                public final void onDismissed() {
                    onMenuItemClick(itemAtPosition);
                }
            });
            showDialogFragment(dialog, "PinDialogFragment");
        } else onMenuItemClick(itemAtPosition);

    }
}
