/*
 * Shows the session's card menus: on tablets as a ViewPager of pages with indicator bullets and a
 * view-all button, on phones as one grid. initViews registers sessionListener2 and asks Session
 * for a refresh. When that listener hears that a sync is running, it copies Session's cardMenus
 * into menus on the UI thread, then either calls updateLayout or shows the no-data text.
 * updateLayout picks a column count from the orientation, rebuilds the bullets while keeping the
 * selected one, and wires the pager. onConfigurationChanged runs it again on rotation, and
 * onDestroy unregisters the listener.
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
import com.tornelia.android.widget.ExpandedGridView;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.MainMenuAdapter;
import com.tornelia.icedroidplus.core.adapters.MainMenuPagerAdapter;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.Session;
import com.tornelia.icedroidplus.core.utility.listeners.MainMenuItemClickListener;
import com.tornelia.icedroidplus.core.utility.listeners.OnSessionUpdatedListener;

import java.util.ArrayList;
import java.util.List;

public class MainMenuFragment extends BaseIceFragment {

    TextViewPlus noDataView;
    ProgressBar progressBar;

    private ExpandedGridView gridView;

    private LinearLayout pageIndicatorLayout;
    private ViewPager pager;
    private MainMenuPagerAdapter pagerAdapter;

    ActiveButtonPlus viewAllButton;
    /**
     * Three in portrait and four in landscape; set again on every layout pass and on every
     * rotation.
     */
    private int columnCount;
    /**
     * One ImageView bullet per page; the activated bullet marks the page being shown.
     */
    ArrayList pageIndicators;

    /**
     * Stays null until the first sync, and updateLayout does nothing while it is null.
     */
    List menus;

    @Override
    public final void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.menusProgressIndicator);
        noDataView = (TextViewPlus) rootView.findViewById(R.id.menusNoData);

        if (Utility.isTablet(getActivity())) {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                columnCount = 3;
            }
            else
            {
                columnCount = 4;
            }

            pager = (ViewPager) rootView.findViewById(R.id.menusViewPager);
            pageIndicatorLayout = (LinearLayout) rootView.findViewById(R.id.menusPageIndicatorLayout);
            // viewAllButton, pager and pageIndicatorLayout are looked up only here, so on phones
            // they stay null.
            viewAllButton = (ActiveButtonPlus) rootView.findViewById(R.id.menusViewAllButton);

            viewAllButton.setCompoundDrawablesWithIntrinsicBounds(themeUtils.getViewAllDrawable(activity), null, null, null);
            viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wrapper reads this fragment's changeFragmentListener when
                    // AllMenusFragment fires, so a listener set later is still the one that gets
                    // called.
                    if (changeFragmentListener != null)
                    {
                        AllMenusFragment allMenusFragment = new AllMenusFragment();
                        allMenusFragment.setChangeFragmentListener(new ChangeFragmentListener() {
                            @Override
                            public final void onFragmentChanged(BaseIceFragment fragment, String nextFragmentTitle, String fragmentTag, float switchTime)
                            {
                                if (changeFragmentListener != null) changeFragmentListener.onFragmentChanged(fragment, nextFragmentTitle, fragmentTag, switchTime);
                            }
                        });

                        // Titled by the "viewAllLabel" description, with a null tag and a switch
                        // time of 1.0f.
                        changeFragmentListener.onFragmentChanged(allMenusFragment, IceDescriptions.getDescription("home", "viewAllLabel"), null, 1.0f);
                    }
                }
            });
        }
        else
        {
            gridView = (ExpandedGridView) rootView.findViewById(R.id.menusList);
            // Phones send grid clicks to phoneFragmentStackListener instead of
            // changeFragmentListener.
            gridView.setOnItemClickListener(new MainMenuItemClickListener(getActivity(), phoneFragmentStackListener));

            // On phones the spinner is hidden at once; on tablets it stays until updateLayout or
            // the no-data branch hides it.
            progressBar.setVisibility(View.GONE);
        }

        // The listener is registered before the refresh call so that sync events from that refresh
        // reach it.
        Session.addOnSessionUpdatedListener(sessionListener2);
        Session.refresh(activity, GlobalSettings.getInstance().forceSessionRefresh, "MainMenuFragment");
    }

    @Override
    protected final void bindData()
    {
        // Only the text is set here; the view is made visible only when a sync delivers no menus.
        noDataView.setText(IceDescriptions.getDescription("home", "noDataText"));

        if (Utility.isTablet(getActivity())) {
            viewAllButton.setText(IceDescriptions.getDescription("home", "viewAllLabel"));
        }
    }

    final void updateLayout() {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            columnCount = 3;
        }
        else
        {
            columnCount = 4;
        }

        if (menus != null) {
            if (Utility.isTablet(getActivity())) {
                // Bullets equal the menu count divided by columnCount, rounded up; 10 menus in
                // three columns give 3 full pages plus one for the remainder of 1, so 4 bullets,
                // while 12 menus in four columns give exactly 3.
                int bulletCount = menus.size() / columnCount;
                int remainder = menus.size() % columnCount;
                // Falls back to the first bullet when none was active or no bullets existed yet.
                int oldActiveBullet = 0;

                // Keep the page that was selected before the indicators are rebuilt
                if (pageIndicators != null) {
                    for (int x = 0; x < pageIndicators.size(); x++) {
                        if (((ImageView) pageIndicators.get(x)).isActivated()) {
                            oldActiveBullet = x;

                            break;
                        }
                    }
                }

                pageIndicatorLayout.removeAllViews();
                pageIndicators = new ArrayList<ImageView>();

                for (int x = 0; x < bulletCount; x++) {
                    ImageView imgBullet = new ImageView(activity);
                    imgBullet.setPadding(10, 10, 10, 10);
                    imgBullet.setImageDrawable(themeUtils.getPageIndicatorDrawable(activity));

                    pageIndicatorLayout.addView(imgBullet);
                    pageIndicators.add(imgBullet);
                }

                if (remainder != 0) {
                    ImageView imgBullet = new ImageView(activity);
                    imgBullet.setPadding(10, 10, 10, 10);
                    imgBullet.setImageDrawable(themeUtils.getPageIndicatorDrawable(activity));

                    pageIndicatorLayout.addView(imgBullet);
                    pageIndicators.add(imgBullet);
                }

                // If there are now fewer bullets, say 4 in portrait with the last active becoming
                // 3 in landscape, index 3 fails this check and no bullet is activated.
                if (oldActiveBullet < pageIndicators.size()) {
                    ((ImageView) pageIndicators.get(oldActiveBullet)).setActivated(true);
                }

                // With at most one page the bullets serve no purpose, so the whole indicator row
                // is hidden.
                if (pageIndicators.size() <= 1) {
                    pageIndicatorLayout.setVisibility(View.GONE);
                }

                // The adapter is created once with the menus, column count and listener; later
                // passes only update its columns field.
                if (pagerAdapter == null) {
                    pagerAdapter = new MainMenuPagerAdapter(
                            getFragmentManager(), menus, columnCount, changeFragmentListener);
                } else {
                    pagerAdapter.columns = columnCount;
                }

                pager.setAdapter(pagerAdapter);
                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public final void onPageScrolled(int arg0, float arg1, int arg2)
                    {
                    }

                    @Override
                    public final void onPageSelected(int position)
                    {
                        // Activates only the bullet whose index equals the selected page.
                        for (int x = 0; x < pageIndicators.size(); x++)
                        {
                            if (x == position)
                            {
                                ((ImageView) pageIndicators.get(x)).setActivated(true);
                            }
                            else
                            {
                                ((ImageView) pageIndicators.get(x)).setActivated(false);
                            }
                        }
                    }

                    @Override
                    public final void onPageScrollStateChanged(int arg0)
                    {
                    }
                });

                // Called after the columns field may have changed, so the pager rebuilds with the
                // current values.
                pagerAdapter.notifyDataSetChanged();

                progressBar.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
            } else {
                // On phones a new adapter over the current menus is set on every pass.
                gridView.setAdapter(new MainMenuAdapter(getActivity(), menus));

                progressBar.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }

            rootView.invalidate();
        }
    }

    /**
     * Only onSessionSyncChanged does anything, and only when isSyncing is true; the other
     * callbacks are empty.
     */
    private OnSessionUpdatedListener sessionListener2 = new OnSessionUpdatedListener() {

        @Override
        public final void onSessionUpdated() {
        }

        @Override
        public final void onSessionStateChanged(boolean isAuthenticated) {
        }

        @Override
        public final void onSessionSyncChanged(boolean isSyncing) {
            if (isSyncing) {
                // The view changes are posted through runOnUi rather than made in the callback
                // directly.
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        menus = Session.getInstance().cardMenus;

                        // dataLoadedListener is told in both branches, so callers hear about a
                        // finished load whether or not there are menus.
                        if (menus != null && menus.size() > 0) {
                            updateLayout();

                            if (dataLoadedListener != null)
                                dataLoadedListener.onDataLoaded();
                        } else {
                            if (dataLoadedListener != null)
                                dataLoadedListener.onDataLoaded();

                            progressBar.setVisibility(View.GONE);

                            // viewAllButton exists only on tablets, so it is hidden only there.
                            if(Utility.isTablet(getActivity()))
                            {
                                viewAllButton.setVisibility(LinearLayout.GONE);
                            }

                            noDataView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }

        @Override
        public final void onSessionProgress(boolean annotatedWithActivity, int progress) {
        }
    };

    @Override
    public final String getFragmentName()
    {
        return "MainMenuFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.createView(inflater, container, R.layout.menus_fragment_layout);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (Utility.isTablet(getActivity()))
        {
            // Keeps at most one page on each side of the current one in memory.
            pager.setOffscreenPageLimit(1);

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                columnCount = 3;
            }
            else
            {
                columnCount = 4;
            }

            // Emptying the bullets before updateLayout means no bullet is found active, so the
            // first bullet becomes the active one after a rotation.
            pageIndicatorLayout.removeAllViews();
            pageIndicators = new ArrayList<ImageView>();

            updateLayout();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the listener that initViews added, so Session no longer calls into this
        // destroyed fragment.
        Session.removeOnSessionUpdatedListener(sessionListener2);
    }
}
