/*
 * Implements a settings screen that shows the app version and registration status, lets the user
 * edit locally cached options, and can fetch a remote settings document into the shared
 * GlobalSettings singleton. initContent looks up the views and fills them from IceCache, system
 * properties and GlobalSettings, and initViews then attaches listeners to those same fields, so
 * initContent must have run first or the listeners dereference null fields. Tablets get extra
 * editable fields, a room-controls registration button and a navigation-bar checkbox, while phones
 * only get a display of the cached user SID. Both the save path and the back path end in
 * saveSettings, which relaunches IceApplication with this screen's incoming extras and finishes.
 */
package com.tornelia.icedroidplus.core.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.gcm.GCMRegistrar;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils.CornerRadiusOrientation;

/**
 * The view fields are assigned in initContent; roomControlsRoomField, registerRoomControlsButton
 * and hideNavigationBarBox are only assigned on tablets and stay null on phones, which is why code
 * that touches them is guarded by Utility.isTablet.
 */
public class GlobalSettingsIceActivity extends BaseIceActivity {
	
	ButtonPlus saveButton;
	ButtonPlus setDensityButton;
	ButtonPlus registerRoomControlsButton;

	TextView remoteSettingsUrlField;
	ButtonPlus remoteSettingsRefreshButton;

	TextView userSidField;
	TextView roomControlsRoomField;

	private CheckBox debugIceDescriptionsBox;
	CheckBox loggingEnabledBox;
	CheckBox hideNavigationBarBox;
	/**
	 * Snapshot of whether the "qemu.hw.mainkeys" property read "1" when the screen was built; it
	 * decides whether a checkbox change needs confirming and whether saveSettings writes the
	 * property, and it stays false on phones.
	 */
	boolean navigationBarHiddenAtStart;

    /**
     * With save true, edits are persisted to IceCache and GlobalSettings before navigating away;
     * with save false, nothing is written and only the relaunch at the end runs.
     */
    private void saveSettings(boolean save) {
        if (save) {
            // A blank SID leaves the in-memory GlobalSettings userSid as it was, even though on
            // tablets the cached "userSID" entry is removed just below.
            if (!Utility.isBlank(userSidField.getText().toString())) {
                GlobalSettings.getInstance().userSid = userSidField.getText().toString();
            }

            // Only tablets persist the SID and room here, because only on tablets are these fields
            // editable and roomControlsRoomField assigned; blank input deletes the cache key
            // rather than storing an empty string.
            if (Utility.isTablet(this)) {
                if (!Utility.isBlank(userSidField.getText().toString())) {
                    IceCache.setString(context, "userSID", userSidField.getText().toString());
                } else {
                    IceCache.remove(context, "userSID");
                }
                if (!Utility.isBlank(roomControlsRoomField.getText().toString())) {
                    IceCache.setString(context, "roomControlsRoom", roomControlsRoomField.getText().toString());
                } else {
                    IceCache.remove(context, "roomControlsRoom");
                }
            }

            IceCache.setString(context, "remoteSettingsURL", remoteSettingsUrlField.getText().toString());
            IceCache.setBoolean(context, "debugICEDescriptions", debugIceDescriptionsBox.isChecked());
            IceCache.setBoolean(context, "loggingEnabled", loggingEnabledBox.isChecked());

            // Only touch the system property when the user actually changed the setting
            if (Utility.isTablet(this) && hideNavigationBarBox.isChecked() != navigationBarHiddenAtStart) {
                // Writes "1" when the box is checked and "0" otherwise, the same encoding
                // initContent compares against when it reads the property back.
                Utility.setSystemProperty("qemu.hw.mainkeys", hideNavigationBarBox.isChecked() ? "1" : "0");
            }

            // Besides being cached for later runs, the logging flag takes effect at once for the
            // running process.
            IceLogger.debugEnabled =  loggingEnabledBox.isChecked();
        }

		// Forwarding the incoming extras hands whatever the caller passed to this screen on to
		// IceApplication, and finish removes this screen from the back stack.
		Intent i = new Intent(this, IceApplication.class);
		if (this.getIntent().getExtras() != null) {
			i.putExtras(this.getIntent().getExtras());
		}
		this.startActivity(i);
		this.finish();
	}
	
