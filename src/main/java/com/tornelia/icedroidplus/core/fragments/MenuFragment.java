/*
 * Loads the menu cards for one system function, either from the fragment arguments or from web
 * service calls on a background thread, and shows them as swipeable pages with a row of page
 * indicator dots. onCreate stores the arguments; initViews binds the views and starts the loading
 * thread, which, depending on systemFunction, merges extra transportation, airline or dining
 * entries into menus. The thread then posts either buildPages or the empty-state views to the UI
 * thread through runOnUi. buildPages splits menus into pages of three or four columns for
 * MenuPagerAdapter, and onConfigurationChanged reruns it on tablets after rotation; menus is
 * written by the loader thread and read on the UI thread.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tornelia.android.widget.ActiveButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.MenuPagerAdapter;
import com.tornelia.icedroidplus.core.domain.AirlineInfo;
import com.tornelia.icedroidplus.core.domain.CardMenu;
import com.tornelia.icedroidplus.core.domain.DiningInfo;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.domain.TransportationInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment that displays a set of menus allowing them to be swiped through.
 */
public class MenuFragment extends BaseIceFragment {

    private MenuPagerAdapter pagerAdapter;
    ActiveButtonPlus viewAllButton;
    ProgressBar progressIndicator;
    private LinearLayout pageIndicatorLayout;
    private ViewPager viewPager;

    TextViewPlus noDataText;
    private int columns;
    /**
     * Replaced in onCreate by the argument list, which may be null, and by service results on the
     * loader thread; it holds objects of several types, such as cards, airline sections and dining
     * info, so it stays a raw List.
     */
    List menus = new ArrayList();
    /**
     * True when menus came from the arguments; it makes the loader skip the network once, and the
     * loader resets it to false.
     */
    boolean menusPreloaded = false;
    String menuId;
    String systemFunction;
    String mainMenuId;
    String url;
    /**
     * One ImageView per page; the activated one marks the current page, and its index is carried
     * over when buildPages runs again.
     */
    ArrayList pageIndicators;

