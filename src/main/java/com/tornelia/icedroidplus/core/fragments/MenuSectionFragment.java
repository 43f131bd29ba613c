/*
 * Shows one menu section: an optional header, an optional time range and a grid of menu items
 * whose adapter and click listener are assigned from outside through the package-private fields.
 * onCreate reads the header, time range and enabled flag from the arguments, and initViews applies
 * them to the views. A disabled section shows its grid at half opacity until a cart listener sees
 * the shared cart's total quantity reach zero, then restores full opacity and the header
 * background. The listener is registered in initViews and removed in onDestroyView, so each live
 * view has one registration.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.domain.StoreItem;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceStoreCartManager;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

public class MenuSectionFragment extends BaseIceFragment {

    /**
     * A null or empty header hides the whole header container, while a null time range hides only
     * the time range view.
     */
    private String header;
    private String timeRange;

    LinearLayout headerContainer;
    TextViewPlus timeRangeView;
    GridView menusGrid;
    BaseAdapter adapter;

    AdapterView.OnItemClickListener itemClickListener;
    /**
     * Starts true, but onCreate overwrites it whenever arguments exist; a missing "enabled" key
     * then reads as false.
     */
    boolean enabled = true;

    private TextViewPlus headerView;

    // Re-enables the section once the cart has been emptied
    private IceStoreCartManager.OnItemsChangedListener cartListener = new IceStoreCartManager.OnItemsChangedListener() {
        @Override
        public final void onItemsChanged(StoreItem item, boolean added) {
            // The !enabled test limits the restore to a disabled section, and the changed item and
            // direction are ignored. Only an empty cart counts.
            if (StoreIceActivity.cartManager.getTotalQuantity() == 0 && !enabled) {
                menusGrid.setAlpha(1.0f);
                enabled = true;
                // On tablets the time range view carries the header background; on other devices
                // the header container does.
                if(Utility.isTablet(getActivity())) {
                    timeRangeView.setBackgroundDrawable(themeUtils.getHeaderBackground(activity));
                } else {
                    headerContainer.setBackgroundDrawable(themeUtils.getHeaderBackground(activity));
                }
            }
        }
    };

    @Override
    protected final void bindData() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both may still be null if the configuration changes before initViews ran or before an
        // adapter was assigned.
        if(menusGrid != null && adapter != null) {
            int columns;
            // Same rule as initViews: portrait tablet gives 3 columns, portrait phone gives 2, and
            // any landscape gives 4.
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if(Utility.isTablet(activity)) {
                    columns = 3;
                } else {
                    columns = 2;
                }
            } else {
                columns = 4;
            }
            menusGrid.setNumColumns(columns);
            menusGrid.setAdapter(adapter);
        }
    }

    @Override
    protected final void initViews() {
        headerContainer = (LinearLayout) rootView.findViewById(R.id.menusection_headercontainer);
        if(header == null || header.isEmpty()) headerContainer.setVisibility(View.GONE);

        headerView = (TextViewPlus) rootView.findViewById(R.id.menusection_header);
        headerView.setText(header);

        timeRangeView = (TextViewPlus) rootView.findViewById(R.id.menusection_timerange);
        timeRangeView.setVisibility((timeRange != null) ? View.VISIBLE : View.GONE);
        timeRangeView.setText(timeRange);

        menusGrid = (GridView) rootView.findViewById(R.id.menusection_menus);
        int columns;
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(Utility.isTablet(activity)) {
                columns = 3;
            } else {
                columns = 2;
            }
        } else {
            columns = 4;
        }
        menusGrid.setNumColumns(columns);
        menusGrid.setAdapter(adapter);
        menusGrid.setOnItemClickListener(itemClickListener);
        // The themed background is applied first so that a disabled section can override it with
        // the base background colour below.
        timeRangeView.setBackgroundDrawable(themeUtils.getHeaderBackground(activity));
        if(!enabled) {
            menusGrid.setAlpha(0.5f);
            timeRangeView.setBackgroundColor(IceThemeUtils.getAttrColor(activity, R.attr.base_bg));
        }

        // With no cart manager no listener is registered, so a disabled section stays dimmed for
        // this view.
        if(StoreIceActivity.cartManager != null) StoreIceActivity.cartManager.addOnItemsChangedListener(cartListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.header = getArguments().getString("header");
            this.timeRange = getArguments().getString("timeRange");
            // Bundle.getBoolean returns false for an absent key.
            this.enabled = getArguments().getBoolean("enabled");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.createView(inflater, container, R.layout.menu_section_fragment_layout);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // initViews adds the listener again for every new view.
        if(StoreIceActivity.cartManager != null) StoreIceActivity.cartManager.removeOnItemsChangedListener(cartListener);
        super.onDestroyView();
    }
}
