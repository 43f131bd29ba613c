/*
 * Click handler for one time choice in an IceDialog. It closes the dialog, moves the time forward
 * to a five-minute mark, stores the result on the fragment as date and time text, and sends the
 * request.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

import com.tornelia.android.widget.IceDialog;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

import org.joda.time.DateTime;

class TimeSelectedListener implements View.OnClickListener {
	final RequestDialogFragment fragment;
	final IceDialog dialog;
	final DateTime time;
	
	TimeSelectedListener(RequestDialogFragment fragment, IceDialog dialog, DateTime time){
		this.fragment = fragment;
		this.dialog = dialog;
		this.time = time;
	}
	@Override
	public void onClick(View v) {
        dialog.dismiss();
        DateTime selectedTime = time;
        DateTime roundedTime;
        int minutes = selectedTime.getMinuteOfHour();
        // rounds up to the next five-minute mark
        int minuteDifference = ((minutes / 5) * 5) + 5 - minutes;
        
        // Example: minute 12 gives (12/5)*5 + 5 - 12 = 3, so 9:12 becomes 9:15; minute 10 gives 5,
        // so 9:10, already on a mark, also becomes 9:15.
        roundedTime = time.plusMinutes(minuteDifference);
        
        fragment.dateText = IceCalendarManager.formatDateInLocale(roundedTime, fragment.dateFormat.toPattern());
        // The time text follows the global 24-hour setting, for example 21:05 against 9:05 PM.
        fragment.timeText = IceCalendarManager.formatDateInLocale(roundedTime, GlobalSettings.getInstance().isTime24Hour() ? "H:mm" :  "h:mm a");
        
        fragment.sendRequest();
	}
}
