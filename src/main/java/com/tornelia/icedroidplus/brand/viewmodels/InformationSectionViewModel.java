/*
 * Backs an information section by building the gallery adapter from the current item's images and
 * opening the media display dialog on a chosen image. Both methods need informationItem set
 * beforehand.
 */
package com.tornelia.icedroidplus.brand.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.tornelia.icedroidplus.brand.adapters.GalleryImageInfoAdapter;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceViewModel;
import com.tornelia.icedroidplus.brand.domain.GalleryImageInfo;
import com.tornelia.icedroidplus.brand.domain.InformationItem;
import com.tornelia.icedroidplus.brand.fragments.MediaDisplayDialogFragment;

import java.util.ArrayList;

public class InformationSectionViewModel extends BaseBrandIceViewModel {

    public InformationItem informationItem;

    public final GalleryImageInfoAdapter createGalleryAdapter(Context context) {
        return new GalleryImageInfoAdapter(context, this.informationItem.galleryImages);
    }

    /**
     * The whole image list is passed as an ArrayList, and the cast fails for other list types.
     * selectedIndex comes from indexOf, which uses equals and yields -1 if the image is not in the
     * list.
     */
    public final void showMediaDisplay(Activity activity, GalleryImageInfo selectedGalleryImageInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("galleryImageInfos", (ArrayList<? extends Parcelable>)this.informationItem.galleryImages);
        bundle.putInt("selectedIndex", this.informationItem.galleryImages.indexOf(selectedGalleryImageInfo));
        MediaDisplayDialogFragment fragment = new MediaDisplayDialogFragment();
        fragment.setArguments(bundle);
        fragment.show(activity.getFragmentManager(), "MediaDisplayDialogFragment");
    }
}
