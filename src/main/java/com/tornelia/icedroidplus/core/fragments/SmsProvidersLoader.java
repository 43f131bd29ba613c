/*
 * Fetches the list of SMS providers from the server in the background, but only when the
 * fragment's request type is enabled and the legacy SMS setting is on. A successful answer
 * replaces the fragment's smsProviders and fills fieldList with their names. There is no UI step,
 * and the task's result is always null.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.AsyncTask;

import com.tornelia.icedroidplus.core.domain.SMSProvider;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.ArrayList;

class SmsProvidersLoader extends AsyncTask<Object, Integer, Object> {
	private final RequestDialogFragment fragment;
	
	SmsProvidersLoader(RequestDialogFragment fragment){
		this.fragment = fragment;
	}
	@Override
	protected Object doInBackground(Object... params) {
		if (fragment.requestType.isEnabled() && GlobalSettings.getInstance().smsLegacy){
			JSONBuilder builder = new JSONBuilder();
    		
    		builder.put("languageId", PropertyLanguage.getInstance().getCurrentId(fragment.context));
	    	
	    	ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSSystemFunction.asmx/getSMSProviders", builder.toString());
	    	// On a failed call, or when the guard above is false, both fields keep their earlier
	    	// values.
	    	if (response.isSuccess()){
	    		fragment.smsProviders = SMSProvider.parseProviders(response.body);
	    		// fieldList is rebuilt, not appended to, and keeps the providers' order, so a
	    		// name's index matches its entry in smsProviders.
	    		fragment.fieldList = new ArrayList<String>();
	    		for (SMSProvider provider : fragment.smsProviders)
	    			fragment.fieldList.add(provider.providerName);
	    	}
		}
    	return null;
	}
}
