/*
 * Binds the gallery section's title text and image grid into GallerySectionFragment and nulls both
 * on reset. Both lookups are required, so inject fails if either id is missing from the layout.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class GallerySectionFragment$$ViewInjector implements ButterKnife.Injector<GallerySectionFragment> {
  @Override public void inject(final ButterKnife.Finder finder, final GallerySectionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fraggallerysection_title, "field 'mTitle'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.fraggallerysection_images, "field 'mImages'");
    target.images = (GridView) view;
  }

  @Override public void reset(GallerySectionFragment target) {
    target.title = null;
    target.images = null;
  }
}
