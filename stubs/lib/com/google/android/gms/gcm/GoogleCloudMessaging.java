/*
 * register() makes no network call: the id is a name-based UUID of the package, ANDROID_ID and
 * sender ids, unlike the id the real service issues.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for Play Services' GoogleCloudMessaging (not served by any registry; the GCM service is
 * shut down). register() hands out a registration id that stays the same for this app, device and
 * sender ids; no push messages are delivered.
 */
public final class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("INVALID_SENDER");
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String key = context.getPackageName() + "|" + device + "|" + Arrays.toString(senderIds);
        return "APA91b" + UUID.nameUUIDFromBytes(key.getBytes("UTF-8")).toString().replace("-", "");
    }
}
