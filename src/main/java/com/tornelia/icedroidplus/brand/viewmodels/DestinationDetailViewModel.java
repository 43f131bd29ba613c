/*
 * Holds the destination shown on the detail screen plus its loaded DestinationModel. It also
 * offers static helpers for that screen: opening a URL in the in-app browser activity, and
 * checking whether the device can show maps or dial. Both checks ask the PackageManager which
 * activities resolve a bare intent, restricted to default-category matches.
 */
package com.tornelia.icedroidplus.brand.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tornelia.icedroidplus.brand.activities.BrowserBrandIceActivity;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceViewModel;
import com.tornelia.icedroidplus.brand.domain.Destination;
import com.tornelia.icedroidplus.brand.domain.DestinationModel;

import java.util.List;

public class DestinationDetailViewModel extends BaseBrandIceViewModel {

    public Destination destination;
    public DestinationModel destinationModel;

    public static void openInBrowser(Activity activity, String url) {
        Intent browserIntent = new Intent(activity, BrowserBrandIceActivity.class);
        browserIntent.putExtra("url", url);
        activity.startActivity(browserIntent);
    }

    /**
     * Returns true on the first resolved activity whose package is the Google Maps package; an
     * empty result list gives false.
     */
    public static boolean hasGoogleMaps(Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);

        final List<ResolveInfo> resolvedIntentActivities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (final ResolveInfo resolveInfo : resolvedIntentActivities) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName.equals("com.google.android.apps.maps")) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when at least one activity handles ACTION_DIAL.
     */
    public static boolean hasDialer(Context context) {
        final Intent intent = new Intent(Intent.ACTION_DIAL);

        final List<ResolveInfo> resolvedIntentActivities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return resolvedIntentActivities.size() > 0;
    }
}
