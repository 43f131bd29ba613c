package com.tornelia.icedroidplus.brand.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.StateSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceActivity;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.gcm.GCMRegistrar;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import org.json.JSONException;

/**
 * Settings screen that shows build and GCM details, refreshes remote settings from a URL, and
 * saves the debug and logging flags before returning to IceLauncherActivity.
 */
public class GlobalSettingsBrandIceActivity extends BaseBrandIceActivity{
	//Fields that are bound to view items
	TextViewPlus versionView;
	/**
	 * These fields are assigned directly by GlobalSettingsBrandIceActivity$$ViewInjector, so they
	 * stay package-visible and a rename must be made there too.
	 */
	TextViewPlus gcmStatusView;
	TextView gcmIdView;
	TextView remoteSettingsUrlView;
	ButtonPlus saveButton;
	CheckBox debugIceDescriptionsBox;
	CheckBox loggingEnabledBox;
	
	//Fields for getting remote settings
	LinearLayout remoteSettingsUrlWrapper;
	ImageButton remoteSettingsUrlRefreshButton;
	ProgressBar remoteSettingsUrlProgressBar;  
	
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
         initActivity(savedInstanceState, R.layout.activity_global_settings_brand_ice);
 
 }
	
	@Override
	public final void init() {
	}
	
	/* Handles any necessary field configuration for this activity
	 */	
	@Override
	public final void setupViews() {
		//Sets application version
		String version = "";
		// With version "2.1", build "34" and an empty type this builds "Version: 2.1.34". A type
		// of "beta" gives "Version: 2.1.34-beta".
		version += "Version: ";
		version += "" + getString(R.string.version);
		version += "." + getString(R.string.build);
		if (!Utility.isBlank(getString(R.string.type))) {
			version += "-" + getString(R.string.type);
		}
		versionView.setText(version);
		
		//Sets GCM Id
		if(!Utility.isBlank(GCMRegistrar.getRegistrationId(context))) {
			gcmStatusView.setText("GCM Registered");
		} else {
			gcmStatusView.setText("GCM Unregistered");
		}
		
		// The raw registration id is shown as returned, so it may be empty while unregistered.
		gcmIdView.setText(GCMRegistrar.getRegistrationId(context));
		
		//Configures our remote url view
		remoteSettingsUrlView.setText(IceCache.getString(context, "brandRemoteSettingsURL", getString(R.string.brand_remote_settings_url)));
		remoteSettingsUrlView.setOnFocusChangeListener(new RemoteSettingsUrlFocusListener(this));
		
		//Creates a state-drawable for our remote settings url field
		BrandIceThemeUtils themeUtils = this.themeUtils;
		// A StateListDrawable uses the first state that matches. Activated (error) must be added
		// before enabled, or a focused field would never show red. WILD_CARD must stay last.
		StateListDrawable remoteSettingsTextViewEffect = new StateListDrawable();
		//Activated (error) state
		Drawable[] normalLayers = new Drawable[2];
		normalLayers[0] = new ColorDrawable(themeUtils.getColor(context, R.color.white));
		int[] gradientColors = new int[]{themeUtils.getColor(context, R.color.light_red), themeUtils.getColor(context, R.color.white)};
		GradientDrawable normalGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
		normalGradient.setStroke(themeUtils.dpToPx(context, 1), themeUtils.getColor(context, R.color.red));
		normalGradient.setCornerRadius(themeUtils.dpToPx(context, 3));
		normalLayers[1] = normalGradient;
		remoteSettingsTextViewEffect.addState(new int[]{android.R.attr.state_activated}, new LayerDrawable(normalLayers));
		//Enabled state
		Drawable[] pressedLayers = new Drawable[2];
		pressedLayers[0] = new ColorDrawable(themeUtils.getColor(context, R.color.white));
		// Runs before themeGradientColor and themeStrokeColor are read below, so they hold the
		// loaded theme values.
		themeUtils.loadColors(context);
		int[] pressedGradientColors = new int[]{themeUtils.themeGradientColor, themeUtils.getColor(context, R.color.white)};
		GradientDrawable pressedGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pressedGradientColors);
		pressedGradient.setStroke(themeUtils.dpToPx(context, 1), themeUtils.themeStrokeColor);
		pressedGradient.setCornerRadius(themeUtils.dpToPx(context, 3));
		pressedLayers[1] = pressedGradient;
		remoteSettingsTextViewEffect.addState(new int[]{android.R.attr.state_enabled}, new LayerDrawable(pressedLayers));
		//Any other state
		remoteSettingsTextViewEffect.addState(StateSet.WILD_CARD, themeUtils.getDefaultFieldBackground(context));
		//Assigning our state-drawable
		remoteSettingsUrlWrapper.setBackgroundDrawable(remoteSettingsTextViewEffect);
		// The wrapper starts disabled so the wildcard background shows until the URL field gains
		// focus and RemoteSettingsUrlFocusListener enables it.
		remoteSettingsUrlWrapper.setEnabled(false);
		
		//Refresh Button Icon
		Resources res = context.getResources();
		Drawable refreshIcon = res.getDrawable(R.drawable.browser_refresh);
		// Without mutate the color filter would change the drawable shared with other users of the
		// same resource.
		refreshIcon.mutate();
		refreshIcon.setColorFilter(themeUtils.getColor(context, R.color.black), PorterDuff.Mode.SRC_ATOP);
		remoteSettingsUrlRefreshButton.setImageDrawable(refreshIcon);
		
		remoteSettingsUrlRefreshButton.setOnClickListener(new RemoteSettingsRefreshClickListener(this));
		
		//Sets devices to highlight GCM if we're using tablets or larger
		if (Utility.isTablet(this)) {
			//Creates padding
			int padding = themeUtils.dpToPx(this, 8);
			
			//Shifts focus to change the text in the next steps
			View shifter = (View) findViewById(R.id.globalsettings);
			shifter.requestFocus();
			
			//Adjusts the padding and background
			gcmIdView.setBackgroundDrawable(themeUtils.getDefaultFieldBackground(context));
			gcmIdView.setPadding(padding, padding, padding, padding);
		}
		
		//Sets the Debug ICE Descriptions checkbox based on cache		
		debugIceDescriptionsBox.setChecked(GlobalSettings.getInstance().isDebugEnabled());
		
		//Sets the Logging Enabled checkbox based on cache
		loggingEnabledBox.setChecked(IceCache.getBoolean(context, "loggingEnabled", false));
				
		//Creates the background for our save button
		BrandIceThemeUtils.CornerRadiusOrientation cornerOrientation = BrandIceThemeUtils.CornerRadiusOrientation.ALL_CORNERS;
		int[] saveGradientColors = new int[]{themeUtils.getColor(context, R.color.field_bg_top), themeUtils.getColor(context, R.color.field_bg_bottom)};
		GradientDrawable saveBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, saveGradientColors);
		saveBackground.setStroke(themeUtils.dpToPx(context, 1), themeUtils.getColor(context, R.color.field_bg_stroke));
		// cornerOrientation is fixed to ALL_CORNERS, so only the 3dp radius branch runs here.
		switch (cornerOrientation) {
			case ALL_CORNERS:
				saveBackground.setCornerRadius(themeUtils.dpToPx(context, 3));
				break;
			case LEFT_CORNERS:
				saveBackground.setCornerRadii(themeUtils.getLeftCornerRadii(context));
				break;
			case RIGHT_CORNERS:
				saveBackground.setCornerRadii(themeUtils.getRightCornerRadii(context));
				break;
			default:
				break;
		}
		saveButton.setBackgroundDrawable(saveBackground);
		saveButton.setOnClickListener(new SaveClickListener(this));
		
		//populate the Global Settings fields
		populateSettingsFields();
	}
	

	//If the back key was pressed, discards the current changes and returns to the Launcher Activity
	@Override 
	public void onBackPressed() {
		super.onBackPressed();

		//Nothing is saved when going back
		saveSettingsAndLaunch(false);
	}
	
	// Saves the settings to the cache if requested and then launches back to Launcher Activity
	final void saveSettingsAndLaunch(boolean saveData) {
		// Cached values are written only on save; going back leaves them untouched.
		if (saveData) {
			IceCache.setString(context, "brandRemoteSettingsURL", remoteSettingsUrlView.getText().toString());
			IceCache.setBoolean(context, "debugICEDescriptions", debugIceDescriptionsBox.isChecked());
			IceCache.setBoolean(context, "loggingEnabled", loggingEnabledBox.isChecked());
			// Debuggable builds always log; otherwise the checkbox decides. The flag applies to
			// this process straight away.
			IceLogger.debugEnabled = Utility.isDebuggable(context) | loggingEnabledBox.isChecked();
		}
			
		//Returns to launch screen
		Intent i = new Intent(GlobalSettingsBrandIceActivity.this, IceLauncherActivity.class);
		// Extras this screen was started with are passed on so the launcher receives them again.
		if (getIntent().getExtras() != null)
			i.putExtras(getIntent().getExtras());
		startActivity(i);
		// Finishing keeps the settings screen off the back stack.
		finish();
	}
	
	
	//Supplemental method if the remote settings url is valid, used in onClick for validating submitting the remote URL to the application
	final boolean isRemoteSettingsUrlValid() {
		boolean isValid = false;
		
		 // Check is URL text field is empty
		if (remoteSettingsUrlView.getText() == null || remoteSettingsUrlView.getText().toString().isEmpty()) {
		    remoteSettingsUrlView.setText(R.string.brand_remote_settings_url);
		    
			IceCache.remove(context, "brandRemoteSettingsURL");
			Toast.makeText(this, "Resetting the remote settings URL", Toast.LENGTH_SHORT).show();        	         
		}
		
		// Check the url text field starts with https://
		if (!remoteSettingsUrlView.getText().toString().startsWith("https://")) {
			// RemoteSettingsUrlFocusListener clears this error state when the field regains focus.
			remoteSettingsUrlWrapper.setActivated(true);
			Toast.makeText(this, "A URL must start with 'https://'", Toast.LENGTH_LONG).show();        	         
		} else {
		    isValid = true;
		}
		
		return isValid;
	}

	/*
	 * populate the Global Settings fields
	 */
	final void populateSettingsFields() {
		((TextViewPlus) findViewById(R.id.globalsettings_remoteicsurl)).setText(
				GlobalSettings.getInstance().icsUrlNormalized);
		
		((TextViewPlus) findViewById(R.id.globalsettings_remotebookingsigninurl)).setText(
				GlobalSettings.getInstance().remoteBookingSignInUrl);
		
		((TextViewPlus) findViewById(R.id.globalsettings_remotetabletdeviceid)).setText(
				GlobalSettings.getInstance().tabletDeviceName);
		
		((TextViewPlus) findViewById(R.id.globalsettings_remotephonedeviceid)).setText(
				GlobalSettings.getInstance().phoneDeviceName);

		((TextViewPlus) findViewById(R.id.globalsettings_remotelocationallowed)).setText(
				String.valueOf(GlobalSettings.getInstance().locationAllowedFlag));

		((TextViewPlus) findViewById(R.id.globalsettings_remoteprinteronenabled)).setText(
				String.valueOf(GlobalSettings.getInstance().printeronEnabled));

		((TextViewPlus) findViewById(R.id.globalsettings_remoteprinteronsearchradius)).setText(
				String.valueOf(GlobalSettings.getInstance().printeronSearchDistance));

		((TextViewPlus) findViewById(R.id.globalsettings_remotegnrsourcename)).setText(
				String.valueOf(GlobalSettings.getInstance().remoteGnrSourceName));
	}

	static class RemoteSettingsUrlFocusListener
	  implements View.OnFocusChangeListener
	{
	  final GlobalSettingsBrandIceActivity activity;
  
	  RemoteSettingsUrlFocusListener(GlobalSettingsBrandIceActivity activity)
	  {
	    this.activity = activity;
	  }
  
	  /**
	   * Gaining focus enables the wrapper and clears any error state. Losing focus only disables it,
	   * so an error stays visible.
	   */
	  @Override
	  public void onFocusChange(View view, boolean hasFocus)
	  {
	    this.activity.remoteSettingsUrlWrapper.setEnabled(hasFocus);
	    if (hasFocus) {
	      this.activity.remoteSettingsUrlWrapper.setActivated(false);
	    }
	  }
	}

	static class RemoteSettingsRefreshClickListener
	  implements View.OnClickListener
	{
	  final GlobalSettingsBrandIceActivity activity;
  
	  RemoteSettingsRefreshClickListener(GlobalSettingsBrandIceActivity activity)
	  {
	    this.activity = activity;
	  }
  
	  @Override
	  public void onClick(View view)
	  {
	    //We first validate the url
	    if (this.activity.isRemoteSettingsUrlValid()) {
	      // THREAD_POOL_EXECUTOR runs the fetch alongside other AsyncTasks instead of queuing it on
	      // the serial default executor. An invalid URL starts no request.
	      new RemoteSettingsRefreshTask(this, view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	    }
	  }
	}

	/**
	 * Refresh task. onPreExecute and onPostExecute run on the UI thread, doInBackground on a worker
	 * thread.
	 */
	static class RemoteSettingsRefreshTask
	  extends AsyncTask<Void, Void, Boolean>
	{
	  final RemoteSettingsRefreshClickListener listener;
	  final View view;
  
	  RemoteSettingsRefreshTask(RemoteSettingsRefreshClickListener listener, View view)
	  {
	    this.listener = listener;
	    this.view = view;
	  }
  
	  private Boolean fetchRemoteSettings()
	  {
	    boolean isSuccess = false;
	    ServiceResponse response = Utility.getJson(this.listener.activity.remoteSettingsUrlView.getText().toString());
	    // A failed response leaves GlobalSettings unchanged and yields false.
	    if (response.isSuccess())
	    {
	      // Settings are applied here before onPostExecute calls populateSettingsFields to read them.
	      GlobalSettings.getInstance().loadSettings(response.body);
	      isSuccess = true;
	    }
	    return Boolean.valueOf(isSuccess);
	  }
  
	  //Gets settings from remote server in background
	  @Override
	  protected Boolean doInBackground(Void... params)
	  {
	    return fetchRemoteSettings();
	  }
  
	  //Removes the ProgressBar and updates the UI if we've succeeded
	  @Override
	  protected void onPostExecute(Boolean result)
	  {
	    if (result.booleanValue())
	    {
	      this.listener.activity.populateSettingsFields();
	      // 1 is Toast.LENGTH_LONG.
	      Toast.makeText(this.listener.activity.getApplicationContext(), "Successfully retrieved remote settings configuration", Toast.LENGTH_LONG).show();
	    }
	    else
	    {
	      this.listener.activity.remoteSettingsUrlWrapper.setActivated(true);
	      Toast.makeText(this.listener.activity.getApplicationContext(), "There was a problem retrieving remote settings configuration", Toast.LENGTH_LONG).show();
	    }
	    // The spinner and refresh button swap back whatever the result.
	    this.listener.activity.remoteSettingsUrlProgressBar.setVisibility(View.GONE);
	    this.listener.activity.remoteSettingsUrlRefreshButton.setVisibility(View.VISIBLE);
	  }
  
	  //Clears focus, displays the ProgressBar and hides the keyboard
	  @Override
	  protected void onPreExecute()
	  {
	    // Dropping focus makes RemoteSettingsUrlFocusListener disable the wrapper for the length of the request.
	    this.listener.activity.remoteSettingsUrlWrapper.clearFocus();
	    this.listener.activity.remoteSettingsUrlView.clearFocus();
	    this.listener.activity.remoteSettingsUrlRefreshButton.setVisibility(View.GONE);
	    this.listener.activity.remoteSettingsUrlProgressBar.setVisibility(View.VISIBLE);
	    // "input_method" is Context.INPUT_METHOD_SERVICE.
	    InputMethodManager keyboard = (InputMethodManager)this.listener.activity.getSystemService("input_method");
	    keyboard.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
	  }
	}

	static class SaveClickListener
	  implements View.OnClickListener
	{
	  final GlobalSettingsBrandIceActivity activity;
  
	  SaveClickListener(GlobalSettingsBrandIceActivity activity)
	  {
	    this.activity = activity;
	  }
  
	  @Override
	  public void onClick(View view)
	  {
	    ((InputMethodManager)this.activity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
	    // Focus is dropped before validating, so the wrapper is disabled and shows red if validation
	    // marks it activated.
	    this.activity.remoteSettingsUrlView.clearFocus();
	    // A URL that fails validation saves nothing and keeps the screen open.
	    if (this.activity.isRemoteSettingsUrlValid()) {
	      this.activity.saveSettingsAndLaunch(true);
	    }
	  }
	}
}
