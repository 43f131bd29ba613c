/*
 * Reads activity.imageStack on a worker thread and sets the result on the background switcher on
 * the UI thread.
 */
package com.tornelia.icedroidplus.core.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.core.global.utility.IceImageManager;

// Back navigation: shows again the image now on top of the image stack.
class PreviousBackgroundLoadTask extends AsyncTask {
    final MainIceActivity activity;

    PreviousBackgroundLoadTask(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // peek leaves the image on the stack, where the next back step still finds it.
        return IceImageManager.getInstance().loadBitmap(activity, (String) activity.imageStack.peek());
    }

    @Override
    protected void onPostExecute(Object result) {
        // A null bitmap keeps whatever image is already shown.
        if (result != null) {
            activity.backgroundSwitcher.setImageDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) result));
        }
    }
}
