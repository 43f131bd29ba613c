package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class DestinationsFragment$$ViewInjector implements ButterKnife.Injector<DestinationsFragment> {
  /**
   * Fills every view field of the fragment from its layout ids. setupViews and loadData
   * dereference these fields, so injection must run first. Both search buttons are looked up even
   * though a device uses only one.
   */
  @Override public void inject(final Finder finder, final DestinationsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragdestinations_destinations, "field 'mDestinations'");
    target.destinationsList = ((View) view);
    view = finder.findRequiredView(source, R.id.fragdestinations_progress, "field 'mProgress'");
    target.progressBar = ((View) view);
    view = finder.findRequiredView(source, R.id.fragdestinations_search, "view 'fragdestinations_search'");
    target.searchButton = ((View) view);
    view = finder.findRequiredView(source, R.id.fragdestinations_phonesearch, "view 'fragdestinations_phonesearch'");
    target.phoneSearchButton = ((View) view);
    view = finder.findRequiredView(source, R.id.fragdestinations_searchcontainer, "view 'fragdestinations_searchcontainer'");
    target.searchContainer = ((View) view);
    view = finder.findRequiredView(source, R.id.fragdestinations_headergradient, "field 'mHeaderGradient'");
    target.headerGradient = ((View) view);
    view = finder.findRequiredView(source, R.id.fragdestinations_logo, "field 'mLogo'");
    target.logo = ((View) view);
    view = finder.findRequiredView(source, R.id.fragdestinations_map, "field 'mMap'");
    target.mapButton = ((View) view);
    view = finder.findRequiredView(source, R.id.fragdestinations_menu, "field 'mMenu'");
    target.menuButton = ((View) view);
    view = finder.findRequiredView(source, R.id.fragdestinations_nodata, "field 'mNoData'");
    target.noDataView = ((View) view);
  }

  /**
   * Clears every view reference. A callback that reaches these fields after reset sees null.
   */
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
