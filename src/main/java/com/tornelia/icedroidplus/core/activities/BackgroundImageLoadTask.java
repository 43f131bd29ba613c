/*
 * Carries one image URL from loadBackgroundImage to the background switcher.
 */
package com.tornelia.icedroidplus.core.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.core.global.utility.IceImageManager;

// Loads the image off the UI thread and shows it in the background switcher; a failed load changes nothing.
class BackgroundImageLoadTask extends AsyncTask {
    final MainIceActivity activity;
    final String url;

    BackgroundImageLoadTask(MainIceActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // This runs on a worker thread, so fetching or decoding the bitmap does not block the UI.
        // A null return marks a failed load.
        return IceImageManager.getInstance().loadBitmap(activity, url);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result != null) {
            // Wrapping the bitmap with the activity's resources gives it the screen density.
            activity.backgroundSwitcher.setImageDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) result));
        }
    }
}
