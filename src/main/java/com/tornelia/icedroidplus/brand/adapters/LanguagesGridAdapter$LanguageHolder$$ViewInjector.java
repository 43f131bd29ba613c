/*
 * Binds the name label, flag image and item layout of a language cell to a
 * LanguagesGridAdapter.LanguageHolder. inject looks up each view by id as a required view through
 * the Finder and casts it to the field's type (the name to TextViewPlus, the layout to
 * LinearLayout), and reset sets all three fields back to null.
 */
package com.tornelia.icedroidplus.brand.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class LanguagesGridAdapter$LanguageHolder$$ViewInjector implements ButterKnife.Injector<LanguagesGridAdapter.LanguageHolder>{

	@Override
	public void inject(final ButterKnife.Finder finder, final LanguagesGridAdapter.LanguageHolder target, Object source) {
		target.name = ((TextViewPlus)((View)finder.findRequiredView(source, R.id.language_name, "field 'mName'")));
		target.flag = ((ImageView)((View)finder.findRequiredView(source, R.id.language_flag, "field 'mFlag'")));
		target.layout = ((LinearLayout)((View)finder.findRequiredView(source, R.id.language_itemlayout, "field 'mLanguageLayout'")));
	}

	@Override
	public void reset(final LanguagesGridAdapter.LanguageHolder target) {
		target.name = null;
		target.flag = null;
		target.layout = null;
	}
}
