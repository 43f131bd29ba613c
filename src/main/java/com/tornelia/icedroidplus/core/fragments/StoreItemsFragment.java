/*
 * Shows a store menu's items in a grid and, when a menu is selected, a paged strip of its sibling
 * submenus with page dots and an animated title. onCreate reads selectedMenu and menus from the
 * arguments. initViews builds the layout for the current orientation and runs again after
 * onConfigurationChanged re-inflates it. Tapping a submenu updates the title, clears the check on
 * the previous page and calls loadItems. loadItems posts a JSON request on the thread pool and
 * publishes the result only if its menu is still selectedMenu.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextSwitcher;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.adapters.StoreItemsAdapter;
import com.tornelia.icedroidplus.core.adapters.StoreSubmenuPagerAdapter;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.domain.StoreItem;
import com.tornelia.icedroidplus.core.domain.StoreMenu;
import com.tornelia.icedroidplus.core.enums.StoreType;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class StoreItemsFragment extends BaseIceFragment {
    /**
     * The last loaded list, replaced in onPostExecute. A failed load leaves it empty rather than
     * null.
     */
    List items;
    /**
     * Also serves as the staleness token: onPostExecute compares it by reference with the menu
     * each load was started for.
     */
    GenericMenu selectedMenu;
    /**
     * Kept between initViews runs so the activated page dot carries over a rotation.
     */
    List indicatorViews;
    GridView itemsGrid;
    StoreSubmenuPagerAdapter pagerAdapter;
    TextSwitcher titleSwitcher;
    ProgressBar progressBar;
    ScrollView contentScroll;
    private LinearLayout menuArea;
    private LinearLayout pageIndicators;
    private ViewPager submenuPager;
    /**
     * Number of submenus per pager page, and the divisor in every page-index calculation.
     */
    private int columns;
    private List menus;
    private AdapterView.OnItemClickListener menuClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            StoreItemsFragment.this.selectedMenu = (GenericMenu) parent.getItemAtPosition(position);
            StoreItemsFragment.this.titleSwitcher.setText(StoreItemsFragment.this.selectedMenu.description);
            StoreSubmenuPagerAdapter pagerAdapter = StoreItemsFragment.this.pagerAdapter;
            GenericMenu selectedMenu = StoreItemsFragment.this.selectedMenu;
            // Page of the previous selection is its index divided by columns; index 5 with 2
            // columns gives page 2. If the selection is missing, indexOf gives -1, and -1 / 2
            // truncates to page 0.
            int currentPage = pagerAdapter.menus.indexOf(pagerAdapter.currentSelection) / pagerAdapter.columns;
            StoreSubmenuFragment oldSubmenu = (StoreSubmenuFragment) pagerAdapter.fragmentCache.get(currentPage);
            // When the new menu is on another page, checking position -1 leaves no row checked on
            // the old page's grid.
            if (!oldSubmenu.menus.contains(selectedMenu))
                oldSubmenu.menuGrid.setItemChecked(-1, true);
            pagerAdapter.currentSelection = selectedMenu;
            // Scrolls to the top before the new list arrives so the next menu does not open
            // mid-list.
            StoreItemsFragment.this.contentScroll.fullScroll(ScrollView.FOCUS_UP);
            StoreItemsFragment.this.loadItems(StoreItemsFragment.this.selectedMenu);
        }
    };

    /**
     * Loads run on THREAD_POOL_EXECUTOR, so several can be in flight at once and finish in any
     * order. The selectedMenu check in onPostExecute keeps only the current one.
     */
    private void loadItems(final GenericMenu menu) {
        (new AsyncTask() {
            @Override
            protected Object doInBackground(Object ... params) {
                JSONBuilder json = new JSONBuilder();

                json.put("languageId", PropertyLanguage.getInstance().getCurrentId(activity));

                // A null menu sends only languageId. CUSTOM stores send the activity's menuId as
                // the main menu plus this submenu's id; other store types send a single menuId.
                if (menu != null) {
                    if (StoreIceActivity.storeType.equals(StoreType.CUSTOM)) {
                        json.put("mainMenuId", StoreIceActivity.menuId);
                        json.put("subMenuId", menu.menuId);
                    } else {
                        json.put("menuId", menu.menuId);
                    }
                }

                // The endpoint is the normalized base URL plus the path of the current store type.
                ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + StoreIceActivity.storeType.itemsByMenuUrl, json.toString());
                List loaded = null;
                // On failure loaded stays null, and onPostExecute turns that into an empty grid.
                if (response.isSuccess()) {
                    // The parsed list is returned to onPostExecute, which shows it only while
                    // its menu is still the selected one.
                    loaded = StoreItem.parseList(response.body, StoreIceActivity.storeType);
                    if (menu != null) {
                        // Casting to StoreMenu requires every non-null menu passed here to be a
                        // StoreMenu.
                        for (Object object : loaded) {
                            StoreItem item = (StoreItem) object;

                            // These values are read from the menu this task loads, cast to
                            // StoreMenu. The menu context travels
                            // in these StoreItem fields for use when the item is selected.
                            item.subtitle = ((StoreMenu) menu).parentMenuId; // set menu id
                            item.tagline = ((StoreMenu) menu).parentMenuName; // set menu name
                            item.reservationNote = menu.menuId; // set section id for selection
                            item.terms = menu.description; // sets section
                            // Items keep their own menuTimes unless the menu supplies some.
                            if (((StoreMenu) menu).menuTimes != null) item.menuTimes = ((StoreMenu) menu).menuTimes;
                        }
                    }
                }
                return loaded;
            }

            @Override
            protected void onPreExecute() {
                // Hides the content and shows the spinner until onPostExecute swaps them back.
                StoreItemsFragment.this.contentScroll.setVisibility(View.GONE);
                StoreItemsFragment.this.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Object result) {
                // Skips the UI update once the fragment has lost its activity, or when another
                // menu has been selected since this load began. A failed load shows no items.
                if (activity == null || menu != StoreItemsFragment.this.selectedMenu) return;
                // A null menu matches a null selectedMenu, so the no-selection load passes the
                // check above.
                StoreItemsFragment.this.items = result != null ? (List) result : new ArrayList();
                StoreItemsFragment.this.itemsGrid.setAdapter(new StoreItemsAdapter(activity, StoreItemsFragment.this.items));
                StoreItemsFragment.this.progressBar.setVisibility(View.GONE);
                StoreItemsFragment.this.contentScroll.setVisibility(View.VISIBLE);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final void initViews() {
        rootView.setBackgroundDrawable(themeUtils.getContentBackground(activity));

        // The label lets the no-menu path break out before any pager, indicator or title setup.
        view:
        {
            // Submenu columns follow the same rule as the availability dialog: landscape 4,
            // portrait tablet 3, phone 2. The item grid itself uses 2 columns in landscape and 1
            // in portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) columns = 4;
            else columns = Utility.isTablet(activity) ? 3 : 2;

            itemsGrid = (GridView) rootView.findViewById(R.id.storeitemsfragment_items);
            itemsGrid.setNumColumns(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1);

            menuArea = (LinearLayout) rootView.findViewById(R.id.storeitemsfragment_menuarea);
            progressBar = (ProgressBar) rootView.findViewById(R.id.storeitemsfragment_progress);
            contentScroll = (ScrollView) rootView.findViewById(R.id.storeitemsfragment_content);

            // Without a selected menu, the submenu area is hidden and items load unfiltered. This
            // runs again after each configuration change.
            if (selectedMenu == null) {
                menuArea.setVisibility(View.GONE);
                loadItems(null);
                break view;
            }

            pageIndicators = (LinearLayout) rootView.findViewById(R.id.storeitemsfragment_pageindicators);
            pagerAdapter = new StoreSubmenuPagerAdapter(getActivity().getFragmentManager(), menus, selectedMenu, columns, menuClickListener);
            submenuPager = (ViewPager) rootView.findViewById(R.id.storeitemsfragment_submenus);
            // Keeps up to five pages on each side of the current one attached.
            submenuPager.setOffscreenPageLimit(5);
            submenuPager.setAdapter(pagerAdapter);
            submenuPager.setCurrentItem(menus.indexOf(selectedMenu) / columns);
            // Example: 7 menus with 3 columns give 2 full pages plus a last page of 1, so there
            // are 3 dots. The selected menu at index 4 is on page 1.
            int fullPages = menus.size() / columns;
            int lastPageSize = menus.size() % columns;
            int selectedPageIndex = menus.indexOf(selectedMenu) / columns;

            // After a rotation, the dot that was active before wins over the selected menu's page,
            // keeping the page the user had swiped to.
            int activatedPageIndex = selectedPageIndex;
            if (indicatorViews != null) {
                for (int i = 0; i < indicatorViews.size(); i++) {
                    if (((ImageView) indicatorViews.get(i)).isActivated()) {
                        activatedPageIndex = i;
                        break;
                    }
                }
            }

            // Built fresh because the re-inflated layout holds none of the old dot views.
            indicatorViews = new ArrayList();
            int i = 0;
            for (; i < fullPages; i++) {
                ImageView img = new ImageView(activity);

                img.setPadding(10, 10, 10, 10);
                img.setImageDrawable(themeUtils.getPageIndicatorDrawable(activity));
                pageIndicators.addView(img);
                indicatorViews.add(img);
            }

            if (lastPageSize != 0) {
                ImageView img = new ImageView(activity);

                img.setPadding(10, 10, 10, 10);
                img.setImageDrawable(themeUtils.getPageIndicatorDrawable(activity));
                pageIndicators.addView(img);
                indicatorViews.add(img);
            }

            ((ImageView) indicatorViews.get(activatedPageIndex)).setActivated(true);

            // One page needs no dots.
            if (indicatorViews.size() <= 1) pageIndicators.setVisibility(View.GONE);

            // Activates only the dot matching the new page and deactivates all others.
            submenuPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public final void onPageSelected(int position) {
                    for (int i = 0; i < indicatorViews.size(); i++) {
                        if (i == position) ((ImageView) indicatorViews.get(i)).setActivated(true);
                        else ((ImageView) indicatorViews.get(i)).setActivated(false);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The fade-in starts 250 ms late, so the old title fades out fully before the new one
            // appears.
            Animation in = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
            in.setDuration(250);
            in.setStartOffset(250);
            Animation out = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
            out.setDuration(250);
            titleSwitcher = (TextSwitcher) rootView.findViewById(R.id.storeitemsfragment_submenutitle);
            titleSwitcher.setBackgroundDrawable(themeUtils.getSectionHeaderBackground(activity));
            titleSwitcher.setText(selectedMenu.description);
            titleSwitcher.setInAnimation(in);
            titleSwitcher.setOutAnimation(out);
        }

    }

    @Override
    protected final void bindData() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // reloads layout for orientation change
        ((ViewGroup) getView()).removeAllViewsInLayout();
        // Inflating into the fragment's own ViewGroup attaches the layout and returns that
        // ViewGroup, which becomes rootView for the initViews rerun.
        rootView = LayoutInflater.from(activity).inflate(R.layout.store_items_fragment_layout, ((ViewGroup) getView()));
        this.initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments both stay null, and initViews takes the no-menu path.
            this.selectedMenu = getArguments().getParcelable("selectedMenu");
            this.menus = getArguments().getParcelableArrayList("menus");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, R.layout.store_items_fragment_layout);
    }
}