	private TextViewPlus gcmStatusTextView;
	private TextView gcmIdTextView;
	private TextViewPlus versionTextView;
	
	/**
	 * Copies the current GlobalSettings values into read-only labels; numbers and booleans go
	 * through String.valueOf, so false shows as "false" and a millisecond value of 30000 as
	 * "30000". It runs at the end of initContent and again after a successful refresh, both on the
	 * UI thread.
	 */
	final void showRemoteSettings() {
		((TextViewPlus)findViewById(R.id.globalsettings_remoteicsurl)).setText(GlobalSettings.getInstance().icsUrlNormalized);
		((TextViewPlus)findViewById(R.id.globalsettings_remotefeedsurl)).setText(GlobalSettings.getInstance().feedsUrl);
		((TextViewPlus)findViewById(R.id.globalsettings_remoteroomcontrolsurl)).setText(GlobalSettings.getInstance().roomControlsServerUrl);
		((TextViewPlus)findViewById(R.id.globalsettings_remotetabletdeviceid)).setText(GlobalSettings.getInstance().tabletDeviceName);
		((TextViewPlus)findViewById(R.id.globalsettings_remotephonedeviceid)).setText(GlobalSettings.getInstance().phoneDeviceName);
		((TextViewPlus)findViewById(R.id.globalsettings_remoteguestsid)).setText(GlobalSettings.getInstance().userSid);
		((TextViewPlus)findViewById(R.id.globalsettings_remoteplaywelcomevideo)).setText(String.valueOf(GlobalSettings.getInstance().welcomeVideoEnabled));
		((TextViewPlus)findViewById(R.id.globalsettings_remotedashboardenabled)).setText(String.valueOf(GlobalSettings.getInstance().dashboardEnabled));
		((TextViewPlus)findViewById(R.id.globalsettings_remoteprinteronenabled)).setText(String.valueOf(GlobalSettings.getInstance().printeronEnabled));
		((TextViewPlus)findViewById(R.id.globalsettings_remoteprinteronsearchradius)).setText(String.valueOf(GlobalSettings.getInstance().printeronSearchDistance));
		((TextViewPlus)findViewById(R.id.globalsettings_remoteauthentication)).setText(String.valueOf(GlobalSettings.getInstance().authShowCode));
		((TextViewPlus)findViewById(R.id.globalsettings_remotevenue)).setText(String.valueOf(GlobalSettings.getInstance().venuePublic));	
		((TextViewPlus)findViewById(R.id.globalsettings_remotesmsnotification)).setText(String.valueOf(GlobalSettings.getInstance().smsEnabled));
		((TextViewPlus)findViewById(R.id.globalsettings_remotemessagetype)).setText(String.valueOf(GlobalSettings.getInstance().guestMode));
		((TextViewPlus)findViewById(R.id.globalsettings_remotepasscode)).setText(GlobalSettings.getInstance().activePasscode);
		((TextViewPlus)findViewById(R.id.globalsettings_remotemaxwebserviceretries)).setText(String.valueOf(GlobalSettings.getInstance().webServiceRetryCount));
		((TextViewPlus)findViewById(R.id.globalsettings_remotecurrencycode)).setText(GlobalSettings.getInstance().currency);
		((TextViewPlus)findViewById(R.id.globalsettings_remoteupdateinterval)).setText(String.valueOf(GlobalSettings.getInstance().updateIntervalMillis));
		((TextViewPlus)findViewById(R.id.globalsettings_remotedarkontimeout)).setText(String.valueOf(GlobalSettings.getInstance().dimOnTimeout));
		((TextViewPlus)findViewById(R.id.globalsettings_remoteidledimtimeout)).setText(String.valueOf(GlobalSettings.getInstance().idleTimeoutMillis));
		((TextViewPlus)findViewById(R.id.globalsettings_remotecompletetimeout)).setText(String.valueOf(GlobalSettings.getInstance().timeoutDurationMillis));
		((TextViewPlus)findViewById(R.id.globalsettings_remotebrightnesscontrolenabled)).setText(String.valueOf(GlobalSettings.getInstance().brightnessControlActive));
		((TextViewPlus)findViewById(R.id.globalsettings_remotedefaultbrightnesslevel)).setText(String.valueOf(GlobalSettings.getInstance().defaultBrightnessLevel));
		((TextViewPlus)findViewById(R.id.globalsettings_remoteradioenabled)).setText(String.valueOf(GlobalSettings.getInstance().radioEnabled));
		((TextViewPlus)findViewById(R.id.globalsettings_guestservicesenabled)).setText(String.valueOf(GlobalSettings.getInstance().guestServiceEnabled));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.createActivity(savedInstanceState, R.layout.global_settings_activity_layout);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Edits made on this screen are discarded on back: saveSettings(false) skips all
		// persistence and only relaunches IceApplication with the incoming extras.
		saveSettings(false);
	}
	
