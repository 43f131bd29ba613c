/*
 * Checks IceDialog under Robolectric. One test sets the title, message and both button labels,
 * shows the dialog and taps the red button. The other reads the title's typeface straight after
 * construction, without calling show(). themedActivity, which the other widget tests also use,
 * supplies a started Activity with R.style.PropertyTheme applied. LEGACY graphics mode keeps
 * Robolectric's shadow Typeface, and the second test reads that shadow's font description.
 */
package com.tornelia.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class IceDialogTest {
    static Activity themedActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // applyStyle with force=true lets the style's values replace any attribute the activity's
        // theme already sets.
        activity.getTheme().applyStyle(R.style.PropertyTheme, true);
        return activity;
    }

    @Test
    public void showsTitleMessageAndBothButtons() {
        IceDialog dialog = new IceDialog(themedActivity());
        // The flag is a one-element array because a lambda cannot assign a local variable, but it
        // can change an array slot that the test reads afterwards.
        boolean[] redClicked = {false};
        dialog.setTitle("Checkout");
        dialog.setMessage("Leave the room now?");
        dialog.setGrayButtonText("Cancel");
        dialog.setRedButtonText("OK");
        dialog.setRedButtonListener(v -> redClicked[0] = true);
        dialog.show();

        // All four views must be VISIBLE after show(). The title's text is set but never compared,
        // only its visibility.
        for (int id : new int[] {R.id.icealertdialog_title, R.id.icealertdialog_message, R.id.icealertdialog_gray, R.id.icealertdialog_red})
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        assertEquals("Leave the room now?", ((TextView) dialog.findViewById(R.id.icealertdialog_message)).getText().toString());
        assertEquals("Cancel", ((TextView) dialog.findViewById(R.id.icealertdialog_gray)).getText().toString());
        // performClick calls the listener synchronously, so the flag is already set when the next
        // line asserts it.
        dialog.findViewById(R.id.icealertdialog_red).performClick();
        assertTrue(redClicked[0]);
    }

    @Test
    public void titleTakesTheFontOfItsCustomFontAttribute() {
        IceDialog dialog = new IceDialog(themedActivity());
        TextView title = (TextView) dialog.findViewById(R.id.icealertdialog_title);
        // In LEGACY mode the shadow Typeface keeps the family name it was created from. The assert
        // therefore requires the title to have been given "fonts/bold.ttf" during construction,
        // with no show() needed.
        assertEquals("fonts/bold.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
    }
}
