package com.tornelia.icedroidplus.core.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.Message;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

/**
 * This class is responsible for loading session messages.
 */
class MessageLoadTask extends AsyncTask<Object, Object, Object> {

        final Session session;
        final Context context;

        MessageLoadTask(Session session, Context context) {
            this.session = session;
            this.context = context;
        }

        /**
         * This runs in parallel with MenuLoadTask, and whichever finishes last triggers the update
         * event.
         */
        @Override protected Object doInBackground(Object[] args) {

            // build parameter JSON
            JSONBuilder params = new JSONBuilder();
            // The user id is read when the task runs, which is after login in SessionRefreshTask.
            params.put("guestId", GuestUserInfo.getInstance().guestUserId);
            params.put("languageId", PropertyLanguage.getInstance().getCurrentId(context));

            // fetch the messages for the session user and accumulate the success result.
            ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSGuestUser.asmx/getUserMessageBank", params.toString());

            // accumulate the success of the service call
            Session.getInstance().success = Session.getInstance().success && response.isSuccess();

            // if the call succeeded then map out the JSON messages into the session
            if(response.isSuccess()) {
                // The list is replaced only on success. On failure the previous messages are kept,
                // but messagesLoaded is still set.
                Session.getInstance().messages = Message.parse(response.body);
                if(GlobalSettings.getInstance().guestMode) {
                    // In guest mode a second list is appended. Its failure is ignored and does not
                    // affect success.
                    ServiceResponse remoteResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSGuestUser.asmx/getUserMessages", params.toString());
                    if(remoteResponse.isSuccess()) {
                        Session.getInstance().messages.addAll(Message.parse(remoteResponse.body));
                    }
                }
            }

            // mark the status of this subtask in the session
            Session.getInstance().messagesLoaded = true;

            // dispatch any updates for which stage the session is at
            Session.dispatchUpdate(Session.getInstance(), context);

            return null;
        }
    }
