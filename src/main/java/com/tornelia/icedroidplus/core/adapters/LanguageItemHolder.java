/*
 * Caches the progress bar, flag image and name text of one language row; LanguagesAdapter stores
 * it as the row view's tag so recycled rows skip findViewById.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tornelia.android.widget.TextViewPlus;

class LanguageItemHolder {
	ProgressBar progressBar;
	ImageView flagImage;
	TextViewPlus itemText;
	final LanguagesAdapter adapter;
	private LanguageItemHolder(LanguagesAdapter adapter)
	{
		this.adapter = adapter;
	}

	LanguageItemHolder(LanguagesAdapter languagesAdapter, byte byte0)
	{
		this(languagesAdapter);
	}
}
