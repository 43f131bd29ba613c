/*
 * Fills DestinationsRowHolder's view fields from an inflated item view by resource id; the
 * holder's constructor calls it through ButterKnife.inject. Required lookups go through
 * findRequiredView with a field label. closeIcon and distance use findOptionalView and stay null
 * when their id is absent. reset sets the seven bound fields back to null and leaves itemView and
 * row as they are.
 */
package com.tornelia.icedroidplus.brand.adapters.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class DestinationsRowHolder$$ViewInjector implements ButterKnife.Injector<DestinationsRowHolder> {

   @Override
   public void inject(ButterKnife.Finder finder, DestinationsRowHolder target, Object source) {
      target.background = (ImageView) ((View) finder.findRequiredView(source, R.id.itemdestination_image, "field 'mBackground'"));
      target.gradient = (ImageView) ((View) finder.findRequiredView(source, R.id.itemdestination_gradient, "field 'mGradient'"));
      // Optional lookup, so closeIcon is null when the layout lacks this id.
      target.closeIcon = (ImageView) ((View) finder.findOptionalView(source, R.id.itemdestination_closesticon, null));
      target.name = (TextView) ((View) finder.findRequiredView(source, R.id.itemdestination_name, "field 'mName'"));
      target.location = (TextView) ((View) finder.findRequiredView(source, R.id.itemdestination_location, "field 'mLocation'"));
      target.clickableView = (View) finder.findRequiredView(source, R.id.itemdestination_clickable, "field 'mClickableView'");
      // Optional lookup, so distance is null when the layout lacks this id.
      target.distance = (TextView) ((View) finder.findOptionalView(source, R.id.itemdestination_distance, null));
   }

   @Override
   public void reset(DestinationsRowHolder target) {
      target.background = null;
      target.gradient = null;
      target.closeIcon = null;
      target.name = null;
      target.location = null;
      target.clickableView = null;
      target.distance = null;
   }
}
