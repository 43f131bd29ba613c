/*
 * Shows the current time and date, plus the on/off state and time of both alarm slots, and opens
 * the alarm dialog for a slot. Tapping an icon sets the slot number on the IceAlarmManager
 * singleton before creating the dialog, which reads that number. The fragment registers as the
 * manager's alarm-set listener, and each refresh rereads both slots from IceCache. refreshDisplay
 * formats times with the timeFormat field that setHourFormat assigns, so that field must be set
 * first.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tornelia.android.widget.DateViewPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.utility.IceAlarmManager;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.text.SimpleDateFormat;

public class AlarmTimeDisplayFragment extends BaseIceFragment
{

    private ImageView alarmIcon1;
    private ImageView alarmIcon2;
    private DateViewPlus timeDisplay;
    private DateViewPlus dateDisplay;
    private TextViewPlus alarm1LabelTextView;
    private TextViewPlus alarm2LabelTextView;
    private TextViewPlus alarm1ValueTextView;
    private TextViewPlus alarm2ValueTextView;

    /**
     * Copies of the cached values, overwritten on each refresh.
     */
    private boolean alarm1Status;
    private boolean alarm2Status;
    private long alarm1Time;
    private long alarm2Time;
    private SimpleDateFormat timeFormat;

    @Override
    public final void initViews() {

        timeDisplay = ButterKnife.findById(rootView, R.id.timealarmlayout_timedisplay);
        dateDisplay = ButterKnife.findById(rootView, R.id.timealarmlayout_datedisplay);
        alarm1LabelTextView = ButterKnife.findById(rootView, R.id.timealarmlayout_alarm1labeltextview);
        alarm2LabelTextView = ButterKnife.findById(rootView, R.id.timealarmlayout_alarm2labeltextview);
        alarm1ValueTextView = ButterKnife.findById(rootView, R.id.timealarmlayout_alarm1valuetextview);
        alarm2ValueTextView = ButterKnife.findById(rootView, R.id.timealarmlayout_alarm2valuetextview);

        alarmIcon1 = ButterKnife.findById(rootView, R.id.timealarmlayout_alarmicon1);
        alarmIcon1.setBackgroundDrawable(themeUtils.getAlarmIconBackground(activity));
        // The slot number is set before the dialog is built because the dialog reads it while
        // setting up its views.
        alarmIcon1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // select alarm 1
                IceAlarmManager.getInstance().setAlarmNumber(1);

                // display alarm dialog
                DialogFragment alarmDialog = new AlarmSettingDialogFragment();
                alarmDialog.show(getFragmentManager(), "AlarmSettingDialogFragment");
            }
        });

        alarmIcon2 = ButterKnife.findById(rootView, R.id.timealarmlayout_alarmicon2);
        alarmIcon2.setBackgroundDrawable(themeUtils.getAlarmIconBackground(activity));
        // Unlike the first icon, this path removes any dialog already shown under the same tag and
        // adds the transaction to the back stack, so Back undoes the show.
        alarmIcon2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // select alarm 2
                IceAlarmManager.getInstance().setAlarmNumber(2);

                // display alarm dialog
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("AlarmSettingDialogFragment");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                DialogFragment alarmDialog = new AlarmSettingDialogFragment();
                alarmDialog.show(ft, "AlarmSettingDialogFragment");
            }
        });

        // The manager holds a single listener field, so this assignment replaces any listener set
        // earlier.
        IceAlarmManager.getInstance().alarmSetListener = new IceAlarmManager.OnAlarmSetListener()
        {
            @Override
            public final void onAlarmSet()
            {
                // refresh alarm display after an alarm change
                refreshDisplay();
            }
        };

        // refresh alarm data from cache
        setHourFormat(GlobalSettings.getInstance().isTime24Hour());
    }

    final void refreshDisplay()
    {
        // Also reached through the manager's listener, which may fire while the fragment is not
        // attached; without an activity nothing is read or shown.
        if(getActivity()!=null) {
            alarm1Status = IceCache.getBoolean(activity, "AlarmStatus1", false);
            alarm2Status = IceCache.getBoolean(activity, "AlarmStatus2", false);
            // A time of 0 means the slot has no alarm; the status flag only drives the icon's
            // activated state.
            alarm1Time = IceCache.getLong(activity, "AlarmMSTime1");
            alarm2Time = IceCache.getLong(activity, "AlarmMSTime2");

            if (alarm1Status) {
                IceLogger.debug("AlarmTimeDisplayFragment", "Alarm 1 status is true");
                alarmIcon1.setActivated(true);
            } else {
                alarmIcon1.setActivated(false);
            }

            if (alarm2Status) {
                IceLogger.debug("AlarmTimeDisplayFragment", "Alarm 2 status is true");
                alarmIcon2.setActivated(true);
            } else {
                alarmIcon2.setActivated(false);
            }

            if (alarm1Time == 0) {
                IceLogger.debug("AlarmTimeDisplayFragment", "Alarm1 is 0");
                alarm1ValueTextView.setText(IceDescriptions.getDescription("dashboard", "alarmUnsetLabel"));
            } else {
                // Stored millis are formatted in the current zone with timeFormat; for example,
                // 19:05 shows as "7:05 PM" in 12-hour mode.
                alarm1ValueTextView.setText(IceCalendarManager.formatWith(IceCalendarManager.currentTime().withMillis(alarm1Time), timeFormat));
            }

            if (alarm2Time == 0) {
                IceLogger.debug("AlarmTimeDisplayFragment", "Alarm2 is 0");
                alarm2ValueTextView.setText(IceDescriptions.getDescription("dashboard", "alarmUnsetLabel"));
            } else {
                alarm2ValueTextView.setText(IceCalendarManager.formatWith(IceCalendarManager.currentTime().withMillis(alarm2Time), timeFormat));
            }
        }
    }

    /**
     * timeFormat serves the alarm values, while the pattern strings go to the clock and date
     * widgets. The widget's 12-hour pattern has no space before the AM/PM marker.
     */
    public final void setHourFormat(boolean display24Horus)
    {
        if (display24Horus) {
            timeFormat = IceCalendarManager.createFormatter("H:mm");
            timeDisplay.setDateString("H:mm");
            dateDisplay.setDateString("EEE, MMM dd yyyy");
        } else {
            timeFormat = IceCalendarManager.createFormatter("h:mm a");
            timeDisplay.setDateString("h:mma");
            dateDisplay.setDateString("EEE, MMM dd yyyy");
        }

        // cause time and date display to refresh
        timeDisplay.refresh();
        // The widgets redraw with their new patterns first, and then the alarm values are
        // reformatted with the new timeFormat.
        dateDisplay.refresh();

        // refresh data from cache
        refreshDisplay();
    }

    @Override
    public final void bindData() {
        alarm1LabelTextView.setText(IceDescriptions.getDescription("dashboard", "alarm1Label"));
        alarm2LabelTextView.setText(IceDescriptions.getDescription("dashboard", "alarm2Label"));
        // Reapplies the hour format so a changed 24-hour setting is shown when data is bound.
        setHourFormat(GlobalSettings.getInstance().isTime24Hour());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.createView(inflater, container, R.layout.alarmtime_fragment_layout);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the cache on resume so alarm changes made while paused appear.
        refreshDisplay();
    }
}
