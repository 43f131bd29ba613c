/*
 * Filters a fixed item list against the text of an EditText and reports each result to a listener.
 * Every text change reruns search. An extra run is posted to the main thread from the constructor,
 * so the listener also gets the starting result.
 */
package com.tornelia.icedroidplus.core.global.domain;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.tornelia.icedroidplus.core.global.listeners.OnSearchCompleteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Filters a list while the user types: an item matches when its searchable text contains every
 * whitespace-separated word of the query, ignoring case. searchResults is refilled in place, and
 * the listener is told once at the start (all items) and after every change.
 */
public abstract class BaseSearchableModel {
	/**
	 * Final and refilled in place, so an adapter can hold this same list across searches.
	 */
	public final List searchResults = new ArrayList();
	private final List items;
	private final OnSearchCompleteListener listener;

	public BaseSearchableModel(final EditText filterField, List items, OnSearchCompleteListener listener) {
		this.items = items;
		this.listener = listener;
		filterField.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				search(s.toString());
			}
		});
		// Posted, so the caller has stored this model before the first report.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				search(filterField.getText().toString());
			}
		});
	}

	public abstract String getSearchableText(Object item);

	private void search(String query) {
		// For example, "  Red  Wine " becomes ["red", "wine"] and matches "Red House Wine". An
		// empty query splits to [""], and since every text contains "", all items match.
		String[] words = query.trim().toLowerCase(Locale.getDefault()).split("\\s+");
		searchResults.clear();
		for (Object item : items) {
			String text = getSearchableText(item).toLowerCase(Locale.getDefault());
			boolean matches = true;
			for (String word : words) {
				// Every word must appear somewhere in the text, in any order.
				matches &= text.contains(word);
			}
			if (matches) {
				searchResults.add(item);
			}
		}
		// Called after every search, even when the results are unchanged.
		listener.onSearchComplete();
	}
}
