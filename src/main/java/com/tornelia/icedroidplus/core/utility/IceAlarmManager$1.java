package com.tornelia.icedroidplus.core.utility;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * When the player is ready, raises the alarm stream to its maximum and mutes music before
 * playback. stopSound restores the saved volumes.
 */
public class IceAlarmManager$1 implements MediaPlayer.OnPreparedListener {
	
	final IceAlarmManager manager;
	
	public IceAlarmManager$1(IceAlarmManager manager) {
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
