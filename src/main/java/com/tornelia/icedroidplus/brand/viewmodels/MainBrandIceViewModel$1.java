package com.tornelia.icedroidplus.brand.viewmodels;

import android.os.AsyncTask;

import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;

/**
 * Background load for the main screen, whose Boolean result decides which listener callback runs.
 */
public class MainBrandIceViewModel$1 extends AsyncTask<Object, Void, Boolean> {
    final MainBrandIceViewModel viewModel;
    final OnDataLoadedListener listener;

    public MainBrandIceViewModel$1(MainBrandIceViewModel viewModel, OnDataLoadedListener listener) {
        this.viewModel = viewModel;
        this.listener = listener;
    }

    @Override 
    protected Boolean doInBackground(Object[] params) {
        return false;
    }

    @Override 
    protected void onPostExecute(Boolean showErrorToast) {
        // True reports success through onDataLoaded and false reports onDataError, whatever the
        // parameter name suggests.
        if (showErrorToast.booleanValue()) {
            this.listener.onDataLoaded();
            return;
        }
        this.listener.onDataError();
    }
}
