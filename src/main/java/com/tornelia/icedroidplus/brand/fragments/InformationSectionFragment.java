/*
 * Displays one information item: its title, its HTML description rendered into a body with
 * tappable links, and its gallery media. onCreate reads the item from the fragment arguments into
 * the view model, so initFields must already have created that view model. setupViews then builds
 * the gallery in one of two ways. On a tablet in landscape the gallery is a one-column grid backed
 * by the view model's adapter. Everywhere else it is a hand-built horizontal strip of thumbnails.
 * onConfigurationChanged swaps in a freshly inflated layout instead of recreating the fragment.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceFragment;
import com.tornelia.icedroidplus.brand.domain.GalleryImageInfo;
import com.tornelia.icedroidplus.brand.enums.MediaType;
import com.tornelia.icedroidplus.brand.utility.CustomLinkMovementMethod;
import com.tornelia.icedroidplus.brand.viewmodels.InformationSectionViewModel;
import com.tornelia.icedroidplus.core.global.utility.IceHtmlRenderer;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;

public class InformationSectionFragment extends BaseBrandIceFragment
{
    /**
     * Filled by the view injector; imageGrid and imageScroll may be null depending on which layout
     * variant was inflated.
     */
    TextView titleView;
    TextViewPlus bodyView;
    GridView imageGrid;
    HorizontalScrollView imageScroll;

    InformationSectionViewModel viewModel;


    @Override
    public final void initFields()
    {
        viewModel = new InformationSectionViewModel();
    }

    @Override
    public final void loadData()
    {
    }

    @Override
    public final void refreshLanguage()
    {
    }

    @Override
    public final void setupViews()
    {
        // Needs informationItem to be set, which only happens when onCreate received arguments.
        titleView.setText(viewModel.informationItem.title);

        // The custom movement method makes links inside the rendered HTML respond to taps.
        bodyView.setMovementMethod(CustomLinkMovementMethod.getInstance(context));

        Spanned spanned = IceHtmlRenderer.render(viewModel.informationItem.description);
        bodyView.setText(spanned);

        // Only a landscape tablet takes the grid path, so its layout must contain the grid. Phones
        // in any orientation and tablets in portrait use the scroll strip.
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE && Utility.isTablet(context))
        {
            if (viewModel.informationItem.galleryImages.size() > 0)
            {
                // A single column makes the grid behave as a vertical list of images.
                imageGrid.setNumColumns(1);
                imageGrid.setAdapter(viewModel.createGalleryAdapter(context));
                imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView parent, View view, int position, long id)
                    {
                        GalleryImageInfo imageInfo = (GalleryImageInfo) parent.getItemAtPosition(position);
                        // The context is cast to Activity, so the fragment must be attached to an
                        // Activity when an item is tapped.
                        viewModel.showMediaDisplay((Activity) context, imageInfo);
                    }
                });
            }
        }
        else
        {
            if (viewModel.informationItem.galleryImages.size() > 0)
            {
                LayoutInflater inflater = LayoutInflater.from(context);

                // LinearLayout defaults to horizontal orientation, so the thumbnails sit side by
                // side inside the scroll view, which accepts a single direct child.
                LinearLayout imageInfoLayout = new LinearLayout(context);
                imageInfoLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                View imageInfoView;
                ImageView visualView;
                for (final GalleryImageInfo imageInfo : viewModel.informationItem.galleryImages)
                {
                    // Inflated with no parent, so each thumbnail is created detached and then
                    // added to the row below.
                    imageInfoView = inflater.inflate(R.layout.item_gallery_image_strict, null);
                    visualView = (ImageView) imageInfoView.findViewById(R.id.galleryimage_image);
                    // A media type that is neither image nor video leaves the thumbnail empty, but
                    // it is still added and still clickable.
                    if (MediaType.IMAGE.equals(imageInfo.mediaType))
                    {
                        IceImageManager.getInstance().displayWithFade(context, imageInfo.imageFile, visualView, true);
                    }
                    else if (MediaType.VIDEO.equals(imageInfo.mediaType))
                    {
                        visualView.setImageDrawable(themeUtils.getVideoDrawable(context));
                    }
                    imageInfoLayout.addView(imageInfoView);

                    // imageInfo is final per iteration, so each listener opens its own gallery
                    // entry.
                    visualView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            viewModel.showMediaDisplay((Activity) context, imageInfo);
                        }
                    });
                }

                // HorizontalScrollView allows only one direct child, so the whole row is added as
                // a single view.
                imageScroll.addView(imageInfoLayout);
            }
            else
            {
                // With no gallery media the empty strip is hidden.
                imageScroll.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfiguration)
    {
        super.onConfigurationChanged(newConfiguration);

        // Clears the bound view fields before the old views are thrown away.
        ButterKnife.reset(this);

        ViewGroup rootView = (ViewGroup) getView();
        // The existing root is emptied and refilled with a new inflation, so orientation-specific
        // layout resources take effect while the fragment and its view model survive.
        rootView.removeAllViews();
        View inflatedView = createView(LayoutInflater.from(context), rootView, R.layout.fragment_information_section);
        rootView.addView(inflatedView);
    }


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle arguments = getArguments();
		// Without arguments informationItem stays unset.
		if (arguments != null)
		{
			viewModel.informationItem = arguments.getParcelable("informationItem");
		}
	}

	@Override
	public View onCreateView(LayoutInflater mLayoutInflater, ViewGroup container, Bundle savedInstanceState)
	{	
		return super.createView(mLayoutInflater, container, R.layout.fragment_information_section);
	}
}
