/*
 * Shows the brand's destination list with its logo, header gradient and menu, map and search
 * controls, and keeps the list in step with location settings. setupViews starts background loads
 * of brand info and destinations through the view model, optionally with a location request, and
 * the static listener classes write results back to the fragment's views when those loads finish.
 * Every listener reaches the fragment through a stored reference and shares its viewModel, so
 * setupViews must run after the injected views and viewModel exist. Controls are disabled while
 * destinations load and come back when the load succeeds or the link menu closes.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.activities.MapBrandIceActivity;
import com.tornelia.icedroidplus.brand.adapters.DestinationsAdapter;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceActivity;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceFragment;
import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.brand.utility.listeners.OnBrandIceDialogDismissListener;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;
import com.tornelia.icedroidplus.brand.utility.listeners.OnFragmentDestroyedListener;
import com.tornelia.icedroidplus.brand.utility.listeners.OnSettingsChangedListener;
import com.tornelia.icedroidplus.brand.viewmodels.DestinationsViewModel;
import com.tornelia.icedroidplus.brand.viewmodels.BrandInfoLoadTask;
import com.tornelia.icedroidplus.brand.viewmodels.DestinationsLocationListener;
import com.tornelia.icedroidplus.brand.viewmodels.AllDestinationsLoadTask;
import com.tornelia.icedroidplus.core.global.location.IceLocationManager;
import com.tornelia.icedroidplus.core.global.utility.Blur;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.TransitionUtils;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener;

import java.util.ArrayList;

public class DestinationsFragment extends BaseBrandIceFragment {

	/**
	 * Injected views: searchButton is used only on tablets, phoneSearchButton only on phones, and
	 * searchContainer only by the tablet search fade.
	 */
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

	/**
	 * Holds the loaded brand info, destinations, location and distance state; it is shared with
	 * every listener below and replaced whole by refreshLanguage.
	 */
	DestinationsViewModel viewModel;
	
	@Override
	public final void refreshLanguage() {
		// Dropping the view model makes initFields build a new empty one, so setupViews finds
		// brandInfo and destinationModel null and loads both again in the current language.
		viewModel = null;
		
		initFields();
		setupViews();
	}

	@Override
	public final void initFields() {
		// Keeps an existing view model, so rebuilt views reuse data already fetched instead of
		// loading it again.
		if(viewModel == null)
		{
			viewModel = new DestinationsViewModel();
		}
	}

	@Override
	public final void setupViews() {
		// The header gradient runs from the transparent color at the bottom to black at the top.
		int[] colors = new int[] {BrandIceThemeUtils.getColor(context, R.color.trans), BrandIceThemeUtils.getColor(context, R.color.black)};
		
        this.headerGradient.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors));
        
        // The map button stays hidden until BrandInfoLoadedListener sees showMap set in newly
        // loaded brand info.
        mapButton.setVisibility(View.GONE);
        
        if(viewModel.brandInfo == null)
        {
        	DestinationsViewModel.executeTask(new BrandInfoLoadTask(viewModel, context, new BrandInfoLoadedListener(this)));
        }
        else
        {
        	IceImageManager.getInstance().displayImage(context, viewModel.brandInfo.brandInfo.logo, logo, true, BrandIceThemeUtils.getColor(context, R.color.trans));
        }
        
        // A null destinationModel means nothing has loaded yet. The list is swapped for the
        // progress bar and the controls are disabled until DestinationsLoadedListener or the
        // closing menu enables them.
        if(viewModel.destinationModel == null)
        {
        	setControlsEnabled(false);
        	
        	destinationsList.setVisibility(View.GONE);
        	progressBar.setVisibility(View.VISIBLE);
        	
        	// The same listener is passed to both the location listener and the load task.
        	DestinationsLoadedListener listener = new DestinationsLoadedListener(this);
        	// Only ask for the location when it is allowed and enabled in the settings
        	if(GlobalSettings.getInstance().locationAllowedFlag && IceCache.getBoolean(context, "locationEnabled", true))
        	{
        		IceLocationManager.getInstance().requestLocation(context, new DestinationsLocationListener(viewModel, context, listener));
        	}
        	else
        	{
        		// When location is not requested, hasLocation is set to true directly before the
        		// destinations load starts.
        		viewModel.hasLocation = true;
        	}
        	DestinationsViewModel.executeTask(new AllDestinationsLoadTask(viewModel, context, listener));
        }
        else
        {
        	progressBar.setVisibility(View.GONE);
        	destinationsList.setVisibility(View.VISIBLE);
        	
        	setControlsEnabled(true);

        	// An empty destination list shows the no-data text instead of setting an adapter, so
        	// the list is then left without an adapter.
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
        
        menuButton.setOnClickListener(new MenuClickListener(this));
        
        mapButton.setOnClickListener(new MapClickListener(this));
        
        // Tablets style and wire the text search button, and phones wire only the image button.
        // The other button is left untouched because it is an optional view that may be null.
        if(Utility.isTablet(context))
        {
        	this.searchButton.setBackgroundDrawable(BrandIceThemeUtils.getButtonBackground(context));
            this.searchButton.setOnClickListener(new TabletSearchClickListener(this));
        }
        else
        {
            phoneSearchButton.setOnClickListener(new PhoneSearchClickListener(this));
        }
	}

	@Override
	public final void loadData() {
		// The search button text is set only on tablets, where that button is used.
		if(Utility.isTablet(context))
		{
			this.searchButton.setText(BrandIceDescriptions.getDescription("ice", "destinations", "search"));
		}
        
        this.noDataView.setText(BrandIceDescriptions.getDescription("ice", "general", "noData"));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        
        // Rebuilds the adapter with the current context after a configuration change. Nothing
        // happens while destinations are still loading, because destinationModel is still null
        // then.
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
	
	void setControlsEnabled(boolean enabled) {
		// Only the search button for the current device type is touched, since the other one is an
		// optional view that may be null.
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
	 * Created together with the fragment and handed to LinkMenuFragment each time the menu opens,
	 * so settings changed in the menu reach this fragment.
	 */
	OnSettingsChangedListener settingsListener = new SettingsChangeListener(this);

    static class SettingsChangeListener implements OnSettingsChangedListener {
        final DestinationsFragment fragment;

        SettingsChangeListener(final DestinationsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onSettingsChanged() {
            // Uses the same location check as setupViews. When location is allowed, a new location
            // is requested and the list is rebuilt once it arrives; otherwise hasLocation is
            // cleared and the adapter is rebuilt at once.
            if (GlobalSettings.getInstance().locationAllowedFlag && IceCache.getBoolean(this.fragment.context, "locationEnabled", true)) {
                IceLocationManager.getInstance().requestLocation(this.fragment.context, new SettingsLocationListener(this));
            }
            else {
                this.fragment.viewModel.hasLocation = false;
                final DestinationsAdapter adapter = this.fragment.viewModel.createAdapter(this.fragment.context);
                this.fragment.destinationsList.setAdapter(adapter);
            }
        }

        @Override
        public final void onSettingsSaved() {
            // Recomputes distances and redraws the rows in place. It casts the list's current
            // adapter, so it assumes the destinations have loaded with at least one entry.
            final DestinationsViewModel viewModel = this.fragment.viewModel;
            final Context context = this.fragment.context;
            viewModel.updateDistances(context);
            ((DestinationsAdapter) this.fragment.destinationsList.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Receives the location that was requested after a settings change.
     */
    static class SettingsLocationListener implements IceLocationManager.OnLocationRetrievedListener {
        final SettingsChangeListener settingsListener;

        SettingsLocationListener(final SettingsChangeListener settingsListener) {
            this.settingsListener = settingsListener;
        }

        @Override
        public final void onLocationRetrieved(final Location location) {
            // Acts only while hasLocation is false; once it is set, later callbacks leave the list
            // unchanged. The list work is posted through runOnUiThread on the fragment's context
            // cast to Activity, because views may only be changed on the main thread.
            if (!this.settingsListener.fragment.viewModel.hasLocation) {
                this.settingsListener.fragment.viewModel.hasLocation = true;
                this.settingsListener.fragment.viewModel.location = location;
                ((Activity)this.settingsListener.fragment.context).runOnUiThread(new DistancesRefreshRunnable(this));
            }
        }
    }

    static class DistancesRefreshRunnable implements Runnable {
        final SettingsLocationListener locationListener;

        DistancesRefreshRunnable(final SettingsLocationListener locationListener) {
            this.locationListener = locationListener;
        }

        @Override
        public void run() {
            // Distances are recomputed from the new location before the adapter is rebuilt, so the
            // new adapter shows them.
            final DestinationsViewModel viewModel = this.locationListener.settingsListener.fragment.viewModel;
            final Context context = this.locationListener.settingsListener.fragment.context;
            viewModel.updateDistances(context);
            final DestinationsAdapter adapter = this.locationListener.settingsListener.fragment.viewModel.createAdapter(this.locationListener.settingsListener.fragment.context);
            this.locationListener.settingsListener.fragment.destinationsList.setAdapter(adapter);
        }
    }

    static class BrandInfoLoadedListener implements OnDataLoadedListener {
        final DestinationsFragment fragment;

        BrandInfoLoadedListener(final DestinationsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onDataLoaded() {
            // Runs when the brand info load finishes. It shows the logo on the transparent color
            // and reveals the map button only if showMap is set.
            IceImageManager.getInstance().displayImage(this.fragment.context, this.fragment.viewModel.brandInfo.brandInfo.logo, this.fragment.logo, true, BrandIceThemeUtils.getColor(this.fragment.context, R.color.trans));
            if (this.fragment.viewModel.brandInfo.brandInfo.showMap) {
                this.fragment.mapButton.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A failed brand info load leaves the logo unset and the map button hidden.
         */
        @Override
        public final void onDataError() {
        }
    }

    static class DestinationsLoadedListener implements OnDataLoadedListener {
        final DestinationsFragment fragment;

        DestinationsLoadedListener(final DestinationsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onDataLoaded() {
            // Reaches the same end state as the loaded branch of setupViews: progress hidden, list
            // shown, controls enabled, and either an adapter or the no-data text.
            this.fragment.progressBar.setVisibility(View.GONE);
            this.fragment.destinationsList.setVisibility(View.VISIBLE);
            this.fragment.setControlsEnabled(true);
            if (this.fragment.viewModel.destinationModel.destinations.size() > 0) {
                final DestinationsAdapter adapter = this.fragment.viewModel.createAdapter(this.fragment.context);
                this.fragment.destinationsList.setAdapter(adapter);
            }
            else {
                this.fragment.noDataView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onDataError() {
            // On failure the list is shown empty with the no-data text, and the controls stay
            // disabled.
            this.fragment.progressBar.setVisibility(View.GONE);
            this.fragment.destinationsList.setVisibility(View.VISIBLE);
            this.fragment.noDataView.setVisibility(View.VISIBLE);
        }
    }

    static class MenuClickListener implements View.OnClickListener {
        final DestinationsFragment fragment;

        MenuClickListener(final DestinationsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View v) {
            // The controls stay disabled and the list hidden while the link menu is shown;
            // LinkMenuDestroyedListener undoes both.
            this.fragment.setControlsEnabled(false);
            this.fragment.destinationsList.setVisibility(View.GONE);
            final DestinationsViewModel viewModel = this.fragment.viewModel;
            final BaseBrandIceActivity activity = (BaseBrandIceActivity) this.fragment.context;
            final OnSettingsChangedListener settingsListener = this.fragment.settingsListener;
            final LinkMenuDestroyedListener destroyedListener = new LinkMenuDestroyedListener(this);
            // Background image for the menu, taken from the activity's content view
            final Bitmap parentImage = Blur.captureScaledView(activity.getWindow().getDecorView().findViewById(android.R.id.content));
            // The menu receives the captured image and the brand info, so viewModel.brandInfo must
            // already be loaded when the menu button is pressed.
            final Bundle bundle = new Bundle();
            bundle.putParcelable("parentImage", parentImage);
            bundle.putParcelable("brandInfo", viewModel.brandInfo.brandInfo);
            final LinkMenuFragment menuFragment = new LinkMenuFragment();
            menuFragment.setDestroyedListener(destroyedListener);
            menuFragment.settingsChangedListener = settingsListener;
            menuFragment.setArguments(bundle);
            // The menu fragment is placed in the fragdestinations_menufragment container under the
            // tag LinkMenuFragment.
            TransitionUtils.replaceFragment(activity.getFragmentManager(), menuFragment, R.id.fragdestinations_menufragment,
                    "LinkMenuFragment", true);
        }
    }

    static class LinkMenuDestroyedListener implements OnFragmentDestroyedListener {
        final MenuClickListener owner;

        LinkMenuDestroyedListener(final MenuClickListener owner) {
            this.owner = owner;
        }

        @Override
        public final void onFragmentDestroyed() {
            this.owner.fragment.setControlsEnabled(true);
            // While the destination load is still running, the progress bar stays in front, so the
            // list is shown only when the progress bar is not visible.
            if (this.owner.fragment.progressBar.getVisibility() != View.VISIBLE) {
                this.owner.fragment.destinationsList.setVisibility(View.VISIBLE);
            }
        }
    }

    static class MapClickListener implements View.OnClickListener {
        final DestinationsFragment fragment;

        MapClickListener(final DestinationsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View v) {
            final DestinationsViewModel viewModel = this.fragment.viewModel;
            final Activity activity = (Activity) this.fragment.context;
            final Intent intent = new Intent(activity, MapBrandIceActivity.class);
            // The destinations are passed as a parcelable list extra. The raw ArrayList cast
            // requires the list object to be an ArrayList at runtime, and destinationModel must
            // already be loaded.
            intent.putParcelableArrayListExtra("destinations", (ArrayList)viewModel.destinationModel.destinations);
            activity.startActivity(intent);
        }
    }

    static class TabletSearchClickListener implements View.OnClickListener {
        final DestinationsFragment fragment;

        TabletSearchClickListener(final DestinationsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View v) {
            // Fades the search container to transparent; the search dialog opens only when the
            // fade ends.
            final ViewPropertyAnimator animate = this.fragment.searchContainer.animate();
            animate.alpha(0.0f).setListener(new SearchFadeOutListener(this, animate));
        }
    }

    static class SearchFadeOutListener extends SimpleAnimatorListener {
        final TabletSearchClickListener owner;
        final ViewPropertyAnimator animator;

        SearchFadeOutListener(final TabletSearchClickListener owner, final ViewPropertyAnimator animator) {
            this.owner = owner;
            this.animator = animator;
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            super.onAnimationEnd(animation);
            // A ViewPropertyAnimator keeps its listener for later animations, so it is cleared
            // here. Otherwise the fade back in on dismiss would open the dialog again.
            this.animator.setListener(null);
            this.owner.fragment.viewModel.showSearchDialog((Activity) this.owner.fragment.context, new SearchDialogDismissListener(this));
        }
    }

    static class SearchDialogDismissListener implements OnBrandIceDialogDismissListener {
        final SearchFadeOutListener owner;

        SearchDialogDismissListener(final SearchFadeOutListener owner) {
            this.owner = owner;
        }

        @Override
        public final void onDialogDismissed() {
            // Fades the search container back in once the dialog closes.
            this.owner.owner.fragment.searchContainer.animate().alpha(1.0f);
        }
    }

    static class PhoneSearchClickListener implements View.OnClickListener {
        final DestinationsFragment fragment;

        PhoneSearchClickListener(final DestinationsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View v) {
            // Phones open the search dialog directly, with no fade and no dismiss listener.
            this.fragment.viewModel.showSearchDialog((Activity) this.fragment.context, null);
        }
    }
}
