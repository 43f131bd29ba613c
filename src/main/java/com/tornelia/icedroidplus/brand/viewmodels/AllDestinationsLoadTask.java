/*
 * Fetches every destination from the brand web service on a background thread and stores the
 * parsed result in the shared DestinationsViewModel. doInBackground posts the device name and
 * current language id, and on a successful response replaces model.destinationModel. Its Boolean
 * result goes to onPostExecute on the UI thread. Success there sets dataLoaded, but the listener
 * hears onDataLoaded only if a location has already arrived; otherwise
 * DestinationsLocationListener reports it once the location comes in. Failure calls onDataError at
 * once.
 */
package com.tornelia.icedroidplus.brand.viewmodels;

import android.content.Context;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.brand.domain.DestinationModel;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;
import com.tornelia.icedroidplus.core.global.domain.BrandLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

public class AllDestinationsLoadTask extends AsyncTask {

    final DestinationsViewModel model;
    final Context context;
    final OnDataLoadedListener listener;

    public AllDestinationsLoadTask(DestinationsViewModel model, Context context, OnDataLoadedListener listener) {
        this.model = model;
        this.context = context;
        this.listener = listener;
    }

    /**
     * On a failed response the model keeps whatever destinationModel it had, and false is
     * returned.
     */
    @Override
    protected Object doInBackground(Object[] objects) {

        boolean success = false;

        JSONBuilder jsonBuilder = new JSONBuilder();
        jsonBuilder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
        jsonBuilder.put("languageId", BrandLanguage.getInstance().getCurrentId(context));
        String url = GlobalSettings.getInstance().icsUrlNormalized + "WSBrandService.asmx/getAllPropertiesInfo";
        ServiceResponse serviceResponse = Utility.postJson(url, jsonBuilder.toString());
        if (serviceResponse.isSuccess()) {
            model.destinationModel = new DestinationModel();
            model.destinationModel.parseDestinations(serviceResponse.body);
            success = true;
        }

        return success;
    }

    @Override
    protected void onPostExecute(Object result) {
        if ((boolean) result) {
            model.dataLoaded = true;
            if (model.dataLoaded && model.hasLocation) {
                model.updateDistances(context);
                listener.onDataLoaded();
            }
        } else {
            listener.onDataError();
        }
    }
}
