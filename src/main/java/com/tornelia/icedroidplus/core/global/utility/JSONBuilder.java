/*
 * Builds a flat JSON object text from key-value pairs kept in two parallel lists: put appends to
 * both, and toString walks them by index, quoting and escaping keys and String values.
 */
package com.tornelia.icedroidplus.core.global.utility;

import java.util.ArrayList;
import java.util.List;

public class JSONBuilder {
	/**
	 * Keys and values stay aligned by index because put adds to both or to neither; duplicate keys
	 * are kept and written twice.
	 */
	private List keys = new ArrayList();
	private List values = new ArrayList();
	
	/**
	 * Stores a key-value pairing. A null value is stored as an empty string.
	 */
	public final void put(String key, Object value) {
		if(key != null) {
			keys.add(key);
			values.add(value == null ? "" : value);
		}
	}
	
	/**
	 * Returns a JSON object string of the stored data.
	 */
	@Override
	public String toString() {
		String json = "{";

		for(int i = 0; i < keys.size(); i++) {
			if(i > 0) {
				json += ", ";
			}
			json += "\"" + escape((String) keys.get(i)) + "\"" + ":";

			if(values.get(i) instanceof String) {
				json += "\"" + escape((String) values.get(i)) + "\"";
			} else {
				// Values that are not Strings are written unquoted through their string form, so 3
				// gives {"a":3}.
				json += values.get(i);
			}

		}

		json += "}";

		return json;
	}
	
	private static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if(c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if(c == '\n') {
				sb.append("\\n");
			} else if(c == '\r') {
				sb.append("\\r");
			} else if(c == '\t') {
				sb.append("\\t");
			} else if(c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
}//Class.
