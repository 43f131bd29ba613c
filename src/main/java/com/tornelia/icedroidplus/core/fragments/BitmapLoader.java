/*
 * Downloads and decodes the image at the fragment's specialImage address on a background thread.
 * On the UI thread it then shows the image with specialTitle as the title and finishes preparing
 * the form.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import java.io.InputStream;
import java.net.URL;

class BitmapLoader extends AsyncTask<Object, Integer, Object> {
	private final RequestDialogFragment fragment;
	
	BitmapLoader(RequestDialogFragment fragment){
		this.fragment = fragment;
	}
	/**
	 * Any failure in opening, reading or decoding is printed and gives null, which is passed on to
	 * the image view as it is.
	 */
	Bitmap loadBitmap(){
		Bitmap bitmap = null;
		try {
			InputStream is = new URL(fragment.specialImage).openConnection().getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch(Exception ex) {
		   ex.printStackTrace();
		} 
		return bitmap;
	}
	@Override
	protected Object doInBackground(Object... params) {
		return loadBitmap();
	}
	@Override
	protected void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap)result;
		
		fragment.title.setText(fragment.specialTitle);
		
		fragment.imageView.setImageBitmap(bitmap);
		
		// The steps match RequestDataLoader's success path: setDefaultDateTime, show content,
		// then buildFieldLayout. They run even when the download failed.
		fragment.setDefaultDateTime();
		fragment.progressBar.setVisibility(View.GONE);
		fragment.contentLayout.setVisibility(View.VISIBLE);
		fragment.buildFieldLayout();
	}
}
