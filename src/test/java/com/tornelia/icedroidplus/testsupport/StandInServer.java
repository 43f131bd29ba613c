package com.tornelia.icedroidplus.testsupport;

import android.content.Context;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import stubserver.IceServer;

/**
 * Starts the stand-in ICS/brand server (stubs/server) and points an app at it the way a device is
 * pointed at a property: only through the remote-settings URL cached in IceCache (its preferences
 * file). The settings document the server serves carries the service URLs back to the server.
 */
public final class StandInServer {
	/** IceCache keys the launchers read the remote-settings URL from. */
	public static final String CORE_KEY = "remoteSettingsURL", BRAND_KEY = "brandRemoteSettingsURL";

	private StandInServer() {
	}

	/** Starts a server and caches its hotel settings document as the in-room app's remote-settings URL. */
	public static IceServer startForCore(Context context) throws Exception {
		IceServer server = IceServer.start();
		// The "core" document goes under CORE_KEY, while startForBrand puts "brand" under
		// BRAND_KEY, so each launcher reads only its own document.
		setRemoteSettingsUrl(context, CORE_KEY, server.settingsUrl("core"));
		return server;
	}

	/** Starts a server and caches its brand settings document as the brand app's remote-settings URL. */
	public static IceServer startForBrand(Context context) throws Exception {
		IceServer server = IceServer.start();
		setRemoteSettingsUrl(context, BRAND_KEY, server.settingsUrl("brand"));
		return server;
	}

	/** Caches any URL under the key, e.g. an http:// one to see it refused. */
	public static void setRemoteSettingsUrl(Context context, String key, String url) {
		// commit() writes synchronously, so a launcher or loadSettings that reads the key right
		// afterwards sees the new URL.
		context.getSharedPreferences(context.getString(R.string.general_preferences), Context.MODE_PRIVATE)
				.edit().putString(key, url).commit();
	}

	/** Loads the settings document cached under the key into GlobalSettings, as a launcher does first. */
	public static GlobalSettings loadSettings(Context context, String key) {
		Utility.init(context);
		GlobalSettings settings = GlobalSettings.getInstance().initialize(context);
		// Only the body of the fetched response reaches loadSettings.
		settings.loadSettings(Utility.getJson(IceCache.getString(context, key, null)).body);
		return settings;
	}
}
