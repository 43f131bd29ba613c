/*
 * Loads the details of one destination from the getPropertiesInfo endpoint on a background thread.
 * The request carries the selected destination's hotel id together with the device name and
 * language id. A successful response is parsed into a new DestinationModel on the view model.
 * onPostExecute then reports success or failure to the listener on the UI thread.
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

public class DestinationDetailLoadTask extends AsyncTask {

    final DestinationDetailViewModel model;
    final Context context;
    final OnDataLoadedListener listener;

    public DestinationDetailLoadTask(DestinationDetailViewModel model, Context context, OnDataLoadedListener listener) {
        this.model = model;
        this.context = context;
        this.listener = listener;
    }

    /**
     * model.destination must be set before execute, because its hotelId is read here on the worker
     * thread; a null destination would throw at that point.
     */
    @Override
    protected Object doInBackground(Object[] objects) {

        boolean success = false;

        JSONBuilder builder = new JSONBuilder();
        builder.put("HotelId", this.model.destination.hotelId);
        builder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
        builder.put("languageId", BrandLanguage.getInstance().getCurrentId(this.context));
        // On a failed response destinationModel keeps its previous value and false is returned.
        ServiceResponse serviceResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSBrandService.asmx/getPropertiesInfo", builder.toString());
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
            listener.onDataLoaded();
        } else {
            listener.onDataError();
        }
    }
}
