package com.tornelia.icedroidplus.brand.adapters.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

/**
 * Binds the DestinationsRowHolder fields to views in item_destination by id; each id must exist in
 * the view passed as source.
 */
public class DestinationsRowHolder$$ViewInjector implements Injector<DestinationsRowHolder> {

   @Override
   public void inject(Finder finder, DestinationsRowHolder target, Object source) {
      target.background = (ImageView) Finder.a((View) finder.findRequiredView(source, R.id.itemdestination_image, "field 'mBackground'"));
      target.gradient = (ImageView) Finder.a((View) finder.findRequiredView(source, R.id.itemdestination_gradient, "field 'mGradient'"));
      target.closeIcon = (ImageView) Finder.a((View) finder.findRequiredView(source, R.id.itemdestination_closesticon, "view 'itemdestination_closesticon'"));
      target.name = (TextView) Finder.a((View) finder.findRequiredView(source, R.id.itemdestination_name, "field 'mName'"));
      target.location = (TextView) Finder.a((View) finder.findRequiredView(source, R.id.itemdestination_location, "field 'mLocation'"));
      // clickableView is stored as a plain View, with no narrowing cast.
      target.clickableView = (View) finder.findRequiredView(source, R.id.itemdestination_clickable, "field 'mClickableView'");
      target.distance = (TextView) Finder.a((View) finder.findRequiredView(source, R.id.itemdestination_distance, "view 'itemdestination_distance'"));
   }

   /**
    * Clears every view set by inject. row and itemView are set by the holder itself and stay
    * untouched.
    */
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
