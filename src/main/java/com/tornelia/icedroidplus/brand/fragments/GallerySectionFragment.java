/*
 * Shows one information section as a titled grid of gallery images and opens a media display for a
 * tapped image. The section comes from the fragment arguments under informationItem and is stored
 * on the view model. setupViews then reads it for the title and to build the grid adapter. The
 * grid uses two columns in portrait and three in landscape and is rebuilt after each configuration
 * change.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceFragment;
import com.tornelia.icedroidplus.brand.domain.GalleryImageInfo;
import com.tornelia.icedroidplus.brand.viewmodels.InformationSectionViewModel;

public class GallerySectionFragment extends BaseBrandIceFragment
{
    TextView title;

    GridView images;

    InformationSectionViewModel viewModel;

    @Override
    public final void refreshLanguage() {

    }

    @Override
    public final void initFields() {
        // Each call makes a new view model, dropping any informationItem set earlier.
        viewModel = new InformationSectionViewModel();
    }

    @Override
    public final void setupViews() {
        this.title.setText(viewModel.informationItem.title);
        int columnCount = 2;
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) columnCount = 3;
        this.images.setNumColumns(columnCount);
        this.images.setAdapter(viewModel.createGalleryAdapter(context));
        this.images.setOnItemClickListener(new GalleryImageClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copies the section from the arguments. This needs viewModel to be non-null once
        // super.onCreate returns. Without arguments, informationItem stays unset and setupViews
        // cannot read its title.
        if (getArguments() != null) {
            this.viewModel.informationItem = getArguments().getParcelable("informationItem");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int columnCount = 2;
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) columnCount = 3;
        this.images.setNumColumns(columnCount);
        // A new adapter is built from the current context together with the new column count.
        this.images.setAdapter(viewModel.createGalleryAdapter(context));
    }

    @Override
    public final void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, R.layout.fragment_gallery_section);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    static class GalleryImageClickListener implements AdapterView.OnItemClickListener {
        final GallerySectionFragment fragment;

        GalleryImageClickListener(final GallerySectionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // The grid's adapter supplies GalleryImageInfo items, so the tapped position maps
            // straight to the image handed to the media display.
            final GalleryImageInfo image = (GalleryImageInfo) parent.getItemAtPosition(position);
            this.fragment.viewModel.showMediaDisplay((Activity) this.fragment.context, image);
        }
    }
}
