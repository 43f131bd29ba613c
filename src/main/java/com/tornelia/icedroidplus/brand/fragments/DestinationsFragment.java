package com.tornelia.icedroidplus.brand.fragments;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.adapters.DestinationsAdapter;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceFragment;
import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.brand.utility.listeners.OnSettingsChangedListener;
import com.tornelia.icedroidplus.brand.viewmodels.DestinationsViewModel;
import com.tornelia.icedroidplus.brand.viewmodels.BrandInfoLoadTask;
import com.tornelia.icedroidplus.brand.viewmodels.DestinationsLocationListener;
import com.tornelia.icedroidplus.brand.viewmodels.AllDestinationsLoadTask;
import com.tornelia.icedroidplus.core.global.location.IceLocationManager;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;

/**
 * Lists brand destinations. The view model survives a view rebuild, so setupViews renders whatever
 * is already loaded and starts background loads only for the parts that are still null.
 */
public class DestinationsFragment extends BaseBrandIceFragment {

	ListView destinationsList;
	ProgressBar progressBar;
	Button searchButton;
    ImageButton phoneSearchButton;
	ViewGroup searchContainer;
	ImageView headerGradient;
	ImageView logo;
	ImageButton mapButton;
	ImageButton menuButton;
	TextView noDataView;

	DestinationsViewModel viewModel;
	
	@Override
	public final void refreshLanguage() {
		// Dropping the view model makes brand info and destinations load again, so the texts come
		// back in the new language.
		viewModel = null;
		
		initFields();
		setupViews();
	}

	@Override
	public final void initFields() {
		// An existing view model is kept, so data already loaded is reused when the views are set
		// up again.
		if(viewModel == null)
		{
			viewModel = new DestinationsViewModel();
		}
	}

	@Override
	public final void setupViews() {
		int[] colors = new int[] {BrandIceThemeUtils.getColor(context, R.color.trans), BrandIceThemeUtils.getColor(context, R.color.black)};
		
        // With BOTTOM_TOP the first color sits at the bottom, so the header fades from black at
        // the top to transparent at the bottom.
        this.headerGradient.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors));
        
        // The map button stays hidden until the brand info listener sees mapEnabled.
        mapButton.setVisibility(View.GONE);
        
        if(viewModel.brandInfo == null)
        {
        	DestinationsViewModel.executeTask(new BrandInfoLoadTask(viewModel, context, new DestinationsFragment$2(this)));
        }
        else
        {
        	IceImageManager.getInstance().displayImage(context, viewModel.brandInfo.brandInfo.logo, logo, true, BrandIceThemeUtils.getColor(context, R.color.trans));
        }
        
        if(viewModel.destinationModel == null)
        {
        	// Controls stay off while destinations load; the load listener turns them on again.
        	setControlsEnabled(false);
        	
        	destinationsList.setVisibility(View.GONE);
        	progressBar.setVisibility(View.VISIBLE);
        	
        	DestinationsFragment$3 listener = new DestinationsFragment$3(this);
        	// Only ask for the location when it is allowed and enabled in the settings
        	if(GlobalSettings.getInstance().locationAllowedFlag && IceCache.getBoolean2(context, "locationEnabled", true))
        	{
        		IceLocationManager.getInstance().requestLocation(context, new DestinationsLocationListener(viewModel, context, listener));
        	}
        	else
        	{
        		// hasLocation is set even though no location is stored. The settings listener
        		// applies a retrieved location only while this flag is false.
        		viewModel.hasLocation = true;
        	}
        	// The location request and the destination load report to the same listener instance.
        	DestinationsViewModel.executeTask(new AllDestinationsLoadTask(viewModel, context, listener));
        }
        else
        {
        	progressBar.setVisibility(View.GONE);
        	destinationsList.setVisibility(View.VISIBLE);
        	
        	setControlsEnabled(true);

        	// An empty list leaves the adapter unset and shows the no-data text instead.
        	if(viewModel.destinationModel.destinations.size() > 0)
        	{
	        	DestinationsAdapter adapter = viewModel.createAdapter(context);
	    		destinationsList.setAdapter(adapter);
        	}
        	else
        	{
        		noDataView.setVisibility(View.VISIBLE);
        	}
        }
        
        menuButton.setOnClickListener(new DestinationsFragment$4(this));
        
        mapButton.setOnClickListener(new DestinationsFragment$5(this));
        
        // Tablets use the themed search button and phones use the image button. Only the button in
        // use gets a listener.
        if(Utility.isTablet(context))
        {
        	this.searchButton.setBackgroundDrawable(BrandIceThemeUtils.getButtonBackground(context));
            this.searchButton.setOnClickListener(new DestinationsFragment$6(this));
        }
        else
        {
            phoneSearchButton.setOnClickListener(new DestinationsFragment$7(this));
        }
	}

	@Override
	public final void loadData() {
		if(Utility.isTablet(context))
		{
			this.searchButton.setText(BrandIceDescriptions.getDescription("ice", "destinations", "search"));
		}
        
        this.noDataView.setText(BrandIceDescriptions.getDescription("ice", "general", "noData"));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        
        // There is nothing to rebuild until destinations have loaded. After that, the adapter is
        // recreated for the new configuration.
        if(viewModel.destinationModel != null)
        {
	        if(viewModel.destinationModel.destinations.size() > 0)
        	{
	        	DestinationsAdapter adapter = viewModel.createAdapter(context);
	    		destinationsList.setAdapter(adapter);
        	}
        	else
        	{
        		noDataView.setVisibility(View.VISIBLE);
        	}
        }
	}
	
	/**
	 * Only the search button that matches the device type is toggled, because only that one has a
	 * click listener.
	 */
	void setControlsEnabled(boolean enabled) {
		if(Utility.isTablet(context)) searchButton.setEnabled(enabled);
        else phoneSearchButton.setEnabled(enabled);
        menuButton.setEnabled(enabled);
        mapButton.setEnabled(enabled);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.createView(inflater, container, R.layout.fragment_destinations);
	}
	
	/**
	 * Passed to the link menu when it opens, so a settings change made there updates this list.
	 */
	OnSettingsChangedListener settingsListener = new DestinationsFragment$1(this);
}
