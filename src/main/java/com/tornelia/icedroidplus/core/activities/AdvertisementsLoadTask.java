/*
 * Fetches announcements off the UI thread, hands them to AdvertisingInfo, then marks announcements
 * active and posts the rotation runnable on the activity's handler. doInBackground only builds and
 * sends the request and returns the raw body. All parsing and view work waits for onPostExecute on
 * the UI thread.
 */
package com.tornelia.icedroidplus.core.activities;

import android.os.AsyncTask;

import com.tornelia.icedroidplus.core.domain.AdvertisingInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

/**
 * Loads the announcements for the guest and starts their rotation when there are any. A failed
 * request leaves the list empty.
 */
class AdvertisementsLoadTask extends AsyncTask {
    final MainIceActivity activity;

    AdvertisementsLoadTask(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The request body carries the current language and the guest id, so the service can pick
        // announcements for this guest.
        JSONBuilder builder = new JSONBuilder();
        builder.put("languageId", PropertyLanguage.getInstance().getCurrentId(activity.context));
        builder.put("guestId", activity.guestUserInfo.guestUserId);
        ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized
                + "WSAdvertisingService.asmx/getAdvertisements", builder.toString());
        if (response.isSuccess()) {
            return response.body;
        }
        // A null tells onPostExecute to skip parsing.
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The list is replaced on the UI thread, where the rotation reads it.
        if (result != null) {
            AdvertisingInfo.getInstance().loadAdvertisements((String) result);
        }
        // This check runs even when the request failed, so announcements that AdvertisingInfo
        // already holds still start rotating.
        if (AdvertisingInfo.getInstance().items.size() > 0) {
            MainIceActivity.markAnnouncementsActive(activity);
            activity.handler.post(MainIceActivity.announcementRunnable);
        }
    }
}
