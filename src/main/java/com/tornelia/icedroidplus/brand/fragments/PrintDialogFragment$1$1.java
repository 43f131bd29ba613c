package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;

import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;
import com.tornelia.icedroidplus.core.adapters.PrinterAdapter;

/**
 * Receives the printer lookup result for the location found.
 */
class PrintDialogFragment$1$1 implements OnDataLoadedListener
{
    final PrintDialogFragment$1 outer;

    PrintDialogFragment$1$1(PrintDialogFragment$1 listener)
    {
        outer = listener;
    }

    @Override
    public final void onDataLoaded()
    {
        // The adapter wraps viewModel.printers, so list positions match indexes into that list
        // when a printer is picked.
        outer.fragment.printerList.setAdapter(new PrinterAdapter(outer.fragment.getActivity(), outer.fragment.viewModel.printers));
        outer.fragment.printerList.setVisibility(View.VISIBLE);
        outer.fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onDataError()
    {
        outer.fragment.progressBar.setVisibility(View.GONE);
        outer.fragment.printerList.setVisibility(View.GONE);
        outer.fragment.emailLayout.setVisibility(View.GONE);
        outer.fragment.backButton.setVisibility(View.GONE);
        outer.fragment.printButton.setVisibility(View.INVISIBLE);
        outer.fragment.messageLabel.setText(BrandIceDescriptions.getDescription("ice", "print", "genericError"));
        outer.fragment.closeButton.setVisibility(View.VISIBLE);
        outer.fragment.messageLayout.setVisibility(View.VISIBLE);
    }
}
