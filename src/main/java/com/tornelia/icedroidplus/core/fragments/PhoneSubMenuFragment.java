/*
 * Shows a grid of sub-menu items over a fading background image. The items come either from a
 * "menus" list passed in the arguments or from a menu service called on a background thread.
 * onCreate copies the arguments into fields. initViews looks up and themes the views, then starts
 * one thread. That thread either posts the given list to the grid, or posts a JSON request and
 * parses the reply. For the Transportation and Dining system functions it merges in extra sections
 * from further service calls. The same thread then optionally downloads the image at imageUrl and
 * posts back to the UI thread to swap the background, rebuild the item click listener with the
 * bitmap and hide the progress bar. The menus field is written on the worker thread and read
 * inside the posted runnables.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ProgressBar;

import com.tornelia.android.widget.ExpandedGridView;
import com.tornelia.android.widget.IceScrollView;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.MenuAdapter;
import com.tornelia.icedroidplus.core.domain.AirlineInfo;
import com.tornelia.icedroidplus.core.domain.CardMenu;
import com.tornelia.icedroidplus.core.domain.DiningInfo;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.domain.TransportationInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.listeners.MenuItemClickListener;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * PhoneSubMenuFragment.  Shows a grid of sub menu items.  When no list of menus
 * is passed in, the menu items are grabbed on a thread, which also loads the
 * new image (if we have one).
 * 
 */
public class PhoneSubMenuFragment extends BaseIceFragment {
    /** Our actual title, passed in as the title param. */
    private String title;
    
    /** The background image URL. */
    public String imageUrl;
    
    /** The URL of the menu service we were navigated to with. */
    String url;
    
    /** What system function were we navigated to with? */
    String systemFunction;
    
    /** What menu ID were we navigated to with? */
    String menuId;
    
    /** The title view. */
    private TextViewPlus titleView;
    
    /** GridView containing the menu items on this screen. */
    ExpandedGridView menuGrid;
    
    /** Progress bar. */
    ProgressBar progressBar;
    
    /** The image switcher used to change background image. */
    ImageSwitcher backgroundSwitcher;
    
    /** Click listener for the menu items. */
    MenuItemClickListener itemClickListener;
    
    /** A list of menus to load from. */
    List menus = new ArrayList();
    
