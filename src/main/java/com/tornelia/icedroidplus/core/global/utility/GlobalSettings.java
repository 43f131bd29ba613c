/*
 * Holds one process-wide set of settings shared by both apps. initialize stores the application
 * context and reads the device-local values from IceCache. loadSettings overlays a remote JSON
 * document field by field, so applying the core document and then the brand document lets the
 * later one override only the keys it carries. The remaining fields are run-time flags set
 * directly by the screens. The time, weather and debug getters read IceCache on every call, and
 * they depend on initialize having set appContext.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Settings singleton of both apps: device-local values read from IceCache by initialize, the
 * remote settings parsed by loadSettings (its keys are the field names) and run-time flags the
 * screens set.
 */
public class GlobalSettings {

    /**
     * Created on first getInstance; the method is synchronized so two threads cannot each create
     * an instance.
     */
    private static GlobalSettings instance;

    /** The most recently created activity. */
    public Context context;
    /**
     * Null until initialize runs. The time, weather and debug getters fall back to their defaults
     * while it is null, and loadSettings then skips the cached SID.
     */
    public Context appContext;

    /**
     * Default until setLocale is called.
     */
    private Locale locale = Locale.US;

    // device-local values (IceCache)
    /** An in-room device: a tablet set up with a SID in the hidden settings. */
    public boolean remoteSettingsEnabled;
    public String roomControlsRoom = "";
    public String userSid = "";

    // service URLs, each ending in "/" where it is used as a prefix
    public String icsUrlNormalized;
    public String feedsUrl = "";
    public String roomControlsServerUrl = "";
    public String printeronApiKey = "";
    public String remoteBookingSignInUrl = "";
    public String remoteGnrSourceName = "";

    // device identity
    public String tabletDeviceName = "";
    public String phoneDeviceName = "";
    public String resolvedDeviceName = "";

    // remote features and settings
    public boolean dashboardEnabled = true;
    public boolean mainMenuEnabled = true;
    public boolean roomControlsEnabled;
    public boolean resetDashboardOnIntent;
    public boolean dimOnTimeout;
    public boolean radioEnabled;
    public boolean radioActive;
    public boolean landscapeLayoutEnabled;
    public boolean premiumEnabled;
    public boolean kioskMode;
    public boolean immersive;
    public boolean screenWakeFlags;
    public boolean welcomeVideoEnabled;
    public boolean welcomeVideoAlways;
    public boolean timeoutEnabled;
    public boolean updateServiceEnabled;
    /**
     * Millisecond defaults: 60000 is one minute, 300000 five minutes.
     */
    public long idleTimeoutMillis = 60000;
    public long timeoutDurationMillis = 300000;
    public long updateIntervalMillis = 300000;
    public boolean brightnessSupported = true;
    public boolean brightnessControlActive;
    public float defaultBrightnessLevel = 80f;
    public boolean deviceSettingsEnabled;
    public int webServiceRetryCount = 3;
    public String currency = "USD";
    public boolean authShowCode;
    public boolean authShowName;
    public boolean venuePublic;
    public boolean smsEnabled;
    public boolean smsLegacy;
    public boolean smsProviderEnabled;
    public boolean accessCodeEnabled;
    public boolean guestInfoRequired;
    public boolean lastNameValidationEnabled;
    public boolean limitToCheckoutDate;
    public boolean enforceCheckout;
    public boolean guestMode;
    public boolean remoteGuestMode;
    public boolean forceSessionRefresh;
    public boolean guestServiceEnabled;
    public boolean locationAllowedFlag = true;
    public boolean printeronEnabled;
    public int printeronSearchDistance = 10;
    /** Hash of the hidden-settings password, compared with EncryptionUtils.hashPin. */
    public String activePasscode = "";

    // run-time flags
    public boolean pinEnabled;
    public boolean sidFlag;
    public boolean printeronSearchEnabled;
    public boolean dashboardActive;

    public static synchronized GlobalSettings getInstance() {
        if (instance == null) {
            instance = new GlobalSettings();
        }
        return instance;
    }

