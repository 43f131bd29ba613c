package com.tornelia.icedroidplus.brand.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.tornelia.icedroidplus.brand.domain.GalleryImageInfo;

/**
 * Opens the tapped image in the media display.
 */
class GallerySectionFragment$1 implements AdapterView.OnItemClickListener {
    final GallerySectionFragment fragment;

    GallerySectionFragment$1(final GallerySectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Every gallery adapter item must be a GalleryImageInfo, or this cast throws.
        final GalleryImageInfo image = (GalleryImageInfo) parent.getItemAtPosition(position);
        this.fragment.viewModel.showMediaDisplay((Activity) this.fragment.context, image);
    }
}