    /* (non-Javadoc)
     * @see com.tornelia.icedroidplus.core.fragments.BaseIceFragment#initViews()
     */
    @Override
    public final void initViews() {
        // Header, gradient and scroll backgrounds all come from the theme helpers, so the colours
        // follow the current theme rather than the layout file.
        View header = rootView.findViewById(R.id.phonesubmenu_header);
        header.setBackgroundDrawable(themeUtils.getHeaderBackground(activity));
        
        View imageGradient = rootView.findViewById(R.id.phonesubmenu_imagegradient);
        imageGradient.setBackgroundDrawable(IceThemeUtils.getImageGradient(activity));
        
        titleView = (TextViewPlus) rootView.findViewById(R.id.phonesubmenu_title);
        titleView.setText(title);
        
        progressBar = (ProgressBar) rootView.findViewById(R.id.phonesubmenu_menuprogress);
        
        menuGrid = (ExpandedGridView) rootView.findViewById(R.id.phonesubmenu_menus);
        // This sets whatever itemClickListener holds at this moment, which may be null. The real
        // listener is built and set again once the background thread finishes.
        menuGrid.setOnItemClickListener(itemClickListener);
        
        backgroundSwitcher = (ImageSwitcher) rootView.findViewById(R.id.phonesubmenu_backgroundimage);
        // bitmap is an inherited field. Its current value is shown straight away, until the thread
        // posts a replacement.
        backgroundSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
        // Fade animations make later setImageDrawable calls cross-fade instead of jumping.
        backgroundSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
        backgroundSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
        
        scrollView = (IceScrollView) rootView.findViewById(R.id.phonesubmenu_scrollview);
        scrollView.setBackgroundDrawable(themeUtils.getScrollBackground(activity));
        
        // The background switcher is handed to the base class as its parallaxView.
        parallaxView = backgroundSwitcher;
        
        // Network and image work runs off the UI thread. Every view change inside goes through
        // runOnUi.
        Thread thread = new Thread(new Runnable() { public void run() {
            Bitmap image = null;
            
            // If we have menu items, skip this part.
            if(menus != null && menus.size() != 0) {
                // A non-empty list from the arguments is shown as is, with no service call.
                runOnUi(new Runnable() { public void run() {
                    menuGrid.setAdapter(new MenuAdapter(getActivity(), menus));
                    progressBar.setVisibility(View.GONE);
                }});
            } else {
                // Every request in this method carries the same three fields: guestId, languageId
                // and device.
                JSONBuilder jsonBuilder = new JSONBuilder();
                jsonBuilder.put("guestId", guestUserInfo.guestUserId);
                jsonBuilder.put("languageId", PropertyLanguage.getInstance().getCurrentId(activity));
                jsonBuilder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
                
                // systemFunction is dereferenced here, so it must be set in the arguments whenever
                // no menus were passed.
                if(systemFunction.equals("Links Menu")) {
                    jsonBuilder.put("menuId", menuId);
                    // Hardcoded empty main menu ID.
                    jsonBuilder.put("mainmenuId", "00000000-0000-0000-0000-000000000000");
                }
                
                // The path from the "url" argument is appended to the normalized service base URL.
                ServiceResponse serviceResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + url, jsonBuilder.toString());
                
                // If this request fails, no adapter is posted and the grid stays empty. The
                // progress bar is still hidden later by the image runnable.
                if(serviceResponse.isSuccess()) {
                    // The reply replaces menus, so any empty list that came from the arguments is
                    // discarded.
                    menus = CardMenu.parseList(serviceResponse.body);
                    
                    // For Transportation, the transportation sections are fetched to find out
                    // where the airline section sits.
                    if(systemFunction.equalsIgnoreCase("Transportation")) {
                        JSONBuilder transJsonBuilder = new JSONBuilder();
                        transJsonBuilder.put("guestId", guestUserInfo.guestUserId);
                        transJsonBuilder.put("languageId", PropertyLanguage.getInstance().getCurrentId(activity));
                        transJsonBuilder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
                        ServiceResponse transServiceResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSTransportationService.asmx/GetTransportationSections", transJsonBuilder.toString());
    
                        // Here, we're adding the embedded airline sections to the resulting transportation menus.
                        if (transServiceResponse.isSuccess()) {
                            TransportationInfo tranInfo = TransportationInfo.fromJson(transServiceResponse.body);
                            
                            if (tranInfo != null && tranInfo.sections != null) {
                                // The loop handles only the first section whose url equals
                                // "Airline Information", ignoring case, then breaks.
                                for (int i = 0; i < tranInfo.sections.size(); i++) {
                                    if (((GenericMenu) tranInfo.sections.get(i)).url.equalsIgnoreCase("Airline Information")) {
                                        JSONBuilder airlineJsonBuilder = new JSONBuilder();
                                        airlineJsonBuilder.put("guestId", guestUserInfo.guestUserId);
                                        airlineJsonBuilder.put("languageId", PropertyLanguage.getInstance().getCurrentId(activity));
                                        airlineJsonBuilder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
                                        // The airline request is made only once, and only after a
                                        // matching section has been found.
                                        ServiceResponse airServiceResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSTransportationService.asmx/getUserAirlineInfo", airlineJsonBuilder.toString());
                                        
                                        // Insert at the start if the airline section comes first,
                                        // otherwise at the end.
                                        int index = i != 0 ? menus.size() : 0;
                    
                                        // Trace of the insert position: a match at i = 0 gives
                                        // index 0, so airline items go first. A match at i = 2
                                        // with 5 menus gives index 5, so the items are appended.
                                        if (airServiceResponse.isSuccess()) {
                                            AirlineInfo airInfo = AirlineInfo.fromJson(airServiceResponse.body);
                                                                
                                            if (airInfo != null) {
                                                // If we have other sections, iterate through and add them.
                                                if (airInfo.sections != null) {
                                                    // The loop inserts from last to first at one fixed
                                                    // index, so the original order is kept. For example,
                                                    // sections A, B, C go in as C, then B, then A, and
                                                    // end up as A, B, C.
                                                    for (int j = airInfo.sections.size() - 1; j >= 0; j--) {
                                                        menus.add(index, airInfo.sections.get(j));
                                                    }
                                                }
                                                // Otherwise, "default" to adding the required additional menus.
                                                else {
                                                    // Both items go in at the same index, so
                                                    // arrivalsDepartures, added second, ends up in front
                                                    // of passBoarding.
                                                    menus.add(index, airInfo.passBoarding);
                                                    menus.add(index, airInfo.arrivalsDepartures);
                                                }
                                            }
                                        }
    
                                        // The break runs even when the airline request failed, so
                                        // later sections are never checked.
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (systemFunction.equalsIgnoreCase("Dining")) {
                        JSONBuilder diningJsonBuilder = new JSONBuilder();
                        diningJsonBuilder.put("GuestId", guestUserInfo.guestUserId);
                        diningJsonBuilder.put("languageId", PropertyLanguage.getInstance().getCurrentId(activity));
                        diningJsonBuilder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
                        ServiceResponse diningServiceResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSDiningService.asmx/getUserDiningSections", diningJsonBuilder.toString());
    
                        if (diningServiceResponse.isSuccess()) {
                            // Dining adds a single DiningInfo entry as one more menu item.
                            DiningInfo diningInfo = DiningInfo.parseDiningInfo(diningServiceResponse.body);
                            
                            if (diningInfo != null) {
                                // A blank sectionOrder or "1" puts dining first. Any other
                                // number, for example "3", puts it after all other menus.
                                if(Utility.isBlank(diningInfo.sectionOrder) || Integer.valueOf(diningInfo.sectionOrder)==1){
                                    // sectionOrder has to be blank or a whole number, because
                                    // Integer.valueOf throws NumberFormatException on anything
                                    // else.
                                    menus.add(0, diningInfo);
                                }else{
                                    // Adding at menus.size() appends to the end of the list.
                                    menus.add(menus.size(), diningInfo);
                                }
                            }
                        }
                    }
                    
                    // The runnable reads the menus field when it runs on the UI thread, so it sees
                    // every insertion made above.
                    runOnUi(new Runnable() { public void run() {
                        menuGrid.setAdapter(new MenuAdapter(getActivity(), menus));
                        progressBar.setVisibility(View.GONE);
                    }});
                }
            }
            // If our image url is not equal to null, do what we need to do to it.
            if(imageUrl != null) {
                // imageUrl is not read from the arguments. Any failure while opening or decoding
                // the image is printed and leaves image null.
                try {
                    // Convert to stream.
                    InputStream is = new URL(imageUrl).openConnection().getInputStream();
                    // decodeStream returns null when the bytes cannot be decoded as an image.
                    image = BitmapFactory.decodeStream(is);
                    is.close();
                    // Set the new image.
                    bitmap = image;
                } catch (Exception e) { e.printStackTrace(); }
            }
            // The local is copied into a final variable so the anonymous Runnable can capture it.
            // It stays null when no image was loaded.
            final Bitmap bmImg = image;
            runOnUi(new Runnable(){ public void run(){
                
                backgroundSwitcher.setImageDrawable(new BitmapDrawable(bmImg));
                // Hand the new image to the item click listener.
                itemClickListener = new MenuItemClickListener(getActivity(), systemFunction, phoneFragmentStackListener, bitmap);

                // Until this runs, taps on the grid use the listener that was set in initViews.
                menuGrid.setOnItemClickListener(itemClickListener);
                // This hides the progress bar in every path, including a failed menu request.
                progressBar.setVisibility(View.GONE);
                
            }});
            
        }});
        thread.start();
    }

    /* (non-Javadoc)
     * @see com.tornelia.icedroidplus.core.fragments.BaseIceFragment#bindData()
     */
    @Override
    protected final void bindData() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set our arguments here.
        
        if(getArguments() != null) {
            // These fields drive the service call in initViews. url and systemFunction are
            // required whenever menus is empty.
            url = getArguments().getString("url");
            systemFunction = getArguments().getString("systemFunction");
            menuId = getArguments().getString("menuId");
            title = getArguments().getString("title");
            // menus becomes null if "menus" is absent, and the thread checks for null before using
            // it.
            menus = getArguments().getParcelableArrayList("menus");
        }
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // createView sets the inherited rootView, which initViews later searches.
        super.createView(inflater, container, R.layout.phone_submenu_fragment_layout);
        return rootView;
    }
}
