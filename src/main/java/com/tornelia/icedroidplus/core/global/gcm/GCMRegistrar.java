/*
 * Obtains this device's push registration id and reports it to a server. fetchRegistrationId
 * checks the IceCache entry first and only asks GoogleCloudMessaging for a new id when that entry
 * is blank, storing what it gets. registerWithServer calls it and, once an id is known, posts the
 * caller's parameters with the id added. The static registrationId field is shared by both methods
 * and holds the last id seen.
 */
package com.tornelia.icedroidplus.core.global.gcm;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.io.IOException;

/**
 * Registers this device with the push service and hands its registration id to the servers.
 * Registration blocks, so these calls run on a background thread.
 */
public class GCMRegistrar {

	/** The push registration id of this device; blank until fetched. */
	public static String registrationId;

	/**
	 * Returns the cached registration id, or "" when the device has not registered yet.
	 */
	public static String getRegistrationId(Context context) {
		return IceCache.getString(context, "registrationId", "");
	}

	/**
	 * Sets registrationId from the cache, registering with the push service when none is cached.
	 */
	public static void fetchRegistrationId(Context context) {
		// Reading the cache first means the network registration runs only while no id is cached;
		// later calls reuse the stored one.
		registrationId = getRegistrationId(context);
		if (Utility.isBlank(registrationId)) {
			try {
				registrationId = GoogleCloudMessaging.getInstance(context).register(context.getString(R.string.gcm_sender_id));
				IceCache.setString(context, "registrationId", registrationId);
			} catch (IOException e) {
				// On failure nothing is cached and registrationId keeps the blank cached value, so
				// the next call tries to register again.
				IceLogger.error("GCMRegistrar", "push registration failed: " + e.getMessage());
			}
		}
	}

	/**
	 * Adds the registration id to params under idParamName and posts them as JSON to url. Nothing
	 * is posted when the device could not register.
	 */
	public static void registerWithServer(Context context, String url, JSONBuilder params, String idParamName) {
		fetchRegistrationId(context);
		if (!Utility.isBlank(registrationId)) {
			// params is the caller's builder and is changed in place, so it still holds the id
			// entry after this call returns.
			params.put(idParamName, registrationId);
			ServiceResponse response = Utility.postJson(url, params.toString());
			if (!response.isSuccess()) {
				// A failed post is only logged. The id stays cached, so a later call posts again
				// without registering again.
				IceLogger.error("GCMRegistrar", "posting the registration id to " + url + " failed: " + response.errorMessage);
			}
		}
	}
}