    final void buildPages() {
        // 1 is the value of Configuration.ORIENTATION_PORTRAIT, so portrait pages hold 3 columns
        // and any other orientation holds 4.
        if (getResources().getConfiguration().orientation == 1) {
            columns = 3;
        } else {
            columns = 4;
        }

        // without menus there is no page indicator to activate
        if (menus == null || menus.size() == 0) return;
        // Integer division counts the full pages, and a non-zero remainder adds one partial page;
        // for example, 10 menus give 3 full pages plus 1 extra (4 dots) in portrait, and 2 full
        // pages plus 1 extra (3 dots) in landscape.
        int pageCount = menus.size() / columns;
        int remainder = menus.size() % columns;
        // keep the page that was selected before the indicators are rebuilt
        int selectedPage = 0;
        // The previous activation is read before the list is replaced, so a rebuild after rotation
        // keeps the dot for the page that was showing, defaulting to the first page.
        if (pageIndicators != null) {
            for (int j = 0; j < pageIndicators.size(); j++) {
                if (((ImageView) pageIndicators.get(j)).isActivated()) {
                    selectedPage = j;
                    break;
                }
            }
        }

        pageIndicators = new ArrayList();

        for (int j = 0; j < pageCount; j++) {
            ImageView imageview = new ImageView(activity);
            imageview.setPadding(10, 10, 10, 10);
            imageview.setImageDrawable(themeUtils.getPageIndicatorDrawable(activity));
            // Dots are appended to the existing layout; onConfigurationChanged empties the layout
            // before it calls this method again.
            pageIndicatorLayout.addView(imageview);
            pageIndicators.add(imageview);
        }

        if (remainder != 0) {
            ImageView imageview = new ImageView(activity);
            imageview.setPadding(10, 10, 10, 10);
            imageview.setImageDrawable(themeUtils.getPageIndicatorDrawable(activity));
            pageIndicatorLayout.addView(imageview);
            pageIndicators.add(imageview);
        }

        ((ImageView) pageIndicators.get(selectedPage)).setActivated(true);
        // With a single page the indicator row is hidden.
        if (pageIndicators.size() <= 1) {
            pageIndicatorLayout.setVisibility(View.GONE);
        }
        // The adapter is created once and then reused with only its column count updated;
        // notifyDataSetChanged further down makes the pager ask it for pages again under the new
        // split.
        if (pagerAdapter == null) {
            pagerAdapter = new MenuPagerAdapter(getFragmentManager(), systemFunction, menus, columns, changeFragmentListener);
        } else {
            pagerAdapter.columns = columns;
        }
        viewPager.setAdapter(pagerAdapter);
        // Exactly one dot is activated on each swipe, the one whose index matches the selected
        // page.
        viewPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int pageIndex) {
                for (int j = 0; j < pageIndicators.size(); j++) {
                    if (j == pageIndex) {
                        ((ImageView) pageIndicators.get(j)).setActivated(true);
                    } else {
                        ((ImageView) pageIndicators.get(j)).setActivated(false);
                    }
                }

            }
        });
        pagerAdapter.notifyDataSetChanged();
        // Hides the loading spinner and reveals the pager only after the adapter is in place.
        progressIndicator.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        rootView.invalidate();
    }

    @Override
    public final void initViews() {
        if (getResources().getConfiguration().orientation == 1) {
            columns = 3;
        } else {
            columns = 4;
        }

        progressIndicator = (ProgressBar) rootView.findViewById(R.id.menusProgressIndicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.menusViewPager);
        pageIndicatorLayout = (LinearLayout) rootView.findViewById(R.id.menusPageIndicatorLayout);
        noDataText = (TextViewPlus) rootView.findViewById(R.id.menusNoData);
        viewAllButton = (ActiveButtonPlus) rootView.findViewById(R.id.menusViewAllButton);
        viewAllButton.setCompoundDrawablesWithIntrinsicBounds(themeUtils.getViewAllDrawable(activity), null, null, null);
        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation needs a listener from the host; without one the button does nothing.
                if (changeFragmentListener != null) {
                    AllMenusFragment allMenusFragment = new AllMenusFragment();
                    // The new fragment forwards its own navigation to this fragment's listener,
                    // looked up at call time, so a cleared listener stops the forwarding.
                    allMenusFragment.setChangeFragmentListener(new ChangeFragmentListener() {
                        @Override
                        public final void onFragmentChanged(BaseIceFragment fragment, String title, String subtitle, float duration) {
                            if (changeFragmentListener != null) {
                                changeFragmentListener.onFragmentChanged(fragment, title, subtitle, duration);
                            }
                        }
                    });
                    changeFragmentListener.onFragmentChanged(allMenusFragment, IceDescriptions.getDescription("home", "viewAllLabel"), null, 1F);
                }
            }

        });
        progressIndicator.setIndeterminate(true);

        // Service calls block, so they run on a plain thread; every view change from here goes
        // through runOnUi.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int counter = 0;

                // Menus passed as arguments are used as they are, with no request made.
                if (!menusPreloaded) {

                    // Loading happens only when there is nothing to show yet, so menus already
                    // present are kept.
                    if (menus == null || menus.size() == 0) {

                        // For "viewalltransportation" the list is just the boarding pass details
                        // from the airline service.
                        if (systemFunction.equalsIgnoreCase("viewalltransportation")) {
                            JSONBuilder jsonBuilder = new JSONBuilder();
                            jsonBuilder.put("guestId", guestUserInfo.guestUserId);
                            jsonBuilder.put("languageId", PropertyLanguage.getInstance().getCurrentId(activity));
                            jsonBuilder.put("device", GlobalSettings.getInstance().resolvedDeviceName);

                            ServiceResponse serviceResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSTransportationService.asmx/getUserAirlineInfo", jsonBuilder.toString());
                            if (serviceResponse.isSuccess()) {
                                AirlineInfo airlineInfo = AirlineInfo.fromJson(serviceResponse.body);

                                // The list is replaced even when parsing yields null, which leaves
                                // it empty and leads to the no-data state; a failed request leaves
                                // menus unchanged.
                                menus = new ArrayList<>();
                                if (airlineInfo != null) {
                                    menus.addAll(airlineInfo.passBoarding.details);
                                }
                            }
                        } else {
                            JSONBuilder jsonBuilder = new JSONBuilder();
                            jsonBuilder.put("guestId", guestUserInfo.guestUserId);
                            jsonBuilder.put("languageId", PropertyLanguage.getInstance().getCurrentId(activity));
                            jsonBuilder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
                            // Only the "Links Menu" function sends the menu ids, with mainMenuId
                            // already defaulted in onCreate when blank.
                            if (systemFunction.equals("Links Menu")) {
                                jsonBuilder.put("menuId", menuId);
                                jsonBuilder.put("mainmenuId", mainMenuId);
                            }

                            // The endpoint path comes from the "url" argument, appended to the
                            // normalized service base URL.
                            ServiceResponse serviceResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + url, jsonBuilder.toString());
                            if (serviceResponse.isSuccess()) {
                                // The parsed cards form the base list; the transportation and
                                // dining branches below insert extra entries into it.
                                menus = CardMenu.parseList(serviceResponse.body);

                                if (systemFunction.equalsIgnoreCase("Transportation")) {
                                    JSONBuilder transportationRequest = new JSONBuilder();
                                    transportationRequest.put("guestId", guestUserInfo.guestUserId);
                                    transportationRequest.put("languageId", PropertyLanguage.getInstance().getCurrentId(activity));
                                    transportationRequest.put("device", GlobalSettings.getInstance().resolvedDeviceName);

                                    ServiceResponse transportationResponse = Utility.postJson((GlobalSettings.getInstance().icsUrlNormalized + "WSTransportationService.asmx/GetTransportationSections"), transportationRequest.toString());
                                    if (transportationResponse.isSuccess()) {
                                        TransportationInfo transportationInfo = TransportationInfo.fromJson(transportationResponse.body);

                                        if (transportationInfo != null && transportationInfo.sections != null) {
                                            for (int i = 0; i < transportationInfo.sections.size(); i++) {
                                                // Only the first section whose url matches "Airline
                                                // Information" triggers the airline request; the
                                                // loop breaks after it, whether or not that request
                                                // succeeds.
                                                if (((GenericMenu) transportationInfo.sections.get(i)).url.equalsIgnoreCase("Airline Information")) {
                                                    JSONBuilder airlineRequest = new JSONBuilder();
                                                    airlineRequest.put("guestId", guestUserInfo.guestUserId);
                                                    airlineRequest.put("languageId", PropertyLanguage.getInstance().getCurrentId(activity));
                                                    airlineRequest.put("device", GlobalSettings.getInstance().resolvedDeviceName);
                                                    ServiceResponse airlineResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSTransportationService.asmx/getUserAirlineInfo"
                                                            , airlineRequest.toString());

                                                    // airline entries go first when the airline section is first, otherwise last
                                                    if (i == 0) {
                                                        counter = 0;
                                                    } else {
                                                        counter = menus.size();
                                                    }
                                                    if (airlineResponse.isSuccess()) {
                                                        AirlineInfo airlineInfo = AirlineInfo.fromJson(airlineResponse.body);

                                                        if (airlineInfo != null) {
                                                            if (airlineInfo.sections != null) {
                                                                // Inserting from the last section to the first at
                                                                // the same index keeps the sections in their
                                                                // original order; for sections A and B at index 0, B
                                                                // goes in first and A then lands in front of it,
                                                                // giving A, B, and then the cards.
                                                                for (int j = airlineInfo.sections.size() - 1; j >= 0; j--) menus.add(counter, airlineInfo.sections.get(j));

                                                            } else {
                                                                // Both go in at the same index, so
                                                                // arrivalsDepartures ends up just before
                                                                // passBoarding.
                                                                menus.add(counter, airlineInfo.passBoarding);
                                                                menus.add(counter, airlineInfo.arrivalsDepartures);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else if (systemFunction.equalsIgnoreCase("Dining")) {
                                    JSONBuilder diningRequest = new JSONBuilder();
                                    diningRequest.put("GuestId", guestUserInfo.guestUserId);
                                    diningRequest.put("languageId", PropertyLanguage.getInstance().getCurrentId(activity));
                                    diningRequest.put("device", GlobalSettings.getInstance().resolvedDeviceName);

                                    ServiceResponse diningResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSDiningService.asmx/getUserDiningSections", diningRequest.toString());
                                    if (diningResponse.isSuccess()) {
                                        DiningInfo diningInfo = DiningInfo.parseDiningInfo(diningResponse.body);

                                        if (diningInfo != null) {
                                            // A blank sectionOrder or a value of 1 puts the dining
                                            // entry first, and any other number appends it; for
                                            // example, "3" with 5 cards places it at index 5.
                                            if (Utility.isBlank(diningInfo.sectionOrder)) {
                                                counter = 0;
                                                menus.add(counter, diningInfo);
                                            } else if (Integer.valueOf(diningInfo.sectionOrder).intValue() == 1) {
                                                menus.add(0, diningInfo);
                                            } else {
                                                counter = menus.size();
                                                menus.add(counter, diningInfo);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    IceLogger.debug("MenuFragment", "skipped loading menus");
                    // Resetting the flag lets a later run of initViews load from the service if
                    // menus is empty by then.
                    menusPreloaded = false;
                }

                // A null or empty result switches to the no-data text and hides the view-all
                // button instead of building pages.
                if (menus != null && menus.size() > 0) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            buildPages();
                        }
                    });
                    return;
                } else {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            progressIndicator.setVisibility(View.GONE);
                            viewAllButton.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                    });
                    return;
                }
            }
        }).start();
    }

    @Override
    protected final void bindData() {
        noDataText.setText(IceDescriptions.getDescription("home", "noDataText"));
        viewAllButton.setText(IceDescriptions.getDescription("home", "viewAllLabel"));
    }

    @Override
    public final String getFragmentName() {
        return "MenuFragment";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only tablets rebuild on rotation; on other devices the column count set in initViews
        // stays as it was.
        if (Utility.isTablet(getActivity())) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                columns = 3;
            } else {
                columns = 4;
            }

            // The old dots are removed from the layout before the rebuild, which would otherwise
            // append a second set; with the list emptied, buildPages has no dot to carry over and
            // starts from the first page.
            pageIndicatorLayout.removeAllViews();
            pageIndicators = new ArrayList();
            buildPages();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            systemFunction = getArguments().getString("systemFunction");
            url = getArguments().getString("url");
            menuId = getArguments().getString("menuId");
            // Null when the key is absent, in which case menusPreloaded stays false and the loader
            // fetches from the service.
            menus = getArguments().getParcelableArrayList("menus");
            mainMenuId = getArguments().getString("mainMenuId");
            // A blank main menu id is replaced by a fixed default id, which is sent with "Links
            // Menu" requests.
            if (Utility.isBlank(mainMenuId)) {
                mainMenuId = "00000000-0000-0000-0000-000000000000";
            }

            if (menus != null) {
                menusPreloaded = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout into rootView, which initViews then searches for its
        // views.
        super.createView(inflater, container, R.layout.menus_fragment_layout);
        return rootView;
    }

}
