package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

// Generated code from Butter Knife. Do not modify!
public class MediaDisplayDialogFragment$$ViewInjector implements ButterKnife.Injector<MediaDisplayDialogFragment>
{
  /**
   * Binds each layout id to its field. All of these views must exist in the layout that is passed
   * in as source.
   */
  @Override public void inject(ButterKnife.Finder finder, final MediaDisplayDialogFragment target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_image, "field 'mImage'");
    target.image = (view);
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_videocontainer, "field 'mVideoContainer'");
    target.videoContainer = (view);
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_video, "field 'mVideo'");
    target.video = (view);
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_progress, "field 'mProgress'");
    target.progress = (view);
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_control, "field 'mVideoControl'");
    target.videoControl = (view);
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_currenttime, "field 'mCurrentTime'");
    target.currentTime = (view);
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_loadingprogress, "field 'mLoadingProgress'");
    target.loadingProgress = (view);
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_nodata, "field 'mNoData'");
    target.noData = (view);
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_content, "field 'mContent'");
    target.content = (view);
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_share, "field 'mShare'");
    target.share = (view);
    view = finder.findRequiredView(source, R.id.dfragmediadisplay_sharecontainer, "field 'mShareContainer'");
    target.shareContainer = (view);
  }

  /**
   * Clears every view field so the fragment holds no views once its layout is gone.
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
