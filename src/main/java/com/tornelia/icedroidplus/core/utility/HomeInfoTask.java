/*
 * Loads HomeInfo for the current language id on a background thread, then marks the home stage
 * done and asks Session to fire the created event.
 */
package com.tornelia.icedroidplus.core.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.core.domain.HomeInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;

/**
 * This will load descriptions related to the home sets.
 */
final class HomeInfoTask extends AsyncTask<Object, Object, Object> {
    final Context context;
    HomeInfoTask(Context context) {
        this.context = context;
    }

    @Override protected final Object doInBackground(Object[] params) {
        HomeInfo.getInstance().load(PropertyLanguage.getInstance().getCurrentId(context));
        // The flag is set whether or not the load worked. It must be set before dispatchCreated,
        // which notifies listeners only once the home, hotel, languages and language-checked flags
        // are all true.
        Session.getInstance().homeLoaded = true;
        Session.dispatchCreated(Session.getInstance());
        return null;
    }
}
