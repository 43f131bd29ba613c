package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;

import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;

/**
 * Final screen after a print request: a success or error message with only the close button.
 */
class PrintDialogFragment$5$1 implements OnDataLoadedListener
{
    final PrintDialogFragment$5 outer;

    PrintDialogFragment$5$1(PrintDialogFragment$5 listener)
    {
        outer = listener;
    }

    @Override
    public final void onDataLoaded()
    {
        outer.fragment.progressBar.setVisibility(View.GONE);
        outer.fragment.printerList.setVisibility(View.GONE);
        outer.fragment.emailLayout.setVisibility(View.GONE);
        outer.fragment.backButton.setVisibility(View.GONE);
        outer.fragment.printButton.setVisibility(View.INVISIBLE);
        outer.fragment.messageLabel.setText(BrandIceDescriptions.getDescription("ice", "print", "printSuccess"));
        outer.fragment.closeButton.setVisibility(View.VISIBLE);
        outer.fragment.messageLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDataError()
    {
        // On error print stays INVISIBLE and back GONE, so the user can only close; retrying means
        // opening the dialog again.
        outer.fragment.progressBar.setVisibility(View.GONE);
        outer.fragment.printerList.setVisibility(View.GONE);
        outer.fragment.emailLayout.setVisibility(View.GONE);
        outer.fragment.backButton.setVisibility(View.GONE);
        outer.fragment.printButton.setVisibility(View.INVISIBLE);
        outer.fragment.messageLabel.setText(BrandIceDescriptions.getDescription("ice", "print", "printError"));
        outer.fragment.closeButton.setVisibility(View.VISIBLE);
        outer.fragment.messageLayout.setVisibility(View.VISIBLE);
    }


}
