/*
 * Drives the brand app from the main screen to a detail page, opens its gallery grid and picks the
 * second item, then checks that the media viewer dialog moves between its items on horizontal
 * swipes and wraps at both ends. The swipe helper feeds a down, move and up touch sequence into
 * the viewer's content view. It then advances the main looper so that posted or delayed work
 * settles before visibility is read.
 */
package com.tornelia.icedroidplus.brand.fragments;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.dialogView;
import static com.tornelia.icedroidplus.brand.BrandTestSupport.launchToMain;
import static com.tornelia.icedroidplus.brand.BrandTestSupport.openDetail;
import static com.tornelia.icedroidplus.brand.BrandTestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.activities.DestinationDetailBrandIceActivity;
import com.tornelia.icedroidplus.testsupport.BrandServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MediaDisplayDialogFragmentTest extends BrandServerTest {

    @Test
    public void aGalleryPickOpensTheViewerWhichSwipesAroundTheItems() throws Exception {
        DestinationDetailBrandIceActivity detail = openDetail(launchToMain(), "Harbor View Hotel");
        tapItem(detail, "Dining");
        tapItem(detail, "Harbor tour");
        // The lookup is wrapped in await so that the grid is not read before the two taps above
        // have made the gallery section appear.
        GridView gallery = await(() -> (GridView) detail.findViewById(R.id.fraggallerysection_images));
        assertEquals(2, gallery.getAdapter().getCount());
        // Position 1 of this two-item adapter is the last item, so the viewer opens on it, and the
        // assertions below show that item is the image.
        gallery.performItemClick(null, 1, 1);

        View viewer = dialogView(detail, "MediaDisplayDialogFragment");
        View image = viewer.findViewById(R.id.dfragmediadisplay_image), video = viewer.findViewById(R.id.dfragmediadisplay_videocontainer);
        assertEquals(View.VISIBLE, image.getVisibility());
        // left from the last item wraps to the first, the video; right from there wraps back
        swipe(viewer.findViewById(R.id.dfragmediadisplay_content), -300);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
        swipe(viewer.findViewById(R.id.dfragmediadisplay_content), 300);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, video.getVisibility());
    }

    /**
     * All three events share the same down time. The move sits halfway at 400 + dx/2 and the up
     * comes 100 ms after the down at 400 + dx, so dx = -300 ends at x = 100 as a leftward drag.
     * Idling the main looper for a simulated second lets any delayed page change run before the
     * caller checks visibility.
     */
    private static void swipe(View content, float dx) {
        long now = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 400 + dx / 2, 300, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 400 + dx, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
