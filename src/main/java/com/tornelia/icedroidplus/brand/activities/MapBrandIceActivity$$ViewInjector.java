/*
 * Binds the activity's close button by looking up the required map_close view in the given source
 * and casting it to a Button; reset clears that reference again.
 */
package com.tornelia.icedroidplus.brand.activities;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class MapBrandIceActivity$$ViewInjector<T extends MapBrandIceActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map_close, "field 'mClose'");
    target.closeButton = (Button) view;
  }

  @Override public void reset(T target) {
    target.closeButton = null;
  }
}
