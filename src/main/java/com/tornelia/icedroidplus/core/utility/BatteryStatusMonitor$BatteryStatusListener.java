package com.tornelia.icedroidplus.core.utility;

/**
 * Represents a class which will act as a listener for battery status changes.
 */
public interface BatteryStatusMonitor$BatteryStatusListener {
	/**
	 * batteryLevel is 1 to 4. plugged carries the monitor's charging flag, which is also true when
	 * full.
	 */
	public void onBatteryChanged(int batteryLevel, boolean plugged);
}