	@Override
	protected final void initData() {
	}

	@Override
	protected final void initContent() {
		
		// Built from string resources, e.g. version "2.1", build "45" and type "beta" give
		// "Version: 2.1.45-beta"; a blank type drops the suffix, giving "Version: 2.1.45".
		String versionText = "";
		versionText += "Version: ";
		versionText += getString(R.string.version);
		versionText += ".";
		versionText += getString(R.string.build);
		versionText += Utility.isBlank(getString(R.string.type)) ? "" : "-" + getString(R.string.type);
		
		versionTextView = (TextViewPlus)findViewById(R.id.globalsettings_version);
		versionTextView.setText(versionText);
		
		gcmStatusTextView = (TextViewPlus)findViewById(R.id.globalsettings_gcm);
		// Registration status is inferred only from whether GCMRegistrar.registrationId is
		// non-blank.
		if (!Utility.isBlank(GCMRegistrar.registrationId)) {
			gcmStatusTextView.setText("GCM Registered");
		} else {
			gcmStatusTextView.setText("GCM Unregistered");
		}
		
		gcmIdTextView = (TextView)findViewById(R.id.globalsettings_gcmid);
		gcmIdTextView.setText(GCMRegistrar.registrationId);
		
		// The cached URL falls back to the remote_settings_url resource when nothing is cached.
		remoteSettingsUrlField = (EditTextPlus)findViewById(R.id.globalsettings_remotesettingsurl);
        remoteSettingsUrlField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
        remoteSettingsUrlField.setText(IceCache.getString(context,
                "remoteSettingsURL", getString(R.string.remote_settings_url)));
		
		remoteSettingsRefreshButton = (ButtonPlus)findViewById(R.id.globalsettings_remotesettingsurlrefresh);
        remoteSettingsRefreshButton.setBackgroundDrawable(IceThemeUtils.getButtonBackground(context, CornerRadiusOrientation.ALL_CORNERS));
		
		if (Utility.isTablet(this)) {

			// 8 dp converted to pixels for the current screen, used as equal padding on all four
			// sides of the tablet fields.
			int paddingId = IceThemeUtils.dpToPx(this, 8);
			findViewById(R.id.globalsettings).requestFocus();
			
			gcmIdTextView.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
			gcmIdTextView.setPadding(paddingId, paddingId, paddingId, paddingId);
			
			userSidField = (EditTextPlus)findViewById(R.id.globalsettings_usersid);
            userSidField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
			userSidField.setPadding(paddingId, paddingId, paddingId, paddingId);
			userSidField.setText(IceCache.getString(context, "userSID", ""));
			
			roomControlsRoomField = (EditTextPlus)findViewById(R.id.globalsettings_roomcontrolsroom);
            roomControlsRoomField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
			roomControlsRoomField.setPadding(paddingId, paddingId, paddingId, paddingId);
			roomControlsRoomField.setText(IceCache.getString(context, "roomControlsRoom", ""));

            registerRoomControlsButton = (ButtonPlus)findViewById(R.id.globalsettings_registerroomcontrols);
            registerRoomControlsButton.setBackgroundDrawable(IceThemeUtils.getButtonBackground(context, CornerRadiusOrientation.ALL_CORNERS));
			
			hideNavigationBarBox = (CheckBox)findViewById(R.id.globalsettings_hidenavigationbar);
			// The snapshot taken here is compared in the checkbox listener and in saveSettings;
			// the box is only enabled when GlobalSettings allows device settings.
			navigationBarHiddenAtStart = Utility.getSystemProperty("qemu.hw.mainkeys").equals("1");
			hideNavigationBarBox.setChecked(navigationBarHiddenAtStart);
			hideNavigationBarBox.setEnabled(GlobalSettings.getInstance().deviceSettingsEnabled);
		} else {
			// On phones the same view ID is cast to TextViewPlus and only shows the cached SID;
			// the other tablet-only fields stay unassigned.
			userSidField = (TextViewPlus)findViewById(R.id.globalsettings_usersid);
			userSidField.setText(IceCache.getString(context, "userSID", ""));
		}
		
		setDensityButton = (ButtonPlus)findViewById(R.id.globalsettings_setdensity);
        setDensityButton.setBackgroundDrawable(IceThemeUtils.getButtonBackground(context, CornerRadiusOrientation.ALL_CORNERS));
		
		// The density button is usable only when the device check passes and the current density
		// equals one of the two known values: at the high value the label reads "SET TO TABLET",
		// at the low value "SET TO ORIGINAL". Any other density, or any other device, leaves it
		// disabled and dimmed to half alpha.
		boolean isNexus7 = Utility.isNexus7();
		String highDpi = Utility.getHighDensityDpi();
		String lowDpi = Utility.getLowDensityDpi();
		String currentDpi = Utility.getSystemProperty("ro.sf.lcd_density");
		if (isNexus7) {
			if (currentDpi.equals(highDpi)) {
				setDensityButton.setText("SET TO TABLET");
				setDensityButton.setEnabled(true);
				setDensityButton.setAlpha(1.0f);
			} else if (currentDpi.equals(lowDpi)) {
				setDensityButton.setText("SET TO ORIGINAL");
				setDensityButton.setEnabled(true);
				setDensityButton.setAlpha(1.0f);
			} else {
				setDensityButton.setText("NOT AVAILABLE");
				setDensityButton.setEnabled(false);
				setDensityButton.setAlpha(0.5f);
			}
		} else {
			setDensityButton.setText("NOT AVAILABLE");
			setDensityButton.setEnabled(false);
			setDensityButton.setAlpha(0.5f);
		}
		
		debugIceDescriptionsBox = (CheckBox)findViewById(R.id.globalsettings_debugicedescriptions);
		// The debug box starts from GlobalSettings while the logging box starts from IceCache with
		// a default of false; saveSettings writes both back into IceCache.
		debugIceDescriptionsBox.setChecked(GlobalSettings.getInstance().isDebugEnabled());
		
		loggingEnabledBox = (CheckBox)findViewById(R.id.globalsettings_loggingenabledbox);
		loggingEnabledBox.setChecked(IceCache.getBoolean(context, "loggingEnabled", false));
		
		saveButton = (ButtonPlus)findViewById(R.id.globalsettings_savebutton);
        saveButton.setBackgroundDrawable(IceThemeUtils.getButtonBackground(context, CornerRadiusOrientation.ALL_CORNERS));
		
		showRemoteSettings();
	}
	
