/*
 * Binds the views of the destinations layout onto the fields of DestinationsFragment and clears
 * them again. inject looks up ten ids in source through the ButterKnife finder and casts each view
 * to its field's widget type. reset nulls the same ten fields, so the fragment holds no views
 * after they are released.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class DestinationsFragment$$ViewInjector implements ButterKnife.Injector<DestinationsFragment> {
  @Override public void inject(final ButterKnife.Finder finder, final DestinationsFragment target, Object source) {
    View view;
    // findRequiredView fails with the given field label when the id is absent from the layout, so
    // these views must exist in every layout the fragment inflates.
    view = finder.findRequiredView(source, R.id.fragdestinations_destinations, "field 'mDestinations'");
    target.destinationsList = (ListView) view;
    view = finder.findRequiredView(source, R.id.fragdestinations_progress, "field 'mProgress'");
    target.progressBar = (ProgressBar) view;
    // The two search buttons and the search container are optional lookups that leave the field
    // null when the id is missing. The fragment picks which search button to touch by checking
    // whether the device is a tablet, so only that one needs to exist.
    view = finder.findOptionalView(source, R.id.fragdestinations_search, null);
    target.searchButton = (Button) view;
    view = finder.findOptionalView(source, R.id.fragdestinations_phonesearch, null);
    target.phoneSearchButton = (ImageButton) view;
    view = finder.findOptionalView(source, R.id.fragdestinations_searchcontainer, null);
    target.searchContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.fragdestinations_headergradient, "field 'mHeaderGradient'");
    target.headerGradient = (ImageView) view;
    view = finder.findRequiredView(source, R.id.fragdestinations_logo, "field 'mLogo'");
    target.logo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.fragdestinations_map, "field 'mMap'");
    target.mapButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.fragdestinations_menu, "field 'mMenu'");
    target.menuButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.fragdestinations_nodata, "field 'mNoData'");
    target.noDataView = (TextView) view;
  }

  @Override public void reset(DestinationsFragment target) {
    target.destinationsList = null;
    target.progressBar = null;
    target.searchButton = null;
    target.phoneSearchButton = null;
    target.searchContainer = null;
    target.headerGradient = null;
    target.logo = null;
    target.mapButton = null;
    target.menuButton = null;
    target.noDataView = null;
  }
}
