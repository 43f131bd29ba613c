package com.tornelia.icedroidplus.brand.viewmodels;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tornelia.icedroidplus.core.global.utility.OnImageCachedListener;

import java.io.File;

/**
 * Shares the downloaded image through the chooser once it is on disk.
 */
public class MediaDisplayViewModel$1 implements OnImageCachedListener {
    final MediaDisplayViewModel viewModel;
    final Activity activity;

    public MediaDisplayViewModel$1(MediaDisplayViewModel viewModel, Activity activity) {
        this.viewModel = viewModel;
        this.activity = activity;
    }

    @Override
    public void onImageCached(File file) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(share, null));
    }
}
