package com.tornelia.icedroidplus.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.testsupport.StandInServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.IceServer;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    Context context;
    IceServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StandInServer.startForCore(context);
        // as IceApplication does: the cached remote-settings URL, then the settings it serves
        Utility.init(context);
        GlobalSettings.getInstance().initialize(context);
        GlobalSettings.getInstance().loadSettings(Utility.getJson(IceCache.getString2(context, StandInServer.CORE_KEY, null)).body);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits (idling the main looper) for the next value a background task puts in the queue. */
    static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = queue.poll(50, TimeUnit.MILLISECONDS);
            if (value != null) {
                return value;
            }
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void settingsPointTheAppAtTheStandIn() {
        assertEquals(server.baseUrl(), GlobalSettings.getInstance().icsUrlNormalized);
    }
}