    /**
     * Reads the device-local settings. Cheap, repeatable and safe from a BroadcastReceiver.
     */
    public GlobalSettings initialize(Context context) {
        appContext = context.getApplicationContext();
        // The current field is the fallback, so a SID already applied by loadSettings survives
        // when nothing is cached. The cache key "userSID" differs in case from the remote key
        // "userSid".
        userSid = IceCache.getString(appContext, "userSID", userSid);
        roomControlsRoom = IceCache.getString(appContext, "roomControlsRoom", "");
        // This reads the cache with an empty default, so only a SID stored on the device counts,
        // never one from remote settings.
        remoteSettingsEnabled = !Utility.isBlank(IceCache.getString(appContext, "userSID", ""));
        return this;
    }

    /**
     * Applies a remote-settings document (core or brand). Keys that are absent keep their
     * current values; a SID cached on the device wins over the remote one. A document that is
     * not JSON or lacks icsUrlNormalized changes nothing.
     */
    public void loadSettings(String json) {
        JSONObject o;
        try {
            o = new JSONObject(json);
            // This is the only lookup that throws on a missing key, and it runs before any field
            // is written. Moving other assignments above it would let a bad document be half
            // applied.
            icsUrlNormalized = withSlash(o.getString("icsUrlNormalized"));
        } catch (JSONException e) {
            IceLogger.error("GlobalSettings", "bad remote settings: " + e.getMessage());
            return;
        }
        // Only feedsUrl and icsUrlNormalized get a trailing slash; the other URLs are stored
        // exactly as sent.
        feedsUrl = withSlash(o.optString("feedsUrl", feedsUrl));
        roomControlsServerUrl = o.optString("roomControlsServerUrl", roomControlsServerUrl);
        printeronApiKey = o.optString("printeronApiKey", printeronApiKey);
        remoteBookingSignInUrl = o.optString("remoteBookingSignInUrl", remoteBookingSignInUrl);
        remoteGnrSourceName = o.optString("remoteGnrSourceName", remoteGnrSourceName);
        tabletDeviceName = o.optString("tabletDeviceName", tabletDeviceName);
        phoneDeviceName = o.optString("phoneDeviceName", phoneDeviceName);
        // Both names must be updated before this choice, so it has to stay after the two
        // assignments above it.
        resolvedDeviceName = Utility.isTablet(appContext) ? tabletDeviceName : phoneDeviceName;
        userSid = o.optString("userSid", userSid);
        if (appContext != null) {
            // Runs only when initialize has set appContext. If loadSettings is called first, the
            // remote userSid stays in force until the next load after initialize.
            userSid = IceCache.getString(appContext, "userSID", userSid);
        }

        dashboardEnabled = o.optBoolean("dashboardEnabled", dashboardEnabled);
        mainMenuEnabled = o.optBoolean("mainMenuEnabled", mainMenuEnabled);
        roomControlsEnabled = o.optBoolean("roomControlsEnabled", roomControlsEnabled);
        resetDashboardOnIntent = o.optBoolean("resetDashboardOnIntent", resetDashboardOnIntent);
        dimOnTimeout = o.optBoolean("dimOnTimeout", dimOnTimeout);
        radioEnabled = o.optBoolean("radioEnabled", radioEnabled);
        radioActive = o.optBoolean("radioActive", radioActive);
        landscapeLayoutEnabled = o.optBoolean("landscapeLayoutEnabled", landscapeLayoutEnabled);
        premiumEnabled = o.optBoolean("premiumEnabled", premiumEnabled);
        kioskMode = o.optBoolean("kioskMode", kioskMode);
        immersive = o.optBoolean("immersive", immersive);
        screenWakeFlags = o.optBoolean("screenWakeFlags", screenWakeFlags);
        welcomeVideoEnabled = o.optBoolean("welcomeVideoEnabled", welcomeVideoEnabled);
        welcomeVideoAlways = o.optBoolean("welcomeVideoAlways", welcomeVideoAlways);
        timeoutEnabled = o.optBoolean("timeoutEnabled", timeoutEnabled);
        updateServiceEnabled = o.optBoolean("updateServiceEnabled", updateServiceEnabled);
        idleTimeoutMillis = o.optLong("idleTimeoutMillis", idleTimeoutMillis);
        timeoutDurationMillis = o.optLong("timeoutDurationMillis", timeoutDurationMillis);
        updateIntervalMillis = o.optLong("updateIntervalMillis", updateIntervalMillis);
        brightnessSupported = o.optBoolean("brightnessSupported", brightnessSupported);
        brightnessControlActive = o.optBoolean("brightnessControlActive", brightnessControlActive);
        // optDouble reads the number as a double, and it is narrowed to float for the field.
        defaultBrightnessLevel = (float) o.optDouble("defaultBrightnessLevel", defaultBrightnessLevel);
        deviceSettingsEnabled = o.optBoolean("deviceSettingsEnabled", deviceSettingsEnabled);
        webServiceRetryCount = o.optInt("webServiceRetryCount", webServiceRetryCount);
        currency = o.optString("currency", currency);
        authShowCode = o.optBoolean("authShowCode", authShowCode);
        authShowName = o.optBoolean("authShowName", authShowName);
        venuePublic = o.optBoolean("venuePublic", venuePublic);
        smsEnabled = o.optBoolean("smsEnabled", smsEnabled);
        smsLegacy = o.optBoolean("smsLegacy", smsLegacy);
        smsProviderEnabled = o.optBoolean("smsProviderEnabled", smsProviderEnabled);
        accessCodeEnabled = o.optBoolean("accessCodeEnabled", accessCodeEnabled);
        guestInfoRequired = o.optBoolean("guestInfoRequired", guestInfoRequired);
        lastNameValidationEnabled = o.optBoolean("lastNameValidationEnabled", lastNameValidationEnabled);
        limitToCheckoutDate = o.optBoolean("limitToCheckoutDate", limitToCheckoutDate);
        enforceCheckout = o.optBoolean("enforceCheckout", enforceCheckout);
        guestMode = o.optBoolean("guestMode", guestMode);
        remoteGuestMode = o.optBoolean("remoteGuestMode", remoteGuestMode);
        forceSessionRefresh = o.optBoolean("forceSessionRefresh", forceSessionRefresh);
        guestServiceEnabled = o.optBoolean("guestServiceEnabled", guestServiceEnabled);
        locationAllowedFlag = o.optBoolean("locationAllowedFlag", locationAllowedFlag);
        printeronEnabled = o.optBoolean("printeronEnabled", printeronEnabled);
        printeronSearchDistance = o.optInt("printeronSearchDistance", printeronSearchDistance);
        // Stored as sent; the hidden-settings check hashes the typed PIN with
        // EncryptionUtils.hashPin and compares the result with this value.
        activePasscode = o.optString("activePasscode", activePasscode);
    }

    private static String withSlash(String url) {
        return url.isEmpty() || url.endsWith("/") ? url : url + "/";
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Takes a language code such as "es", "fr-CA" or "en_US"; a blank code means US English.
     */
    public void setLocale(String languageCode) {
        // Underscores are turned into hyphens because forLanguageTag takes BCP 47 tags: "en_US"
        // becomes "en-US" and then the US English locale.
        locale = Utility.isBlank(languageCode) ? Locale.US : Locale.forLanguageTag(languageCode.replace('_', '-'));
    }

    public boolean isTime24Hour() {
        // 24-hour time and metric units default to on, debug descriptions to off, both when the
        // key is absent and while appContext is null.
        return appContext == null || IceCache.getBoolean(appContext, "time24Hour", true);
    }

    public boolean isWeatherUnitMetric() {
        return appContext == null || IceCache.getBoolean(appContext, "weatherUnit", true);
    }

    public boolean isDebugEnabled() {
        return appContext != null && IceCache.getBoolean(appContext, "debugICEDescriptions", false);
    }
}
