/*
 * Shows a modal menu of links over a blurred copy of the screen behind it. setupViews first shows
 * the parent image, then swaps in a blurred copy when the asynchronous blur completes, keeping
 * that copy for child fragments. The view model loads the links asynchronously; when they arrive
 * the list is filled and faded in, and on tablets the last chosen row is selected again. A tapped
 * row can open an in-app fragment in the side frame, open the browser, or pop the back stack.
 * refreshLanguage reloads the links.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.activities.BrowserBrandIceActivity;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceFragment;
import com.tornelia.icedroidplus.brand.domain.MenuLink;
import com.tornelia.icedroidplus.brand.enums.IceLink;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;
import com.tornelia.icedroidplus.brand.utility.listeners.OnSettingsChangedListener;
import com.tornelia.icedroidplus.brand.viewmodels.LinkMenuViewModel;
import com.tornelia.icedroidplus.core.global.listeners.OnBlurCompleteListener;
import com.tornelia.icedroidplus.core.global.utility.Utility;

public class LinkMenuFragment extends BaseBrandIceFragment
{
	ImageSwitcher blurredImageSwitcher;
	ImageView modalGradient;
	ImageView menuCloseButton;
	ListView menuItemListView;
	ProgressBar progressBar;
	FrameLayout fragmentFrameLayout;
	/**
	 * Handed to any SettingsFragment opened from this menu.
	 */
	public OnSettingsChangedListener settingsChangedListener;
	
	Bitmap parentImage;
    Bitmap blurredImage;
	LinkMenuViewModel viewModel;
	Animation fadeInAnimation;

	/**
	 * -1 means no row has been chosen; otherwise it is the row restored after each reload.
	 */
	int selectedPosition = -1;

	
	@Override
	public final void initFields()
	{
		viewModel = new LinkMenuViewModel();
	}
	
	@Override
	public final void loadData()
	{

	}

    @Override
	public final void refreshLanguage()
	{
		// Reloads the links after a language change. It relies on setupViews having already loaded
		// fadeInAnimation, and it leaves the progress bar as it is.
		viewModel.loadLinkMenu(context, new OnDataLoadedListener()
		{	
			@Override
			public final void onDataLoaded()
			{
				menuItemListView.setAdapter(viewModel.createAdapter(context));
				menuItemListView.startAnimation(fadeInAnimation);
				
				// The row is re-clicked silently only on tablets and only while the fragment is
				// visible, and only once a row has been chosen.
				if (isVisible() && Utility.isTablet(context) && selectedPosition != -1)
				{
					Utility.clickItemSilently(menuItemListView, selectedPosition);
					menuItemListView.setSelection(selectedPosition);
				}
			}
			
			@Override
			public final void onDataError()
			{	
				
			}
		});
	}

	@Override
	public final void setupViews()
	{
        // The unblurred image is shown at once so the backdrop is never empty while the blur runs.
        blurredImageSwitcher.setImageDrawable(new BitmapDrawable(context.getResources(), parentImage));
        Utility.blurAsync(context, parentImage, new OnBlurCompleteListener()
        {
            @Override
            public final void onBlurComplete(Bitmap blurredImage)
            {
                blurredImageSwitcher.setImageDrawable(new BitmapDrawable(context.getResources(), blurredImage));
                // Kept so later link fragments reuse it; it stays null until the blur completes.
                LinkMenuFragment.this.blurredImage = blurredImage;
            }
        });

        modalGradient.setBackgroundDrawable(BrandIceThemeUtils.getModalGradient(context));
		// Loaded before loadLinkMenu because its callback starts this animation.
		fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);

        viewModel.loadLinkMenu(context, new OnDataLoadedListener()
		{	
			@Override
			public final void onDataLoaded()
			{
				progressBar.setVisibility(View.GONE);
				menuItemListView.setAdapter(viewModel.createAdapter(context));
				menuItemListView.startAnimation(fadeInAnimation);

				if (isVisible() && Utility.isTablet(context) && selectedPosition != -1)
				{
					Utility.clickItemSilently(menuItemListView, selectedPosition);
					menuItemListView.setSelection(selectedPosition);
				}
			}
			
			@Override
			public final void onDataError()
			{
				progressBar.setVisibility(View.GONE);
			}
		});

		themeUtils.loadColors(context);

        Drawable drawable = context.getResources().getDrawable(R.drawable.menu);
        // mutate gives this drawable its own state, so the color filter does not tint other users
        // of the same menu drawable.
        drawable.mutate();
        drawable.setColorFilter(themeUtils.iconColor, PorterDuff.Mode.SRC_ATOP);
        menuCloseButton.setImageDrawable(drawable);
		menuCloseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The close button pops the back stack to this fragment's simple class name.
				LinkMenuViewModel.popBackStackTo((Activity) context, LinkMenuFragment.class.getSimpleName());
			}
		});
		
		menuItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id)
			{
				selectedPosition = position;
				// The row position indexes the model's link list directly, so the adapter must
				// keep the list's order.
				MenuLink menuLink = (MenuLink) viewModel.linkMenuModel.links.get(position);

				// Resolve the link either to an in-app fragment or to the browser
				BaseBrandIceFragment linkFragment = null;
				Bundle bundle = new Bundle();
				// An ice link maps to an in-app fragment. Any other non-blank url opens the
				// browser activity. A blank url does nothing.
				if (IceLink.isIceLink(menuLink.url))
				{
					IceLink iceLink = IceLink.fromUrl(menuLink.url);
					if (iceLink != null)
					{
						switch (iceLink)
						{
							case ABOUT:
								// The about screen gets the brandInfo that arrived in this
								// fragment's arguments.
								linkFragment = new MenuInfoFragment();
								bundle.putParcelable("brandInfo", viewModel.brandInfo);
								break;
							case SETTINGS:
								linkFragment = new SettingsFragment();
								break;
							case LANGUAGES:
								linkFragment = new LanguagesFragment();
								break;
							case PROPERTIES:
								// PROPERTIES creates no fragment; it pops back, and the frame is
								// then hidden below.
								LinkMenuViewModel.popBackStackTo((Activity) context, LinkMenuFragment.class.getSimpleName());
								break;
							default:
								break;
						}
					}
				}
				else if (!Utility.isBlank(menuLink.url))
				{
					Intent intent = new Intent(context, BrowserBrandIceActivity.class);
					intent.putExtra("url", menuLink.url);
					context.startActivity(intent);
				}

				if (linkFragment != null)
				{
					// Both bitmaps are passed on so the child can show the same backdrop;
					// blurredImage may still be null.
					bundle.putParcelable("parentImage", parentImage);
					bundle.putParcelable("blurredImage", blurredImage);
					linkFragment.setArguments(bundle);

					if (linkFragment instanceof SettingsFragment)
					{
						((SettingsFragment) linkFragment).settingsListener = settingsChangedListener;
					}

					fragmentFrameLayout.setVisibility(View.VISIBLE);
					LinkMenuViewModel.navigateToLinkFragment(context, linkFragment);
				}
				else
				{
					// Browser links, PROPERTIES and unrecognised links all hide the side frame.
					fragmentFrameLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfiguration)
	{
		super.onConfigurationChanged(newConfiguration);
		
		// Clears the bound views before the tree is replaced.
		ButterKnife.reset(this);
		
		ViewGroup rootView = (ViewGroup) getView();
		rootView.removeAllViews();
		// Reinflates through onCreateView so orientation-specific layout resources apply without
		// recreating the fragment.
		View inflatedView = onCreateView(LayoutInflater.from(context), rootView, null);
		rootView.addView(inflatedView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		if (arguments != null)
		{
			// brandInfo is only forwarded, to the about screen opened from the menu.
			parentImage = arguments.getParcelable("parentImage");
			viewModel.brandInfo = arguments.getParcelable("brandInfo");
		}
	}

	@Override
	public View onCreateView(LayoutInflater mLayoutInflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.createView(mLayoutInflater, container, R.layout.fragment_link_menu);
	}
	
	@Override
	public void onResume()
	{	
		super.onResume();
	}
}
