/*
 * Binds four views of a menu-link row to a LinkMenuAdapter.MenuLinkHolder. inject looks up the
 * name label, the sub-view layout, its image and its label by id as required views through the
 * Finder and casts each one to its field's type. reset sets all four fields back to null, so the
 * holder stops referring to those views.
 */
package com.tornelia.icedroidplus.brand.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class LinkMenuAdapter$MenuLinkHolder$$ViewInjector implements ButterKnife.Injector<LinkMenuAdapter.MenuLinkHolder>{

	@Override
	public void inject(final ButterKnife.Finder finder, final LinkMenuAdapter.MenuLinkHolder target, Object source) {
		target.name = ((TextViewPlus)((View)finder.findRequiredView(source, R.id.menulink_name, "field 'mName'")));
		target.subView = ((LinearLayout)((View)finder.findRequiredView(source, R.id.menulink_subview, "field 'mSubView'")));
		target.subImage = ((ImageView)((View)finder.findRequiredView(source, R.id.menulink_subviewimage, "field 'mSubImage'")));
		target.subLabel = ((TextViewPlus)((View)finder.findRequiredView(source, R.id.menulink_subviewlabel, "field 'mSubLabel'")));
	}

	@Override
	public void reset(final LinkMenuAdapter.MenuLinkHolder target) {
		target.name = null;
		target.subView = null;
		target.subImage = null;
		target.subLabel = null;
	}
}
