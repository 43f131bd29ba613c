/*
 * Builds a settings screen with three two-choice toggles (temperature unit, distance unit,
 * 12/24-hour time) and, on tablets where brightness control is supported and active, a
 * screen-brightness slider. initViews looks up and themes the views, sets each toggle from its
 * stored preference and attaches listeners; bindData then fills in localized text from
 * IceDescriptions. The listeners write changes back through IceCache under "weatherUnit",
 * "distanceUnit", "time24Hour" and "brightnessLevel". The temperature and time listeners also push
 * the new value into fragments of the hosting activity. Each listener is a static nested class
 * that holds only a reference to this fragment.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.tornelia.android.widget.RadioButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.DashboardIceActivity;
import com.tornelia.icedroidplus.core.activities.MainIceActivity;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

public class SettingsFragment extends BaseIceFragment {

	private TextViewPlus titleLabel;
	private TextViewPlus temperatureLabel;
	private RadioButtonPlus temperatureCelsius;
	private RadioButtonPlus temperatureFahrenheit;
	private TextViewPlus distanceLabel;
	private RadioButtonPlus distanceKilometers;
	private RadioButtonPlus distanceMiles;
	private TextViewPlus timeLabel;
	private RadioButtonPlus time24Hour;
	private RadioButtonPlus time12Hour;
	
	/**
	 * Looked up only when the tablet brightness condition in initViews holds; otherwise both
	 * fields stay null.
	 */
	private LinearLayout brightnessContainer;
	private SeekBar brightnessSeekBar;
	
	/**
	 * Has to run before bindData, which dereferences the label and button fields assigned here.
	 */
	@Override
	protected final void initViews()
	{
		titleLabel = (TextViewPlus) rootView.findViewById(R.id.settingsfragment_title);
		
		// All three conditions must hold; on phones, or when brightness is unsupported or switched
		// off, the container keeps its layout visibility and the seek bar gets no listener.
		if ((Utility.isTablet(activity)) && (GlobalSettings.getInstance().brightnessSupported) && (GlobalSettings.getInstance().brightnessControlActive))
		{
			brightnessContainer = (LinearLayout) rootView.findViewById(R.id.settingsfragment_brightness_container);
			brightnessContainer.setVisibility(View.VISIBLE);
			
			brightnessSeekBar = (SeekBar) rootView.findViewById(R.id.settingsfragment_volume);

			 //Color scheme.
				IceThemeUtils utils = themeUtils;
				Context context = activity;
				utils.loadColors(context);
			
	    	// The track is a rounded rectangle in trackColor. The progress layer wraps a
	    	// same-shaped rectangle in a left-gravity horizontal ClipDrawable, so the SeekBar's
	    	// level reveals it from the left.
	    	GradientDrawable bg = new GradientDrawable();
	    	bg.setCornerRadius(IceThemeUtils.dpToPx(context,8));
	        bg.setColor(utils.trackColor);

	        GradientDrawable progressDrawable = new GradientDrawable();
	        progressDrawable.setCornerRadius(IceThemeUtils.dpToPx(context,8));
	        progressDrawable.setColor(utils.progressColor);
	        ClipDrawable d = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
	        LayerDrawable mLayerDrawable = new LayerDrawable(new Drawable[]{bg, d});
	        // These ids tell the SeekBar which layer is the background and which is the progress
	        // layer to clip.
	        mLayerDrawable.setId(0, android.R.id.background);
	        mLayerDrawable.setId(1, android.R.id.progress);
			
			brightnessSeekBar.setProgressDrawable(mLayerDrawable);
			// The 0-255 range matches the scale the listener divides by to get a window brightness
			// from 0.0 to 1.0.
			brightnessSeekBar.setMax(255);
			brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessChangeListener(this));
		
			//Set the initial level
			float initialBrightness = IceCache.getFloat(activity, "brightnessLevel", GlobalSettings.getInstance().defaultBrightnessLevel) / 100.0f;
			// The stored level is a percentage from 0 to 100, so it is divided by 100 and scaled
			// to 255; for example, a stored 50 gives 0.5 and progress 127.
			brightnessSeekBar.setProgress((int)(initialBrightness*255));
			brightnessSeekBar.invalidate();
		}
		
		//Temperature
		GlobalSettings settings = GlobalSettings.getInstance();
		boolean isMetric;
		// Falls back to metric when the global application context is not set, which matches the
		// stored default of true.
		if (settings.appContext != null)
		{
			isMetric = IceCache.getBoolean(settings.appContext, "weatherUnit", true);
		}
		else
		{
			isMetric = true;
		}
		temperatureLabel = (TextViewPlus) rootView.findViewById(R.id.settingsfragment_temperaturelabel);
		temperatureFahrenheit = (RadioButtonPlus) rootView.findViewById(R.id.settingsfragment_temperaturef);
		temperatureFahrenheit.setBackgroundDrawable(themeUtils.getSegmentStartBackground(activity));
		temperatureFahrenheit.setTextColor(themeUtils.getToggleTextColor(activity));
		// Fahrenheit is the start segment and Celsius the end segment, so one metric flag checks
		// each button opposite to the other.
		temperatureFahrenheit.setChecked(!isMetric);
		temperatureCelsius = (RadioButtonPlus) rootView.findViewById(R.id.settingsfragment_temperaturec);
		temperatureCelsius.setBackgroundDrawable(themeUtils.getSegmentEndBackground(activity));
		temperatureCelsius.setTextColor(themeUtils.getToggleTextColor(activity));
		temperatureCelsius.setChecked(isMetric);
		// Only the Celsius button carries a listener; its checked state is stored directly as the
		// metric flag, with true meaning Celsius.
		temperatureCelsius.setOnCheckedChangeListener(new TemperatureUnitChangeListener(this));
		
		//Distance
		boolean isDistanceUnitMetric = IceCache.getBoolean(activity, "distanceUnit", true);
		distanceLabel = (TextViewPlus) rootView.findViewById(R.id.settingsfragment_distancelabel);
		distanceMiles = (RadioButtonPlus) rootView.findViewById(R.id.settingsfragment_distancemi);
		distanceMiles.setBackgroundDrawable(themeUtils.getSegmentStartBackground(activity));
		distanceMiles.setTextColor(themeUtils.getToggleTextColor(activity));
		distanceMiles.setChecked(!isDistanceUnitMetric);
		distanceKilometers = (RadioButtonPlus) rootView.findViewById(R.id.settingsfragment_distancekm);
		distanceKilometers.setBackgroundDrawable(themeUtils.getSegmentEndBackground(activity));
		distanceKilometers.setTextColor(themeUtils.getToggleTextColor(activity));
		distanceKilometers.setChecked(isDistanceUnitMetric);
		// As with temperature, only the kilometers button listens, and its checked state is saved
		// as the metric distance flag.
		distanceKilometers.setOnCheckedChangeListener(new DistanceUnitChangeListener(this));
		
		//Time
		boolean is24Hour = GlobalSettings.getInstance().isTime24Hour();
		timeLabel = (TextViewPlus) rootView.findViewById(R.id.settingsfragment_timelabel);
		time12Hour = (RadioButtonPlus) rootView.findViewById(R.id.settingsfragment_time12);
		time12Hour.setBackgroundDrawable(themeUtils.getSegmentStartBackground(activity));
		time12Hour.setTextColor(themeUtils.getToggleTextColor(activity));
		time12Hour.setChecked(!is24Hour);
		time24Hour = (RadioButtonPlus) rootView.findViewById(R.id.settingsfragment_time24);
		time24Hour.setBackgroundDrawable(themeUtils.getSegmentEndBackground(activity));
		time24Hour.setTextColor(themeUtils.getToggleTextColor(activity));
		time24Hour.setChecked(is24Hour);
		// The listener sits on the 24-hour button, so a checked state means 24-hour format.
		time24Hour.setOnCheckedChangeListener(new TimeFormatChangeListener(this));
		
		//Back button
		final ImageButton back = (ImageButton) rootView.findViewById(R.id.settingsfragment_back);
		back.setImageDrawable(IceThemeUtils.getBackButtonDrawable(activity));		
		// Tablets hide the back button; on phones it removes this fragment through the fragment
		// manager.
		if (Utility.isTablet(this.getActivity()))
		{
			back.setVisibility(View.GONE);
		}
		else
		{
			back.setOnClickListener(new BackClickListener(this));
		}
	}

	/**
	 * Each text is looked up by section and key; the title comes from the "profile" section and
	 * everything else from "settings".
	 */
	@Override
	protected final void bindData()
	{
		//Title
		this.titleLabel.setText(IceDescriptions.getDescription("profile", "settingsLabel"));
				
		//Temperature
		this.temperatureLabel.setText(IceDescriptions.getDescription("settings", "temperatureLabel"));
		this.temperatureCelsius.setText(IceDescriptions.getDescription("settings", "temperatureCelsiusLabel"));
		this.temperatureFahrenheit.setText(IceDescriptions.getDescription("settings", "temperatureFahrenheitLabel"));
				
		//Distance
		this.distanceLabel.setText(IceDescriptions.getDescription("settings", "distanceUnitsLabel"));
		this.distanceKilometers.setText(IceDescriptions.getDescription("settings", "distanceKilometersLabel"));
		this.distanceMiles.setText(IceDescriptions.getDescription("settings", "distanceMilesLabel"));
				
		//Time
		this.timeLabel.setText(IceDescriptions.getDescription("settings", "timeLabel"));
		this.time24Hour.setText(IceDescriptions.getDescription("settings", "time24HourLabel"));
		this.time12Hour.setText(IceDescriptions.getDescription("settings", "time12HourLabel"));
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.createView(inflater, container, R.layout.settings_fragment_layout);
	}

	/**
	 * Records the latest slider position and applies and saves it only when the touch ends, so
	 * dragging does not change the window or write storage on every step.
	 */
	static class BrightnessChangeListener implements SeekBar.OnSeekBarChangeListener {
		
		final SettingsFragment fragment;
		int progress = 0;
		
		BrightnessChangeListener(SettingsFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
		    progress = progresValue;
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		    WindowManager.LayoutParams attr = ((Activity)fragment.activity).getWindow().getAttributes();
		    // Converts 0-255 progress to the 0.0-1.0 range of
		    // WindowManager.LayoutParams.screenBrightness; 255 gives full brightness 1.0.
		    float fLevel = progress / 255.0f;
		    attr.screenBrightness = fLevel;
		    ((Activity)fragment.activity).getWindow().setAttributes(attr);
		    
		    // Saved as a truncated percentage: progress 128 gives 0.502 and stores 50, which
		    // initViews later reloads as progress 127.
		    IceCache.setFloat(fragment.activity, "brightnessLevel", (int)(fLevel * 100));
		}
	}

	static class TemperatureUnitChangeListener implements CompoundButton.OnCheckedChangeListener {
		
		final SettingsFragment fragment;
		
		TemperatureUnitChangeListener(SettingsFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The metric flag is stored first, then the host is told: MainIceActivity reloads its
			// advertising, while DashboardIceActivity passes the flag to its weather fragment when
			// one exists.
			IceCache.setBoolean(fragment.activity, "weatherUnit", isChecked);
			
			if ((fragment.getActivity() != null) && (fragment.getActivity() instanceof MainIceActivity))
			{
				((MainIceActivity)fragment.getActivity()).loadAdvertising();
			}
			else if ((fragment.getActivity() != null) && (fragment.getActivity() instanceof DashboardIceActivity))
			{
				DashboardIceActivity activity = (DashboardIceActivity)fragment.getActivity();
				
				if (activity.weatherFragment != null)
				{
					activity.weatherFragment.setUnit(isChecked);
				}
			}
		}
	}

	static class DistanceUnitChangeListener implements CompoundButton.OnCheckedChangeListener {
		
		final SettingsFragment fragment;
		
		DistanceUnitChangeListener(SettingsFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			IceCache.setBoolean(fragment.activity, "distanceUnit", isChecked);
		}
	}

	static class TimeFormatChangeListener implements CompoundButton.OnCheckedChangeListener {
		
		final SettingsFragment fragment;
		
		TimeFormatChangeListener(SettingsFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The 24-hour button's checked state is saved as is, with true meaning 24-hour.
			IceCache.setBoolean(fragment.activity, "time24Hour", isChecked);
			
			//If we're on the dashboard activity, update the alarm time fragment.
			if ((fragment.getActivity() != null) && (fragment.getActivity() instanceof DashboardIceActivity))
			{
				DashboardIceActivity activity = (DashboardIceActivity)fragment.getActivity();
				
				if (activity.alarmTimeFragment != null)
				{
					activity.alarmTimeFragment.setHourFormat(isChecked);
				}
			}
		}
	}

	static class BackClickListener implements View.OnClickListener {
		
		final SettingsFragment fragment;
		
		BackClickListener(SettingsFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onClick(View v) {
			FragmentManager fragmentManager = fragment.getFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Looks the fragment up by the "SettingsFragment" tag rather than using this instance,
			// so removal depends on the fragment having been added under that tag.
			Fragment settingsFragment = fragmentManager.findFragmentByTag("SettingsFragment");
			ft.remove(settingsFragment);
			ft.commit();
		}
	}
}
