/*
 * Shown as a dialog that asks the room key service to open the door and plays the audio key it
 * returns. initViews starts the unlock animation and posts the cached complete phone number and
 * token to the OpenDoor endpoint in a background AsyncTask. The parsed reply is kept in
 * openDoorResponse for the UI-thread callback. On success the returned bytes are written to a
 * temporary mp3 in the cache directory and played five times, after which the file is deleted and
 * the dialog dismissed; on failure a generic error label appears. onDismiss stops and releases the
 * player when the dialog closes, including early.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.RoomKeyOpenDoorResponse;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RoomKeyUnlockDialogFragment extends BaseIceDialogFragment {
    private ImageButton closeButton;
    private ImageView unlockImage;
    TextViewPlus errorText;
    private TextViewPlus descriptionText;
    ProgressBar progressBar;
    LinearLayout contentLayout;

    /**
     * Written in doInBackground and read in onPostExecute; it is assigned only when the HTTP call
     * succeeds, and it is read only when the result is true.
     */
    RoomKeyOpenDoorResponse openDoorResponse;
    MediaPlayer mediaPlayer;
    /**
     * Counts completed plays of the audio so the completion listener knows when to stop.
     */
    int playCount = 0;

    @Override
    protected final void initViews() {
        closeButton = (ImageButton)dialogView.findViewById(R.id.roomkeyunlockdialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        unlockImage = (ImageView)dialogView.findViewById(R.id.roomkeyunlockdialog_image);
        // The theme must supply an AnimationDrawable, since the background is cast to one on the
        // next line and started straight away.
        unlockImage.setBackgroundDrawable(IceThemeUtils.getUnlockAnimation(context));
        final AnimationDrawable animationDrawable = (AnimationDrawable)unlockImage.getBackground();
        animationDrawable.start();
        progressBar = (ProgressBar)dialogView.findViewById(R.id.roomkeyunlockdialog_progress);
        progressBar.setVisibility(View.VISIBLE);
        errorText = (TextViewPlus)dialogView.findViewById(R.id.roomkeyunlockdialog_error);
        errorText.setVisibility(View.GONE);
        descriptionText = (TextViewPlus)dialogView.findViewById(R.id.roomkeyunlockdialog_description);
        contentLayout = (LinearLayout)dialogView.findViewById(R.id.roomkeyunlockdialog_content);
        // The instructions stay hidden until the service reports success.
        contentLayout.setVisibility(View.GONE);

        // do the service call in another thread
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                JSONBuilder jsonBuilder = new JSONBuilder();
                // Empty strings are sent when nothing is cached; the complete number is the one
                // stored by the subscription screen after a successful registration.
                jsonBuilder.put("phoneNumber", IceCache.getString(context, "openwaysCompletePhoneNumber", ""));
                jsonBuilder.put("token", IceCache.getString(context, "openwaysToken", ""));
                jsonBuilder.put("type", "");
                ServiceResponse serviceResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "RoomKeyService.asmx/OpenDoor", jsonBuilder.toString());
                // Stays false when either the HTTP call or the service reply fails; the boxed
                // Boolean is unboxed in onPostExecute.
                boolean success = false;
                if (serviceResponse.isSuccess()) {
                    openDoorResponse = RoomKeyOpenDoorResponse.fromOpenDoorJson(serviceResponse.body);
                    success = openDoorResponse.isSuccess();
                }
                return success;
            }

            @Override
            protected void onPostExecute(Object o) {
                boolean success = (Boolean)o;
                if (success) {
                    progressBar.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);

                    if (getActivity() != null) {
                        try {
                            // createTempFile inserts a unique part between the prefix and suffix,
                            // so each unlock gets its own file in the app cache directory.
                            final File tempMp3 = File.createTempFile("openways_key_audio", ".mp3", getActivity().getCacheDir());
                            final FileOutputStream fileOutputStream = new FileOutputStream(tempMp3);
                            fileOutputStream.write(openDoorResponse.data);
                            fileOutputStream.close();

                            // The player reads the written file through the file descriptor of
                            // this stream.
                            FileInputStream fileInputStream = new FileInputStream(tempMp3);
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(fileInputStream.getFD());

                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    // Trace: the first play completes and playCount becomes 1, so
                                    // it restarts, and so on up to 4; the fifth completion gives
                                    // 5, which resets the count, deletes the file and dismisses
                                    // the dialog, for five plays in total.
                                    playCount++;
                                    if (playCount < 5) {
                                        mediaPlayer.seekTo(0);
                                        mediaPlayer.start();
                                    } else {
                                        playCount = 0;
                                        tempMp3.delete();
                                        dismiss();
                                    }
                                }
                            });

                            // prepareAsync returns at once, so playback starts here only after the
                            // player reports it is prepared.
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mediaPlayer.start();
                                }
                            });

                            mediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            // A failure while writing or opening the file is only logged; the
                            // dialog keeps showing the instructions without audio.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // On failure the instructions stay hidden and only the error label is shown.
                    progressBar.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPreExecute() {
                contentLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected final void loadLabels() {
        // The error text is set in advance even though errorText stays GONE until a failed
        // request.
        descriptionText.setText(IceDescriptions.getDescription("roomkey", "instructions"));
        errorText.setText(IceDescriptions.getDescription("roomkey", "errorOpenDoorGeneric"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.createView(inflater, R.layout.room_key_unlock_dialog_fragment_layout);

        // dim the screen behind the dialog
        WindowManager.LayoutParams windowManagerLayoutParams = getDialog().getWindow().getAttributes();
        // A dim of 0.9 darkens the screen behind strongly; it takes effect only together with
        // FLAG_DIM_BEHIND, added below.
        windowManagerLayoutParams.dimAmount = 0.9f;
        getDialog().getWindow().setAttributes(windowManagerLayoutParams);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Outside taps are ignored, so the dialog closes only through the close button or after
        // the fifth play.
        getDialog().setCanceledOnTouchOutside(false);
        dialogView.setLayoutParams(windowManagerLayoutParams);
        // A transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialogView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // mediaPlayer is still null when the request failed or has not returned yet; otherwise
        // stopping and releasing it here ends playback when the dialog closes before the five
        // plays finish.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }
}
