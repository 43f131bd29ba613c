package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;

/**
 * Clears the email error when the field gains focus.
 */
class PrintDialogFragment$6
    implements android.view.View.OnFocusChangeListener
{
	final PrintDialogFragment fragment;
	
	PrintDialogFragment$6(PrintDialogFragment fragment)
    {
		this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean flag)
    {
        // Losing focus leaves the error as it is.
        if (flag)
        {
            fragment.emailError.setVisibility(View.INVISIBLE);
        }
    }
}
