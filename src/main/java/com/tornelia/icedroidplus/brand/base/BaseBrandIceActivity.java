package com.tornelia.icedroidplus.brand.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.tornelia.android.widget.IceDialog;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.activities.GlobalSettingsBrandIceActivity;
import com.tornelia.icedroidplus.brand.config.BrandIceConfiguration;
import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.brand.utility.listeners.OnIceDescriptionsLoadedListener;
import com.tornelia.icedroidplus.core.global.domain.BrandLanguage;
import com.tornelia.icedroidplus.core.global.domain.Language.OnLanguageChangedListener;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.HiddenSettingsUtils;
import com.tornelia.icedroidplus.core.global.utility.TransitionUtils;
import com.tornelia.icedroidplus.core.global.utility.Utility;

/**
 * Base class for all activities.
 */
public abstract class BaseBrandIceActivity extends Activity {

	/**
	 * The context.
	 */
	public Context context;

	/**
	 * The view id that showFragment places fragments into; set it before calling showFragment.
	 */
	public int containerId;

	public BrandIceThemeUtils themeUtils= new BrandIceThemeUtils();

	/**
	 * Registered in onStart and removed in onDestroy. At this level the queued runnable does
	 * nothing.
	 */
	protected OnIceDescriptionsLoadedListener descriptionsListener = new OnIceDescriptionsLoadedListener() {
		@Override
		public void onIceDescriptionsLoaded () {
			runOnUiThread(new Runnable() {
				@Override
				public void run () {
					// Nothing to refresh at this level
				}
			});
		}
	};

	protected OnLanguageChangedListener languageListener = new OnLanguageChangedListener() {
		@Override
		public void onLanguageChanged () {
			runOnUiThread(new Runnable() {
				@Override
				public void run () {
					// Nothing to refresh at this level
				}
			});
		}
	};

	{
		// This runs during construction, before onCreate and before subclass field initializers.
		// An init() override sees no context, no window and unassigned subclass fields.
		init();
	}

	/**
	 * Used to show a fragment.
	 */
	public final void showFragment (Fragment fragment, String tag) {
		// Both TransitionUtils flags are passed as false for every fragment shown this way.
		TransitionUtils.replaceFragment(getFragmentManager(), fragment, containerId, tag, false, false);
	}

	/**
	 * Used to initialize activity, called on construction.
	 */
	public abstract void init ();

	/**
	 * Used to initialize activity; calls through to super.onCreate.
	 */
	public final void initActivity (Bundle savedInstanceState, int layoutResID) {
		// Initialize global settings context
		GlobalSettings.getInstance().context = this;
		// Set layout mode
		if (Utility.isTablet(this)) {
			// On tablets the window does not resize for the keyboard; phones are locked to
			// portrait instead.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Hide the window title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On Create
		super.onCreate(savedInstanceState);
		// Set context
		context = this;
		// Set content view
		if (layoutResID > 0) {
			// A layoutResID of 0 or less skips setContentView; ButterKnife then binds against
			// whatever content the subclass sets.
			setContentView(layoutResID);
		}
		// Bind the views
		ButterKnife.inject(this);
		// Set up views
		setupViews();
		// Set pin enabled
		GlobalSettings.getInstance().pinEnabled = true;
		// Both flags are set on create and cleared in onDestroy of the most recently created
		// activity. onUserLeaveHint clears only
		// pinEnabled.
		GlobalSettings.getInstance().sidFlag = true;
	}

	/**
	 * Used to set up views.
	 */
	public abstract void setupViews ();

	@Override
	public void finish () {
		super.finish();
		// Same fade pair as startActivity, so entering and leaving screens look alike.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onDestroy () {
		super.onDestroy();
		// Set pin disabled
		if (GlobalSettings.getInstance().context == this) {
			GlobalSettings.getInstance().pinEnabled = false;
			GlobalSettings.getInstance().sidFlag = false;
		}
		// Remove listeners
		BrandIceDescriptions.removeListener(descriptionsListener);
		BrandLanguage.removeListener(languageListener);
	}

	/**
	 * Used to show hidden settings access dialog.
	 */
	public void onHiddenSettingsClick (View view) {
		// Created on the first click and reused afterwards.
		if (hiddenSettingsUtils == null) {
			hiddenSettingsUtils = new HiddenSettingsUtils(this, GlobalSettingsBrandIceActivity.class);
		}
		hiddenSettingsUtils.requestAccess(BrandIceConfiguration.getDefaultString());
	}

	// Hidden settings
	private HiddenSettingsUtils hiddenSettingsUtils;

	/**
	 * Used to handle intent.
	 */
	private void handleIntent (Intent intent) {
		// Get type
		String type = intent.getStringExtra("type");
		// "ics_message" takes its title from the intent, while "brand_message" uses the app name.
		// Removing "type" afterwards keeps onStart from showing the same dialog again for the same
		// intent.
		if ("ics_message".equals(type)) {
			showMessageDialog(intent.getStringExtra("title"),
				intent.getStringExtra("message"));
		} else if ("brand_message".equals(type)) {
			showMessageDialog(context.getString(R.string.app_name),
				intent.getStringExtra("message"));
		}
		intent.removeExtra("type");
	}

	/**
	 * Used to show a generic message dialog.
	 */
	private void showMessageDialog (String title, String message) {
		final IceDialog dialog = new IceDialog(context);
		// A blank title or message leaves the dialog default for that part.
		if (!Utility.isBlank(title)) {
			dialog.setTitle(title);
		}
		if (!Utility.isBlank(message)) {
			dialog.setMessage(message);
		}
		dialog.setGrayButtonText(BrandIceDescriptions.getDescription(context,
			"ice", "general", "ok"));
		dialog.setGrayButtonListener(new View.OnClickListener() {
			@Override
			public void onClick (View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onNewIntent (Intent intent) {
		super.onNewIntent(intent);
		// The new intent is handled directly; getIntent() still returns the earlier one because
		// setIntent is not called.
		handleIntent(intent);
	}

	@Override
	protected void onStart () {
		super.onStart();
		// Register listeners
		BrandIceDescriptions.addListener(descriptionsListener);
		BrandLanguage.addListener(languageListener);
		// Handle intent
		handleIntent(getIntent());
	}

	@Override
	protected void onUserLeaveHint () {
		super.onUserLeaveHint();
		// Set pin disabled
		GlobalSettings.getInstance().pinEnabled = false;
	}

	@Override
	public void startActivity (Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
