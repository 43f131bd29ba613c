package com.tornelia.icedroidplus.core.utility;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

public class ActivityAccess {
	
	/**
	 * Sends an activity access request to the server in the background.
	 */
	public static boolean sendActivityAccess(final String baseUrl, final String functionName, final String functionId, final String userId) {
		IceLogger.debug("ActivityAccess", "Activity Access: " + functionName + "\nFunction Id: " + functionId);
		
		// The post runs on its own thread so the caller is not held up by the network call.
		Runnable sendActivityAccess = new Runnable() {
			@Override
			public void run() {
				JSONBuilder json = new JSONBuilder();
				json.put("functionName", functionName);
				json.put("userId", userId);
				json.put("functionId", functionId);
				Utility.postJson(baseUrl + "QA.asmx/ActivityAccess", json.toString());
			}
		};
		
		// Nothing waits for this thread, so the return value is always true and says nothing about
		// delivery.
		new Thread(null, sendActivityAccess, "BackgroundSendActivityAccess").start();
		
		/*
		 * The call is sent in the background and
		 * the response is ignored.
		 */
		return true;
	}
	
}//Class.
