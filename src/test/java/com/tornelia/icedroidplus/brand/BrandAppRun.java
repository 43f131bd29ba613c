/*
 * Walks the brand app through three screens against StandInServer and saves each one. The launcher
 * is built and saved, and follow yields the MainBrandIceActivity it started. await waits for the
 * destinations list to have an adapter and rows, and the first row's clickable area is tapped. The
 * detail activity is then followed until its information list has rows. The server stops in
 * finally. write saves the decor view's texts and a PNG drawn at the configured
 * w360dp-h640dp-xhdpi size.
 */
package com.tornelia.icedroidplus.brand;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.follow;
import static com.tornelia.icedroidplus.testsupport.Screens.texts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.activities.DestinationDetailBrandIceActivity;
import com.tornelia.icedroidplus.brand.activities.IceLauncherActivity;
import com.tornelia.icedroidplus.brand.activities.MainBrandIceActivity;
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
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.IceServer;

/**
 * Starts the brand app under Robolectric against the stand-in server (mvn test -Dtest=BrandAppRun):
 * launcher, destinations list, a destination's detail. Each screen reached is written to
 * target/brand-run/ as NN-name.txt (its visible texts) and NN-name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrandAppRun {

    /**
     * Relative to the working directory; run creates it once, before the first write.
     */
    private final File out = new File("target/brand-run");

    @Test
    public void run() throws Exception {
        out.mkdirs();
        // A gms.location already given on the command line is kept; otherwise a fixed value is
        // used. It is set before the launcher is built, so it is in place from the first screen,
        // and this run never clears it.
        System.setProperty("gms.location", System.getProperty("gms.location", "41.8781,-87.6298"));
        IceServer server = StandInServer.startForBrand(RuntimeEnvironment.getApplication());
        try {
            IceLauncherActivity launcher = Robolectric.buildActivity(IceLauncherActivity.class).setup().get();
            write("1-launcher", launcher);
            MainBrandIceActivity main = follow(launcher, MainBrandIceActivity.class);
            ListView list = main.findViewById(R.id.fragdestinations_destinations);
            // Rows must be laid out, not just an adapter set, because getChildAt(0) below needs an
            // existing child view.
            await(() -> list.getAdapter() != null && list.getChildCount() > 0);
            write("2-destinations", main);
            list.getChildAt(0).findViewById(R.id.itemdestination_clickable).performClick();
            DestinationDetailBrandIceActivity detail = follow(main, DestinationDetailBrandIceActivity.class);
            // The list is looked up inside await because it may not exist yet when follow returns;
            // await hands back the list once the lookup finds it.
            ListView items = await(() -> (ListView) detail.findViewById(R.id.fragdestinationinfo_infosections));
            await(() -> items.getChildCount() > 0);
            write("3-destination-detail", detail);
        } finally {
            server.stop();
        }
    }

    private void write(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // concat ends the file with a newline after the last text.
        Files.write(new File(out, name + ".txt").toPath(), String.join("\n", texts(root)).concat("\n").getBytes(StandardCharsets.UTF_8));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // The absolute path is printed so the files can be found whatever directory the run
        // started from.
        System.out.println("brand app: " + name + " -> " + new File(out, name).getAbsolutePath() + ".{txt,png}");
    }
}
