/*
 * Runs the core app end to end and saves what each screen shows. run starts StandInServer for the
 * core app and, for the tablet, caches a room SID. It then builds IceApplication and saves its
 * screen. Next it opens the home activity and waits until the server's call count stops growing
 * before saving that screen. The server is stopped in finally whatever fails. write advances the
 * looper one second, then writes the decor view's visible texts and a NATIVE-mode drawing of it.
 */
package com.tornelia.icedroidplus;

import static com.tornelia.icedroidplus.testsupport.Screens.texts;
import static com.tornelia.icedroidplus.testsupport.Screens.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.tornelia.icedroidplus.core.activities.DashboardIceActivity;
import com.tornelia.icedroidplus.core.activities.IceApplication;
import com.tornelia.icedroidplus.core.activities.IceApplicationTest;
import com.tornelia.icedroidplus.core.activities.MainIceActivity;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.testsupport.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.IceServer;

/**
 * Starts the tablet app under Robolectric (not part of the test run: its name does not end in Test):
 * the stand-in server, the app pointed at it through its cached remote-settings URL, and IceApplication
 * launched through its real flow on an in-room tablet (its room SID set, as hidden settings would) and
 * on a phone. Each screen reached is written to target/core-app as NAME.txt (its visible texts) and
 * NAME.png. Run: mvn -B test -Dtest=CoreAppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreAppRun {
    /**
     * Relative path, so the files land under the directory the run starts in; write creates it
     * when needed.
     */
    private static final File OUT = new File("target/core-app");

    @Test
    @Config(qualifiers = IceApplicationTest.TABLET)
    public void tablet() throws Exception {
        run("tablet", "ROOM-1204-SID", DashboardIceActivity.class);
    }

    @Test
    public void phone() throws Exception {
        // No qualifiers and a null SID: the phone run leaves userSID uncached and expects
        // MainIceActivity as home.
        run("phone", null, MainIceActivity.class);
    }

    private static void run(String device, String roomSid, Class<? extends Activity> home) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IceServer server = StandInServer.startForCore(context);
        try {
            // The SID is cached before IceApplication is built, so it is already present when the
            // launch flow starts.
            if (roomSid != null) {
                IceCache.setString(context, "userSID", roomSid);
            }
            IceApplication launcher = Robolectric.buildActivity(IceApplication.class).setup().get();
            write(device + "-1-launch", launcher);
            Activity screen = open(launcher, home).get();
            // until the screen's loads (session, content, images) have settled: 1.5 s without a new call
            for (int seen = -1; seen != server.calls.size();) {
                seen = server.calls.size();
                for (int i = 0; i < 30; i++) {
                    // idle runs whatever is posted to the main looper, and the sleep lets work on
                    // other threads progress between idles.
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                }
            }
            write(device + "-2-" + home.getSimpleName(), screen);
        } finally {
            // The server is stopped in finally, so a failure on either screen still shuts it down
            // before the next test method.
            server.stop();
        }
    }

    private static void write(String name, Activity activity) throws Exception {
        // idleFor also advances Robolectric's clock, so delayed posts due within that second are
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // layout passes and fades
        View view = activity.getWindow().getDecorView();
        OUT.mkdirs();
        Files.write(new File(OUT, name + ".txt").toPath(), String.join("\n", texts(view)).getBytes(StandardCharsets.UTF_8));
        // The bitmap takes the decor view's laid-out size; createBitmap throws
        // IllegalArgumentException if the view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The texts are printed as well, so they can be read from the test log without opening the
        // files.
        System.out.println("CoreAppRun: " + new File(OUT, name).getPath() + ".txt/.png: " + texts(view));
    }
}
