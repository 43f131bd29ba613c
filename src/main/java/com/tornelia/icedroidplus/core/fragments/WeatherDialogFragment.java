/*
 * Shows the weather in a heavily dimmed dialog that embeds a WeatherFragment and lets the user
 * switch between Celsius and Fahrenheit. initViews finds the embedded fragment through
 * getFragmentManager(), switches it to the large forecast layout and loads it, then wires two
 * radio buttons whose checked state comes from the GlobalSettings unit and that call setUnit on
 * the fragment. Both ways of leaving the dialog, the close button and cancelling, remove the
 * embedded fragment in a transaction as well as closing the dialog.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;

import com.tornelia.android.widget.RadioButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

public class WeatherDialogFragment extends BaseIceDialogFragment {
	WeatherFragment weatherFragment;
	private ImageButton closeButton;
	private TextViewPlus titleText;
	private RadioButtonPlus celsiusButton;
	private RadioButtonPlus fahrenheitButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.createView(inflater, R.layout.weather_dialog_fragment_layout);

		LayoutParams params = getDialog().getWindow().getAttributes();
		// A dim of .9 leaves the content behind the dialog nearly dark; FLAG_DIM_BEHIND below
		// makes the window apply it.
		params.dimAmount = .9f;
		
		getDialog().getWindow().setAttributes(params);
		getDialog().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Touching outside does not cancel the dialog, so it can only be left through the close
		// button or the Back key.
		getDialog().setCanceledOnTouchOutside(false);

		dialogView.setLayoutParams(params);

		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		return dialogView;
	}

	@Override
	protected final void initViews() {
		weatherFragment = (WeatherFragment) getFragmentManager()
				.findFragmentById(R.id.weatherdialog_weatherfragment);

		// The layout is assigned before loadWeather so that this load already builds its forecast
		// items with the large layout.
		weatherFragment.forecastItemLayout = R.layout.weather_forecast_large_item;
		weatherFragment.loadWeather();

		closeButton = (ImageButton) dialogView
				.findViewById(R.id.weatherdialog_close);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				// The embedded fragment is removed before dismissing, the same clean-up that
				// onCancel does for the Back key.
				fragmentTransaction.remove(weatherFragment);
				fragmentTransaction.commit();

				dismiss();
			}
		});

		titleText = (TextViewPlus) dialogView
				.findViewById(R.id.weatherdialog_title);

		celsiusButton = (RadioButtonPlus) dialogView
				.findViewById(R.id.weatherdialog_c);
		celsiusButton.setBackgroundDrawable(themeUtils
				.getSegmentStartBackground(context));
		celsiusButton.setTextColor(themeUtils.getToggleTextColor(context));
		// The initial state is set before the listener is attached, so it does not call setUnit.
		// Metric means Celsius.
		celsiusButton.setChecked(GlobalSettings.getInstance()
				.isWeatherUnitMetric());
		celsiusButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only the newly checked button acts, so one unit change makes one setUnit
						// call, not another from the button being unchecked.
						if (isChecked) {
							weatherFragment.setUnit(true);
						}
					}
				});

		fahrenheitButton = (RadioButtonPlus) dialogView
				.findViewById(R.id.weatherdialog_f);
		fahrenheitButton.setBackgroundDrawable(themeUtils
				.getSegmentEndBackground(context));
		fahrenheitButton.setTextColor(themeUtils.getToggleTextColor(context));
		// Set to the opposite of the Celsius button, so exactly one of the two starts checked.
		fahrenheitButton.setChecked(!GlobalSettings.getInstance()
				.isWeatherUnitMetric());
		fahrenheitButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							weatherFragment.setUnit(false);
						}
					}
				});

	}

	// The Back key cancels the dialog without the close button; the embedded fragment, held by the
	// activity's manager, must go too or the next opening inflates a duplicate.
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		getFragmentManager().beginTransaction().remove(weatherFragment).commit();
	}

	@Override
	protected final void loadLabels() {
		titleText.setText(IceDescriptions.getDescription("dashboard", "weatherLabel"));

		// Unit labels are read from WeatherFragment's static fields, not from IceDescriptions like
		// the title.
		celsiusButton.setText(WeatherFragment.celsiusLabel);
		fahrenheitButton.setText(WeatherFragment.fahrenheitLabel);
	}
}
