/*
 * AsyncTask that ties a DestinationDetailBrandIceViewModel to an OnDataLoadedListener. Its
 * doInBackground performs no request and returns a Boolean, which onPostExecute turns into a
 * single listener callback.
 */
package com.tornelia.icedroidplus.brand.viewmodels;

import android.os.AsyncTask;

import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;

public class DestinationDetailBrandIceLoadTask extends AsyncTask {

    final DestinationDetailBrandIceViewModel model;
    final OnDataLoadedListener listener;

    public DestinationDetailBrandIceLoadTask(DestinationDetailBrandIceViewModel model, OnDataLoadedListener listener) {
        this.model = model;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        boolean success = false;

        return success;

    }

    /**
     * On the UI thread, true calls onDataLoaded and false calls onDataError.
     */
    @Override
    protected void onPostExecute(Object result) {
        if ((boolean) result) {
            listener.onDataLoaded();
        } else {
            listener.onDataError();
        }
    }
}
