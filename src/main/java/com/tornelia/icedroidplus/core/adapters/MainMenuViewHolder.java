/*
 * Caches the name text, menu image and premium decoration of one main menu row; MainMenuAdapter
 * stores it as the row's tag and rebinds these views on reuse.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tornelia.android.widget.TextViewPlus;

class MainMenuViewHolder {
	public TextViewPlus nameText;
	public ImageView menuImage;
	public RelativeLayout premiumDecoration;
	final MainMenuAdapter adapter;

	private MainMenuViewHolder(MainMenuAdapter mainmenuadapter)
	{
        this.adapter = mainmenuadapter;
	}

	MainMenuViewHolder(MainMenuAdapter mainmenuadapter, byte byte0)
	{
		this(mainmenuadapter);
	}
}
