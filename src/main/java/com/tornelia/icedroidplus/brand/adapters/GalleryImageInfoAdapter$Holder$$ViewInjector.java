/*
 * Binds the single required image view, found by the galleryimage_image id, into a gallery row's
 * Holder, and reset sets that field back to null.
 */
package com.tornelia.icedroidplus.brand.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class GalleryImageInfoAdapter$Holder$$ViewInjector<T extends GalleryImageInfoAdapter.Holder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.galleryimage_image, "field 'mImage'");
    target.imageView = (ImageView) view;
  }

  @Override public void reset(T target) {
    target.imageView = null;
  }
}
