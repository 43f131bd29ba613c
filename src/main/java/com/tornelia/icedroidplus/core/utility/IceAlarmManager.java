package com.tornelia.icedroidplus.core.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.AlarmOnIceActivity;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Manages two alarms. setAlarmNumber decides which alarm the request code and key fields refer to,
 * so it must be called before setting or clearing.
 */
public class IceAlarmManager {
	private static IceAlarmManager instance;
	public int mAlarmNum;
	public OnAlarmSetListener alarmSetListener;
	private int mRequestCode;
	public String timeKey;
	private String statusKey;
	public String soundKey;
	public MediaPlayer mp;
	public AudioManager audioManager;
	public int savedAlarmVolume = -1;
	public int savedMusicVolume = -1;
	public static long defaultDelay = 10000;
	public Timer timer;	

	int mMaxAlarmVolume;
	
	
	/**
	 * Retrieves the singleton instance of this class.
	 */
	public static IceAlarmManager getInstance() {
		if(instance == null) {
			instance = new IceAlarmManager();
		}
		
		return instance;
	}
	
	
	/**
	 * Selects the alarm that the following calls work on. The alarm number
	 * must be set before an alarm is set or cleared.
	 */
	public final void setAlarmNumber(int alarmNum) {
		mAlarmNum = alarmNum;
		
		// Any number other than 1 selects alarm 2. Separate request codes and keys keep the two
		// alarms' pending intents and settings apart.
		if (alarmNum == 1) {
			IceLogger.debug("IceAlarmManager", "Working on alarm 1");
			mRequestCode = -1149394566; 
			timeKey = "AlarmMSTime1";
			statusKey = "AlarmStatus1";
			soundKey = "AlarmSound1";
		} else {
			IceLogger.debug("IceAlarmManager", "Working on alarm 2");
			mRequestCode = -1088086862; 
			timeKey = "AlarmMSTime2";
			statusKey = "AlarmStatus2";
			soundKey = "AlarmSound2";
		}
	}
	
	
	/**
	 * Clears the alarm for the current alarm number, cancelling its pending
	 * intent if one exists and removing its stored settings.
	 */
	public final void clearAlarm(Context context) {
		IceLogger.debug("IceAlarmManager", "Clearing alarm");
		//The intended intent to launch.
		Intent intent = new Intent(context, AlarmOnIceActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_NO_CREATE only looks up an existing pending intent and returns null otherwise.
		// Matching ignores extras, so the component and request code are enough.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 
				mRequestCode, intent, PendingIntent.FLAG_NO_CREATE);
		//Get the alarm manager.
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		if (pendingIntent != null) {
			IceLogger.debug("IceAlarmManager", "Pending intent exists");
			am.cancel(pendingIntent);
			// Cancelling the pending intent as well makes a later FLAG_NO_CREATE lookup return
			// null.
			pendingIntent.cancel();
			IceCache.remove(context, timeKey);
		} else {
			IceLogger.debug("IceAlarmManager", "Pending intent didn't exist");
		}
		
		//Reset the stored alarm settings.
		IceCache.setBoolean(context, statusKey, false);
		// Settings are reset whether or not a pending intent was found.
		IceCache.remove(context, timeKey);
		IceCache.remove(context, soundKey);

		if(alarmSetListener != null) {
			// The same callback fires for both clearing and setting.
			alarmSetListener.onAlarmSet();
		}
	}

	
	/**
	 * Sets an alarm using the provided parameters.
	 */
	public final void setAlarm(Context applicationContext, int soundId, long time) {
		applicationContext.getSharedPreferences(
				applicationContext.getString(R.string.general_preferences), 0);

		IceLogger.debug("IceAlarmManager", "Setting alarm");

		//Prepare the intent for the alarm and include the current alarm and its settings.
		Intent intent = new Intent(applicationContext, AlarmOnIceActivity.class);
		intent.putExtra("AlarmNumKey", mAlarmNum);
		intent.putExtra("AlarmSoundKey", soundId);	
		intent.putExtra("timeZone", IceCalendarManager.currentTimeZone().getID());
		intent.putExtra("locale", 
				PropertyLanguage.getInstance().findLanguage(
						PropertyLanguage.getInstance().getCurrentId(applicationContext)).languageCode);
		//The intended intent to launch.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Any earlier alarm for this number is cancelled first, so setting replaces it rather than
		// adding a second one.
		PendingIntent pendingIntent = PendingIntent.getActivity(applicationContext, 
				mRequestCode, intent, PendingIntent.FLAG_NO_CREATE);
		//Get the alarm manager.
		AlarmManager am = (AlarmManager)applicationContext.getSystemService(Context.ALARM_SERVICE);

		if (pendingIntent != null) {
			IceLogger.debug("IceAlarmManager", "Pending intent exists");
			am.cancel(pendingIntent);
			pendingIntent.cancel();
			IceCache.remove(applicationContext, timeKey);
		} else {
			IceLogger.debug("IceAlarmManager", "Pending intent didn't exist");
		}

		//Store the alarm time, status and sound.
		IceLogger.debug("IceAlarmManager", "Storing time: " + time + ", " + new Date(time).toString());
		IceLogger.debug("IceAlarmManager", "Storing sound: " + Integer.toHexString(soundId));
		// time is in epoch milliseconds, the unit RTC_WAKEUP expects.
		IceCache.setLong(applicationContext, timeKey, time);
		IceCache.setBoolean(applicationContext, statusKey, true);
		IceCache.setInt(applicationContext, soundKey, soundId);

		//Now activate the alarm when the necessary times line up.
		am.set(AlarmManager.RTC_WAKEUP, time, PendingIntent.getActivity(applicationContext, mRequestCode, intent
				, PendingIntent.FLAG_CANCEL_CURRENT));

		if(alarmSetListener != null) {
			alarmSetListener.onAlarmSet();
		}
	}
	
	
	/**
	 * We need to stop the media player's current audio stream
	 * if it exists. Additionally, recover the volumes if
	 * they were altered.
	 */
	public final void stopSound(Context applicationContext) {
		// Fetched on every call so volumes can be restored even if no sound was started in this
		// process.
		audioManager = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);

