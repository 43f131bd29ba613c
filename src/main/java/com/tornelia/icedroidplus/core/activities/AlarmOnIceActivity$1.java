package com.tornelia.icedroidplus.core.activities;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Runs once the sound is prepared: saves both stream levels, then starts playback.
 */
class AlarmOnIceActivity$1 implements MediaPlayer.OnPreparedListener {
    final AlarmOnIceActivity activity;

    AlarmOnIceActivity$1(AlarmOnIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        activity.savedMusicVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        activity.savedRingVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        activity.maxVolume = activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // Sets the alarm stream to its maximum and mutes music; a flag of 0 means no volume UI and
        // no sound on change.
        activity.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, activity.maxVolume, 0);
        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        activity.mediaPlayer.start();
    }
}
