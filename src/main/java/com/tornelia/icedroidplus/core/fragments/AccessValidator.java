/*
 * Checks a guest's typed credentials against the server on a background thread before a request is
 * sent. Two global settings decide what is posted: the last name and room number, the access code,
 * both, or nothing. Each enabled check's boolean Result must be true for access to pass. Back on
 * the UI thread, a denial marks the checked fields with an error and restores the form, while a
 * grant hands over to the fragment's confirmAndSubmit.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import org.json.JSONException;
import org.json.JSONObject;

class AccessValidator extends AsyncTask<Object, Void, Object> {
	private final RequestDialogFragment fragment;
	
	AccessValidator(RequestDialogFragment fragment){
		this.fragment = fragment;
	}
	private Boolean validateAccess(){
		// Starts as true, so with both checks switched off access is granted without any network
		// call.
		boolean result = true;
		
    	if (GlobalSettings.getInstance().authShowName){
	    	JSONBuilder builder = new JSONBuilder();
			
			builder.put("lastName", fragment.nameField.getText().toString());
			builder.put("roomNo", fragment.roomField.getText().toString());
	    	ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSGuestUser.asmx/getAccessLastName", builder.toString());
			if (response.isSuccess())
				try {
					JSONObject body = new JSONObject(response.body);
					// The name check sets the result outright and runs first, so the code check
					// below can only narrow it.
					result = body.getBoolean("Result");
				} catch (JSONException e) {
					e.printStackTrace();
					result = false;
				}
			else
				// a failed or unreadable answer denies access
				result = false;
    	}
    	
    	if (GlobalSettings.getInstance().authShowCode){
    		JSONBuilder builder = new JSONBuilder();
			
			builder.put("AccessCode", fragment.accessCodeField.getText().toString());
	    	ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSGuestUser.asmx/getAccess", builder.toString());
			if (response.isSuccess())
				try {
					JSONObject body = new JSONObject(response.body);
					// ANDing keeps a failed name check from being overturned by a valid code; a
					// missing Result key throws JSONException and lands in the catch.
					result = result && body.getBoolean("Result");
				} catch (JSONException e) {
					e.printStackTrace();
					result = false;
				}
			else
				result = false;
    	}
		return result;
	}
	@Override
	protected Object doInBackground(Object... arg0) {		
		return validateAccess();
	}
	@Override
	protected void onPostExecute(Object result) {
		boolean success = (Boolean)result;
		
		// On denial every shown label gets the same invalid text, and the form is shown again with
		// submit re-enabled so the guest can retry.
		if (!success){
			if (GlobalSettings.getInstance().authShowName){
				fragment.nameError.setText(IceDescriptions.getDescription("request", "validationInvalidLabel"));
		        fragment.nameError.setVisibility(View.VISIBLE);
		        fragment.roomError.setText(IceDescriptions.getDescription("request", "validationInvalidLabel"));
		        fragment.roomError.setVisibility(View.VISIBLE);
			}
			
			if (GlobalSettings.getInstance().authShowCode){
				fragment.accessCodeError.setText(IceDescriptions.getDescription("request", "validationInvalidLabel"));
		        fragment.accessCodeError.setVisibility(View.VISIBLE);
			}
			
			fragment.progressBar.setVisibility(View.GONE);
			fragment.contentLayout.setVisibility(View.VISIBLE);
			fragment.submitButton.setEnabled(true);
		}else
			fragment.confirmAndSubmit();
	}
}
