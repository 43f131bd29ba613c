/*
 * Builds a thermostat panel: a set-point display with down and up buttons, a room-temperature
 * readout, and segmented controls for operating mode and fan speed, all turned into JSON commands
 * through RoomControlsGateway. The host sets thermExtra, configuration, viewIndex and maxWidth,
 * then calls rebuildControls, which creates the segments and their listeners and requests a
 * temperature scale. applyStatus then pushes incoming ThermostatStatus values into the widgets.
 * Button clicks change targetTemp at once but send it only after a two-second pause. The
 * commandPending flag stops status updates from overwriting the set point until two seconds after
 * that send.
 */
package com.tornelia.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.RoomControlsConfiguration;
import com.tornelia.icedroidplus.core.domain.RoomControlsControl;
import com.tornelia.icedroidplus.core.domain.RoomControlsControlLite;
import com.tornelia.icedroidplus.core.domain.RoomControlsThermExtra;
import com.tornelia.icedroidplus.core.domain.ThermostatStatus;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.edison.RoomControlsGateway;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The setters only store values, so each must be called before the method that reads it:
 * thermExtra and maxWidth before rebuildControls, and configuration and viewIndex before any
 * command is sent.
 */
public class ThermostatControl extends LinearLayout {

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void setViewIndex(int index) {
		this.viewIndex = index;
	}

	private IceThemeUtils themeUtils = new IceThemeUtils();
	private View contentView;	
	private LinearLayout temperatureContainer;
	private TextViewPlus temperatureLabel;
	/**
	 * Handler bound to the owning activity; the down and up buttons use it to delay sending and
	 * clearing, and removeCallbacks on it cancels a send that has not run yet.
	 */
	Handler handler;

	/**
	 * Stays empty until a status carries a tempScale, and while empty none of the "ºC" checks
	 * match, so steps are whole degrees and the Fahrenheit limits are used for clamping.
	 */
	String temperatureUnit = "";
	/**
	 * Set by every button click and cleared two seconds after the delayed send runs; while true,
	 * applyStatus leaves targetTemp and its label alone.
	 */
	boolean commandPending = false;

	public void setThermExtraInfo(RoomControlsThermExtra thermExtra) {
		this.thermExtra = thermExtra;

		IceLogger.debug("ThermostatControl", "Set the therm extra");

	}

	private CompoundButton.OnCheckedChangeListener[] modeListeners;
	private CompoundButton.OnCheckedChangeListener[] fanListeners;
	private int viewIndex;
	private RoomControlsConfiguration configuration;

	public void setConfiguration(RoomControlsConfiguration configuration) {
		this.configuration = configuration;
	}

	private RadioButtonPlus[] modeButtons;
	private RadioButtonPlus[] fanButtons;
	private DynamicSegmentedControl modeControl;
	private DynamicSegmentedControl fanControl;
	/**
	 * Set point the buttons change; it is seeded from status.targetTemp, or from status.roomTemp
	 * when no set point has been shown yet.
	 */
	float targetTemp;
	TextViewPlus temperatureValue;
	private ImageButton temperatureDownButton;
	private ImageButton temperatureUpButton;
	private TextViewPlus currentLabel;
	private TextViewPlus currentValue;
	private LinearLayout currentContainer;
	private TextViewPlus powerLabel;
	private TextViewPlus fanLabel;
	DecimalFormat temperatureFormat;
	private int maxWidth;
	private int maxHeight;
	/**
	 * When null, rebuildControls uses default labels and segments, the buttons step by whole
	 * degrees, and no limits are applied.
	 */
	RoomControlsThermExtra thermExtra;
	Runnable refreshRunnable;
	Runnable clearRunnable;

	private static class SendTemperatureCommandHandler extends Handler {

		private final WeakReference activityRef;

		public SendTemperatureCommandHandler(Activity activity) {
			activityRef = new WeakReference(activity);
		}

