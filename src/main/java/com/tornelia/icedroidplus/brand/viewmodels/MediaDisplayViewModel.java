/*
 * Backs the media display screen with its list of gallery images and the helpers for sharing one
 * of them. canShare tells the caller whether sharing can be offered at all. ImageShareListener is
 * handed to image caching, so the share starts only after the image file exists on disk.
 */
package com.tornelia.icedroidplus.brand.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tornelia.icedroidplus.brand.base.BaseBrandIceViewModel;
import com.tornelia.icedroidplus.brand.domain.GalleryImageInfo;
import com.tornelia.icedroidplus.core.global.utility.OnImageCachedListener;

import java.io.File;
import java.util.List;

public class MediaDisplayViewModel extends BaseBrandIceViewModel {

    public List<GalleryImageInfo> galleryImageInfos;

    /**
     * True when at least one activity accepts an image sent with ACTION_SEND.
     */
    public static boolean canShare(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
        // ones an implicit startActivity can reach.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Shares the downloaded image through the chooser once it is on disk.
     */
    public static class ImageShareListener implements OnImageCachedListener {
        final MediaDisplayViewModel viewModel;
        final Activity activity;

        public ImageShareListener(MediaDisplayViewModel viewModel, Activity activity) {
            this.viewModel = viewModel;
            this.activity = activity;
        }

        @Override
        public void onImageCached(File file) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            // The file goes out as a file URI in EXTRA_STREAM, and the chooser lets the user pick
            // the receiving app each time.
            activity.startActivity(Intent.createChooser(share, null));
        }
    }
}
