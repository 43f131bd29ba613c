/*
 * Binds the three views of a search result row (image, name and location) into a Holder by their
 * ids, and reset sets all three back to null.
 */
package com.tornelia.icedroidplus.brand.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class DestinationSearchAdapter$Holder$$ViewInjector<T extends DestinationSearchAdapter.Holder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView is used for every field, so a row layout lacking any of these ids fails
    // here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.itemdestinationsearch_image, "field 'mImageView'");
    target.imageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.itemdestinationsearch_name, "field 'mName'");
    target.nameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.itemdestinationsearch_location, "field 'mLocation'");
    target.locationView = (TextView) view;
  }

  @Override public void reset(T target) {
    target.imageView = null;
    target.nameView = null;
    target.locationView = null;
  }
}
