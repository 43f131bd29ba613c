package com.tornelia.icedroidplus.core.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.core.domain.CardMenu;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

/**
 * This tasks will handling the loading of the menu session portion.
 */
class MenuLoadTask extends AsyncTask<Object, Object, Object> {

    final Session session;
    final Context context;

    MenuLoadTask(Session session, Context context) {
        this.session = session;
        this.context = context;
    }

    /**
     * This runs in parallel with MessageLoadTask, and whichever finishes last triggers the update
     * event.
     */
    @Override protected Object doInBackground(Object[] args) {

        // build parameter JSON
        JSONBuilder params = new JSONBuilder();
        params.put("guestId", GuestUserInfo.getInstance().guestUserId);
        params.put("languageId", PropertyLanguage.getInstance().getCurrentId(context));
        // The menus requested depend on the resolved device name as well as the user and language.
        params.put("device", GlobalSettings.getInstance().resolvedDeviceName);

        // fetch the menus for the session user and accumulate the success result.
        ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSSystemFunction.asmx/getUserMainMenus", params.toString());

        // accumulate the success of the service call
        Session.getInstance().success = Session.getInstance().success && response.isSuccess();

        // map out the cards from the JSON if we were able to get a successful pull from the service
        if(response.isSuccess()) {
            // The menus are replaced only on success. On failure the previous cardMenus are kept,
            // and menusLoaded is still set.
            Session.getInstance().cardMenus = CardMenu.parseList(response.body);
        }

        // mark the status of this subtask in the session
        Session.getInstance().menusLoaded = true;

        // dispatch any updates for which stage the session is at
        Session.dispatchUpdate(Session.getInstance(), context);

        return null;
    }
}
