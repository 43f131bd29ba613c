/*
 * Checks ThermostatControl as built inside a DynamicGridLayout from an empty
 * RoomControlsConfiguration. Each test sets the grid as the activity's content, adds a thermostat
 * at 0, 0 with the arguments 8, 6 and 42, and calls rebuildControls. Only after that does it look
 * up child views by id. One test taps the mode segments and checks that the radio group keeps a
 * single segment checked. The other steps the target temperature with no limits configured.
 */
package com.tornelia.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.RoomControlsConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThermostatControlTest {
    @Test
    public void tappingAModeSegmentSelectsOnlyThatSegment() {
        Activity activity = IceDialogTest.themedActivity();
        DynamicGridLayout grid = new DynamicGridLayout(activity);
        activity.setContentView(grid);
        ThermostatControl thermostat = grid.addThermostat(0, 0, 8, 6, new RoomControlsConfiguration(), 42);
        thermostat.rebuildControls();

        DynamicSegmentedControl mode = (DynamicSegmentedControl) thermostat.findViewById(R.id.thermostat_mode);
        RadioButton off = (RadioButton) mode.getChildAt(0), on = (RadioButton) mode.getChildAt(1);
        // OFF is tapped first, so tapping ON has to move the check rather than merely set one.
        // Afterwards OFF must be unchecked and the group must report ON's id.
        off.performClick();
        on.performClick();
        assertEquals("ON", on.getText().toString());
        assertTrue(on.isChecked());
        assertFalse(off.isChecked());
        assertEquals(on.getId(), mode.getCheckedRadioButtonId());
    }

    @Test
    public void theTargetStepsWithoutLimitsWhenTheRoomSendsNone() {
        Activity activity = IceDialogTest.themedActivity();
        DynamicGridLayout grid = new DynamicGridLayout(activity);
        activity.setContentView(grid);
        ThermostatControl thermostat = grid.addThermostat(0, 0, 8, 6, new RoomControlsConfiguration(), 42);
        thermostat.rebuildControls();

        thermostat.findViewById(R.id.thermostat_temperatureup).performClick();
        thermostat.findViewById(R.id.thermostat_temperatureup).performClick();
        thermostat.findViewById(R.id.thermostat_temperaturedown).performClick();
        // Two ups and one down leave the target one step above where it started. The assert only
        // requires the shown text to begin with "1", not any exact value.
        assertTrue(((TextView) thermostat.findViewById(R.id.thermostat_temperature)).getText().toString().startsWith("1"));
    }
}
