/*
 * Edits one of two alarm slots in a dialog. The slot number, stored time and sound are read from
 * the IceAlarmManager singleton and IceCache when the views are built. After that, the pending
 * time and sound live in fields that the time picker and the sound list update. Picking a sound
 * plays a preview through the manager's shared MediaPlayer and Timer, which each button stops
 * first. Save refuses a time equal to the other slot's stored time and otherwise hands the time
 * and sound to the manager; Clear removes the saved alarm; Close only dismisses.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.tornelia.android.widget.AlarmTimePicker;
import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.RadioButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.BaseIceActivity;
import com.tornelia.icedroidplus.core.adapters.AlarmSoundAdapter;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.utility.IceAlarmManager;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.joda.time.DateTime;

/**
 * Dialog for editing one of the two alarm slots. The slot is read from
 * IceAlarmManager.mAlarmNum, so the caller must set it before showing the dialog.
 */
public class AlarmSettingDialogFragment extends BaseIceDialogFragment {

    private AlarmTimePicker timePicker;
    private TextViewPlus labelTextView;
    private RadioButtonPlus radio12Hour;
    private RadioButtonPlus radio24Hour;
    private ButtonPlus saveButton;
    private ButtonPlus cancelButton;
    private ButtonPlus closeButton;

    /**
     * Pending alarm time in epoch milliseconds: seeded from the cache or a default in initViews,
     * rewritten by the picker listener, and persisted only when Save passes the conflict check.
     */
    long alarmTimeMillis;
    ListView soundListView;
    /**
     * Raw resource id of the chosen sound, not a list position; the list listener maps positions
     * to ids through soundIds.
     */
    int soundId;
    /**
     * Stays 0 when the stored sound id matches no entry, so in that case the first sound is
     * checked in the list.
     */
    private int selectedSoundIndex = 0;
    /**
     * Order must match the labels added to tuneChoices, because a list position indexes this array
     * directly; a new sound needs its label at the same position.
     */
    final static int soundIds[] = new int[] {R.raw.ambient, R.raw.birds, R.raw.chill_out, R.raw.digital, R.raw.drums, R.raw.guitar, R.raw.ocean_waves, R.raw.piano, R.raw.red_alert, R.raw.trance};

