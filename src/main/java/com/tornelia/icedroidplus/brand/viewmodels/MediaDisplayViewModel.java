package com.tornelia.icedroidplus.brand.viewmodels;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tornelia.icedroidplus.brand.base.BaseBrandIceViewModel;
import com.tornelia.icedroidplus.brand.domain.GalleryImageInfo;

import java.util.List;

public class MediaDisplayViewModel extends BaseBrandIceViewModel {

    public List<GalleryImageInfo> galleryImageInfos;

    /**
     * True when at least one activity accepts an image sent with ACTION_SEND.
     */
    public static boolean canShare(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
}
