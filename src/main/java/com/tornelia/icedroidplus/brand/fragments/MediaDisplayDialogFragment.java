/*
 * Shows a swipeable gallery dialog of images and videos, one item at a time, built from a list and
 * a start index passed in the fragment arguments. onCreate reads those arguments into the view
 * model, and setupViews styles the controls and wires the share, play/pause and swipe handlers. It
 * then calls showCurrentMedia, which each swipe calls again after moving selectedIndex. For a
 * video, an AsyncProgressUpdate task starts playback and polls its position on a background
 * thread, passing percent and elapsed time back to the UI thread for the seek bar and time label.
 * The videoCompleted flag links the completion listener to that polling loop.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceDialogFragment;
import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.brand.viewmodels.MediaDisplayViewModel;
import com.tornelia.icedroidplus.brand.viewmodels.MediaDisplayViewModel.ImageShareListener;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.ImageCacheRequest;
import com.tornelia.icedroidplus.core.global.utility.OnImageCachedListener;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MediaDisplayDialogFragment extends BaseBrandIceDialogFragment
{
    MediaDisplayViewModel viewModel;
    /**
     * Index into viewModel.galleryImageInfos of the item on screen; showCurrentMedia and the share
     * handler assume it is within the list's bounds.
     */
    int selectedIndex;

    /**
     * Screen width captured on ACTION_DOWN; it is both the swipe threshold base and the distance
     * the content slides off screen.
     */
    float dragWidth = 0;
    /**
     * Raw screen X of the finger at ACTION_DOWN; ACTION_MOVE and ACTION_UP measure their offset
     * from it.
     */
    float touchStartX = 0;
    /**
     * Volatile because the completion listener and onPreExecute write it on the UI thread while
     * the polling loop in doInBackground reads it on a worker thread.
     */
    volatile boolean videoCompleted;

    ImageView      image;
    ViewGroup      videoContainer;
    VideoView      video;
    SeekBar        progress;
    ImageButton    videoControl;
    TextView       currentTime;
    ProgressBar    loadingProgress;
    TextView       noData;
    ViewGroup      content;
    ImageButton    share;
    ViewGroup      shareContainer;

    @Override
    public final void init()
    {
        viewModel = new MediaDisplayViewModel();
    }

    @Override
    public final void setupViews()
    {
        // share button: rounded translucent background with a white share icon on top
        GradientDrawable shareBackground = new GradientDrawable();
        // The InsetDrawable keeps a 10 dp margin, so the icon sits inside this rounded,
        // translucent background when the two are stacked in the LayerDrawable.
        shareBackground.setCornerRadius(BrandIceThemeUtils.dpToPx(context, 3));
        shareBackground.setColor(BrandIceThemeUtils.getColor(context, R.color.black_50_percent));
        shareBackground.setStroke(BrandIceThemeUtils.dpToPx(context, 1),
                BrandIceThemeUtils.getColor(context, R.color.white_10_percent));
        InsetDrawable shareIcon = new InsetDrawable(context.getResources().getDrawable(R.drawable.share),
                BrandIceThemeUtils.dpToPx(context, 10));
        // mutate gives this drawable its own state, so the white color filter does not tint other
        // users of the same share resource.
        shareIcon.mutate();
        shareIcon.setColorFilter(BrandIceThemeUtils.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
        share.setImageDrawable(new LayerDrawable(new Drawable[] { shareBackground, shareIcon }));

        share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Activity activity = (Activity) context;
                // Shares only the selected item's image file URL; a blank URL makes the click do
                // nothing.
                String imageUrl = viewModel.galleryImageInfos.get(selectedIndex).imageFile;
                IceImageManager manager = IceImageManager.getInstance();
                OnImageCachedListener listener = new ImageShareListener(viewModel, activity);
                if (!Utility.isBlank(imageUrl))
                {
                    // The target file goes in the public Pictures directory and is named after the
                    // URL's last path segment. An image shared before is reused directly from
                    // there.
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            + "/" + Uri.parse(imageUrl).getLastPathSegment());
                    if (!file.exists())
                    {
                        // only start caching if no request for this image is already running
                        if (manager.requests.get(imageUrl) == null)
                        {
                            // The request gets the shared requests map and is registered under its
                            // URL before it runs. A second tap while it is still running then
                            // finds the entry and does not start a duplicate download.
                            ImageCacheRequest request = new ImageCacheRequest(manager,
                                    imageUrl, file, manager.requests);
                            manager.requests.put(imageUrl, request);
                            request.execute(listener);
                        }
                    }
                    else
                    {
                        // File already saved, so the share listener is called at once with no
                        // download.
                        listener.onImageCached(file);
                    }
                }
            }
        });

        // progress bar: black track with a clipped, theme-colored fill
        themeUtils.loadColors(context);
        // themeUtils.loadColors has to run before this block so accentColor holds the theme color
        // used for the fill.
        GradientDrawable progressBackground = new GradientDrawable();
        progressBackground.setCornerRadius(BrandIceThemeUtils.dpToPx(context, 8));
        progressBackground.setColor(BrandIceThemeUtils.getColor(context, R.color.black));
        GradientDrawable progressForeground = new GradientDrawable();
        progressForeground.setCornerRadius(BrandIceThemeUtils.dpToPx(context, 8));
        progressForeground.setColor(themeUtils.accentColor);
        // The ClipDrawable shows only a left-aligned fraction of the rounded fill, in proportion
        // to the seek bar's progress.
        ClipDrawable progressClip = new ClipDrawable(progressForeground, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable progressDrawable = new LayerDrawable(new Drawable[] { progressBackground, progressClip });
        // These IDs let the SeekBar find the track and the clipped layer; without
        // android.R.id.progress the fill would not follow setProgress.
        progressDrawable.setId(0, android.R.id.background);
        progressDrawable.setId(1, android.R.id.progress);
        progress.setProgressDrawable(progressDrawable);
        // Disabled so the bar only displays playback position; the user cannot seek by dragging
        // it.
        progress.setEnabled(false);

        // Hidden until onProgressUpdate sees playback between 1 and 99 percent, so the button does
        // not show during buffering.
        videoControl.setVisibility(View.GONE);
        videoControl.setImageDrawable(themeUtils.getPlayDrawable(context));

        videoControl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button has three actions: pause while playing, replay from the start when
                // the bar is full, and resume otherwise.
                if (video.isPlaying())
                {
                    videoControl.setImageDrawable(themeUtils.getPlayDrawable(context));
                    video.pause();
                }
                else if (progress.getProgress() == 100)
                {
                    // A full bar means the last pass ended, so a new polling task is started; its
                    // onPreExecute resets the bar and calls video.start, which restarts a
                    // completed MediaPlayer.
                    new AsyncProgressUpdate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    videoControl.setImageDrawable(themeUtils.getPauseDrawable(context));
                }
                else
                {
                    videoControl.setImageDrawable(themeUtils.getPauseDrawable(context));
                    video.start();
                }
            }
        });

        // The swipe handler is installed only when there are at least two items; with one item or
        // none the content cannot be dragged.
        if (viewModel.galleryImageInfos != null && viewModel.galleryImageInfos.size() > 1)
        {
            content.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    final int action = event.getAction();
                    // Masking the action drops pointer-index bits, so multi-touch events still
                    // match the plain DOWN, MOVE and UP cases.
                    switch (action & MotionEvent.ACTION_MASK)
                    {
                        case MotionEvent.ACTION_DOWN:
                            dragWidth = Utility.getScreenWidth(context);
                            touchStartX = event.getRawX();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            final float diffX = event.getRawX() - touchStartX;
                            // The content follows the finger horizontally while it is dragged.
                            content.setX(diffX);
                            break;

                        case MotionEvent.ACTION_UP:
                            final float diff = event.getRawX() - touchStartX;
                            // The swipe threshold is a sixteenth of the screen width. On a 1080 px
                            // screen that is 67.5 px, so a 100 px release changes item and a 50 px
                            // release springs back to x = 0.
                            if (Math.abs(diff) > dragWidth / 16)
                            {
                                if (diff > 0)
                                { // drag from left to right
                                    // Stopping first ends playback and drops the surface's
                                    // z-order, so the video does not stay drawn above the sliding
                                    // content.
                                    stopVideo();
                                    content.animate().setInterpolator(new DecelerateInterpolator()).x(dragWidth)
                                            .setDuration(250);
                                    content.animate().alpha(0).setDuration(250).setListener(new SimpleAnimatorListener()
                                    {
                                        @Override
                                        public void onAnimationEnd(Animator animation)
                                        {
                                            // A rightward swipe goes to the previous item and
                                            // wraps: with five items, index 0 becomes 4. The index
                                            // changes only after the fade-out ends, so the old
                                            // item stays visible until then.
                                            selectedIndex = selectedIndex > 0 ? selectedIndex - 1 : viewModel.galleryImageInfos.size() - 1;
                                            showCurrentMedia();
                                            // Moves the content back to x = 0 and fades it in.
                                            // Clearing the listener stops this alpha animation
                                            // from firing the index change again.
                                            content.setX(0);
                                            content.animate().alpha(1).setListener(null);
                                        }
                                    });
                                }
                                else
                                { // drag from right to left
                                    stopVideo();
                                    content.animate().setInterpolator(new DecelerateInterpolator()).x(-dragWidth).setDuration(250);
                                    content.animate().alpha(0).setDuration(250).setListener(new SimpleAnimatorListener()
                                    {
                                        @Override
                                        public void onAnimationEnd(Animator animation)
                                        {
                                            // A leftward swipe goes to the next item and wraps:
                                            // with five items, index 4 becomes 0.
                                            selectedIndex = selectedIndex < viewModel.galleryImageInfos.size() - 1 ? selectedIndex + 1 : 0;
                                            showCurrentMedia();
                                            content.setX(0);
                                            content.animate().alpha(1).setListener(null);
                                        }
                                    });
                                }
                            }
                            else
                            {
                                content.animate().x(0);
                            }
                            break;
                    }

                    // Returning true consumes every touch so the content keeps receiving MOVE and
                    // UP for the gesture.
                    return true;
                }
            });
        }

        showCurrentMedia();
    }

    @Override
    public final void loadData()
    {
        // The no-data label gets its localized text from the description lookup.
        noData.setText(BrandIceDescriptions.getDescription("ice", "general", "noData"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            // This relies on init having already created viewModel. Without arguments the list
            // stays null and showCurrentMedia shows the no-data view.
            viewModel.galleryImageInfos = getArguments().getParcelableArrayList("galleryImageInfos");
            selectedIndex = getArguments().getInt("selectedIndex");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        createView(inflater, R.layout.dialog_fragment_media_display);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // A zero dim amount keeps the screen behind the dialog undimmed, and the transparent
        // window background below removes the default dialog frame.
        params.dimAmount = 0.0f;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCanceledOnTouchOutside(false);

        view.setLayoutParams(params);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (!Utility.isTablet(context))
        {
            // On phones rotation is allowed while the dialog is open; onDestroy locks the activity
            // back to portrait.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (!Utility.isTablet(context))
        {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Share is faded rather than hidden, so it is also disabled to ignore taps on the invisible
     * button. It shows only for images, and only when MediaDisplayViewModel.canShare allows it.
     */
    private void updateShareVisibility(boolean isMediaImage)
    {
        if (isMediaImage && MediaDisplayViewModel.canShare(context))
        {
            shareContainer.animate().alpha(1);
            share.setEnabled(true);
        }
        else
        {
            shareContainer.animate().alpha(0);
            share.setEnabled(false);
        }
    }

    /**
     * Switches the visible view to match the selected item's media type: image, video or no-data.
     * A null or empty list, or an unknown type, shows no-data with share off.
     */
    final void showCurrentMedia()
    {
        if (viewModel.galleryImageInfos != null && viewModel.galleryImageInfos.size() > 0)
        {
            switch (viewModel.galleryImageInfos.get(selectedIndex).mediaType)
            {
            case IMAGE:
                image.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                noData.setVisibility(View.GONE);
                updateShareVisibility(true);

                // now download image
                IceImageManager.getInstance().display(context, viewModel.galleryImageInfos.get(selectedIndex).imageFile, image);


                break;
            case VIDEO:
                image.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                updateShareVisibility(false);

                // play the cached file if there is one, else stream from the url
                IceImageManager manager = IceImageManager.getInstance();
                String videoUrl = viewModel.galleryImageInfos.get(selectedIndex).videoFile;
                // A cached copy of the video, when the manager has one, is played from its local
                // path; otherwise the URL is streamed.
                File cachedFile = manager.getCachedFile(context, videoUrl);
                if (cachedFile != null)
                {
                    video.setVideoPath(cachedFile.getAbsolutePath());
                }
                else
                {
                    video.setVideoURI(Uri.parse(videoUrl));
                }
                // Putting the video surface on top makes it draw above the dialog window;
                // stopVideo undoes this before the next item is shown.
                video.setZOrderOnTop(true);
                video.setVisibility(View.VISIBLE);

                // The listeners are set again on each call, so only handlers for the current item
                // are attached to the VideoView.
                video.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    @Override
                    public void onPrepared(MediaPlayer mp)
                    {
                        // Playback does not start here: the polling task's onPreExecute calls
                        // video.start once the video is prepared.
                        new AsyncProgressUpdate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        videoControl.setImageDrawable(themeUtils.getPauseDrawable(context));
                    }
                });

                video.setOnErrorListener(new MediaPlayer.OnErrorListener()
                {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra)
                    {
                        videoContainer.setVisibility(View.GONE);
                        loadingProgress.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        return true;
                    }
                });

                video.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        Drawable refreshDrawable = context.getResources().getDrawable(R.drawable.browser_refresh);
                        refreshDrawable.mutate();
                        refreshDrawable.setColorFilter(BrandIceThemeUtils.getColor(context, R.color.white),
                                PorterDuff.Mode.SRC_ATOP);
                        videoControl.setImageDrawable(refreshDrawable);
                        // Sets the bar to full, and videoCompleted lets the polling loop publish
                        // its final 100 percent update and stop.
                        progress.setProgress(1000);
                        videoCompleted = true;
                    }
                });
                break;
            default:
                image.setVisibility(View.GONE);
                videoContainer.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
                updateShareVisibility(false);
                break;
            }
        }
        else
        {
            image.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            updateShareVisibility(false);
        }
    }

    final void stopVideo()
    {
        // Used before a swipe animation: it ends playback, hides the video and drops the surface's
        // z-order so the next item can be shown.
        video.stopPlayback();
        video.setVisibility(View.INVISIBLE);
        video.setZOrderOnTop(false);
    }

    /**
     * Runs one playback pass. It starts the video on the UI thread, polls position on a pool
     * thread, and drives the seek bar and time label through progress updates.
     */
    private class AsyncProgressUpdate extends AsyncTask<Void, Integer, Void>
    {
        int duration = 0;
        int position = 0;

        @Override
        protected void onPreExecute()
        {
            // The video stays transparent and the spinner stays visible until the first progress
            // value between 1 and 99 arrives.
            video.setAlpha(0f);
            progress.setProgress(0);
            loadingProgress.setVisibility(View.VISIBLE);
            videoControl.setVisibility(View.GONE);
            // The flag is reset before start so a previous completion does not end the new loop at
            // once.
            videoCompleted = false;
            video.start();
        }

        @Override
        protected Void doInBackground(Void... params)
        {

            do
            {
                try
                {
                    // The loop polls every 200 ms. With a duration of 60000 ms and position 15000
                    // ms it publishes 25 percent and 15000.
                    duration = video.getDuration();
                    position = video.getCurrentPosition();
                    publishProgress(position * 100 / duration, position);

                    // The loop ends when completion was flagged or the position reaches the
                    // duration, after a last update of 100 percent and the full duration.
                    if (videoCompleted || position * 100 / duration >= 100)
                    {
                        publishProgress(duration * 100 / duration, duration);
                        break;
                    }
                    // Polls a few times a second rather than spinning.
                    Thread.sleep(200);
                }
                catch (Exception ex)
                {
                    // Any exception while polling ends the loop, including the ArithmeticException
                    // from dividing by a zero duration.
                    ex.printStackTrace();
                    break;
                }
            }
            while (position * 100 / duration <= 100 && duration >= 0);

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);

            // Only a value strictly between 0 and 100 reveals the video and play/pause control and
            // hides the spinner, so the first frames and the final update leave them unchanged.
            if (values[0] > 0 && values[0] < 100)
            {
                video.setAlpha(1f);
                videoControl.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
            }

            progress.setProgress(values[0]);
            // values[1] is elapsed milliseconds. Formatted as m:ss in UTC, 75000 ms reads "1:15"
            // and 0 ms reads "0:00".
            Date currentDate = new Date(values[1]);
            SimpleDateFormat dateFormat = new SimpleDateFormat("m:ss");
            // the value is an elapsed time, so format it without a local time zone offset
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            currentTime.setText(dateFormat.format(currentDate));
        }
    }
}
