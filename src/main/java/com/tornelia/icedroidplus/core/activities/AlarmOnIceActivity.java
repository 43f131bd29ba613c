/*
 * Full-screen alarm that wakes the device, loops the chosen sound at full alarm volume, and lets
 * the user stop or snooze it. onCreate reads the intent, builds the layout, takes a wake lock,
 * prepares the player and cancels the timeout alarms, and the prepared listener saves and changes
 * stream volumes before playback. onDestroy undoes this: it frees the wake lock and player,
 * restores the saved volumes and, when sidFlag is set, reschedules the timeout alarms. The stop
 * and snooze listeners cancel the current alarm, then refresh the alarms or set a new one, and
 * finish the activity.
 */
package com.tornelia.icedroidplus.core.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.LinearLayout;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.DateViewPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.utility.IceAlarmManager;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.IceTimeoutManager;

import java.util.TimeZone;

public class AlarmOnIceActivity extends BaseIceActivity {
	MediaPlayer mediaPlayer;
	AudioManager audioManager;
	/**
	 * Saved from STREAM_ALARM before playback and written back to STREAM_ALARM in onDestroy.
	 */
	int savedMusicVolume;
	/**
	 * Saved from STREAM_MUSIC before playback and written back to STREAM_MUSIC in onDestroy.
	 */
	int savedRingVolume;
	int maxVolume;
	
	int alarmNumber;
	int alarmSoundId;
	/**
	 * Scheduled time of this alarm in milliseconds, read from IceCache; snooze adds nine minutes
	 * to it.
	 */
	long alarmTime;
	
	protected PowerManager.WakeLock wakeLock;
	
	private ButtonPlus stopButton;
	private LinearLayout snoozeLayout;
	private TextViewPlus alarmLabel;
	private TextViewPlus snoozeLabel;
	private TextViewPlus snoozeDurationLabel;
	private DateViewPlus timeView;
	private String timeZone;
	private String locale;
	
	@Override
	protected final void initContent() {
		// Alarm number and sound come from the launching intent; without extras they fall back to
		// 0 and the digital sound resource.
		this.alarmNumber = this.getIntent().getIntExtra("AlarmNumKey", 0);
		this.alarmSoundId = this.getIntent().getIntExtra("AlarmSoundKey", R.raw.digital);

		stopButton = (ButtonPlus) this.findViewById(R.id.alarmonlayout_stop);
		stopButton.setBackgroundDrawable(IceThemeUtils.createSelector(IceThemeUtils.createDefaultDrawable(this.context, 10, IceThemeUtils.CornerRadiusOrientation.ALL_CORNERS),
				IceThemeUtils.createSelectedDrawable(this.context, 10, IceThemeUtils.CornerRadiusOrientation.ALL_CORNERS)));

		snoozeLayout = (LinearLayout) this.findViewById(R.id.alarmonlayout_snooze);
		GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{IceThemeUtils.getColor(this.context, R.color.default_button_bg_top),
				IceThemeUtils.getColor(this.context, R.color.default_button_bg_bottom)});
		normalDrawable.setCornerRadius(IceThemeUtils.dpToPx(this.context, 10));
		this.themeUtils.loadColors(this.context);
		GradientDrawable highlightDrawable = new GradientDrawable();
		highlightDrawable.setColor(this.themeUtils.buttonHighlightColor);
		highlightDrawable.setCornerRadius(IceThemeUtils.dpToPx(this.context, 10));
		snoozeLayout.setBackgroundDrawable(IceThemeUtils.createSelector(normalDrawable, highlightDrawable));

		snoozeLabel = (TextViewPlus) this.findViewById(R.id.alarmonlayout_snoozelabel);
		snoozeLabel.setTextColor(this.themeUtils.getGrayButtonTextColor(this.context));
		snoozeDurationLabel = (TextViewPlus) this.findViewById(R.id.alarmonlayout_snoozedurationlabel);
		snoozeDurationLabel.setTextColor(this.themeUtils.getGrayButtonTextColor(this.context));
		alarmLabel = (TextViewPlus) this.findViewById(R.id.alarmonlayout_alarmlabel);
		alarmLabel.setText("Alarm " + this.alarmNumber);
		
