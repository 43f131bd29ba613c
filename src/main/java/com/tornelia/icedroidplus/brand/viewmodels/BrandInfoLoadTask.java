/*
 * Loads the brand information from the getBrandInfo endpoint on a background thread, sending the
 * device name and current language id. A successful response replaces model.brandInfo with a
 * freshly parsed BrandInfoModel. The Boolean result is then routed on the UI thread to
 * onDataLoaded or onDataError.
 */
package com.tornelia.icedroidplus.brand.viewmodels;

import android.content.Context;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.brand.domain.BrandInfoModel;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;
import com.tornelia.icedroidplus.core.global.domain.BrandLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

public class BrandInfoLoadTask extends AsyncTask {

    final DestinationsViewModel model;
    final Context context;
    final OnDataLoadedListener listener;

    public BrandInfoLoadTask(DestinationsViewModel model, Context context, OnDataLoadedListener listener) {
        this.model = model;
        this.context = context;
        this.listener = listener;
    }

    /**
     * The result is true only when the service reports success; model.brandInfo is left as it was
     * otherwise.
     */
    @Override
    protected Object doInBackground(Object[] objects) {

        boolean success = false;

        JSONBuilder jsonBuilder = new JSONBuilder();
        jsonBuilder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
        jsonBuilder.put("languageId", BrandLanguage.getInstance().getCurrentId(context));
        String url = GlobalSettings.getInstance().icsUrlNormalized + "WSBrandService.asmx/getBrandInfo";
        ServiceResponse serviceResponse = Utility.postJson(url, jsonBuilder.toString());
        if (serviceResponse.isSuccess()) {
            this.model.brandInfo = new BrandInfoModel();
            this.model.brandInfo.parseBrandInfo(serviceResponse.body);
            success = true;
        }

        return success;
    }

    /**
     * Unlike the all-destinations load, no location is awaited here, so the listener is told as
     * soon as the request finishes.
     */
    @Override
    protected void onPostExecute(Object result) {
        if ((boolean) result) {
            this.listener.onDataLoaded();
        } else {
            this.listener.onDataError();
        }
    }
}
