package com.tornelia.icedroidplus.core.utility;

/**
 * A class used for event handling for when alarms are set or cleared.
 */
public interface IceAlarmManager$OnAlarmSetListener {
	/**
	 * Called when an alarm is set or cleared.
	 */
	void onAlarmSet();
}