		timeView = (DateViewPlus)this.findViewById(R.id.alarmonlayout_time);
		// The clock uses the intent's time zone when one was given, otherwise the device default.
		if(this.timeZone != null) {
			timeView.setTimeZone(TimeZone.getTimeZone(this.timeZone));
		}
		else {
			timeView.setTimeZone(TimeZone.getDefault());
		}
	}

	@Override
	protected final void initViews() {
		stopButton.setOnClickListener(new StopClickListener(this));

		snoozeLayout.setOnClickListener(new SnoozeClickListener(this));
	}
	
	@Override
	protected final void initData() {
		stopButton.setText(IceDescriptions.getDescription("dashboard", "alarmStopLabel"));

		snoozeLabel.setText(IceDescriptions.getDescription("dashboard", "alarmSnoozeLabel"));

		snoozeDurationLabel.setText(IceDescriptions.getDescription("dashboard", "alarmSnoozeDurationLabel"));
		
		// Any number other than 1, including the default 0, shows the second alarm's label.
		if(alarmNumber == 1) {
			alarmLabel.setText(IceDescriptions.getDescription("dashboard", "alarm1Label"));	
		}
		else {
			alarmLabel.setText(IceDescriptions.getDescription("dashboard", "alarm2Label"));	
		}
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Inflating the layout again replaces every view, so initContent and initViews must run
		// again to fetch the new views and attach their listeners.
		this.setContentView(R.layout.alarm_on_layout);
		initContent();
		initViews();
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// timeZone is read before createActivity because initContent relies on it; a missing extra
		// leaves it null and the device zone is used.
		this.timeZone = this.getIntent().getStringExtra("timeZone");
		this.locale = this.getIntent().getStringExtra("locale");
		GlobalSettings.getInstance().setLocale(this.locale);
		
		super.createActivity(savedInstanceState, R.layout.alarm_on_layout);
		
        // alarmNumber is set only in initContent; 1 selects the first cached time and any other
        // value the second.
        if(alarmNumber == 1) {
            // Retrieve the first alarm time
        	alarmTime = IceCache.getLong(this, "AlarmMSTime1");	
        }
        else {
            // Retrieve the second alarm time
        	alarmTime = IceCache.getLong(this, "AlarmMSTime2");	
        }
		
        PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);  
        // A full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, so the
        // alarm shows on a sleeping device; onDestroy releases it.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "AlarmOnIceActivity");
        wakeLock.acquire();
        
		mediaPlayer = new MediaPlayer();
		// On the alarm stream and looping, the sound keeps playing until onDestroy stops and
		// resets the player.
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		mediaPlayer.setLooping(true);
		mediaPlayer.setOnPreparedListener(new AlarmSoundPreparedListener(this));
		// The sound is addressed by resource id through an android.resource URI; if loading fails
		// the error is only printed, nothing plays and audioManager stays null, so onDestroy skips
		// the volume restore.
		try {
			mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + this.getPackageName() + "/" + this.alarmSoundId));
			mediaPlayer.prepare();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		IceTimeoutManager.getInstance().cancelTimeoutAlarms(this);
	}

	//stop playing the sound and restore the stream volumes
	@Override
	protected void onDestroy() {
		// The held check avoids releasing a lock that is not held, which would throw.
		if(wakeLock.isHeld()) {
			wakeLock.release();
		}
		
		if(null != mediaPlayer) {
			if(mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
		}
		
		// audioManager is set only in onPrepared, so volumes are restored only if they were
		// changed; each stream goes back to its own saved level.
		if(null != audioManager) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedRingVolume, 0);
			audioManager.setStreamVolume(AudioManager.STREAM_ALARM, savedMusicVolume, 0);
		}
		super.onDestroy();
		
        // Rescheduling only under sidFlag undoes the cancel done at the end of onCreate.
        if(GlobalSettings.getInstance().sidFlag) {
		  IceTimeoutManager.getInstance().scheduleTimeoutAlarms(this);
        }
	}

	static class AlarmSoundPreparedListener implements MediaPlayer.OnPreparedListener {
	    final AlarmOnIceActivity activity;

	    AlarmSoundPreparedListener(AlarmOnIceActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public void onPrepared(MediaPlayer mp) {
	        // Both stream levels are saved before any change, then the alarm stream goes to its
	        // maximum and the music stream is muted so only the alarm is heard, and only then does
	        // playback start.
	        activity.audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
	        activity.savedMusicVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
	        activity.savedRingVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        activity.maxVolume = activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
	        activity.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, activity.maxVolume, 0);
	        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	        activity.mediaPlayer.start();
	    }
	}

	static class StopClickListener implements View.OnClickListener {
	    final AlarmOnIceActivity activity;

	    StopClickListener(AlarmOnIceActivity activity) {
	        this.activity = activity;
	    }

	    @Override 
	    public void onClick(View v) {
	        IceLogger.debug("AlarmOnIceActivity", "stopping alarm " + Integer.toString(activity.alarmNumber));
	        // Stopping cancels this alarm and refreshes the alarm schedule before closing the
	        // screen.
	        IceAlarmManager.getInstance().cancelAlarm(activity, activity.alarmNumber);
	        IceAlarmManager.getInstance().refreshAlarms(activity);
	        activity.finish();
	    }
	}

	static class SnoozeClickListener implements View.OnClickListener {
	    final AlarmOnIceActivity activity;

	    SnoozeClickListener(AlarmOnIceActivity activity) {
	        this.activity = activity;
	    }

	    @Override 
	    public void onClick(View v) {
	        IceLogger.debug("AlarmOnIceActivity", "extending alarm " + Integer.toString(activity.alarmNumber));
	        IceAlarmManager.getInstance().cancelAlarm(activity, activity.alarmNumber);
	        // Snooze sets a new alarm 540000 ms (nine minutes) after the stored alarm time rather
	        // than after now: an alarm cached for 07:00 is set again for 07:09.
	        IceAlarmManager.getInstance().setAlarm(activity,
	                activity.alarmSoundId, activity.alarmTime + 9 * 60 * 1000);
	        activity.finish();
	    }
	}
}