	@Override
	protected final void initViews() {
		// Hides the keyboard and clears focus before validating, then saves only if the URL passes
		// the prefix check.
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				remoteSettingsUrlField.clearFocus();
				userSidField.clearFocus();
				
				boolean valid = true;
				
				// An empty field is reset to the resource default and the cached key removed; the
				// prefix check below then runs on that restored default.
				if (remoteSettingsUrlField.getText() == null || remoteSettingsUrlField.getText().toString().isEmpty()) {
					remoteSettingsUrlField.setText(R.string.remote_settings_url);
					IceCache.remove(context, "remoteSettingsURL");
					Toast.makeText(GlobalSettingsIceActivity.this, "Resetting the remote settings URL", Toast.LENGTH_SHORT).show();
				}
				
				if (!remoteSettingsUrlField.getText().toString().startsWith("https://")) {
					Toast.makeText(GlobalSettingsIceActivity.this, "A URL must start with 'https://'", Toast.LENGTH_LONG).show();
					valid = false;
				}
				
				if (valid) saveSettings(true);
			}
		});
		
		// Opens a confirmation dialog; Cancel does nothing and touching outside the dialog does
		// not dismiss it.
		setDensityButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(GlobalSettingsIceActivity.this);
				alert.setTitle("Warning");
				alert.setMessage("Changing this value will force the device to restart immediately. Are you sure you want to change this?");
				alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Toggle the LCD density between the low and high values
						final String defaultDensity = Utility.getSystemProperty("ro.sf.lcd_density");
						final String lowDensity = Utility.getLowDensityDpi();
						
						Utility.setSystemProperty("ro.sf.lcd_density", defaultDensity.equals(Utility.getLowDensityDpi()) ? Utility.getHighDensityDpi() : lowDensity);
					}
				});
				
				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				final AlertDialog dialog = alert.show();
				dialog.setCanceledOnTouchOutside(false);
			}
		});
		
		remoteSettingsRefreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Validation mirrors the save button, but a refresh never stores the URL in
				// IceCache; only the fetched values reach GlobalSettings.
				boolean valid = true;
				
				if (remoteSettingsUrlField.getText() == null || remoteSettingsUrlField.getText().toString().isEmpty()) {
					remoteSettingsUrlField.setText(R.string.remote_settings_url);
					IceCache.remove(context, "remoteSettingsURL");
					Toast.makeText(GlobalSettingsIceActivity.this, "Resetting the remote settings URL", Toast.LENGTH_SHORT).show();
				}
				
				if (!remoteSettingsUrlField.getText().toString().startsWith("https://")) {
					Toast.makeText(GlobalSettingsIceActivity.this, "A URL must start with 'https://'", Toast.LENGTH_LONG).show();
					valid = false;
				}
				
				if (valid) {
					// The button stays disabled while the request is in flight and onPostExecute
					// re-enables it on both outcomes, so fetches cannot overlap.
					remoteSettingsRefreshButton.setEnabled(false);
					new AsyncTask<Void, Void, Boolean>() {
						// Runs on the worker thread; GlobalSettings.loadSettings receives the
						// response body only when the response reports success, otherwise
						// GlobalSettings is not touched and false is returned.
						private Boolean loadRemoteSettings() {
							final ServiceResponse serviceResponse = Utility.getJson(remoteSettingsUrlField.getText().toString());
							
							boolean success = false;
							if (serviceResponse.isSuccess()) {
								GlobalSettings.getInstance().loadSettings(serviceResponse.body);
								success = true;
							}
							return success;
						}
						
						@Override
						protected Boolean doInBackground(Void... params) {
							return loadRemoteSettings();
						}
						
						@Override
						protected void onPreExecute() {
							remoteSettingsUrlField.clearFocus();
							((InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
						}
						
						@Override
						protected void onPostExecute(Boolean success) {
							if (success) {
								showRemoteSettings();
								// After a refresh the density button is enabled only when
								// GlobalSettings allows device settings, the device check passes
								// and the current density is not the low value; e.g. at the high
								// value with device settings allowed it becomes enabled at full
								// alpha, while at the low value it is disabled at 0.5. Its label
								// is not changed here.
								setDensityButton.setEnabled(GlobalSettings.getInstance().deviceSettingsEnabled && Utility.isNexus7() && !Utility.getSystemProperty("ro.sf.lcd_density").equals(Utility.getLowDensityDpi()));
								setDensityButton.setAlpha(GlobalSettings.getInstance().deviceSettingsEnabled && Utility.isNexus7() && !Utility.getSystemProperty("ro.sf.lcd_density").equals(Utility.getLowDensityDpi()) ? 1.0f : 0.5f);
								// The tablet guard keeps this away from hideNavigationBarBox,
								// which is null on phones.
								if (Utility.isTablet(GlobalSettingsIceActivity.this)) hideNavigationBarBox.setEnabled(GlobalSettings.getInstance().deviceSettingsEnabled);
								
								Toast.makeText(getApplicationContext(), "Successfully retrieved remote settings configuration", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(), "There was a problem retrieving remote settings configuration", Toast.LENGTH_LONG).show();
							}
							
							remoteSettingsRefreshButton.setEnabled(true);
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
		
		// These listeners are attached only on tablets because the views they use are assigned
		// only there.
		if (Utility.isTablet(this)) {
			userSidField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Focusing the SID field clears its activated state.
					if (hasFocus) v.setActivated(false);
				}
			});

			hideNavigationBarBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// A change away from the start state asks for confirmation; Yes only relabels
					// the save button, and the property itself is written later by saveSettings.
					if (isChecked != navigationBarHiddenAtStart) {
						AlertDialog.Builder alert = new AlertDialog.Builder(GlobalSettingsIceActivity.this);
						alert.setTitle("Warning");
						alert.setMessage("Changing this value will force the device to restart. Are you sure you want to change this?");
						alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								saveButton.setText("RESTART DEVICE");
							}
						});
						alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Restoring the start state fires this listener again with a
								// matching value, which takes the else branch and sets the save
								// label back to "SAVE".
								hideNavigationBarBox.setChecked(navigationBarHiddenAtStart);
							}
						});
						final AlertDialog dialog = alert.show();
						dialog.setCanceledOnTouchOutside(false);
					} else {
						saveButton.setText("SAVE");
					}
				}
			});

			loggingEnabledBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					loggingEnabledBox.setChecked(isChecked);

				}
			});

			registerRoomControlsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Disabled until onPostExecute, which re-enables it after either outcome.
					registerRoomControlsButton.setEnabled(false);
					new AsyncTask<Void, Void, Boolean>() {
						@Override
						protected Boolean doInBackground(Void... params) {
							boolean success = false;
							// Both the room and the registration ID must be non-blank; otherwise
							// no request is sent and the failure toast is shown.
							if (!Utility.isBlank(roomControlsRoomField.getText().toString()) && !Utility.isBlank(GCMRegistrar.registrationId)) {
								JSONBuilder updateJSON = new JSONBuilder();
								updateJSON.put("deviceID", GCMRegistrar.registrationId);
								updateJSON.put("roomID", roomControlsRoomField.getText().toString());
								
								// Posts a JSON body holding the registration ID as "deviceID" and
								// the room as "roomID" to the "/auth_requests" path under the
								// room-controls server URL from GlobalSettings.
								ServiceResponse serviceResponse = Utility.postJson(GlobalSettings.getInstance().roomControlsServerUrl + "/auth_requests", updateJSON.toString(), true);
								success = serviceResponse.isSuccess();
							}
							return success;
						}
						
						@Override
						protected void onPostExecute(Boolean success) {
							if (success) {
								Toast.makeText(getApplicationContext(), "Room controls registered successfully", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(), "There was a problem registering room controls", Toast.LENGTH_LONG).show();
							}
							
							registerRoomControlsButton.setEnabled(true);
						}
						
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				
			});
		}
	}
}
