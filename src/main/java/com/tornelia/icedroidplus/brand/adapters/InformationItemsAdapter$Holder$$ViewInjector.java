/*
 * Binds the title text view and the chevron image view of an information-item row to an
 * InformationItemsAdapter.Holder. inject looks each view up by id as a required view through the
 * Finder and casts it to the field's type, and reset sets both fields back to null.
 */
package com.tornelia.icedroidplus.brand.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class InformationItemsAdapter$Holder$$ViewInjector implements ButterKnife.Injector<InformationItemsAdapter.Holder>{

	@Override
	public void inject(final ButterKnife.Finder finder, final InformationItemsAdapter.Holder target, Object source) {
		target.title = ((TextView)((View)finder.findRequiredView(source, R.id.iteminformationitem_title, "field 'mTitle'")));
		target.icon = ((ImageView)((View)finder.findRequiredView(source, R.id.iteminformationitem_chevron, "field 'mIcon'")));
	}

	@Override
	public void reset(final InformationItemsAdapter.Holder target) {
		target.title = null;
		target.icon = null;
	}
}
