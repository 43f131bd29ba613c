/*
 * Shows a settings screen that reads four stored on/off preferences from IceCache: temperature
 * unit, clock format, distance unit and location use. It checks the matching radio buttons and
 * writes each change back under the same key. onCreate pulls optional parent and blurred bitmaps
 * from the fragment arguments, and setupViews uses them to draw a blurred backdrop on phones.
 * loadData fills every label from BrandIceDescriptions. Changes to location and distance are
 * reported through settingsListener when one is set; time and temperature changes are only stored.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.tornelia.android.widget.RadioButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceFragment;
import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.brand.utility.listeners.OnSettingsChangedListener;
import com.tornelia.icedroidplus.brand.viewmodels.SettingsViewModel;
import com.tornelia.icedroidplus.core.global.location.IceLocationManager;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.Utility;

/**
 * Controls the user-configurable settings
 */
public class SettingsFragment extends BaseBrandIceFragment
{
    // View Bindings
    @InjectView(R.id.fragsettings_title)
    TextViewPlus titleView;

    @InjectView(R.id.fragsettings_distancelabel)
    TextViewPlus distanceLabel;

    @InjectView(R.id.fragsettings_distancekm)
    RadioButtonPlus distanceKm;

    @InjectView(R.id.fragsettings_distancemi)
    RadioButtonPlus distanceMi;

    @InjectView(R.id.fragsettings_locationlabel)
    TextViewPlus locationLabel;

    @InjectView(R.id.fragsettings_locationon)
    RadioButtonPlus locationOn;

    @InjectView(R.id.fragsettings_locationoff)
    RadioButtonPlus locationOff;

    /**
     * Container for the location row, dimmed when location is unavailable and hidden entirely when
     * the brand disallows location.
     */
    @InjectView(R.id.fragsettings_locationgroup)
    LinearLayout locationLayout;

    @InjectView(R.id.fragsettings_timelabel)
    TextViewPlus timeLabel;

    @InjectView(R.id.fragsettings_timetwelvehour)
    RadioButtonPlus timeTwelveHour;

    @InjectView(R.id.fragsettings_timetwentyfourhour)
    RadioButtonPlus timeTwentyFourHour;

    @InjectView(R.id.fragsettings_templabel)
    TextViewPlus tempLabel;

    @InjectView(R.id.fragsettings_tempfahrenheit)
    RadioButtonPlus tempFahrenheit;

    @InjectView(R.id.fragsettings_tempcelsius)
    RadioButtonPlus tempCelsius;

    @InjectView(R.id.fragsettings_blurredimage)
    ImageSwitcher blurredImageSwitcher;

    @InjectView(R.id.fragsettings_modalgradient)
    ImageView modalGradient;

    // Fragment Callbacks
    OnSettingsChangedListener settingsListener;

    //View Model
    private SettingsViewModel viewModel;

    // Fields
    private Bitmap parentBitmap;
    /**
     * When supplied through arguments, this is shown as is, so setupViews skips blurring
     * parentBitmap again.
     */
    private Bitmap blurredBitmap;

    @Override
    public final void initFields()
    {
        this.viewModel = new SettingsViewModel();
    }

