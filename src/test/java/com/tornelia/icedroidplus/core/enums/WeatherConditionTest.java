/*
 * Checks that WeatherCondition.iconFor maps the description "Chance of Rain" to the partly-rain
 * drawable, and that this id resolves to a drawable in the app's built resources.
 */
package com.tornelia.icedroidplus.core.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.tornelia.icedroidplus.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherConditionTest {
    @Test
    public void descriptionMapsToAnIconInTheBuiltResources() {
        Context context = RuntimeEnvironment.getApplication();
        int icon = WeatherCondition.iconFor("Chance of Rain");
        assertEquals(R.drawable.weather_partlyrain, icon);
        // getDrawable throws Resources.NotFoundException for an id missing from the resources, so
        // this fails if the mapping names a drawable that was not built.
        assertNotNull(context.getResources().getDrawable(icon, null));
    }
}
