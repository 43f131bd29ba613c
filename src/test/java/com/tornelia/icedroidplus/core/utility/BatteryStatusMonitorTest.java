/*
 * Checks that BatteryStatusMonitor turns battery broadcasts into a level and a charging flag for
 * each registered listener, and that stop ends the callbacks. Each fake ACTION_BATTERY_CHANGED
 * intent is sent, then the main looper is idled so the receiver runs before the next step.
 */
package com.tornelia.icedroidplus.core.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryStatusMonitorTest {
    private static void battery(Context context, int level, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        // A scale of 100 makes each level a plain percentage.
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void levelsAreMappedToQuartersAndChargingIsReported() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> seen = new ArrayList<String>();
        BatteryStatusMonitor.getInstance(context).register("test", (level, charging) -> seen.add(level + (charging ? "+" : "")));

        battery(context, 5, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(context, 60, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(context, 63, BatteryManager.BATTERY_STATUS_CHARGING);
        battery(context, 100, BatteryManager.BATTERY_STATUS_FULL);
        // 5, 60, 63 and 100 per cent give levels 1, 2, 3 and 4, so 60 and 63 fall on either side
        // of a boundary. Both CHARGING and FULL are reported as charging.
        assertEquals(List.of("1", "2", "3+", "4+"), seen);

        // stopped: no more callbacks
        BatteryStatusMonitor.getCurrent().stop();
        battery(context, 30, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(4, seen.size());
    }
}
