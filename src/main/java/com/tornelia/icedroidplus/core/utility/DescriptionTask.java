/*
 * Loads the descriptions for the current language id on a background thread. Unlike the other
 * startup tasks, it sets no Session flag and triggers no created event.
 */
package com.tornelia.icedroidplus.core.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;

/**
 * This will load all the descriptions.
 */
final class DescriptionTask extends AsyncTask<Object, Object, Object> {
    final Context context;
    DescriptionTask(Context context) {
        this.context = context;
    }

    @Override protected final Object doInBackground(Object[] params) {
        IceDescriptions.loadDescriptions(this.context, PropertyLanguage.getInstance().getCurrentId(context));
        return null;
    }
}
