/*
 * Binds the media dialog fragment's view fields to views looked up by resource ID in a layout
 * source, and clears those fields again on reset.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

// Generated code from Butter Knife. Do not modify!
public class MediaDisplayDialogFragment$$ViewInjector implements ButterKnife.Injector<MediaDisplayDialogFragment>
{
  /**
   * Each field is filled through findRequiredView, which in Butter Knife fails rather than
   * returning null when the ID is missing; the quoted description is what it reports in that case.
   * The cast after each lookup must match the widget type in the layout, or injection throws a
   * ClassCastException.
   */
  @Override public void inject(ButterKnife.Finder finder, final MediaDisplayDialogFragment target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_image, "field 'mImage'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_videocontainer, "field 'mVideoContainer'");
    target.videoContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_video, "field 'mVideo'");
    target.video = (VideoView) view;
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_progress, "field 'mProgress'");
    target.progress = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_control, "field 'mVideoControl'");
    target.videoControl = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_currenttime, "field 'mCurrentTime'");
    target.currentTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_loadingprogress, "field 'mLoadingProgress'");
    target.loadingProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_nodata, "field 'mNoData'");
    target.noData = (TextView) view;
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_content, "field 'mContent'");
    target.content = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_share, "field 'mShare'");
    target.share = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_sharecontainer, "field 'mShareContainer'");
    target.shareContainer = (ViewGroup) view;
  }

  /**
   * Nulls every field that inject set, so the fragment no longer refers to views once its layout
   * is released. The list must stay in step with inject.
   */
  @Override public void reset(MediaDisplayDialogFragment target)
  {
    target.image = null;
    target.videoContainer = null;
    target.video = null;
    target.progress = null;
    target.videoControl = null;
    target.currentTime = null;
    target.loadingProgress = null;
    target.noData = null;
    target.content = null;
    target.share = null;
    target.shareContainer = null;
  }
}
