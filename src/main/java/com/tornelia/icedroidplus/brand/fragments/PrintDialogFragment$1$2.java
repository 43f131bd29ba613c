package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;

import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;

/**
 * Location error screen: same end state as a failed printer load, with a location-specific
 * message.
 */
class PrintDialogFragment$1$2 implements Runnable
{

    final PrintDialogFragment$1 outer;

    PrintDialogFragment$1$2(PrintDialogFragment$1 listener)
    {
        outer = listener;
    }

    @Override
    public void run()
    {
        // Runs through runOnUiThread because it changes views.
        outer.fragment.progressBar.setVisibility(View.GONE);
        outer.fragment.printerList.setVisibility(View.GONE);
        outer.fragment.emailLayout.setVisibility(View.GONE);
        outer.fragment.backButton.setVisibility(View.GONE);
        outer.fragment.printButton.setVisibility(View.INVISIBLE);
        outer.fragment.messageLabel.setText(BrandIceDescriptions.getDescription("ice", "print", "locationError"));
        outer.fragment.closeButton.setVisibility(View.VISIBLE);
        outer.fragment.messageLayout.setVisibility(View.VISIBLE);
    }
}
