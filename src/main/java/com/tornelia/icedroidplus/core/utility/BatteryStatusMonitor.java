package com.tornelia.icedroidplus.core.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

/**
 * Responsible for monitoring battery statuses between activities.
 */
public class BatteryStatusMonitor {
	/**
	 * Only one monitor exists at a time. getInstance(Context) stops the previous one before
	 * replacing it.
	 */
	private static BatteryStatusMonitor instance;

	/**
	 * batteryLevel and charging keep the last received values and stay at 0/false until the
	 * receiver first runs.
	 */
	public int batteryLevel;   //1 to 4
	public boolean charging;   //true/false
	public boolean monitoring;	
	
	private Context context;	
	private IntentFilter intentFilter;	
	HashMap listeners;
	

	/**
	 * "Constructor"
	 */
	private BatteryStatusMonitor(Context applicationContext) {
		this.context = applicationContext;
		intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		listeners = new HashMap();
	}
	

	/**
	 * Creates an instance of the monitor using the application
	 * context as the provided context.
	 */
	public static BatteryStatusMonitor getInstance(Context context) {		
		// Stopping first unregisters the old receiver, so it and its listeners do not keep running
		// alongside the new monitor.
		if(instance != null) {
			instance.stop();
		}

		/*
		 * We need to use the application context here to ensure
		 * that the monitor will not remain tied to the current activity, thus
		 * preventing a memory leak. 
		 */
		instance = new BatteryStatusMonitor(context.getApplicationContext());
		return instance;
	}

	
	/**
	 * Returns the monitor instance, or null before getInstance(Context)
	 * has created one.
	 */
	public static BatteryStatusMonitor getCurrent() {
		return instance;
	}
	
	
	/**
	 * Stops this monitor and removes all listeners.
	 */
	public final void stop() {  
		// Unregistering a receiver that is not registered throws, so this only happens while
		// monitoring.
		if(monitoring) {
			context.unregisterReceiver(batteryReceiver);
		}
		listeners.clear();
		monitoring = false;
	}

	
	/**
	 * Registers a battery change listener to an id.
	 */
	public final void register(String id, BatteryStatusListener listener) {
		// The receiver is registered once, with the first listener. Later calls only add to the
		// map, and a repeated id replaces its earlier listener.
		if (!monitoring) {
			context.registerReceiver(batteryReceiver, intentFilter);
		}
		
		listeners.put(id, listener);

		monitoring = true;
	}
	
	
	/**
	 * Battery Feedback Receptor. This is the receptor which reacts to 
	 * the current battery level and status, maps the level to a value
	 * from 1 to 4 and notifies the listeners.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			// Worked example: 60/100 = 0.6, times 4 is 2.4, which rounds to 2. 0.625 gives 2.5,
			// which rounds HALF_UP to 3. Missing extras give -1/-1 = 1.0.
			float levelFull = level / (float) scale;
			
			//Round the level to a value from 0 to 4.
			int levelFixed = BigDecimal.valueOf(levelFull).multiply(BigDecimal.valueOf(4)).setScale(0, RoundingMode.HALF_UP).intValue();
		
			//Determine the charging status.
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			// A full battery counts as charging.
			charging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);

			//Handle the levels.
			switch(levelFixed) {
			// A level at or below 12.5% rounds to 0 or 1 and is still shown as 1, so the reported
			// range stays 1 to 4.
			case 0:
			case 1:
				batteryLevel = 1;
				break;
				
			case 2:
				batteryLevel = 2;
				break;
				
			case 3:
				batteryLevel = 3;
				break;
				
			case 4:
				batteryLevel = 4;
				break;

			// Negative results or results above 4, such as a level over its scale, land here.
			default:
				//Default to the lowest level.
				batteryLevel = 1;
			}//switch.
			
			//Notify our listeners.
			for(Object o : listeners.values()) {
				BatteryStatusListener listener = (BatteryStatusListener) o;

				// A null listener can be stored through register, so it is skipped here.
				if(listener != null) {
					listener.onBatteryChanged(batteryLevel, charging);
				}
			}
		}//Receive.
	};//Receiver.	
	
	
	/**
	 * Represents a class which will act as a listener for battery status changes.
	 */
	public interface BatteryStatusListener {
		/**
		 * batteryLevel is 1 to 4. plugged carries the monitor's charging flag, which is also true when
		 * full.
		 */
		public void onBatteryChanged(int batteryLevel, boolean plugged);
	}
}//Class.
