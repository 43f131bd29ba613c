/*
 * Plays a video from the "url" argument in a dialog with its own play/pause and restart controls,
 * a read-only progress bar and an elapsed-time label. Once the player is prepared, an
 * AsyncProgressUpdate task starts playback and polls the player on a pool thread, pushing a
 * percentage and a position in milliseconds back to the UI thread. The completion listener sets
 * the shared videoCompleted flag, which ends that polling, and shows the restart overlay;
 * restarting launches a fresh task. A welcome video is also cached and reported to the server, and
 * a playback error shows a single message dialog that closes this fragment.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.tornelia.android.widget.IceDialog;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VideoDialogFragment extends BaseIceDialogFragment {
	private String videoUrl;
	private ImageButton closeButton;

	VideoView videoView;
	SeekBar seekBar;
	Button playButton;
	TextViewPlus currentTimeText;
	LinearLayout restartLayout;

	ProgressBar loadingProgress;

	boolean isWelcomeVideo, errorShown;
	/**
	 * Written on the UI thread by the completion listener and onPreExecute, and read by the
	 * polling thread, hence volatile.
	 */
	volatile boolean videoCompleted;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// A missing "isWelcomeVideo" argument reads as false, so the caching and server report
			// in onPrepared are skipped.
			isWelcomeVideo = getArguments().getBoolean("isWelcomeVideo");
			videoUrl = getArguments().getString("url");

			IceLogger.debug("VideoDialogFragment", "playing: " + videoUrl);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.createView(inflater, R.layout.video_dialog_fragment_layout);

		// A transparent window background leaves only the inflated layout visible, with no default
		// dialog frame.
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		return dialogView;
	}

	@Override
	protected final void initViews() {
		dialogView
				.findViewById(R.id.videodialog_header)
				.setBackgroundDrawable(themeUtils.getHeaderBackground(context));

		// Restart button
		View restartButton = dialogView
				.findViewById(R.id.videodialog_restartbutton);
		Drawable restartButtonImage = context.getResources().getDrawable(
				R.drawable.browser_refresh);
		// mutate() gives this drawable its own state, so the white filter does not tint other
		// users of the same refresh image.
		restartButtonImage.mutate();
		restartButtonImage.setColorFilter(
				IceThemeUtils.getColor(
						context, R.color.white), Mode.SRC_ATOP);
		restartButton.setBackgroundDrawable(restartButtonImage);

		// Seek bar
		seekBar = (SeekBar) dialogView.findViewById(R.id.videodialog_progress);
		seekBar.setProgressDrawable(themeUtils.getSeekBarProgressDrawable(context));
		// Disabled, the bar only displays progress and cannot be dragged to seek.
		seekBar.setEnabled(false);

		seekBar.setProgress(0);
		seekBar.setMax(100);

		// Loading Progress
		loadingProgress = (ProgressBar) dialogView
				.findViewById(R.id.videodialog_loadingprogress);

		// Video Player
		videoView = (VideoView) dialogView.findViewById(R.id.videodialog_video);
		videoView.setVideoURI(Uri.parse(videoUrl));
		videoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback is not started here: the task's onPreExecute calls videoView.start()
				// and then begins polling.
				new AsyncProgressUpdate(VideoDialogFragment.this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				playButton.setBackgroundDrawable(themeUtils
						.getPauseButtonDrawable(context));

				// Both the cache writes and the report read the GuestUserInfo singleton at the
				// moment the video becomes ready.
				if (isWelcomeVideo) {
					// Cache the welcome video and its user
					IceCache.setString(context, "welcomeVideoID",
							GuestUserInfo.getInstance().homeVideoId);
					IceCache.setString(context, "welcomeVideoUser",
							GuestUserInfo.getInstance().guestUserId);
					// Report the playback to the server
					new Thread(new Runnable() {

						@Override
						public void run() {
							JSONBuilder builder = new JSONBuilder();
							builder.put("videoId",
									GuestUserInfo.getInstance().homeVideoId);
							builder.put("userId",
									GuestUserInfo.getInstance().guestUserId);
							builder.put(
									"languageId",
									PropertyLanguage.getInstance()
											.getCurrentId(context));
							Utility.postJson(GlobalSettings.getInstance()
									.icsUrlNormalized
									+ "WSSystemFunction.asmx/PlayVideo",
									builder.toString());
						}
					}).start();
				}
			}
		});

		videoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// onError can fire more than once, and errorShown keeps it to one message dialog;
				// confirming it closes both the message and this video dialog.
				if (!errorShown) {
					final IceDialog dialog = new IceDialog(getActivity());
					dialog.setMessage(IceDescriptions.getDescription("video", "noSupportText"));
					dialog.setGrayButtonText(IceDescriptions.getDescription("video",
							"confirmLabel"));

					dialog.setGrayButtonListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							VideoDialogFragment.this.dismiss();
						}
					});
					dialog.show();
					
					errorShown = true;
				}

				// Returning true marks the error as handled, so VideoView shows no default alert
				// of its own.
				return true;
			}
		});

		videoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Forcing 100 means a later tap on the play button takes the restart path even if
				// the last poll reported less.
				seekBar.setProgress(100);
				videoCompleted = true;
				playButton.setBackgroundDrawable(themeUtils
						.getPlayButtonDrawable(context));
				restartLayout.setVisibility(View.VISIBLE);
				restartLayout.animate().alpha(1f);
			}
		});

		// Play button
		playButton = (Button) dialogView.findViewById(R.id.videodialog_play);
		playButton.setBackgroundDrawable(themeUtils.getPlayButtonDrawable(context));
		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A progress of exactly 100 means the video has finished, so the tap is passed to
				// the restart overlay instead of resuming.
				if (videoView.isPlaying()) {
					playButton.setBackgroundDrawable(themeUtils
							.getPlayButtonDrawable(context));
					videoView.pause();
				} else if (seekBar.getProgress() == 100) {
					restartLayout.performClick();
				} else {
					playButton.setBackgroundDrawable(themeUtils
							.getPauseButtonDrawable(context));
					videoView.start();
				}

			}
		});

		// Restart
		restartLayout = (LinearLayout) dialogView
				.findViewById(R.id.videodialog_restart);
		restartLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				seekBar.setProgress(0);
				// The new task's onPreExecute clears videoCompleted and calls start() again, which
				// is what replays the video.
				new AsyncProgressUpdate(VideoDialogFragment.this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				playButton.setBackgroundDrawable(themeUtils
						.getPauseButtonDrawable(context));
				restartLayout.setVisibility(View.GONE);
				// Alpha is reset to 0 so that the next completion fades the overlay in from fully
				// transparent again.
				restartLayout.setAlpha(0f);
			}
		});

		// Current watch time
		currentTimeText = (TextViewPlus) dialogView
				.findViewById(R.id.videodialog_currenttime);

		// Close button
		closeButton = (ImageButton) dialogView
				.findViewById(R.id.videodialog_close);
		closeButton.setImageDrawable(themeUtils
				.getCloseIcon(context));
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected final void loadLabels() {
	}

	/**
	 * Static, so it references the fragment only through the field it is given, and each restart
	 * creates a new instance because an AsyncTask runs once.
	 */
	static class AsyncProgressUpdate extends AsyncTask<Void, Integer, Void> {
        final VideoDialogFragment fragment;
        int duration = 0;
        int position = 0;

        AsyncProgressUpdate(VideoDialogFragment owner) {
            super();
            fragment = owner;
        }

        // Polls the player and publishes the progress percentage and the current position
        @Override
        protected Void doInBackground(Void... params) {
            // The loop polls with no delay, ending on completion, on reaching 100 percent, or once
            // duration is not positive. When duration is 0 the division throws, the exception is
            // caught, and the while check then stops the loop.
            do {
                try {
                    duration = fragment.videoView.getDuration();
                    position = fragment.videoView.getCurrentPosition();
                    // Values are percent and position; for example, position 30000 of duration
                    // 120000 publishes 25 and 30000.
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
            // Hide the video and show the spinner until playback actually advances.
            fragment.videoView.setAlpha(0.0F);
            fragment.loadingProgress.setVisibility(View.VISIBLE);
            // The flag is cleared before polling starts, or a restart after completion would stop
            // the new poll at once.
            fragment.videoCompleted = false;
            fragment.videoView.start();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The video stays hidden and the spinner stays up until playback passes 0 percent;
            // with a 200000 ms video, positions under 2000 ms still round to 0.
            if (values[0].intValue() > 0 && values[0].intValue() < 100) {
                fragment.videoView.setAlpha(1.0F);
                fragment.loadingProgress.setVisibility(View.GONE);
            }
            fragment.seekBar.setProgress(values[0].intValue());
            // The position in milliseconds is turned into a Date and formatted in UTC so the local
            // offset does not shift it: 75000 ms prints as "1:15".
            Date date = new Date(values[1].intValue());
            SimpleDateFormat format = new SimpleDateFormat("m:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            fragment.currentTimeText.setText(format.format(date));
        }

	}
}
