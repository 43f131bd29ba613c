package com.tornelia.icedroidplus.brand.viewmodels;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.xml.PrinterOnXmlParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Uploads viewModel.picture as a PNG to the chosen PrinterOn destination; userEmail is sent with
 * the job.
 */
public class PrintViewModel$2 extends AsyncTask<Void, Void, Boolean> {
    final PrintViewModel viewModel;
    final Context context;
    final String userEmail;
    final OnDataLoadedListener listener;

    public PrintViewModel$2(PrintViewModel viewModel, Context context, String userEmail, OnDataLoadedListener listener) {
        this.viewModel = viewModel;
        this.context = context;
        this.userEmail = userEmail;
        this.listener = listener;
    }

    /**
     * Returns true only for an HTTP 200 reply that the parser accepts. Any other status or any
     * exception gives false.
     */
    private Boolean uploadPrintImage() {
        Boolean ok = true;

        try {
			Bitmap perfBmp = IceImageManager.getInstance().pictureToBitmap(viewModel.picture);
	        // Every print job overwrites the same print.png in the app's private cache directory.
	        FileOutputStream fos = new FileOutputStream(context.getCacheDir() + "/print.png");
	        // PNG is lossless, so the quality value of 100 has no effect.
	        perfBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
	        fos.close();

	        // The stream must be closed above before this file is attached, or the upload may send
	        // a partial image.
	        File imgFile = new File(context.getCacheDir() + "/print.png");

	        MultipartEntityBuilder mpeb = MultipartEntityBuilder.create();
	        mpeb.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
	        mpeb.addTextBody("docAPIfunc", "DocProcess");
	        mpeb.addTextBody("clientSWKey", GlobalSettings.getInstance().printeronApiKey);
	        mpeb.addTextBody("clientSWName", "Examplesoft");
	        mpeb.addTextBody("clientSWVer", context.getString(R.string.version));
	        mpeb.addTextBody("userEmail", userEmail);
	        // printerInfo must be set first; if it is null, the exception is caught below and the
	        // job fails.
	        mpeb.addTextBody("jobDestination", viewModel.printerInfo.destination);
	        mpeb.addTextBody("fileName", "print.png");
	        mpeb.addTextBody("mimeType", "image/png");
	        mpeb.addBinaryBody("documentURI", imgFile);

	        HttpURLConnection httpConn = Utility.openMultipartPost("https://www.printeron.net/DocApi", mpeb.build());
	        int responseCode = httpConn.getResponseCode();
	        imgFile.delete();
            if(responseCode == 200) {
                InputStream is = httpConn.getInputStream();
                String xml = Utility.readStream(is);
                IceLogger.debug("BaseBrandIceViewModel", "PrinterOn DocProcess response:" + xml);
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