		/**
		 * Only messages without a callback reach this method; the runnables this view posts are
		 * run by the Handler directly.
		 */
		@Override
		public void handleMessage(Message msg) {
			Activity activity = (Activity) activityRef.get();
			if (activity == null) {
				// activity no longer exists, do nothing
				return;
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * Field initializers run after super(context), so getContext() is already usable here.
	 */
	private SharedPreferences preferences = getContext().getSharedPreferences(getContext().getString(R.string.general_preferences), Context.MODE_PRIVATE);

	public ThermostatControl(Context context) {
		super(context);
		// The display format follows the app locale, so a decimal comma may appear in the label;
		// formatForCommand swaps in a point before sending.
		temperatureFormat = (DecimalFormat) NumberFormat.getInstance(GlobalSettings.getInstance().getLocale());
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.thermostat_layout, this);
		powerLabel = (TextViewPlus) contentView.findViewById(R.id.thermostat_powerlabel);				
		temperatureContainer = (LinearLayout)contentView.findViewById(R.id.thermostat_temperaturecontainer);
		// The set-point and current rows start invisible and fade in once applyStatus or a
		// status-derived value first fills them.
		temperatureContainer.setAlpha(0);		
		temperatureLabel = (TextViewPlus) contentView.findViewById(R.id.thermostat_temperaturelabel);
		temperatureValue = (TextViewPlus) contentView.findViewById(R.id.thermostat_temperature);
		temperatureDownButton=(ImageButton) contentView.findViewById(R.id.thermostat_temperaturedown);
		temperatureDownButton.setBackgroundDrawable(themeUtils.getButtonBackground(getContext()));
		temperatureDownButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Raised before the step so that a status arriving during the delay cannot reset
				// targetTemp to the old device value.
				commandPending = true;
				// Cancelling a queued clear keeps commandPending true while a further send is
				// still coming.
				handler.removeCallbacks(clearRunnable);
				// Half-degree steps need both the extra's flag and a Celsius unit, e.g. 21 becomes
				// 20.5; otherwise the step is 1, so 70 ºF becomes 69.
				if (thermExtra != null && thermExtra.allowHalfDegreesCelsius && temperatureUnit.equalsIgnoreCase("ºC")) {
					targetTemp -= .5f;
				} else {
					targetTemp -= 1f;
				}
				IceLogger.debug("ThermostatControl","Temp now: " + targetTemp);
				if (thermExtra == null) {
					// no limits are known without thermExtra
				} else if (temperatureUnit.equalsIgnoreCase("ºC")) {
					// Only the lower limit is enforced on the way down: with minimumCelsius 16 and
					// targetTemp 15.5, the value snaps back to 16.
					if (targetTemp < thermExtra.minimumCelsius) {
						targetTemp = (float) thermExtra.minimumCelsius;
					}					
					IceLogger.debug("ThermostatControl","Min Temp: " + thermExtra.minimumCelsius);
					IceLogger.debug("ThermostatControl","Max Temp: " + thermExtra.maximumCelsius);					
				} else {
					if (targetTemp < thermExtra.minimumFahrenheit) {
						targetTemp = (float) thermExtra.minimumFahrenheit;
					}
					IceLogger.debug("ThermostatControl","Min Temp: " + thermExtra.minimumFahrenheit);
					IceLogger.debug("ThermostatControl","Max Temp: " + thermExtra.maximumFahrenheit);
				}

				temperatureValue.setText(temperatureFormat.format(targetTemp)+temperatureUnit);				

				//If there's already a send command coming, remove it
				handler.removeCallbacks(refreshRunnable);				

				refreshRunnable=new Runnable() {

					@Override
					public void run() {
						// The value uses temperatureFormat's fraction digits, set by applyStatus,
						// but always a point as decimal separator, so 21.5 goes out as "21.5".
						sendCommand("thermTargetTemp", formatForCommand(targetTemp));
						// The clear is scheduled only once the command has gone, so commandPending
						// stays true for about two seconds after sending, giving the device time
						// to report the new value.
						clearRunnable = new Runnable() {

							@Override
							public void run() {
								IceLogger.debug("ThermostatControl","Clearing command");
								commandPending = false;
							}

						};
						handler.postDelayed(clearRunnable, 2000);
					}					
				};				
				handler.postDelayed(refreshRunnable, 2000);
			}
		});
		temperatureUpButton=(ImageButton) contentView.findViewById(R.id.thermostat_temperatureup);
		temperatureUpButton.setBackgroundDrawable(themeUtils.getButtonBackground(getContext()));
		temperatureUpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commandPending = true;
				handler.removeCallbacks(clearRunnable);
				// Mirrors the down button: half-degree steps need the flag and Celsius, otherwise
				// the step is a whole degree.
				if (thermExtra != null && thermExtra.allowHalfDegreesCelsius && temperatureUnit.equalsIgnoreCase("ºC")) {
					targetTemp +=.5;
				} else {
					targetTemp += 1f;
				}				
				if (thermExtra == null) {
					// no limits are known without thermExtra
				} else if (temperatureUnit.equalsIgnoreCase("ºC")) {
					// Only the upper limit is enforced on the way up, e.g. maximumCelsius 30 turns
					// 30.5 back into 30.
					if(targetTemp>thermExtra.maximumCelsius){
						targetTemp = (float) thermExtra.maximumCelsius;
					}					
					IceLogger.debug("ThermostatControl","Min Temp: " + thermExtra.minimumCelsius);
					IceLogger.debug("ThermostatControl","Max Temp: " + thermExtra.maximumCelsius);					
				} else {
					if(targetTemp>thermExtra.maximumFahrenheit){
						targetTemp = thermExtra.maximumFahrenheit;
					}
					IceLogger.debug("ThermostatControl","Min Temp: " + thermExtra.minimumFahrenheit);
					IceLogger.debug("ThermostatControl","Max Temp: " + thermExtra.maximumFahrenheit);
				}
				temperatureValue.setText(temperatureFormat.format(targetTemp)+temperatureUnit);

