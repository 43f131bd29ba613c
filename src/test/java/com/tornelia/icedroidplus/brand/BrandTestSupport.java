package com.tornelia.icedroidplus.brand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the brand app in tests: idles the main looper while background work (AsyncTasks, the
 * stand-in server) finishes, and follows the activities the app starts.
 */
public final class BrandTestSupport {

    private BrandTestSupport() {
    }

    /** Idles the main looper until probe gives something other than null or false (at most 15 s). */
    public static <T> T await(Callable<T> probe) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** The next activity the given one starts, built and shown with that intent. */
    public static <A extends Activity> A follow(Activity from, Class<A> expected) throws Exception {
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Launches IceLauncherActivity and follows it to the main screen once its list is filled. A
     * process starts without the descriptions' language listener; an earlier test's one would
     * still reload through that test's context.
     */
    public static MainBrandIceActivity launchToMain() throws Exception {
        Field stale = BrandIceDescriptions.class.getDeclaredField("languageListener");
        stale.setAccessible(true);
        Language.removeListener((Language.OnLanguageChangedListener) stale.get(null));
        stale.set(null, null);
        IceLauncherActivity launcher = Robolectric.buildActivity(IceLauncherActivity.class).setup().get();
        MainBrandIceActivity main = follow(launcher, MainBrandIceActivity.class);
        ListView list = main.findViewById(R.id.fragdestinations_destinations);
        await(() -> list.getAdapter() != null);
        return main;
    }

    /** Taps the destination called name in the main list and follows to its detail screen. */
    public static DestinationDetailBrandIceActivity openDetail(MainBrandIceActivity main, String name) throws Exception {
        ListView list = main.findViewById(R.id.fragdestinations_destinations);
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
        await(() -> {
            ListView list = activity.findViewById(R.id.fragdestinationinfo_infosections);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (title.equals(((InformationItem) list.getAdapter().getItem(i)).title)) {
                    return list.performItemClick(null, i, i);
                }
            }
            return false;
        });
    }

    /** The dialog fragment shown under tag, once its view exists. */
    public static View dialogView(Activity activity, String tag) throws Exception {
        return await(() -> {
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            return dialog == null ? null : dialog.getView();
        });
    }

    /** The texts of the shown TextViews (buttons included) under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
