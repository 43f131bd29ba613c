package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.tornelia.icedroidplus.core.domain.PrinterOnInfo;

/**
 * Picking a printer moves to email entry.
 */
class PrintDialogFragment$4
    implements android.widget.AdapterView.OnItemClickListener
{
	final PrintDialogFragment fragment;
	
	PrintDialogFragment$4(PrintDialogFragment fragment)
    {
		this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int i, long l)
    {
        fragment.closeButton.setVisibility(View.GONE);
        fragment.backButton.setVisibility(View.VISIBLE);
        fragment.printerList.setVisibility(View.GONE);
        fragment.emailLayout.setVisibility(View.VISIBLE);
        fragment.printButton.setAlpha(1.0F);
        fragment.printButton.setEnabled(true);
        fragment.printButton.setVisibility(View.VISIBLE);
        // Index i is valid for viewModel.printers because the list adapter was built from that
        // same list.
        fragment.viewModel.printerInfo = (PrinterOnInfo)fragment.viewModel.printers.get(i);
    }
}
