package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;

/**
 * The close button dismisses the dialog.
 */
class PrintDialogFragment$2
    implements android.view.View.OnClickListener
{
	final PrintDialogFragment fragment;
	
	PrintDialogFragment$2(PrintDialogFragment fragment)
    {
		this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.dismiss();
    }
}
