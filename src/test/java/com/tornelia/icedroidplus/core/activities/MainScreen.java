/*
 * Test helpers that start the app at IceApplication, follow it to MainIceActivity and click menu
 * tiles by their name. launch builds and sets up the entry activity with Robolectric and hands it
 * to Screens.follow. launchDescribed registers a listener on IceDescriptions before launching,
 * waits for the flag it sets, then removes it. tile polls through Screens.await: each poll scans
 * every AdapterView under the decor view and, when nothing matches, turns every ViewPager one
 * page, so tiles on later pages are found on later polls.
 */
package com.tornelia.icedroidplus.core.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.follow;
import static com.tornelia.icedroidplus.testsupport.Screens.views;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;

import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;

/** Drives the in-room app from IceApplication to the main screen and through its menus. */
public final class MainScreen {

    private MainScreen() {
    }

    /** Launches IceApplication and follows it to the main screen. */
    public static MainIceActivity launch() throws Exception {
        return follow(Robolectric.buildActivity(IceApplication.class).setup().get(), MainIceActivity.class);
    }

    /** As launch, once the session's descriptions are in too (they may come after the screen, and relabel dialogs). */
    public static MainIceActivity launchDescribed() throws Exception {
        // An AtomicBoolean gives the listener lambda an effectively final holder that it can set.
        AtomicBoolean described = new AtomicBoolean();
        IceDescriptions.OnIceDescriptionsLoadedListener listener = () -> described.set(true);
        // The listener is registered before launch so that descriptions loaded during setup still
        // set the flag.
        IceDescriptions.addListener(listener);
        MainIceActivity main = launch();
        await(Duration.ofMillis(20), described::get);
        // Removing the listener keeps the static IceDescriptions listener list from growing across
        // tests.
        IceDescriptions.removeListener(listener);
        return main;
    }

    /** Clicks the menu tile titled, named or linking to name (its function) in the screen's menu grids, paging the menu pagers until it shows. */
    public static void tile(Activity activity, String name) throws Exception {
        // Each poll returns true once a tile was clicked, or false so that await polls again.
        await(() -> {
            for (AdapterView<?> grid : views(activity.getWindow().getDecorView(), AdapterView.class)) {
                for (int i = 0; i < grid.getCount(); i++) {
                    GenericMenu menu = grid.getItemAtPosition(i) instanceof GenericMenu ? (GenericMenu) grid.getItemAtPosition(i) : null;
                    // link and description must match exactly and url matches ignoring case; the
                    // first match in view order wins.
                    if (menu != null && (name.equals(menu.link) || name.equalsIgnoreCase(menu.url) || name.equals(menu.description))) {
                        // getView builds a fresh view for position i, so the click works even if
                        // the tile is off screen; the position doubles as the id.
                        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                        return true;
                    }
                }
            }
            for (ViewPager pager : views(activity.getWindow().getDecorView(), ViewPager.class)) {
                // This is reached only when nothing matched. Each pager moves one page forward and
                // wraps, e.g. with 3 pages page 2 goes to 0, with no smooth scroll.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount(), false);
            }
            return false;
        });
    }
}
