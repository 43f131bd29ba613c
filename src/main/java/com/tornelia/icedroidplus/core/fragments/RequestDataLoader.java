/*
 * Loads the per-type settings and texts for a request dialog from the server and prepares the form
 * from them. In the background it posts a JSON body, whose id key depends on the request type, to
 * that type's info URL. It parses the answer with the matching info class and writes lead time,
 * contact-field flags and option lists straight into the fragment. It then picks a tablet or phone
 * image path and queues a type-specific updater on the UI thread for the labels. onPostExecute
 * loads the image, sets the default date and time, shows the content and builds the field layout,
 * or shows an error view if the call failed.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.ConciergeInfo;
import com.tornelia.icedroidplus.core.domain.EngineeringInfo;
import com.tornelia.icedroidplus.core.domain.EngineeringItem;
import com.tornelia.icedroidplus.core.domain.SectionDetailInfo;
import com.tornelia.icedroidplus.core.domain.SectionInfo;
import com.tornelia.icedroidplus.core.domain.ValetParkingInfo;
import com.tornelia.icedroidplus.core.domain.WakeupInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.ArrayList;

class RequestDataLoader extends AsyncTask<Object, Void, Object> {
	final RequestDialogFragment fragment;
	
	RequestDataLoader(RequestDialogFragment fragment){
		this.fragment = fragment;
	}
	@Override
	protected Object doInBackground(Object... params) {
		boolean result;
		
		JSONBuilder builder = new JSONBuilder();		
		
		// Every type sends languageId and device. The extra id, taken from fragment.menuId, is
		// detailId for transport types, menuId for custom and miscellaneous ones, and sectionId
		// for room cleaning and turn-down; concierge, engineering, wake-up and valet send none.
		switch (fragment.requestType){
			case CONCIERGE:
			case ENGINEERING:
			case WAKE_UP_CALL:			
			case VALET_PARKING:
				builder.put("languageId", PropertyLanguage.getInstance().getCurrentId(fragment.context));
				builder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
				break;
			case LUXURY_TRANSPORTATION:
			case TAXI:			
			case RAILWAY:
			case AIRPORT_SHUTTLE:			
			case RENTAL_CAR:
				builder.put("detailId", fragment.menuId);
				builder.put("languageId", PropertyLanguage.getInstance().getCurrentId(fragment.context));
				builder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
				break;
			case CUSTOM_CONCIERGE:
			case CUSTOM_VALET:
			case MISCELLANEOUS:
				builder.put("menuId", fragment.menuId);
				builder.put("languageId", PropertyLanguage.getInstance().getCurrentId(fragment.context));
				builder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
				break;
			case ROOM_CLEANING:
			case TURN_DOWN:			
				builder.put("sectionId", fragment.menuId);
				builder.put("languageId", PropertyLanguage.getInstance().getCurrentId(fragment.context));
				builder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
				break;
		}
		
    	// The endpoint path comes from the request type itself and is appended to the normalized
    	// service base URL.
    	ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + fragment.requestType.infoUrl, builder.toString());
    	
    	if (response.isSuccess()){
    		switch (fragment.requestType){
	    		case CONCIERGE:
				case CUSTOM_CONCIERGE:
	    		case MISCELLANEOUS:
	    			ConciergeInfo concierge = ConciergeInfo.parseConcierge(response.body);
	    			fragment.hasContactField = concierge.contactActive;
	    			fragment.contactRequired = concierge.contactRequired;
	    			fragment.requestTypeName = concierge.type;
	    			// An existing list is kept and appended to, not cleared, so names already
	    			// present stay ahead of the server's request types.
	    			if (fragment.miscFieldNames == null)
    	        		fragment.miscFieldNames = new ArrayList<String>();
	    			if (concierge.requestTypes != null)
	    				fragment.miscFieldNames.addAll(concierge.requestTypes);
	    			// With no attached activity, the image path stays unset and no updater is
	    			// queued; onPostExecute then skips everything too.
	    			if (fragment.getActivity() != null){
	    				if (Utility.isTablet(fragment.getActivity()))
    	    				imagePath = concierge.xLargeImage;
    	    			else
    	    				imagePath = concierge.largeImage;
	    				fragment.getActivity().runOnUiThread(new ConciergeInfoUpdater(this, concierge));
	    			}
	    			break;
	    		case ENGINEERING:
	    			EngineeringInfo engineering = EngineeringInfo.parseEngineeringInfo(response.body);
	    			fragment.leadTimeMinutesValue = engineering.leadTime;
	    			fragment.hasContactField = engineering.contactActive;
	    			fragment.contactRequired = engineering.contactRequired;
	    			// optionList is only created together with miscFieldNames, and names and ids
	    			// are added in step, so index i in both lists refers to the same engineering
	    			// item.
	    			if (fragment.miscFieldNames == null){
	    				fragment.miscFieldNames = new ArrayList<String>();
	    				fragment.optionList = new ArrayList<String>();
	    			}
	    			for (EngineeringItem item : engineering.engineeringItems){
	    				fragment.miscFieldNames.add(item.itemName);
	    				fragment.optionList.add(item.itemId);
	    			}
	    			if (fragment.getActivity() != null){
	    				if (Utility.isTablet(fragment.getActivity()))
    	    				imagePath = engineering.xLargeImage;
    	    			else
    	    				imagePath = engineering.largeImage;
	    				fragment.getActivity().runOnUiThread(new EngineeringInfoUpdater(this, engineering));
	    			}
	    			break;
	    		case WAKE_UP_CALL:
	    			WakeupInfo wakeup = WakeupInfo.fromJson(response.body);
	    			fragment.leadTimeMinutesValue = wakeup.leadTime;
	    			fragment.hasContactField = wakeup.contactActive;
	    			fragment.contactRequired = wakeup.contactRequired;
	    			// Wake-up calls take no options from the server: secondaryText is set to "0",
	    			// and the fragment's four snooze labels become the option names, in this
	    			// order.
	    			fragment.secondaryText = "0";
	    			if (fragment.miscFieldNames == null){
	    				fragment.miscFieldNames = new ArrayList<String>();
	    			}
    				fragment.miscFieldNames.add(fragment.snoozeNoneLabel);
    				fragment.miscFieldNames.add(fragment.snoozeFiveLabel);
    				fragment.miscFieldNames.add(fragment.snoozeTenLabel);
    				fragment.miscFieldNames.add(fragment.snoozeFifteenLabel);
	    			
	    			if (fragment.getActivity() != null){
	    				if (Utility.isTablet(fragment.getActivity()))
    	    				imagePath = wakeup.xLargeImage;
    	    			else
    	    				imagePath = wakeup.largeImage;
	    				fragment.getActivity().runOnUiThread(new WakeupInfoUpdater(this, wakeup));
	    			}
	    			break;
	    		case LUXURY_TRANSPORTATION:
	    		case TAXI:
	    		case RAILWAY:
	    		case AIRPORT_SHUTTLE:
	    		case RENTAL_CAR:
	    			// Transport types carry no option list; only the lead time and contact flags
	    			// are taken.
	    			SectionDetailInfo sectionDetail = SectionDetailInfo.fromJson(response.body);
	    			fragment.leadTimeMinutesValue = sectionDetail.leadTime;
	    			fragment.hasContactField = sectionDetail.contactActive;
	    			fragment.contactRequired = sectionDetail.contactRequired;
	    			if (fragment.getActivity() != null){
	    				if (Utility.isTablet(fragment.getActivity()))
    	    				imagePath = sectionDetail.xLargeImage;
    	    			else
    	    				imagePath = sectionDetail.largeImage;
	    				fragment.getActivity().runOnUiThread(new SectionDetailUpdater(this, sectionDetail));
	    			}
	    			break;
	    		case CUSTOM_VALET:
	    		case VALET_PARKING:
	    			ValetParkingInfo parking = ValetParkingInfo.fromJson(response.body);
	    			fragment.leadTimeMinutesValue = parking.leadTime;
	    			fragment.hasContactField = parking.contactActive;
	    			fragment.contactRequired = parking.contactRequired;
	    			if (fragment.getActivity() != null){
	    				if (Utility.isTablet(fragment.getActivity()))
    	    				imagePath = parking.xLargeImage;
    	    			else
    	    				imagePath = parking.largeImage;
	    				fragment.getActivity().runOnUiThread(new ValetParkingInfoUpdater(this, parking));
	    			}
	    			break;
	    		case ROOM_CLEANING:
	    		case TURN_DOWN:
	    			SectionInfo section = SectionInfo.fromJson(response.body);
	    			fragment.leadTimeMinutesValue = section.leadTime;
	    			fragment.hasContactField = section.contactActive;
	    			fragment.contactRequired = section.contactRequired;
	    			if (fragment.getActivity() != null){
	    				if (Utility.isTablet(fragment.getActivity()))
    	    				imagePath = section.xLargeImage;
    	    			else
    	    				imagePath = section.largeImage;
	    				fragment.getActivity().runOnUiThread(new SectionInfoUpdater(this, section));
	    			}
	    			break;
    		}
    		
    		// The flag reflects only response.isSuccess(); the parsing in the switch above does
    		// not change it.
    		result = true;
    	}
    	else
    		result = false;
    	return result;
	}
	@Override
    protected void onPostExecute(Object result) {
    	boolean success = (Boolean)result;
		// Nothing is touched once the fragment has lost its activity, which matches the background
		// step skipping the updater in that case.
		if (fragment.getActivity() != null){
    		// A blank server image path falls back to the fragment's cardImage.
    		if (success){
    			//load image
    			if (!Utility.isBlank(imagePath))
    				IceImageManager.getInstance().displayWithFade(fragment.getActivity(), imagePath, fragment.imageView, true);
    			else
    				IceImageManager.getInstance().displayWithFade(fragment.getActivity(), fragment.cardImage, fragment.imageView, true);
    			// setDefaultDateTime runs before buildFieldLayout, and the content is made visible between
    			// them.
    			fragment.setDefaultDateTime();
    			fragment.progressBar.setVisibility(View.GONE);
    			fragment.contentLayout.setVisibility(View.VISIBLE);
    			fragment.buildFieldLayout();
    		}else{    			
    			// On failure the progress bar goes away, submit is made invisible so nothing can
    			// be sent, and the dialog's error view is shown.
    			fragment.progressBar.setVisibility(View.GONE);
    			fragment.submitButton.setVisibility(View.INVISIBLE);
        		fragment.dialogView.findViewById(R.id.requestdialog_error).setVisibility(View.VISIBLE);
    		}
    	}
    }
	
	/**
	 * Set in doInBackground and read in onPostExecute; it stays null when the call failed or no
	 * activity was attached.
	 */
	String imagePath;
}
