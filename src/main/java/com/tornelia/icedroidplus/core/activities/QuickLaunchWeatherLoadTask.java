/*
 * Refreshes the shared WeatherInfo on a worker thread, then reads it on the UI thread to fill the
 * weather quick launch button. The task passes no result; onPostExecute relies on refresh having
 * updated WeatherInfo.getInstance().
 */
package com.tornelia.icedroidplus.core.activities;

import android.os.AsyncTask;
import android.view.View;

import com.tornelia.icedroidplus.core.domain.WeatherInfo;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;

/**
 * Loads the current weather for the weather quick launch and shows the temperature in the
 * guest's unit. The button stays hidden while there is no temperature.
 */
class QuickLaunchWeatherLoadTask extends AsyncTask {
    final MainIceActivity activity;

    QuickLaunchWeatherLoadTask(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        WeatherInfo.refresh();
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        WeatherInfo weatherInfo = WeatherInfo.getInstance();
        if (Utility.isBlank(weatherInfo.currentTemp)) {
            return;
        }
        // The cast truncates toward zero before any conversion, so "72.9" gives 72 and "-3.7"
        // gives -3.
        int temperature = (int) Double.parseDouble(weatherInfo.currentTemp);
        boolean celsius = GlobalSettings.getInstance().isWeatherUnitMetric();
        // Conversion happens only when the feed's scale differs from the guest's unit; any other
        // scale value shows the number unchanged.
        if (celsius && weatherInfo.scale.equalsIgnoreCase("F")) {
            temperature = IceNumberManager.toCelsius(temperature);
        } else if (!celsius && weatherInfo.scale.equalsIgnoreCase("C")) {
            temperature = IceNumberManager.toFahrenheit(temperature);
        }
        activity.weatherButton.setText(IceNumberManager.formatLong(temperature) + "º");
        activity.weatherButton.setVisibility(View.VISIBLE);
    }
}