    @Override
    public final void setupViews()
    {
        // Tablets get the default background instead of the parent image blurred
        if (!Utility.isTablet(context))
        {
            // Set a blurred background as the parent behind this fragment
            if (this.blurredBitmap != null)
            {
                // Re-use the previous blurred image
                this.blurredImageSwitcher.setImageDrawable(new BitmapDrawable(context.getResources(), this.blurredBitmap));
            }
            else
            {
                // Create a new blurred image
                Utility.setBlurredImage(context, this.parentBitmap, this.blurredImageSwitcher);
            }

            // Set the modal gradient
            this.modalGradient.setBackgroundDrawable(BrandIceThemeUtils.getModalGradient(context));
        }

        // Apply theme style coloring
        this.distanceKm.setTextColor(this.themeUtils.getTextColor(context));
        this.distanceMi.setTextColor(this.themeUtils.getTextColor(context));
        this.locationOn.setTextColor(this.themeUtils.getTextColor(context));
        this.locationOff.setTextColor(this.themeUtils.getTextColor(context));
        this.timeTwelveHour.setTextColor(this.themeUtils.getTextColor(context));
        this.timeTwentyFourHour.setTextColor(this.themeUtils.getTextColor(context));
        this.tempFahrenheit.setTextColor(this.themeUtils.getTextColor(context));
        this.tempCelsius.setTextColor(this.themeUtils.getTextColor(context));

        // Select needed values and add listeners
        boolean weatherUnitC = IceCache.getBoolean(context, "weatherUnit", true);
        // Each stored flag means the second button of its pair (Celsius, 24-hour, kilometres), and
        // a missing value defaults to true, so a first run shows Celsius, 24-hour and kilometres.
        // These initial setChecked calls come before any listener is attached, so they neither
        // rewrite the cache nor notify settingsListener.
        this.tempFahrenheit.setChecked(!weatherUnitC);
        this.tempCelsius.setChecked(weatherUnitC);

        boolean time24Hour = IceCache.getBoolean(context, "time24Hour", true);
        this.timeTwelveHour.setChecked(!time24Hour);
        this.timeTwentyFourHour.setChecked(time24Hour);

        boolean distanceKm = IceCache.getBoolean(context, "distanceUnit", true);
        this.distanceMi.setChecked(!distanceKm);
        this.distanceKm.setChecked(distanceKm);

        // Only attach listeners if the brand is allowing for location

        if (GlobalSettings.getInstance().locationAllowedFlag)
        {
            // Location options are only interactive when the brand allows location and the
            // location manager reports it as available on this device.
            if (IceLocationManager.getInstance().isLocationAvailable(context))
            {
                // Setup location services switch
                boolean locationEnabled = IceCache.getBoolean(context, "locationEnabled", true);
                this.locationOff.setChecked(!locationEnabled);
                this.locationOn.setChecked(locationEnabled);
                // Only the "on" button is listened to, so choosing "off" is recorded only when it
                // unchecks this button and raises the callback with false.
                this.locationOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        // The new state is stored before the listener is told, so a listener that
                        // rereads "locationEnabled" sees the new value.
                        IceCache.setBoolean(context, "locationEnabled", isChecked);

                        if (settingsListener != null)
                        {
                            settingsListener.onSettingsChanged();
                        }
                    }
                });
            }
            else
            {
                // Disable the location settings switch if the item is set to unavailable
                this.locationOff.setChecked(true);
                // Both buttons are disabled and "off" is forced, so the user cannot turn on
                // location while it is unavailable.
                this.locationOff.setEnabled(false);
                this.locationOn.setEnabled(false);
                // Half opacity marks the whole location row as inactive while leaving it visible.
                this.locationLayout.setAlpha(0.5f);

                // Force updates as the value is set to disabled
                IceCache.setBoolean(context, "locationEnabled", false);

                if (this.settingsListener != null)
                {
                    this.settingsListener.onSettingsChanged();
                }
            }
        }
        else
        {
            // When the brand disallows location, the row is removed from layout and
            // "locationEnabled" is left at whatever value it already had.
            this.locationLayout.setVisibility(View.GONE);
        }

        // As with location, only one button per pair has a listener, so the 12-hour choice is
        // saved as false through this callback; nothing is notified.
        this.timeTwentyFourHour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                IceCache.setBoolean(context, "time24Hour", isChecked);
            }
        });

        this.tempCelsius.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // "weatherUnit" true means Celsius; the Fahrenheit button relies on unchecking
                // this one to store false.
                IceCache.setBoolean(context, "weatherUnit", isChecked);
            }
        });

        this.distanceKm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // "distanceUnit" true means kilometres, and unlike location this change reports
                // through onSettingsSaved rather than onSettingsChanged.
                IceCache.setBoolean(context, "distanceUnit", isChecked);

                if (settingsListener != null)
                {
                    settingsListener.onSettingsSaved();
                }
            }
        });
    }

    @Override
    public final void loadData()
    {
        // Tablets do not get the title
        if (!Utility.isTablet(context))
        {
            // The title text is only set on phones, matching setupViews where tablets also skip
            // the blurred backdrop.
            this.titleView.setText(BrandIceDescriptions.getDescription("ice", "settings", "settingsLabel"));
        }

        this.distanceLabel.setText(BrandIceDescriptions.getDescription("ice", "settings", "distanceLabel"));
        // Unit names come from the "destinations" description group, not "settings", so they match
        // the distance labels shown elsewhere under that group.
        this.distanceKm.setText(BrandIceDescriptions.getDescription("ice", "destinations", "distanceFromKilometers"));
        this.distanceMi.setText(BrandIceDescriptions.getDescription("ice", "destinations", "distanceFromMiles"));

        this.locationLabel.setText(BrandIceDescriptions.getDescription("ice", "settings", "locationLabel"));
        this.locationOn.setText(BrandIceDescriptions.getDescription("ice", "settings", "onLabel"));
        this.locationOff.setText(BrandIceDescriptions.getDescription("ice", "settings", "offLabel"));

        this.timeLabel.setText(BrandIceDescriptions.getDescription("ice", "settings", "timeLabel"));
        this.timeTwentyFourHour.setText(BrandIceDescriptions.getDescription("ice", "settings", "twentyFourHour"));
        this.timeTwelveHour.setText(BrandIceDescriptions.getDescription("ice", "settings", "twelveHour"));

        this.tempLabel.setText(BrandIceDescriptions.getDescription("ice", "settings", "temperatureLabel"));
        // Both temperature labels get the same prefix of a space, the U+00BA ordinal mark used as
        // a degree sign, and a space before the localized unit name.
        this.tempFahrenheit.setText(" \u00ba " +BrandIceDescriptions.getDescription("ice", "settings", "degreeFahrenheit"));
        this.tempCelsius.setText(" \u00ba " +BrandIceDescriptions.getDescription("ice", "settings", "degreeCelsius"));
    }

    @Override
    public final void refreshLanguage()
    {

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Extract any variables passed into the fragment
        if (getArguments() != null)
        {
            // Each bitmap is optional: a missing key leaves that field null, and with no arguments
            // at all both fields stay null.
            this.parentBitmap = getArguments().getParcelable("parentImage");
            this.blurredBitmap = getArguments().getParcelable("blurredImage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflation goes through the base class createView with this fragment's layout, so the
        // @InjectView fields are expected to be bound there before setupViews and loadData use
        // them.
        return super.createView(inflater, container, R.layout.fragment_settings);
    }
}
