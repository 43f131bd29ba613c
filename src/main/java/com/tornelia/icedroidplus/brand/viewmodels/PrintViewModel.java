/*
 * Finds nearby printers and sends a rendered picture to one of them through a remote print web
 * service. The view model's public fields carry state between the steps: location feeds
 * PrinterSearchTask, which fills printers, and the caller then sets printerInfo and picture before
 * PrintUploadTask runs. Each task does its network work in doInBackground and turns its Boolean
 * result into onDataLoaded or onDataError on the listener.
 */
package com.tornelia.icedroidplus.brand.viewmodels;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.location.Location;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceViewModel;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;
import com.tornelia.icedroidplus.core.domain.PrinterOnInfo;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.xml.PrinterOnXmlParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class PrintViewModel extends BaseBrandIceViewModel {
	public Picture picture;
	public Location location;
	/**
	 * Raw list filled by PrinterSearchTask from the parsed search reply; null or empty means no
	 * printer was found.
	 */
	public List printers;
	/**
	 * Printer chosen for upload; its destination is sent as the jobDestination field.
	 */
	public PrinterOnInfo printerInfo;

    public static class PrinterSearchTask extends AsyncTask<Void, Void, Boolean> {
        final PrintViewModel viewModel;
        final Context context;
        final OnDataLoadedListener listener;

        public PrinterSearchTask(PrintViewModel viewModel, Context context, OnDataLoadedListener listener) {
            this.viewModel = viewModel;
            this.context = context;
            this.listener = listener;
        }

        @Override 
        protected Boolean doInBackground(Void[] params) {
        	// Without a context or a location there is nothing to search, so the listener gets
        	// onDataError.
        	if(context == null || viewModel.location == null) return false;
    	
            // The search is a POST to a query-string URL; for a location at 52.1, 5.3 the
            // geoLocation part reads &geoLocation=52.1,5.3, and the radius comes from
            // printeronSearchDistance in kilometers.
            String url = "https://www.printeron.net/DirSearch" + "?ponAPIfunc=DirSearch";
            url += "&clientAPIver=1.4.1";
            url += "&clientSWKey=" + GlobalSettings.getInstance().printeronApiKey;
            url += "&clientSWName=Examplesoft";
            url += "&clientSWVer=" + context.getString(R.string.version);
            url += "&geoLocation=" + viewModel.location.getLatitude() + "," + viewModel.location.getLongitude();
            url += "&geoProximity=" + String.valueOf(GlobalSettings.getInstance().printeronSearchDistance);
            url += "&geoProximityUnits=km";
            ServiceResponse res = Utility.httpPost(url, null, "application/xml", true);
            IceLogger.debug("BaseBrandIceViewModel", "PrinterOn DirSearch response: " + res.body);
            // The parsed list is stored on the shared view model so the screen can read it after
            // onDataLoaded.
            viewModel.printers = PrinterOnXmlParser.parseDirectorySearch(res.body);
            // Success needs at least one printer; a null or empty list leads to onDataError.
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

    public static class PrintUploadTask extends AsyncTask<Void, Void, Boolean> {
        final PrintViewModel viewModel;
        final Context context;
        final String userEmail;
        final OnDataLoadedListener listener;

        public PrintUploadTask(PrintViewModel viewModel, Context context, String userEmail, OnDataLoadedListener listener) {
            this.viewModel = viewModel;
            this.context = context;
            this.userEmail = userEmail;
            this.listener = listener;
        }

        /**
         * Renders the picture to a PNG in the cache directory, posts it as a multipart form with
         * the job fields, and returns true only when the server answers 200 and the XML reply
         * parses as a successful job; any exception, such as a null printerInfo, gives false.
         */
        private Boolean uploadPrintImage() {
            Boolean ok = true;

            try {
    			Bitmap perfBmp = IceImageManager.getInstance().pictureToBitmap(viewModel.picture);
    	        // Every print job overwrites the same print.png in the app's private cache directory.
    	        FileOutputStream fos = new FileOutputStream(context.getCacheDir() + "/print.png");
    	        // PNG is lossless, so the quality value of 100 has no effect on the output.
    	        perfBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
    	        fos.close();

    	        // The same cache path is opened as a File so the builder can send it as the
    	        // documentURI part.
    	        File imgFile = new File(context.getCacheDir() + "/print.png");

    	        MultipartEntityBuilder mpeb = MultipartEntityBuilder.create();
    	        // Browser-compatible mode limits part headers to what an HTML form upload sends.
    	        mpeb.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
    	        mpeb.addTextBody("docAPIfunc", "DocProcess");
    	        mpeb.addTextBody("clientSWKey", GlobalSettings.getInstance().printeronApiKey);
    	        mpeb.addTextBody("clientSWName", "Examplesoft");
    	        mpeb.addTextBody("clientSWVer", context.getString(R.string.version));
    	        mpeb.addTextBody("userEmail", userEmail);
    	        mpeb.addTextBody("jobDestination", viewModel.printerInfo.destination);
    	        mpeb.addTextBody("fileName", "print.png");
    	        mpeb.addTextBody("mimeType", "image/png");
    	        mpeb.addBinaryBody("documentURI", imgFile);

    	        HttpURLConnection httpConn = Utility.openMultipartPost("https://www.printeron.net/DocApi", mpeb.build());
    	        // Reading the response code waits for the server's answer, so the upload is
    	        // finished and the temporary file can be deleted right after.
    	        int responseCode = httpConn.getResponseCode();
    	        imgFile.delete();
                if(responseCode == 200) {
                    InputStream is = httpConn.getInputStream();
                    String xml = Utility.readStream(is);
                    IceLogger.debug("BaseBrandIceViewModel", "PrinterOn DocProcess response:" + xml);
                    // A 200 status alone is not enough; the XML body must also report the job as
                    // processed.
                    if(PrinterOnXmlParser.isDocProcessSuccessful(xml) == false) {
                    	ok = false;
                    }
                }
                else {
                	ok = false;
                }
            } 
            catch (Exception e) {
    			e.printStackTrace();
    			ok = false;
    		}
            return ok;
        }

        @Override 
        protected Boolean doInBackground(Void[] params) {
            return uploadPrintImage();
        }

        @Override 
        protected void onPostExecute(Boolean showErrorToast) {
            if (showErrorToast.booleanValue()) {
                listener.onDataLoaded();
            } else {
                listener.onDataError();
            }
        }
    }
}
