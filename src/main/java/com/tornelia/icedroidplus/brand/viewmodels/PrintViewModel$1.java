package com.tornelia.icedroidplus.brand.viewmodels;

import android.content.Context;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.xml.PrinterOnXmlParser;

/**
 * Searches the PrinterOn directory near viewModel.location and stores the results in
 * viewModel.printers.
 */
public class PrintViewModel$1 extends AsyncTask<Void, Void, Boolean> {
    final PrintViewModel viewModel;
    final Context context;
    final OnDataLoadedListener listener;

    public PrintViewModel$1(PrintViewModel viewModel, Context context, OnDataLoadedListener listener) {
        this.viewModel = viewModel;
        this.context = context;
        this.listener = listener;
    }

    @Override 
    protected Boolean doInBackground(Void[] params) {
    	// With no context or location, no request is sent and the listener gets onDataError.
    	if(context == null || viewModel.location == null) return false;
    	
        String url = "https://www.printeron.net/DirSearch" + "?ponAPIfunc=DirSearch";
        url += "&clientAPIver=1.4.1";
        url += "&clientSWKey=" + GlobalSettings.getInstance().printeronApiKey;
        url += "&clientSWName=Examplesoft";
        url += "&clientSWVer=" + context.getString(R.string.version);
        // Latitude comes before longitude, for example "&geoLocation=45.5,-73.6".
        url += "&geoLocation=" + viewModel.location.getLatitude() + "," + viewModel.location.getLongitude();
        // The radius is read in kilometres, as geoProximityUnits says.
        url += "&geoProximity=" + String.valueOf(GlobalSettings.getInstance().printeronSearchDistance);
        url += "&geoProximityUnits=km";
        ServiceResponse res = Utility.httpPost(url, null, "application/xml", true);
        IceLogger.debug("BaseBrandIceViewModel", "PrinterOn DirSearch response: " + res.body);
        // The list is replaced on every search, so a failed parse leaves no earlier printers
        // behind.
        viewModel.printers = PrinterOnXmlParser.parseDirectorySearch(res.body);
        // A null or empty printer list counts as failure.
        return viewModel.printers != null && viewModel.printers.size() != 0 ? true : false;
    }

    @Override 
    protected void onPostExecute(Boolean showErrorToast) {
        if (showErrorToast.booleanValue()) {
            this.listener.onDataLoaded();
        } else {
            this.listener.onDataError();
        }
    }
}