    @Override
    protected final void initViews() {

        // alarm label
        labelTextView = ButterKnife.findById(dialogView, R.id.alarmsettings_alarmlabeltextview);
        // Slot 1 gets the first alarm label; any other slot number gets the second.
        labelTextView.setText(IceDescriptions.getDescription("dashboard",
                IceAlarmManager.getInstance().mAlarmNum == 1 ? "alarm1Label" : "alarm2Label"));

        // 12 or 24 hour radios
        radio12Hour = ButterKnife.findById(dialogView, R.id.alarmsettings_12hrbutton);
        radio12Hour.setBackgroundDrawable(themeUtils.getSegmentStartBackground(context));
        radio12Hour.setTextColor(themeUtils.getToggleTextColor(context));
        radio24Hour = ButterKnife.findById(dialogView, R.id.alarmsettings_24hrbutton);
        radio24Hour.setBackgroundDrawable(themeUtils.getSegmentEndBackground(context));
        radio24Hour.setTextColor(themeUtils.getToggleTextColor(context));

        // save button
        saveButton = ButterKnife.findById(dialogView, R.id.alarmsettings_savebutton);
        saveButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
        saveButton.setTextColor(themeUtils.getButtonTextColor(context));
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // stop any sound preview
                IceAlarmManager.getInstance().stopSound(context);

                // check if new set alarm coincides with another current alarm
                IceAlarmManager alarmManager = IceAlarmManager.getInstance();
                context.getSharedPreferences(context.getString(R.string.general_preferences), 0);
                // Compares with the other slot's stored time: slot 1 checks AlarmMSTime2, any
                // other slot checks AlarmMSTime1. Only an exact millisecond match counts as a
                // conflict, so 07:00 against 07:01 passes.
                final boolean conflictExists = alarmTimeMillis == IceCache.getLong(context,
                        alarmManager.mAlarmNum == 1 ? "AlarmMSTime2" : "AlarmMSTime1");
                // On conflict nothing is saved and the dialog stays open; the message appears only
                // when the host is a BaseIceActivity.
                if (conflictExists) {
                    String message = IceDescriptions.getDescription("dashboard", "alarmDateUnavailableText");
                    if (getActivity() instanceof BaseIceActivity)
                        ((BaseIceActivity) getActivity()).showMessage(message);
                }
                else {

                    // set new alarm
                    IceAlarmManager.getInstance().setAlarm(context, soundId, alarmTimeMillis);

                    // close dialog
                    getDialog().dismiss();
                }
            }
        });

        // cancel button
        cancelButton = ButterKnife.findById(dialogView, R.id.alarmsettings_cancelbutton);
        cancelButton.setBackgroundDrawable(IceThemeUtils.getGrayButtonBackground(context));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            // Unlike Close, this also clears the saved alarm through the manager before
            // dismissing.
            public void onClick(View v) {
                // stop any sound preview
                IceAlarmManager.getInstance().stopSound(context);

                // clear saved alarm
                IceAlarmManager.getInstance().clearAlarm(context);

                // close dialog
                getDialog().dismiss();
            }
        });

        // close button
        closeButton = ButterKnife.findById(dialogView, R.id.alarmsettings_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // stop any sound preview
                IceAlarmManager.getInstance().stopSound(context);
                
                // close dialog
                getDialog().dismiss();
            }
        });

        // time picker
        timePicker = (AlarmTimePicker) ButterKnife.findById(dialogView, R.id.alarmsettings_timepicker);

        // setup values of time picker
        alarmTimeMillis = IceCache.getLong(context, IceAlarmManager.getInstance().timeKey);
        // Falls back to the first sound when none was stored.
        soundId = IceCache.getInt(context, IceAlarmManager.getInstance().soundKey, soundIds[0]);
        IceLogger.debug("AlarmSettingDialogFragment", "sound: " + Integer.toHexString(soundId));

        // initialize sound int position selection - track for later when user makes choice
        {
            for (int i = 0; i < soundIds.length; i++) {
                if (soundId == soundIds[i]) {
                    selectedSoundIndex = i;
                    break;
                }
            }
        }

        // handle the alarm time
        if (alarmTimeMillis == 0) {
            // if alarm is unset, set alarm to the next 8:00am
            DateTime defaultTime = IceCalendarManager.currentTime()
                    .withHourOfDay(8)
                    .withMinuteOfHour(0)
                    .withSecondOfMinute(0);
            // Example: at 09:30 today's 08:00 has passed, so one day is added and the default
            // becomes 08:00 tomorrow; at 07:15 it stays 08:00 today.
            int dayThreshold = 0;
            if (IceCalendarManager.currentTime().isAfter(defaultTime))
                dayThreshold = 1;
            defaultTime = defaultTime.plusDays(dayThreshold);
            // The default also goes into the field, so pressing Save without touching the picker
            // saves it.
            alarmTimeMillis = defaultTime.getMillis();
            timePicker.setTime(defaultTime);
        } else {
            // if this time was previously set
            DateTime activeTime = IceCalendarManager.currentTime()
                    .withMillis(alarmTimeMillis);
            timePicker.setTime(activeTime);
        }
        IceLogger.debug("AlarmSettingDialogFragment", "time: " + Long.toString(alarmTimeMillis) + ", " + (new Date(alarmTimeMillis)).toString());
        // Each change rebuilds the alarm from today's date plus the picked hour and minute, so a
        // stored date is dropped once the user moves the picker.
        timePicker.setOnAlarmPickerChangedListener(new AlarmTimePicker.OnAlarmPickerChangedListener() {
            @Override
            public final void onTimeChanged(String hour, String minute, String morphName) {
                // calculated hour-of-day when given String input arguments
                DateTime adjustedTime = IceCalendarManager.currentTime()
                        .withHourOfDay(Integer.parseInt(hour))
                        .withMinuteOfHour(Integer.parseInt(minute))
                        .withSecondOfMinute(0)
                        .withMillisOfSecond(0);
                // In 12-hour mode the picked hour runs 1 to 12 and must become 0 to 23. "12" AM
                // becomes 0, "12" PM stays 12, and other PM hours gain 12, so "7" PM becomes 19.
                if (!GlobalSettings.getInstance().isTime24Hour()) {

                    if (morphName.equalsIgnoreCase("AM")) {
                        if (hour.equalsIgnoreCase("12")) {
                            // it is 12 AM - zero-am
                            adjustedTime = adjustedTime.withHourOfDay(0);
                        }
                    } else {
                        if (!hour.equalsIgnoreCase("12")) {
                            // it is NOT 12 PM, but PM instead
                            adjustedTime = adjustedTime.plusHours(12);
                        }
                    }
                }
                // A time already past today rolls to tomorrow; at 22:00, picking 06:30 gives 06:30
                // the next day.
                if (adjustedTime.isBefore(IceCalendarManager.currentTime()))
                    adjustedTime = adjustedTime.plusDays(1);

                // store current time
                alarmTimeMillis = adjustedTime.getMillis();

                IceLogger.debug("AlarmSettingDialogFragment", "time changed to: " + IceCalendarManager.formatUsLong(adjustedTime));
            }
        });

        // sound selection
        final List<String> tuneChoices = new ArrayList<>();
        tuneChoices.add(IceDescriptions.getDescription("dashboard", "alarmAmbientLabel"));
        tuneChoices.add(IceDescriptions.getDescription("dashboard", "alarmBirdsLabel"));
        tuneChoices.add(IceDescriptions.getDescription("dashboard", "alarmChillLabel"));
        tuneChoices.add(IceDescriptions.getDescription("dashboard", "alarmDigitalLabel"));
        tuneChoices.add(IceDescriptions.getDescription("dashboard", "alarmDrumsLabel"));
        tuneChoices.add(IceDescriptions.getDescription("dashboard", "alarmGuitarLabel"));
        tuneChoices.add(IceDescriptions.getDescription("dashboard", "alarmOceanLabel"));
        tuneChoices.add(IceDescriptions.getDescription("dashboard", "alarmPianoLabel"));
        tuneChoices.add(IceDescriptions.getDescription("dashboard", "alarmRedAlertLabel"));
        tuneChoices.add(IceDescriptions.getDescription("dashboard", "alarmTranceLabel"));

        soundListView = ButterKnife.findById(dialogView, R.id.alarmsettings_soundchoicelistview);
        soundListView.setAdapter(new AlarmSoundAdapter(context, tuneChoices));
        // Pre-checks the stored sound so the list shows the current choice when the dialog opens.
        soundListView.setItemChecked(selectedSoundIndex, true);
        soundListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView parent, View view, int position, long id)
            {
                soundListView.setItemChecked(position, true);
                // Only the field changes here; the choice is saved when Save is pressed.
                soundId = soundIds[position];

                // Stops any running preview before the manager's player is replaced below.
                IceAlarmManager.getInstance().stopSound(context);

                // play a short preview of the chosen sound
                final IceAlarmManager alarmManager = IceAlarmManager.getInstance();
                final Context previewContext = context;
                int previewSoundId = soundId;
                alarmManager.audioManager = (AudioManager) previewContext.getSystemService(Context.AUDIO_SERVICE);
                // -1 marks that no volume is saved yet. Only the first preview captures the stream
                // volumes, so later previews keep the values from before any preview began.
                if (alarmManager.savedMusicVolume == -1) {
                    alarmManager.savedMusicVolume = alarmManager.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                if (alarmManager.savedAlarmVolume == -1) {
                    alarmManager.savedAlarmVolume = alarmManager.audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                }
                // The player is held by the manager, so stopSound and the stop task act on the
                // latest preview.
                alarmManager.mp = new MediaPlayer();
                alarmManager.mp.setAudioStreamType(AudioManager.STREAM_ALARM);
                alarmManager.mp.setLooping(false);
                alarmManager.mp.setOnPreparedListener(new IceAlarmManager.SoundPreparedListener(alarmManager));
                try {
                    // Builds an android.resource URI whose path is the raw resource id inside this
                    // package.
                    alarmManager.mp.setDataSource(previewContext, Uri.parse("android.resource://" + previewContext.getPackageName() + "/" + previewSoundId));
                    alarmManager.mp.prepare();
                } catch (Exception e) {
                    // Failures in setting the source or preparing are only printed; the stop timer
                    // below is still scheduled.
                    e.printStackTrace();
                }
                // Cancelling the old Timer drops any pending stop from an earlier preview. A
                // cancelled Timer accepts no new tasks, so a fresh one is created in both
                // branches.
                if (alarmManager.timer == null) {
                    alarmManager.timer = new Timer();
                } else {
                    alarmManager.timer.cancel();
                    alarmManager.timer = new Timer();
                }

                // stop the preview after a fixed duration
                Date now = new Date();
                // The stop time is absolute: now plus defaultDelay milliseconds.
                Date stopDate = new Date(now.getTime() + IceAlarmManager.defaultDelay);
                // The stop runs on the Timer's background thread, not the UI thread.
                alarmManager.timer.schedule(new IceAlarmManager.StopSoundTask(alarmManager, previewContext), stopDate);
            }
        });

    }

    @Override
    protected final void loadLabels() {
        // Uses views assigned in initViews, so it depends on initViews having run first.
        radio12Hour.setText(IceDescriptions.getDescription("dashboard", "alarm12HourLabel"));
        radio24Hour.setText(IceDescriptions.getDescription("dashboard", "alarm24HourLabel"));
        saveButton.setText(IceDescriptions.getDescription("dashboard", "alarmConfirmationLabel"));
        cancelButton.setText(IceDescriptions.getDescription("dashboard", "alarmClearLabel"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView inflates the layout into dialogView, which this method returns.
        super.createView(inflater, R.layout.alarm_setting_dialog_fragment_layout);

        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialogView;
    }
}
