/*
 * Holds the information items of a destination and the currently chosen item. Its static helpers
 * open an item's URL in the in-app browser, or show the item as a gallery or information section.
 * Both section helpers pass the item as a Parcelable argument under "informationItem" and attach
 * the destroyed listener. They swap the fragment into the same container, so whichever is shown
 * second replaces the first.
 */
package com.tornelia.icedroidplus.brand.viewmodels;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.activities.BrowserBrandIceActivity;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceViewModel;
import com.tornelia.icedroidplus.brand.domain.InformationItem;
import com.tornelia.icedroidplus.brand.fragments.GallerySectionFragment;
import com.tornelia.icedroidplus.brand.fragments.InformationSectionFragment;
import com.tornelia.icedroidplus.brand.utility.listeners.OnFragmentDestroyedListener;
import com.tornelia.icedroidplus.core.global.utility.TransitionUtils;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.List;

public class DestinationInfoViewModel extends BaseBrandIceViewModel {

    public List<InformationItem> items;
    public InformationItem item;
    public int selectedIndex;
    public int fragmentTargetId;

    public static void openInBrowser(Activity activity, InformationItem informationItem) {
        Intent browserIntent = new Intent(activity, BrowserBrandIceActivity.class);
        browserIntent.putExtra("url", informationItem.url);
        activity.startActivity(browserIntent);
    }

    /**
     * The final replaceFragment argument is true on phones and false on tablets, so the two device
     * kinds take different paths inside TransitionUtils.
     */
    public static void showGallery(Activity activity, InformationItem item, OnFragmentDestroyedListener listener) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("informationItem", item);
        GallerySectionFragment fragment = new GallerySectionFragment();
        fragment.setArguments(bundle);
        fragment.setDestroyedListener(listener);
        TransitionUtils.replaceFragment(activity.getFragmentManager(), fragment, R.id.fragdestinationinfo_fragment, "GallerySectionFragment", !Utility.isTablet(activity));
    }

    /**
     * Mirrors showGallery, differing only in the fragment class and its tag.
     */
    public static void showInformation(Activity activity, InformationItem item, OnFragmentDestroyedListener listener) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("informationItem", item);
        InformationSectionFragment fragment = new InformationSectionFragment();
        fragment.setArguments(bundle);
        fragment.setDestroyedListener(listener);
        TransitionUtils.replaceFragment(activity.getFragmentManager(), fragment, R.id.fragdestinationinfo_fragment, "InformationSectionFragment", !Utility.isTablet(activity));
    }
}
