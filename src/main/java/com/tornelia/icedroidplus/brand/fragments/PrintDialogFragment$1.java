package com.tornelia.icedroidplus.brand.fragments;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.brand.viewmodels.PrintViewModel;
import com.tornelia.icedroidplus.brand.viewmodels.PrintViewModel.PrinterSearchTask;
import com.tornelia.icedroidplus.core.global.location.IceLocationManager;

/**
 * Handles the location result: starts the printer lookup, or shows the location error.
 */
class PrintDialogFragment$1
    implements IceLocationManager.OnLocationRetrievedListener
{
    final PrintDialogFragment fragment;
    
    PrintDialogFragment$1(PrintDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onLocationRetrieved(Location location)
    {
        // A non-null location is stored on the view model before the lookup reads it. The lookup
        // runs on the shared thread pool.
        if (location != null)
        {
            fragment.viewModel.location = location;
            PrintViewModel model = fragment.viewModel;
            Context context = fragment.context;
            PrintDialogFragment$1$1 dataListener = new PrintDialogFragment$1$1(this);
            (new PrinterSearchTask(model, context, dataListener)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        // No activity means the dialog is detached, so no error is shown.
        if (fragment.getActivity() != null)
        {
            fragment.getActivity().runOnUiThread(new PrintDialogFragment$1$2(this));
        }
    }
}