		if(mp != null) {
			if(mp.isPlaying()) {
				mp.stop();
			}
			// mp is set to null after release, so a repeat call skips this block.
			mp.reset();
			mp.release();
			mp = null;
		}
		
		if(timer != null) {
			// Cancels any tasks still scheduled on the timer.
			timer.cancel();
		}
		
		// Restores only volumes that were saved, then marks them -1 so a repeat call changes
		// nothing.
		if(savedMusicVolume != -1) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
			savedMusicVolume = -1;
		}

		if(savedAlarmVolume != -1) {
			audioManager.setStreamVolume(AudioManager.STREAM_ALARM, savedAlarmVolume, 0);
			savedAlarmVolume = -1;
		}
	}


	/**
	 * Selects the alarm and clears it; the alarm number stays selected afterwards.
	 */
	public final void cancelAlarm(Context context, int alarmNum) {
		setAlarmNumber(alarmNum);
		clearAlarm(context);
	}


	/**
	 * Arms again each stored alarm that is still on and lies in the future, from its stored time
	 * and sound. The alarm number last selected stays selected.
	 */
	public final void refreshAlarms(Context context) {
		int selected = mAlarmNum;
		for (int alarmNum = 1; alarmNum <= 2; alarmNum++) {
			setAlarmNumber(alarmNum);
			long time = IceCache.getLong(context, timeKey);
			if (IceCache.getBoolean(context, statusKey, false) && time > System.currentTimeMillis()) {
				setAlarm(context, IceCache.getInt(context, soundKey, 0), time);
			}
		}
		setAlarmNumber(selected);
	}


	/**
	 * When the player is ready, raises the alarm stream to its maximum and mutes music before
	 * playback. stopSound restores the saved volumes.
	 */
	public static class SoundPreparedListener implements MediaPlayer.OnPreparedListener {
	
		final IceAlarmManager manager;
	
		public SoundPreparedListener(IceAlarmManager manager) {
			this.manager = manager;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {	
			manager.mMaxAlarmVolume = manager.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
			manager.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, manager.mMaxAlarmVolume, 0);
			manager.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			// This starts manager.mp, not the player passed in, so the two must be the same object.
			manager.mp.start();
		}
	}


	/**
	 * Timer task that stops playback and restores volumes through stopSound, using the stored context.
	 */
	public static class StopSoundTask extends TimerTask {

		final IceAlarmManager manager;
		final Context context;
	
		public StopSoundTask(IceAlarmManager manager, Context applicationContext) {
			this.manager = manager;
			this.context = applicationContext;
		}
	
		@Override
		public void run() {
			manager.stopSound(context);
		}
	}


	/**
	 * A class used for event handling for when alarms are set or cleared.
	 */
	public interface OnAlarmSetListener {
		/**
		 * Called when an alarm is set or cleared.
		 */
		void onAlarmSet();
	}


}//Class.
