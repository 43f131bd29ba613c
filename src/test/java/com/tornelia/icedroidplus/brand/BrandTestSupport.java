/*
 * Shared steps for the brand tests, built on Screens.await and follow. launchToMain first drops a
 * static language listener that BrandIceDescriptions may still hold from an earlier test in the
 * same process. It then builds the launcher and waits for the destinations list's adapter.
 * openDetail finds a destination row by its shown name and taps it. tapItem finds an information
 * item by its title and taps it. Both work on the screens that launchToMain leads to.
 */
package com.tornelia.icedroidplus.brand;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.follow;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelia.icedroidplus.brand.activities.DestinationDetailBrandIceActivity;
import com.tornelia.icedroidplus.brand.activities.IceLauncherActivity;
import com.tornelia.icedroidplus.brand.activities.MainBrandIceActivity;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.domain.InformationItem;
import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.core.global.domain.Language;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** Drives the brand app in tests: launch to the destinations list, a destination's detail and its information rows. */
public final class BrandTestSupport {

    private BrandTestSupport() {
    }

    /**
     * Launches IceLauncherActivity and follows it to the main screen once its list is filled. A
     * process starts without the descriptions' language listener; an earlier test's one would
     * still reload through that test's context.
     */
    public static MainBrandIceActivity launchToMain() throws Exception {
        // The private static field is read by reflection, so renaming languageListener makes every
        // brand test that launches throw NoSuchFieldException here.
        Field stale = BrandIceDescriptions.class.getDeclaredField("languageListener");
        stale.setAccessible(true);
        // On the first launch in a process the field holds null, and null is what gets passed to
        // removeListener. The field is nulled only after the listener is unregistered.
        Language.removeListener((Language.OnLanguageChangedListener) stale.get(null));
        stale.set(null, null);
        IceLauncherActivity launcher = Robolectric.buildActivity(IceLauncherActivity.class).setup().get();
        MainBrandIceActivity main = follow(launcher, MainBrandIceActivity.class);
        ListView list = main.findViewById(R.id.fragdestinations_destinations);
        // Waits only for an adapter, not for rows; callers that need laid-out rows wait for them
        // themselves.
        await(() -> list.getAdapter() != null);
        return main;
    }

    /** Taps the destination called name in the main list and follows to its detail screen. */
    public static DestinationDetailBrandIceActivity openDetail(MainBrandIceActivity main, String name) throws Exception {
        ListView list = main.findViewById(R.id.fragdestinations_destinations);
        // getView with a null convertView builds a fresh row for each position, so rows off screen
        // are searched too. The first exact, case-sensitive name match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.itemdestination_name)).getText().toString())) {
                row.findViewById(R.id.itemdestination_clickable).performClick();
                return follow(main, DestinationDetailBrandIceActivity.class);
            }
        }
        throw new AssertionError("no destination " + name);
    }

    /** Taps the row whose text is title in the information list shown, once there is one. */
    public static void tapItem(Activity activity, String title) throws Exception {
        // await retries the whole search, because the list may be missing or may not hold the item
        // yet. The lambda returns false until it has found and clicked the row.
        await(() -> {
            ListView list = activity.findViewById(R.id.fragdestinationinfo_infosections);
            // list != null covers the time before the information list exists; the loop then ends
            // at once and the lambda returns false.
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (title.equals(((InformationItem) list.getAdapter().getItem(i)).title)) {
                    // AdapterView.performItemClick returns true only when an item click listener
                    // ran, so a list without one keeps await retrying. The position also serves as
                    // the id.
                    return list.performItemClick(null, i, i);
                }
            }
            return false;
        });
    }

}
