package com.tornelia.icedroidplus.core.utility;

import android.content.Context;

import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceHtmlRenderer;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IceDescriptions {

	/**
	 * Keys have the form "classId.codeId" and map to description text from the server.
	 */
	private static Map cache = new ConcurrentHashMap();
	private static volatile boolean loaded;
	/**
	 * Copy-on-write, so a listener may add or remove listeners while being notified.
	 */
	private static List listeners = new CopyOnWriteArrayList();


	/**
	 * Resolves a description, falling back to the value stored in the cache.
	 */
	public static String getDescription(Context context, String classId, String codeId) {
		return resolveDescription(context, classId, codeId);
	}


	/**
	 * Resolves a description with only memory-stored descriptions. If the description
	 * is not found, this returns "..." while the descriptions are not loaded and an
	 * empty string once they are.
	 */
	public static String getDescription(String classId, String codeId) {
		return resolveDescription(null, classId, codeId);
	}


	/**
	 * Notifies listeners about the loading of descriptions.
	 */
	private static void notifyListeners() {
		for(Object o : listeners) {
			OnIceDescriptionsLoadedListener listener = (OnIceDescriptionsLoadedListener) o;
			listener.onDescriptionsLoaded();
		}
	}


	/**
	 * Loads the descriptions from the server and stores them in memory and in the cache.
	 */
	public static void loadDescriptions(Context applicationContext, String languageId) {
		// Reset first, so lookups made during the request return "..." for missing entries. It
		// stays false if the request or parsing fails.
		loaded = false;
		
		JSONBuilder json = new JSONBuilder();
		json.put("languageId", languageId);
	
		ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + 
				"WSSystemFunction.asmx/GetIceDescriptions", json.toString());
		
		if(response.isSuccess()) {
			try {
				JSONObject language = new JSONObject(response.body).getJSONObject("locals");
				
				//Access the locals object.
				for (Iterator<String> iter = language.keys(); iter.hasNext(); ) {
				    String key = iter.next();
				    cache.put(key, language.getString(key));
				    //Also save this to the file system so that it remains available for the next use.
				    IceCache.setString(applicationContext, key, language.getString(key));
				    // This empties the parsed object only. cache is never cleared, so keys missing
				    // from this response keep their earlier values.
				    iter.remove();
				}
				
				loaded = true;
				// Listeners are notified only after a successful load.
				notifyListeners();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Adds a listener.
	 */
	public static void addListener(OnIceDescriptionsLoadedListener listener) {
		listeners.add(listener);
	}
	
	
	/**
	 * Removes a listener.
	 */
	public static void removeListener(OnIceDescriptionsLoadedListener listener) {
		listeners.remove(listener);
	}
	

	/**
	 * Private utility for resolving descriptions.
	 */
	private static String resolveDescription(Context context, String classId, String codeId) {
		String value = "";
		
		//Construct the description ID using the class id and code id.
		if(GlobalSettings.getInstance().isDebugEnabled()) {
			// Debug mode shows the key itself, such as "{A.B}", and skips every lookup.
			value = "{" + classId + "." + codeId + "}";
		} else {
			value = classId + "." + codeId;
			value = (String) cache.get(value);
			
			// Lookup order is memory, then the file cache when a context is given, then a
			// placeholder: "..." before loading and "" after.
			if(value == null) {
				if(context != null) {
					value = IceCache.getString(context, classId + "." + codeId, loaded ? "" : "...");
				} else {
					value = loaded ? "" : "...";
				}
			}
		}
		
		// Every result, placeholders included, passes through IceHtmlRenderer.
		return IceHtmlRenderer.render(value).toString();
	}
	
	
	public interface OnIceDescriptionsLoadedListener {
		/**
		 * Called after each successful load, on the thread that ran loadDescriptions.
		 */
		public void onDescriptionsLoaded();
	}
}//Class.