				handler.removeCallbacks(refreshRunnable);				

				refreshRunnable=new Runnable() {

					@Override
					public void run() {
						sendCommand("thermTargetTemp", formatForCommand(targetTemp));
						clearRunnable = new Runnable() {

							@Override
							public void run() {
								IceLogger.debug("ThermostatControl","Clearing command");
								commandPending = false;
							}

						};
						handler.postDelayed(clearRunnable, 2000);
					}					
				};				
				handler.postDelayed(refreshRunnable, 2000);
			}
		});
		currentContainer = (LinearLayout)contentView.findViewById(R.id.thermostat_currentcontainer);
		currentContainer.setAlpha(0);
		currentLabel = (TextViewPlus) contentView.findViewById(R.id.thermostat_currentlabel);
		currentValue = (TextViewPlus) contentView.findViewById(R.id.thermostat_current);		
		fanLabel = (TextViewPlus) contentView.findViewById(R.id.thermostat_fanlabel);		

		// The context passed to the constructor must be an Activity, since it is cast here.
		handler = new SendTemperatureCommandHandler((Activity) context);
		handler.post(refreshRunnable);

	}

	/**
	 * Works on a clone, so the display format keeps its locale symbols, while the US symbols force
	 * a point: with one fraction digit and a comma locale, the label reads "21,5" but the command
	 * value is "21.5".
	 */
	private String formatForCommand(float value) {
		DecimalFormat commandFormat = (DecimalFormat) temperatureFormat.clone();
		commandFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		return commandFormat.format(value);
	}

	/**
	 * Does nothing unless the view's tag is a RoomControlsControl. configuration must be set;
	 * viewIndex holds the view's id.
	 */
	final void sendCommand(String command, String value) {
		IceLogger.debug("ThermostatControl","Send Command: " + command + " Value: " + value);
		// The tag must be a RoomControlsControl or null; configuration must be non-null whenever a
		// tag is set, because its roomNumber is read.
		RoomControlsControl controlTag = (RoomControlsControl)this.getTag();
		if (controlTag != null) {
			JSONBuilder dataBuilder = new JSONBuilder();			
			dataBuilder.put("roomID", configuration.roomNumber);
			dataBuilder.put("viewID", Integer.toString(viewIndex));
			dataBuilder.put("controlID", controlTag.controlId);
			dataBuilder.put("commandType",command);
			dataBuilder.put("value",value);
			// The JSON object carries roomID, viewID (viewIndex as text), controlID, commandType
			// and value.
			RoomControlsGateway.getInstance().sendCommand(dataBuilder.toString());
		}

	}

	/**
	 * Listeners are removed before setChecked and put back afterwards, so showing a reported fan
	 * speed does not trigger onCheckedChanged and send the same value back as a command.
	 */
	private void setFanMode(RadioButtonPlus targetRadioButton) {
		IceLogger.debug("ThermostatControl","called setFanMode");
		if (targetRadioButton != null) {
			for (RadioButtonPlus rb : fanButtons) {
				rb.setOnCheckedChangeListener(null);				
			}
			targetRadioButton.setChecked(true);
			// fanListeners[i] belongs to fanButtons[i]; rebuildControls fills both arrays with the
			// same index, and that pairing is what this loop relies on.
			for (int i = 0; i < fanButtons.length; i++) {				
				fanButtons[i].setOnCheckedChangeListener(fanListeners[i]);				
			}
		}
	}

	/**
	 * Same detach, check and reattach sequence as setFanMode, for the operating-mode segments; a
	 * null button leaves the selection unchanged.
	 */
	private void setMode(RadioButtonPlus targetRadioButton) {
		IceLogger.debug("ThermostatControl","called setMode");
		if (targetRadioButton != null) {
			for (RadioButtonPlus rb : modeButtons) {
				rb.setOnCheckedChangeListener(null);
			}
			targetRadioButton.setChecked(true);

			for (int i = 0; i < modeButtons.length; i++) {				
				modeButtons[i].setOnCheckedChangeListener(modeListeners[i]);				
			}
		}
	}

	/**
	 * Can be called again: both segmented controls are emptied first, so segments are not
	 * duplicated, and the button and listener arrays are replaced with new ones.
	 */
	public final void rebuildControls() {
		fanControl=(DynamicSegmentedControl) contentView.findViewById(R.id.thermostat_fan);
		fanControl.setOrientation(HORIZONTAL);
		fanControl.removeAllViews();		
		fanControl.setMaxWidth(maxWidth);
		modeControl = (DynamicSegmentedControl) contentView.findViewById(R.id.thermostat_mode);
		modeControl.setOrientation(HORIZONTAL);
		modeControl.removeAllViews();
		modeControl.setMaxWidth(maxWidth);

		if (this.thermExtra != null) {
			powerLabel.setText(thermExtra.operatingModeLabel);
			temperatureLabel.setText(thermExtra.setTempLabel);
			currentLabel.setText(thermExtra.currentTempLabel);
			fanLabel.setText(thermExtra.fanSpeedLabel);

			// The listener and button arrays are sized from the same list, so index i refers to
			// the same mode in both and in thermExtra.fanModes.
			fanListeners = new CompoundButton.OnCheckedChangeListener[thermExtra.fanModes.size()];
			fanButtons = new RadioButtonPlus[thermExtra.fanModes.size()];

			for (int i = 0; i < thermExtra.fanModes.size(); i++) {				

				// ii gives each listener its own index; the listener reads the controlValue from
				// thermExtra when the segment is checked.
				final int ii = i;
				fanListeners[ii] = new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							IceLogger.debug("ThermostatControl","FAN onCheckChangedListener ii:" + ii);																					
							sendCommand("thermFanMode", ((RoomControlsControlLite) thermExtra.fanModes.get(ii)).controlValue);
						}					  
					}

				};	
				fanButtons[i]=fanControl.insertSegment(i,((RoomControlsControlLite) thermExtra.fanModes.get(i)).controlText);
				fanButtons[i].setOnCheckedChangeListener(fanListeners[i]);
			}

			// Operating modes use the same pattern as fan modes, but send the "thermEnable"
			// command type.
			modeListeners = new CompoundButton.OnCheckedChangeListener[thermExtra.operatingModes.size()];
			modeButtons = new RadioButtonPlus[thermExtra.operatingModes.size()];

			for (int i = 0; i < thermExtra.operatingModes.size(); i++) {
				final int ii = i;
				modeListeners[ii] = new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							IceLogger.debug("ThermostatControl","MODE onCheckChangedListener ii:" + ii);							
							sendCommand("thermEnable", ((RoomControlsControlLite) thermExtra.operatingModes.get(ii)).controlValue);
						}						
					}
				};
				modeButtons[i]=modeControl.insertSegment(i,((RoomControlsControlLite) thermExtra.operatingModes.get(i)).controlText);
				modeButtons[i].setOnCheckedChangeListener(modeListeners[i]);				
			}
		} else {
			// use defaults
			powerLabel.setText("POWER");
			temperatureLabel.setText("SET TEMPERATURE");
			currentLabel.setText("CURRENT");
			fanLabel.setText("FAN SPEED");			

			// The defaults give four fan segments, OFF, LOW, MED and HIGH, at indexes 0 to 3,
			// which applyStatus matches to fanSpeed "0" to "3" when no extra is set.
			fanListeners = new CompoundButton.OnCheckedChangeListener[4];
			fanButtons = new RadioButtonPlus[4];

			fanButtons[0] = fanControl.addSegment("OFF");						
			fanListeners[0] = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						sendCommand("thermFanMode", "off");
					}
				}
			};
			fanButtons[0].setOnCheckedChangeListener(fanListeners[0]);

			fanButtons[1] = fanControl.addSegment("LOW");			
			fanListeners[1] = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						sendCommand("thermFanMode", "low");
					}
				}
			};
			fanButtons[1].setOnCheckedChangeListener(fanListeners[1]);

			fanButtons[2] = fanControl.addSegment("MED");			
			fanListeners[2] = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						sendCommand("thermFanMode", "med");
					}
				}
			};
			fanButtons[2].setOnCheckedChangeListener(fanListeners[2]);

			fanButtons[3] = fanControl.addSegment("HIGH");			
			fanListeners[3] = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						sendCommand("thermFanMode", "high");
					}
				}
			};
			fanButtons[3].setOnCheckedChangeListener(fanListeners[3]);
			
			// The defaults give two mode segments, OFF at 0 and ON at 1, matched to userMode "0"
			// and "1".
			modeListeners = new CompoundButton.OnCheckedChangeListener[2];
			modeButtons = new RadioButtonPlus[2];

			modeButtons[0] = modeControl.addSegment("OFF");
			modeListeners[0] = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						sendCommand("thermEnable", "off");
					}
				}
			};
			modeButtons[0].setOnCheckedChangeListener(modeListeners[0]);

			modeButtons[1] = modeControl.addSegment("ON");			
			modeListeners[1] = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {						
					if (isChecked) {
						sendCommand("thermEnable", "on");
					}
				}
			};
			modeButtons[1].setOnCheckedChangeListener(modeListeners[1]);


		}		

		// Asks the device to use the app's metric setting; the status that comes back carries
		// tempScale, which sets temperatureUnit.
		sendCommand("thermTempScale",GlobalSettings.getInstance().isWeatherUnitMetric()?"celsius":"fahrenheit");

	}

	/**
	 * A status with a null viewId goes to every panel; otherwise only the panel whose viewIndex
	 * equals the status's viewId applies it. rebuildControls must have run first, since the
	 * segment arrays are read.
	 */
	public final void applyStatus(ThermostatStatus status) {		
		if (status.viewId == null || status.viewId == viewIndex) {

			if (status.userMode != null) {
				if (thermExtra != null) {
					IceLogger.debug("ThermostatControl","userMode: " + status.userMode);

					// The reported userMode is matched against each operating mode's controlValue;
					// the first match is selected, and with no match the selection stays as it
					// was.
					for (int i = 0; i < thermExtra.operatingModes.size(); i++) {
						if (status.userMode.equals(((RoomControlsControlLite) thermExtra.operatingModes.get(i)).controlValue)) {
							IceLogger.debug("ThermostatControl","Found correct user mode:" + ((RoomControlsControlLite) thermExtra.operatingModes.get(i)).controlValue + " number: " + i);							
							setMode(modeButtons[i]);
							break;
						}
					}

				} else {
					// Without an extra, only "0" and "1" are recognised; any other value leaves
					// the mode segments unchanged.
					switch (status.userMode) {
					case "0":
						setMode(modeButtons[0]);
						break;
					case "1":
						setMode(modeButtons[1]);
						break;
					}
				}
			}

			if (status.fanSpeed != null) {
				if (thermExtra != null) {
					IceLogger.debug("ThermostatControl","fanSpeed: " + status.fanSpeed);
					// Fan speed is matched the same way, against each fan mode's controlValue, and
					// the first matching segment is selected.
					for (int i = 0; i < thermExtra.fanModes.size(); i++) {
						if (status.fanSpeed.equals(((RoomControlsControlLite) thermExtra.fanModes.get(i)).controlValue)) {
							IceLogger.debug("ThermostatControl","Found correct fan mode:" + ((RoomControlsControlLite) thermExtra.fanModes.get(i)).controlValue + " number: " + i);
							setFanMode(fanButtons[i]);
							break;
						}
					}
				} else {
					if (status.fanSpeed != null) {
						switch (status.fanSpeed) {
						case "0":
							setFanMode(fanButtons[0]);	
							break;
						case "1":
							setFanMode(fanButtons[1]);							
							break;
						case "2":
							setFanMode(fanButtons[2]);
							break;
						case "3":
							setFanMode(fanButtons[3]);
							break;
						}
					}
				}
			}

			// A blank tempScale keeps the previous unit rather than clearing it.
			if (!Utility.isBlank(status.tempScale)) {
				temperatureUnit=status.tempScale.equalsIgnoreCase("celsius")?"ºC":"ºF";
			}

			// One fraction digit is used only for half-degree Celsius; otherwise values are
			// rounded to whole degrees with DecimalFormat's default half-even rounding, so 22.5
			// shows as "22".
			if (thermExtra!=null && thermExtra.allowHalfDegreesCelsius && temperatureUnit.equalsIgnoreCase("ºC")) {
				temperatureFormat.setMinimumFractionDigits(1);
				temperatureFormat.setMaximumFractionDigits(1);
			} else {
				temperatureFormat.setMinimumFractionDigits(0);
				temperatureFormat.setMaximumFractionDigits(0);
			}

			// Skipped while a click's command is pending, so the user's unsent or just-sent set
			// point is not overwritten by an older reported value.
			if (status.targetTemp!= null && !commandPending) {
				targetTemp = Float.parseFloat(status.targetTemp);
				temperatureValue.setText(temperatureFormat.format(Float.parseFloat(status.targetTemp))+temperatureUnit);
				temperatureContainer.animate().alpha(1);
			}
			// The room temperature is shown only when the same status also carries a scale, so the
			// label never goes out without a matching unit.
			if (status.roomTemp!= null && status.tempScale!=null) {				
				currentValue.setText(temperatureFormat.format(Float.parseFloat(status.roomTemp))+temperatureUnit);
				currentContainer.animate().alpha(1);
				// If no set point has been shown yet, the room temperature becomes the starting
				// value, giving the down and up buttons something to step from.
				if (Utility.isBlank(temperatureValue.getText().toString())) {
					targetTemp = Float.parseFloat(status.roomTemp);
					temperatureValue.setText(temperatureFormat.format(targetTemp)+temperatureUnit);
					temperatureContainer.animate().alpha(1);
				}
			}
		}
	}
}
