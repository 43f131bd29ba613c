/*
 * Checks that OptionsPicker reports the text of a tapped row. The picker is set as the activity's
 * content and given a three-item ArrayAdapter with row 0 preselected. A listener is installed and
 * the main looper is drained. Then Robolectric's ShadowListView clicks row 1, which must report
 * "Female".
 */
package com.tornelia.android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tornelia.icedroidplus.core.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsPickerTest {
    @Test
    public void tappingAnOptionReportsIt() {
        Activity activity = IceDialogTest.themedActivity();
        OptionsPicker picker = new OptionsPicker(activity);
        activity.setContentView(picker);
        picker.setAdapterAndSelect(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice,
                Arrays.asList("Male", "Female", "Other")), 0);
        String[] picked = {null};
        picker.setOnOptionSelectedListenerListener(option -> picked[0] = option);
        // Runs the work posted to the main looper, such as layout of the list, before the item
        // click.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf((ListView) picker.findViewById(R.id.optionspicker_items)).performItemClick(1);
        assertEquals("Female", picked[0]);
    }
}
