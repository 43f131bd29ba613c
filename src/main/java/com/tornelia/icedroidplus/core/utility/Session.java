package com.tornelia.icedroidplus.core.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.GuestReservation;
import com.tornelia.icedroidplus.core.global.domain.Message;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.listeners.OnSessionCreatedListener;
import com.tornelia.icedroidplus.core.utility.listeners.OnSessionUpdatedListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joda.time.DateTime;

/**
 * This class represents the currently running session of the app.
 * The class is a singleton and contains a static globally visible instance
 * that is updated through services and data that has been loaded into this
 * class.
 */
public class Session {
    /**
     * Null until start() runs; getInstance() returns null before that, and refresh() does nothing
     * until then.
     */
    static Session instance;
    /**
     * Both listener lists are created on the first add as CopyOnWriteArrayList. Dispatch iterates
     * a snapshot, so adding or removing a listener during a callback does not affect the pass in
     * progress.
     */
    static List sessionUpdatedListeners;
    static List sessionCreatedListeners;

    /**
     * Access the current instance of the session controller.
     * @return The current instance of the session controller.
     */
    public static Session getInstance() {
        // Returns null before start() has been called.
        return instance;
    }

    /**
     * This creates the session class for the first time and begins
     * loading initial session data.
     * @param context The Android Context that is used to access information needed to
     *                initially set up the session.
     */
    public static void start(final Context context) {

        // build the instance of the class
        instance = new Session();

        // on a device that is not a tablet in remote guest mode the session
        // does not count as successful until it is refreshed.
        if((!Utility.isTablet(context)) && GlobalSettings.getInstance().remoteGuestMode) {
            // refresh() sets success back to true on every call, so this false holds only until
            // the first refresh.
            instance.success = false;
        }

        // load languages that are available and then
        // select which one should be currently used
        new LanguageLoadTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // attempt to load hotel information and session vars we use on this device
        new HotelInfoTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // attempt to load home descriptions
        new HomeInfoTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // attempt to load the descriptions used on this device
        new DescriptionTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Time in milliseconds of the last accepted refresh, keyed by caller. It stays null until the
     * first refresh.
     */
    private Map lastRunTimes;

    /**
     * This refreshes the state of the session errors and messages through qualifying services
     * which may take time to run.
     * @param context The Android Context that is used to access information needed to refresh
     *                the session.
     * @param forceUpdate Whether the update to errors and messages will be required or whether the
     *                    refresh should read its status from current session values when possible.
     * @param caller A string used to track where the update is being called from. This is used
     *               to throttle calls from the same source.
     */
    public static void refresh(final Context context, final boolean forceUpdate, final String caller) {

        // Before start() there is no session, so the call is dropped without any event.
        if(instance == null) {
            return;
        }

        // give the session a clean copy of our success so that reading methods can determine
        // if it succeeded or not. This should be true unless it gets set to false along the
        // way of loading session data.
        instance.success = true;

        // the current time in milliseconds
        final long now = DateTime.now().getMillis();

        // initially null when the session is created so create one to track timestamps
        if(instance.lastRunTimes == null) {
            // The first refresh ever is never throttled because the map starts empty.
            instance.lastRunTimes = new HashMap();
        } else if(instance.lastRunTimes.containsKey(caller)) {

            // read the last execution time and compare to now
            final long lastRunTime = (Long)instance.lastRunTimes.get(caller);
            // Example: if a caller was accepted at 10,000 ms and calls again at 10,600 ms, the
            // difference is 600, which is under 1000, so the call is dropped. A dropped call does
            // not update the stored time, so the window counts from the last accepted call.
            // success has already been set to true by this point, even for a dropped call.
            final long diffInMillis = now - lastRunTime;

            // if we are in the throttle window then dont execute just return
            if(diffInMillis < 1000) {
                return;
            }
        }

        // make sure we note this refresh event from this caller
        instance.lastRunTimes.put(caller, now);

        // always update if this is the first time we're loading it or we're
        // explicitly told to do so.
        boolean updateSession = false;
        // Any one of these conditions forces the short-term reload regardless of elapsed time: no
        // user id, messages not loaded, menus not loaded, or an explicit force from the caller.
        if(Utility.isBlank(GuestUserInfo.getInstance().guestUserId)) {
            updateSession = true;
        } else if(instance.messages == null) {
            updateSession = true;
        } else if(instance.cardMenus == null) {
            updateSession = true;
        } else if(forceUpdate) {
            updateSession = true;
        }

        // get the current date time
        final DateTime dtNow = DateTime.now();

        // if there is no stored last session update at all
        // just set it to the very beginning of time.
        DateTime shortTerm;
        // A missing key becomes epoch 0. The elapsed seconds are then very large, so the interval
        // checks in SessionRefreshTask pass.
        if(!IceCache.contains(context, "lastSessionUpdateShort")) {
            shortTerm = new DateTime().withMillis(0);
        } else {
            // SessionRefreshTask writes this key with DateTime.toString(), and it is parsed back
            // here.
            shortTerm = new DateTime(IceCache.getString(context, "lastSessionUpdateShort", null));
        }

        // get the last long term update
        DateTime longTerm;
        if(!IceCache.contains(context, "lastSessionUpdateLong")) {
            longTerm = new DateTime().withMillis(0);
        } else {
            longTerm = new DateTime(IceCache.getString(context, "lastSessionUpdateLong", null));
        }

        // store how long its been since the last short term update
        long shortTermSeconds = (dtNow.getMillis() - shortTerm.getMillis()) / 1000;

        // store how long its been since the last long term update
        long longTermSeconds = (dtNow.getMillis() - longTerm.getMillis()) / 1000;

        // kick off the refresh task
        new SessionRefreshTask(shortTermSeconds, updateSession, context, dtNow, longTermSeconds, forceUpdate).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Broadcast session update event to listeners if dependant data has been loaded.
     * @param session The session controller to check data status on.
     * @param context The Android Context to use to access persisted data.
     */
    static void dispatchUpdate(final Session session, final Context context) {
        // This fires only when the login, message and menu stages are all flagged.
        // SessionRefreshTask clears all three before reloading, so the event comes from whichever
        // of MessageLoadTask or MenuLoadTask finishes last.
        if ((session.userLoggedIn) && (session.messagesLoaded) && (session.menusLoaded)) {
            if (sessionUpdatedListeners != null) {
                Iterator listenerIterator = sessionUpdatedListeners.iterator();
                for (; listenerIterator.hasNext(); ) {
                    OnSessionUpdatedListener listener = (OnSessionUpdatedListener) listenerIterator.next();
                    listener.onSessionStateChanged(instance.success);
                    boolean wasSuccessful = instance.success;
                    Session current = instance;
                    int unreadMessageCount = 0;
                    // The read-message cache belongs to one user id. If a different user is
                    // stored, the cache is wiped and re-keyed, using the same rule as login().
                    SharedPreferences cache = context.getSharedPreferences(context.getString(R.string.messages_read_cache), Context.MODE_PRIVATE);
                    String activeUser = cache.getString("currentUser", null);
                    if ((activeUser == null) || (!GuestUserInfo.getInstance().guestUserId.equals(activeUser))) {
                        IceLogger.debug("Session", "Resetting Message Cache");
                        SharedPreferences.Editor editor = cache.edit();
                        editor.clear();
                        editor.putString("currentUser", GuestUserInfo.getInstance().guestUserId);
                        editor.apply();
                    }
                    if (current.messages != null) {
                        Iterator messageIterator = current.messages.iterator();
                        for (; messageIterator.hasNext(); ) {
                            Message message = (Message) messageIterator.next();
                            // A message counts as unread when the cache has no entry under its id.
                            // Example: with 5 messages and 2 stored ids, unreadCount is 3.
                            if (cache.getString(message.id, null) == null) {
                                unreadMessageCount++;
                            }
                        }
                    }
                    // The count is recomputed for each listener, but every pass produces the same
                    // value.
                    current.unreadCount = unreadMessageCount;
                    listener.onSessionProgress(wasSuccessful, unreadMessageCount);
                    listener.onSessionSyncChanged(instance.success);
                }
            }
        }
    }

    /**
     * Adds a listener that will receive session created events.
     * @param listener The listener to receive the event.
     */
    public static void addOnSessionCreatedListener(OnSessionCreatedListener listener) {
        // Duplicate registrations are ignored, so a listener gets each event once.
        if(sessionCreatedListeners == null) {
            sessionCreatedListeners = new CopyOnWriteArrayList();
        }

        if(!sessionCreatedListeners.contains(listener)) {
            sessionCreatedListeners.add(listener);
        }
    }

    /**
     * Adds a listener that will receive session updated events.
     * @param listener The listener to receive the event.
     */
    public static void addOnSessionUpdatedListener(OnSessionUpdatedListener listener) {
        if(sessionUpdatedListeners == null) {
            sessionUpdatedListeners = new CopyOnWriteArrayList();
        }

        if(!sessionUpdatedListeners.contains(listener)) {
            sessionUpdatedListeners.add(listener);
        }
    }

    /**
     * Applies default settings when remote guest mode is enabled.
     * @param context The Android Context used to access persisted data.
     */
    static void applyDefaults(final Context context) {
        // This only runs in remote guest mode. It overwrites the stored preferences with fixed
        // values. The language listeners are notified so the reset language takes effect.
        if(GlobalSettings.getInstance().remoteGuestMode) {
            IceCache.setBoolean(context, "locationEnabled", true);
            IceCache.setBoolean(context, "weatherUnit", true);
            IceCache.setBoolean(context, "distanceUnit", true);
            IceCache.setBoolean(context, "time24Hour", true);
            IceCache.setString(context, "language", context.getString(R.string.language_default_guid));
            IceCache.setFloat(context, "brightnessLevel", GlobalSettings.getInstance().defaultBrightnessLevel);
            PropertyLanguage.notifyListeners();
        }
    }

    /**
     * Removes a listener from receiving session created events.
     * @param listener The listener to be removed.
     */
    public static void removeOnSessionCreatedListener(OnSessionCreatedListener listener) {

        // remove if the list already has been initialized
        if(sessionCreatedListeners != null) {
            // Removing a listener before any has been added does nothing.
            sessionCreatedListeners.remove(listener);
        }
    }

    /**
     * Removes a listener from receiving session updated events.
     * @param listener The listener to be removed.
     */
    public static void removeOnSessionUpdatedListener(OnSessionUpdatedListener listener) {

        // remove if the list already has been initialized
        if(sessionUpdatedListeners != null) {
            sessionUpdatedListeners.remove(listener);
        }
    }

    /**
     * This will notify any listeners that the session has been updated.
     */
    private static void notifySessionUpdated() {
        // Only login() calls this, when storage loaded but no user id came back.
        if(sessionUpdatedListeners != null) {
            for(Iterator iterator = sessionUpdatedListeners.iterator(); iterator.hasNext();) {
                OnSessionUpdatedListener listener = (OnSessionUpdatedListener) iterator.next();
                listener.onSessionUpdated();
            }
        }
    }

    /**
     * This will notify the listeners that all session data has been loaded if it has been.  This
     * is required to be checked in a few places since we have qualifying services that must be
     * finished before we can provide a fully loaded model.
     * @param session The session controller to be checked for all data loaded.
     */
    static void dispatchCreated(final Session session) {
        // LanguageLoadTask, HotelInfoTask and HomeInfoTask each call this when they finish, so the
        // event fires from whichever sees all four flags set. languageChecked is only set when the
        // language is valid, so a failed language check means this never fires.
        if ((session.homeLoaded) && (session.hotelLoaded) && (session.languagesLoaded) && (session.languageChecked)) {
            if (sessionCreatedListeners != null) {
                Iterator listenerIterator = sessionCreatedListeners.iterator();
                for (; listenerIterator.hasNext(); ) {
                    OnSessionCreatedListener listener = (OnSessionCreatedListener) listenerIterator.next();
                    listener.onSessionCreated(session.success);
                }
            }
        }
    }

    /**
     * Whether the session data has loaded without critical errors.
     */
    boolean success = true;

    /**
     * Whether the all languages have been loaded regardless of the validation of
     * the current language.
     */
    boolean languagesLoaded;

    /**
     * Whether the current language has been pre-validated.
     */
    boolean languageChecked;

    /**
     * Whether the hotel data has been retrieved.
     */
    boolean hotelLoaded;

    /**
     * Whether the home information has been loaded.
     */
    boolean homeLoaded;

    /**
     * If the user has logged in to the app.
     */
    boolean userLoggedIn;

    /**
     * Whether the user messages have been loaded.
     */
    boolean messagesLoaded;

    /**
     * Whether the menus have been loaded.
     */
    boolean menusLoaded;

    /**
     * The current user reservation.
     */
    public GuestReservation reservation;

    /**
     * The user messages accessible to this session.
     */
    public List messages;

    /**
     * The number of unread messages for the user.
     */
    public int unreadCount;

    /**
     * The menu accessible to this session.
     */
    public List cardMenus;

    /**
     * Logs into a session base on a language GUID.
     * @param context The Android Context needed to access persisted resources.
     * @param languageGuid The language to be logged in with.
     * @return Whether a user is logged in.
     */
    public final boolean login(final Context context, final String languageGuid) {

        // This local success shadows the success field and reports only the storage load.
        boolean success;

        if(this.reservation != null) {
            // With a reservation the user is loaded through it and the service base URL. Otherwise
            // the user is loaded by language only.
            success = GuestUserInfoStorage.loadUserAccess(this.reservation, GlobalSettings.getInstance().icsUrlNormalized, languageGuid);
        } else {
            success = GuestUserInfoStorage.loadGuestUser(languageGuid);
        }

        IceLogger.debug("Session", "user: " + GuestUserInfo.getInstance().guestUserId);
        IceLogger.debug("Session", "name: " + GuestUserInfo.getInstance().guestName);
        IceLogger.debug("Session", "error: " + GuestUserInfo.getInstance().errorMessage);

        // The return value means a user id is present. It is not the same as the storage call
        // succeeding.
        boolean loggedIn = false;

        if(!Utility.isBlank(GuestUserInfo.getInstance().guestUserId)) {

            loggedIn = true;

            SharedPreferences cache = context.getSharedPreferences(context.getString(R.string.messages_read_cache), Context.MODE_PRIVATE);

            // grab the last user id that generated read message caching to see if it's the same
            // as the currently logged in user.  Reads are stored per device, so the cache is
            // reset when a different user id logs in.
            String lastCachedUserId = cache.getString("currentUser", null);

            // if the user id's dont match then we need to clear the message cache
            if ((lastCachedUserId == null) || (!GuestUserInfo.getInstance().guestUserId.equals(lastCachedUserId))) {
                IceLogger.debug("Session", "Resetting Message Cache");
                SharedPreferences.Editor editor = cache.edit();
                editor.clear();
                editor.putString("currentUser", GuestUserInfo.getInstance().guestUserId);
                editor.apply();
            }
        } else if(success){
            // The load succeeded but returned no user id. Updated listeners get onSessionUpdated
            // instead of a progress event.
            notifySessionUpdated();
        }

        return loggedIn;
    }
}
