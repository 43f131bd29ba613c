/*
 * Holds the main screen's view model and a background load task; the task's Boolean result decides
 * which OnDataLoadedListener callback runs once the work finishes.
 */
package com.tornelia.icedroidplus.brand.viewmodels;

import android.os.AsyncTask;

import com.tornelia.icedroidplus.brand.base.BaseBrandIceViewModel;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;

public class MainBrandIceViewModel extends BaseBrandIceViewModel {

    public static class MainBrandIceLoadTask extends AsyncTask<Object, Void, Boolean> {
        final MainBrandIceViewModel viewModel;
        final OnDataLoadedListener listener;

        public MainBrandIceLoadTask(MainBrandIceViewModel viewModel, OnDataLoadedListener listener) {
            this.viewModel = viewModel;
            this.listener = listener;
        }

        @Override 
        protected Boolean doInBackground(Object[] params) {
            // No work is done here, so the result is always false and onPostExecute always calls
            // onDataError.
            return false;
        }

        @Override 
        protected void onPostExecute(Boolean showErrorToast) {
            // A true result reports onDataLoaded and returns early; false falls through to
            // onDataError.
            if (showErrorToast.booleanValue()) {
                this.listener.onDataLoaded();
                return;
            }
            this.listener.onDataError();
        }
    }
}
