package com.tornelia.android.widget;

public interface OptionsPicker$OnOptionSelectedListener
{
    /**
     * Receives the adapter item at the tapped position, cast to String.
     */
    public void onOptionSelected(String selectedString);
}
