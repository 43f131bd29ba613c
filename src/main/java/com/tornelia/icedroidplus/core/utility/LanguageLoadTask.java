package com.tornelia.icedroidplus.core.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;

/**
 * This will handle loading the property languages and setting the current language.
 */
final class LanguageLoadTask extends AsyncTask<Object, Object, Object> {

    final Context context;

    LanguageLoadTask(Context context) {
        this.context = context;
    }

    /**
     * Languages are resolved first because login needs the current language id. success stays true
     * only if that id is found among the loaded languages.
     */
    @Override protected final Object doInBackground(Object[] params) {

        // load all languages from the server
        PropertyLanguage.getInstance().selectCurrent(context, GlobalSettings.getInstance().icsUrlNormalized + "WSSystemFunction.asmx/getLanguages");

        // mentions that we are done loading languages regardless if we were successful
        Session.getInstance().languagesLoaded = true;

        // make sure the desire target current language (either a default or cache) has been pulled in
        boolean languageFound = PropertyLanguage.getInstance().findLanguage(PropertyLanguage.getInstance().getCurrentId(context)) != null;
        Session.getInstance().success = Session.getInstance().success && languageFound;

        // if we have valid language settings then log in now; a session already marked
        // unsuccessful (phone in remote guest mode) still gets its created event
        if(languageFound) {

            // Guest info is cleared so a previous user id cannot survive a failed or skipped
            // login.
            GuestUserInfo.getInstance().clear();

            boolean success = true;

            // in remote guest mode the login is skipped here
            if(!GlobalSettings.getInstance().remoteGuestMode) {
                // In remote guest mode no login happens here, so success is not affected by it.
                success = Session.getInstance().login(context, PropertyLanguage.getInstance().getCurrentId(context));
            }

            Session.getInstance().success = Session.getInstance().success && success;

            // mark as done checking the language
            Session.getInstance().languageChecked = true;
        }

        // This is called on the failure path too, but without languageChecked the created event
        // will not fire.
        Session.dispatchCreated(Session.getInstance());

        return null;
    }
}
