package com.tornelia.icedroidplus.core.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;

import org.joda.time.DateTime;

/**
 * This will handle refreshing the session.
 */
final class SessionRefreshTask extends AsyncTask<Object, Object, Object> {

    final long secondsSinceShortUpdate;
    final long secondsSinceLongUpdate;
    final boolean forceUpdate;
    final boolean forceLongUpdate;
    final DateTime now;
    final Context context;

    /**
     * Creates a new session refresh task.
     * @param secondsSinceShortUpdate How many seconds it has been since we ran the short updated
     *                                services.  This is used to check to see if enough time
     *                                has elapsed to warrant an update of the short updated services.
     * @param forceUpdate Whether we should ignore the checking for elapsed time on short term update
     *                    services.
     * @param context The Android context required to access persisted resources.
     * @param now The current date time as of running the session refresh.
     * @param secondsSinceLongUpdate How many seconds it has been since we ran the long term updated
     *                               services.  This is used to see if enough time has elapsed to
     *                               to warrant an update of the long term updated services.
     * @param forceLongUpdate Whether we should ignore the checking for elapsed time on long term update
     *                        services.
     */
    SessionRefreshTask(final long secondsSinceShortUpdate, final boolean forceUpdate, final Context context, final DateTime now, final long secondsSinceLongUpdate, final boolean forceLongUpdate) {
        this.secondsSinceShortUpdate = secondsSinceShortUpdate;
        this.forceUpdate = forceUpdate;
        this.context = context;
        this.now = now;
        this.secondsSinceLongUpdate = secondsSinceLongUpdate;
        this.forceLongUpdate = forceLongUpdate;
    }

    /**
     * forceUpdate here is the updateSession decision from refresh(), which is also true for a
     * missing user, messages or menus.
     */
    @Override protected final Object doInBackground(Object... params) {

        // only process these services if the update interval has elapsed
        // or we have told it to force update
        if((this.secondsSinceShortUpdate * 1000 >= GlobalSettings.getInstance().updateIntervalMillis) || (this.forceUpdate)) {

            // All three flags are cleared so the next update event waits for this login plus fresh
            // message and menu loads. The dispatch right after login is therefore a no-op.
            Session.getInstance().userLoggedIn = false;
            Session.getInstance().messagesLoaded = false;
            Session.getInstance().menusLoaded = false;

            // get the last user so that we can check if we should apply defaults
            String lastUserId = GuestUserInfo.getInstance().guestUserId;

            // attempt to load the current user based on the current language
            Session.getInstance().userLoggedIn = Session.getInstance().login(context, PropertyLanguage.getInstance().getCurrentId(context));

            // if the last user id was not the same as the current user id then we need to clear
            // the previous user's cached data and reapply default settings.
            if((Session.getInstance().userLoggedIn) && ((lastUserId != null) && (!lastUserId.equals(GuestUserInfo.getInstance().guestUserId)))) {
                // Cached data is only cleared on a real switch: the previous id was non-null,
                // differs from the new one, and login succeeded.
                GuestUserInfo info = GuestUserInfo.getInstance();
                info.cachedProfile = null;
                info.cachedPreferences = null;
                info.cachedReservations = null;
                info.cachedRequests = null;
                Session.applyDefaults(context);
            }

            // mark session success
            Session.getInstance().success = Session.getInstance().success && (Session.getInstance().userLoggedIn);

            // send off our updates for which stage the session has been loaded
            Session.dispatchUpdate(Session.getInstance(), context);

            // start loading the messages
            new MessageLoadTask(Session.getInstance(), context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // start loading the menus
            new MenuLoadTask(Session.getInstance(), context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // save off the last session update so we know when to stop checking for this
            // in our subsequent session update checks
            IceCache.setString(context, "lastSessionUpdateShort", now.toString());
        } else {

            // nothing to reload, just report the current session state
            Session.dispatchUpdate(Session.getInstance(), context);
        }

        // update the long term cache key for the last session updated so that
        // it can be controlled separately.
        if((this.secondsSinceLongUpdate >= 3600) || (this.forceLongUpdate)) {
            // The long-term timestamp is renewed once 3600 seconds (one hour) have passed or the
            // caller forced the refresh. Only the timestamp is written here.
            IceCache.setString(context, "lastSessionUpdateLong", now.toString());
        }

        return null;
    }
}
