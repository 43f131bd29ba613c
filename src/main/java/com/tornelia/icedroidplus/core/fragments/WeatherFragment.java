/*
 * Shows the current weather and a daily forecast. initViews looks up the views, and loadWeather
 * refreshes WeatherInfo on a background thread. It then fills in the current temperature, the icon
 * and one inflated item per forecast day, and setUnit switches every displayed temperature between
 * Celsius and Fahrenheit. Raw temperatures stay in the source scale reported by WeatherInfo, and
 * showingFahrenheit records which unit the texts show, so a conversion runs only when the
 * requested unit differs. initViews must run before loadWeather or bindData, because both read the
 * view fields and the forecastModels list it creates.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.DayWeather;
import com.tornelia.icedroidplus.core.domain.WeatherInfo;
import com.tornelia.icedroidplus.core.enums.WeatherCondition;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class WeatherFragment extends BaseIceFragment {
    ImageView iconView;
    TextViewPlus currentTempText;
    /**
     * Holds one ForecastModel per forecast day added by loadWeather; setUnit walks it to rewrite
     * the high and low texts.
     */
    @SuppressWarnings("rawtypes")
    List forecastModels;
    /**
     * Set only when the background load finishes; while it is null, setUnit does nothing.
     */
    WeatherInfo weatherInfo;
    /**
     * Current temperature in the source scale; every conversion starts from this value cast to
     * int, so 21.7 is converted as 21.
     */
    double currentTemp;
    /**
     * Layout resource for each forecast item; 0 selects the default weather_forecast_item layout.
     */
    public int forecastItemLayout;
    /**
     * True when the displayed numbers are in Fahrenheit; loadWeather sets it from the source scale
     * because it first shows the raw values unconverted.
     */
    public boolean showingFahrenheit;
    /**
     * Static, so the localized labels set by bindData replace these defaults for every instance.
     */
    public static String fahrenheitLabel = "ºF";
    public static String celsiusLabel = "ºC";
    /**
     * The loading spinner that is shown before the weather has loaded.
     */
    ProgressBar progressBar;
    LinearLayout contentLayout;
    LinearLayout daysLayout;
    TextViewPlus noDataText;
    private TextViewPlus unitText;
    private LinearLayout currentTempLayout;
    private LinearLayout weatherLayout;


    /**
     * Wrapper class for the information needed to populate a forecast day.
     */
    static class ForecastModel {
        final WeatherFragment owner;
        TextViewPlus highText;
        TextViewPlus lowText;
        /**
         * Kept in the source scale so that each unit switch converts from the original numbers,
         * not from an already converted text.
         */
        double highTemp;
        double lowTemp;
        TextViewPlus cityText;

        ForecastModel(WeatherFragment owner) {
            this.owner = owner;
        }
    }

    /**
     * Sets the localized texts and applies the configured temperature unit.
     */
    @Override
    public final void bindData() {
        noDataText.setText(IceDescriptions.getDescription("dashboard", "weatherNoDataText"));
        // The labels are fetched before setUnit runs, so the unit text it writes uses the
        // localized strings.
        celsiusLabel = IceDescriptions.getDescription("settings", "temperatureCelsiusLabel");
        fahrenheitLabel = IceDescriptions.getDescription("settings", "temperatureFahrenheitLabel");
        // If the weather has not loaded yet this call does nothing; loadWeather calls setUnit
        // again once data is in.
        setUnit(GlobalSettings.getInstance().isWeatherUnitMetric());
    }

    /**
     * Shows the temperatures in Celsius or Fahrenheit.
     *
     * @param celsius - whether the temperatures are shown in Celsius
     */
    public final void setUnit(boolean celsius) {
        if (weatherInfo != null) {
            if (celsius) {

                // Texts are rewritten only when they currently show Fahrenheit; if they already
                // show Celsius, only the label and flag are refreshed.
                if (showingFahrenheit) {

                    // A Fahrenheit source is converted; a Celsius source needs no conversion, so
                    // the stored value is formatted as it is.
                    if (weatherInfo.scale.equalsIgnoreCase("F")) {
                        this.currentTempText.setText(IceNumberManager.formatLong(IceNumberManager.toCelsius((int) this.currentTemp)));
                    } else {
                        this.currentTempText.setText(IceNumberManager.formatLong((int) this.currentTemp));
                    }

                    for (Object forecastModel : this.forecastModels) {
                        ForecastModel model = (ForecastModel) forecastModel;
                        if (weatherInfo.scale.equalsIgnoreCase("F")) {
                            // Each value is truncated to int before toCelsius, so a high of 75.9
                            // is converted as 75.
                            model.highText.setText(IceNumberManager.formatLong(IceNumberManager.toCelsius((int) model.highTemp)) + "º");
                            model.lowText.setText(IceNumberManager.formatLong(IceNumberManager.toCelsius((int) model.lowTemp)) + "º");
                        } else {
                            // These use formatDouble on the unrounded value, unlike the int cast
                            // used in the converting branch.
                            model.highText.setText(IceNumberManager.formatDouble(model.highTemp) + "º");
                            model.lowText.setText(IceNumberManager.formatDouble(model.lowTemp) + "º");
                        }

                    }

                }
                unitText.setText(celsiusLabel);
                showingFahrenheit = false;
            } else {
                // showFahrenheit is called only here, after the null check, so weatherInfo is
                // non-null inside it.
                this.showFahrenheit();
            }
        }
    }

    /**
     * Change temperature to Fahrenheit
     */
    private void showFahrenheit() {

        // Mirrors the Celsius branch: if the texts already show Fahrenheit, only the label and
        // flag are set below.
        if (!showingFahrenheit) {

            // A Fahrenheit source is shown raw; a Celsius source is truncated to int and passed
            // through toFahrenheit.
            if (weatherInfo.scale.equalsIgnoreCase("F")) {
                this.currentTempText.setText(IceNumberManager.formatLong((int) this.currentTemp));
            } else {
                this.currentTempText.setText(IceNumberManager.formatLong(IceNumberManager.toFahrenheit((int) this.currentTemp)));
            }

            for (Object forecastModel : this.forecastModels) {
                ForecastModel model = (ForecastModel) forecastModel;
                if (weatherInfo.scale.equalsIgnoreCase("F")) {
                    model.highText.setText(IceNumberManager.formatDouble(model.highTemp) + "º");
                    model.lowText.setText(IceNumberManager.formatDouble(model.lowTemp) + "º");
                } else {
                    model.highText.setText(IceNumberManager.formatLong(IceNumberManager.toFahrenheit((int) model.highTemp)) + "º");
                    model.lowText.setText(IceNumberManager.formatLong(IceNumberManager.toFahrenheit((int) model.lowTemp)) + "º");
                }
            }
        }
        // Set on every call, even when no text was rewritten.
        unitText.setText(fahrenheitLabel);
        showingFahrenheit = true;
    }

    @Override
    public final void initViews() {
        /*
         * Find all the views that need to be populated.
         */
        this.currentTempText = rootView.findViewById(R.id.weather_currenttemptext);
        this.unitText = rootView.findViewById(R.id.weather_currenttempunit);
        this.iconView = rootView.findViewById(R.id.weather_currenticon);
        this.contentLayout = rootView.findViewById(R.id.weather_content);
        this.daysLayout = rootView.findViewById(R.id.weather_layoutdays);
        this.progressBar = rootView.findViewById(R.id.weather_progress);
        this.noDataText = rootView.findViewById(R.id.weather_nodata);
        this.forecastModels = new ArrayList();
        // The rearrangement applies only when GlobalSettings enables both the landscape layout and
        // the dashboard, the radio is not active, and the device is in landscape; otherwise the
        // XML layout stays as it is.
        if (GlobalSettings.getInstance().landscapeLayoutEnabled && GlobalSettings.getInstance().dashboardEnabled && !GlobalSettings.getInstance().radioActive && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            this.currentTempLayout = rootView.findViewById(R.id.weather_currenttemplayout);
            LayoutParams currentTempLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            currentTempLayout.gravity = Gravity.CENTER_VERTICAL;
            this.currentTempLayout.setLayoutParams(currentTempLayout);

            this.weatherLayout = rootView.findViewById(R.id.weather_weatherlayout);
            LayoutParams weatherLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The negative top margin of 20 pixels pulls the weather layout upward, and horizontal
            // orientation lays its children out in a row.
            weatherLayout.topMargin = -20;
            weatherLayout.gravity = Gravity.CENTER_VERTICAL;
            this.weatherLayout.setLayoutParams(weatherLayout);
            this.weatherLayout.setOrientation(LinearLayout.HORIZONTAL);
        }


    }

    /**
     * Loads the weather in the background and then shows it.
     */
    public final void loadWeather() {
        // doInBackground runs on a pool thread through THREAD_POOL_EXECUTOR; onPostExecute runs on
        // the main thread, where the views may be changed.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                WeatherInfo.getInstance();
                WeatherInfo.refresh();
                // No result is passed along; onPostExecute reads the refreshed singleton again.
                return null;
            }

            @Override
            protected void onPostExecute(Object object) {
                weatherInfo = WeatherInfo.getInstance();
                // The spinner and the no-data text are both hidden first; the no-data text is
                // shown again at the end unless the success path returns.
                progressBar.setVisibility(View.GONE);
                noDataText.setVisibility(View.GONE);
                if (weatherInfo != null) {
                    try {
                        // parseDouble throws on a missing or non-numeric temperature, and the
                        // catch below then leads to the no-data text.
                        currentTemp = Double.parseDouble(weatherInfo.currentTemp);
                        currentTempText.setText(IceNumberManager.formatLong((int) currentTemp));
                        // The raw value was shown unconverted, so the flag records the source
                        // scale, and setUnit at the end converts only if the configured unit
                        // differs.
                        showingFahrenheit = weatherInfo.scale.equalsIgnoreCase("F");
                        iconView.setImageResource(WeatherCondition.iconFor(weatherInfo.summary));
                        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        SimpleDateFormat formatter = IceCalendarManager.createFormatter("EEE d");
                        // The first item is labelled with today's date and each later item one day
                        // on, formatted as "EEE d" and upper-cased.
                        DateTime day = IceCalendarManager.currentTime();

                        // Removes the items of an earlier load before the new ones are added.
                        daysLayout.removeAllViews();

                        // Width 0 with weight 1 makes the items share the row width equally; the
                        // same params object is used for every item.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                        if (!GlobalSettings.getInstance().radioActive)
                            layoutParams.topMargin = 10;

                        for (DayWeather dayWeather : (List<DayWeather>) weatherInfo.dayWeathers) {
                            ForecastModel model = new ForecastModel(WeatherFragment.this);
                            // Inflating with no parent leaves the item's size to the params given
                            // in addView below.
                            View itemView = inflater.inflate(forecastItemLayout != 0 ? forecastItemLayout : R.layout.weather_forecast_item, null);
                            TextViewPlus dateText = itemView.findViewById(R.id.weatherforecastitem_day);
                            dateText.setText(IceCalendarManager.formatWith(day, formatter).toUpperCase());
                            ImageView image = itemView.findViewById(R.id.weatherforecastitem_image);
                            image.setImageResource(WeatherCondition.iconFor(dayWeather.weatherType));
                            model.highTemp = Double.parseDouble(dayWeather.maxTemperature);
                            model.highText = itemView.findViewById(R.id.weatherforecastitem_high);
                            model.highText.setText(IceNumberManager.formatLong((int) model.highTemp) + "º");
                            model.lowTemp = Double.parseDouble(dayWeather.minTemperature);
                            model.lowText = itemView.findViewById(R.id.weatherforecastitem_low);
                            model.lowText.setText(IceNumberManager.formatLong((int) model.lowTemp) + "º");
                            model.cityText = itemView.findViewById(R.id.weatherforecastitem_city);
                            // An empty location hides the city text instead of showing a blank
                            // line.
                            if (dayWeather.location.isEmpty()) {
                                model.cityText.setVisibility(View.GONE);
                            } else {
                                model.cityText.setText(dayWeather.location);
                            }
                            // Model and view are added together, so setUnit later reaches every
                            // displayed day.
                            forecastModels.add(model);
                            daysLayout.addView(itemView, layoutParams);
                            day = day.plusDays(1);
                        }
                        contentLayout.setVisibility(View.VISIBLE);
                        setUnit(GlobalSettings.getInstance().isWeatherUnitMetric());
                        // Returning skips the no-data text; any exception in this block falls
                        // through to it, and contentLayout stays hidden even if some days were
                        // already added.
                        return;
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
                noDataText.setVisibility(View.VISIBLE);

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * @param inflater           {@inheritDoc}
     * @param container          {@inheritDoc}
     * @param savedInstanceState {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Delegates to the base class createView with the weather layout and returns the rootView
        // field that initViews reads.
        super.createView(inflater, container, R.layout.weather_fragment_layout);
        return rootView;
    }
}
