package com.tornelia.icedroidplus.core.fragments;

import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Polls the video view until playback completes, publishing the percentage played and the position
 * in milliseconds.
 */
class VideoDialogFragment$AsyncProgressUpdate extends AsyncTask<Void, Integer, Void> {
    final VideoDialogFragment fragment;
    int duration = 0;
    int position = 0;

    VideoDialogFragment$AsyncProgressUpdate(VideoDialogFragment owner) {
        super();
        fragment = owner;
    }

    // Polls the player and publishes the progress percentage and the current position
    @Override
    protected Void doInBackground(Void... params) {
        do {
            try {
                duration = fragment.videoView.getDuration();
                position = fragment.videoView.getCurrentPosition();
                // Example: position 45000 of duration 90000 gives 50 and "0:45".
                publishProgress(new Integer[] {
                        Integer.valueOf((position * 100) / duration), Integer.valueOf(position)
                });
                if (fragment.videoCompleted || (position * 100) / duration >= 100) {
                    return null;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } while (duration > 0);
        return null;
    }

    @Override
    protected void onPreExecute() {
        // Hide the video and show the spinner (0 is VISIBLE) until playback actually advances.
        fragment.videoView.setAlpha(0.0F);
        fragment.loadingProgress.setVisibility(0);
        // Playback is started here, so callers never call start() themselves.
        fragment.videoCompleted = false;
        fragment.videoView.start();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (values[0].intValue() > 0 && values[0].intValue() < 100) {
            fragment.videoView.setAlpha(1.0F);
            fragment.loadingProgress.setVisibility(8);
        }
        fragment.seekBar.setProgress(values[0].intValue());
        Date date = new Date(values[1].intValue());
        SimpleDateFormat format = new SimpleDateFormat("m:ss");
        // UTC keeps the millisecond position an elapsed time, not a local clock time.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        fragment.currentTimeText.setText(format.format(date));
    }

}
