/*
 * Receives battery updates from BatteryStatusMonitor and maps them onto the two top bar indicators
 * of MainIceActivity.
 */
package com.tornelia.icedroidplus.core.activities;

import android.view.View;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.utility.BatteryStatusMonitor;

// Shows the battery level (1 to 4) and the charging state in the tablet top bar.
class BatteryIndicatorListener implements BatteryStatusMonitor.BatteryStatusListener {
    final MainIceActivity activity;

    BatteryIndicatorListener(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBatteryChanged(int batteryLevel, boolean plugged) {
        // Levels run from 1 to 4 in quarters, so level 3 shows the 75 percent icon.
        switch (batteryLevel) {
            case 1:
                activity.batteryLevelIndicator.setImageResource(R.drawable.battery_25_light);
                break;
            case 2:
                activity.batteryLevelIndicator.setImageResource(R.drawable.battery_50_light);
                break;
            case 3:
                activity.batteryLevelIndicator.setImageResource(R.drawable.battery_75_light);
                break;
            case 4:
                activity.batteryLevelIndicator.setImageResource(R.drawable.battery_100_light);
                break;
            // Any other level keeps the icon already shown, while the charge indicator below is
            // still updated.
            default:
                break;
        }
        // INVISIBLE rather than GONE keeps the indicator's space, so the top bar layout does not
        // shift when charging starts or stops.
        activity.batteryChargeIndicator.setVisibility(plugged ? View.VISIBLE : View.INVISIBLE);
    }
}
