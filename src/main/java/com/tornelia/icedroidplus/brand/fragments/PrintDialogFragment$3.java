package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;

/**
 * The back button returns from email entry to the printer list.
 */
class PrintDialogFragment$3
    implements android.view.View.OnClickListener
{
	final PrintDialogFragment fragment;
	
	PrintDialogFragment$3(PrintDialogFragment fragment)
    {
		this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.backButton.setVisibility(View.GONE);
        fragment.closeButton.setVisibility(View.VISIBLE);
        fragment.emailLayout.setVisibility(View.GONE);
        fragment.printerList.setVisibility(View.VISIBLE);
        fragment.printButton.setVisibility(View.INVISIBLE);
        // Print is dimmed and disabled until a printer is chosen again.
        fragment.printButton.setAlpha(0.5F);
        fragment.printButton.setEnabled(false);
        fragment.emailError.setVisibility(View.INVISIBLE);
        // The selection is cleared so a previous printer is not reused.
        fragment.viewModel.printerInfo = null;
    }
}
