/*
 * Caches the name text, menu image and premium decoration of one menu row; MenuAdapter stores it
 * as the row's tag and rebinds these views on reuse.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tornelia.android.widget.TextViewPlus;

class MenuViewHolder {
	public TextViewPlus nameText;
	public ImageView menuImage;
	public RelativeLayout premiumDecoration;
	final MenuAdapter adapter;

	private MenuViewHolder(MenuAdapter menuadapter)
	{
		this.adapter = menuadapter;
	}

	MenuViewHolder(MenuAdapter menuadapter, byte byte0)
	{
		this(menuadapter);
	}
}
