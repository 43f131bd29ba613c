/*
 * Binds GenericMenu entries to menu rows showing a name, an image loaded through IceImageManager
 * and, for premium entries, a visible decoration. The constructor registers the adapter with the
 * GuestUserInfo singleton. getView inflates and themes a row once and caches its views in a
 * MainMenuViewHolder tag. Each call then rebinds the text, image and touch listener. Premium rows
 * are activated while premium is not active and are appended to the inherited views list.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.listeners.ListActiveOnTouchListener;

import java.util.List;

public class MainMenuAdapter extends BaseIceAdapter {
	/**
	 * Kept by reference, not copied, so changes to the caller's list show up in getCount and
	 * getView.
	 */
	private List menus;
	private LayoutInflater inflater;
	public MainMenuAdapter(Context ctx, List menus)
	{
		this.context = ctx;
		this.menus = menus;
		inflater = LayoutInflater.from(context);
		GuestUserInfo.getInstance().registerAdapter(this);
	}

	public int getCount()
	{
		return menus.size();
	}

	public Object getItem(int position)
	{
		return (GenericMenu)menus.get(position);
	}

	public long getItemId(int position)
	{
		return (long)position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		MainMenuViewHolder holder;
		if(convertView == null) {
			holder = new MainMenuViewHolder(this, (byte)0);
			convertView = inflater.inflate(R.layout.menu_item_layout, null);
			holder.nameText = (TextViewPlus)convertView.findViewById(R.id.menuItemName);
			holder.nameText.setBackgroundDrawable(themeUtils.getMenuItemNameBackground(context));
			holder.menuImage = (ImageView)convertView.findViewById(R.id.menuItemImage);
			// 2 is View.LAYER_TYPE_HARDWARE, so the menu image is drawn through a hardware layer.
			holder.menuImage.setLayerType(2, null);
			holder.premiumDecoration = (RelativeLayout)convertView.findViewById(R.id.menuItemPremiumDecoration);
			holder.premiumDecoration.setBackgroundDrawable(
					themeUtils.getMenuDecorationDrawable(context, (Utility.isTablet(context) ? 5 : 2))
			);
			convertView.findViewById(R.id.menuItemSelectedDecoration).setBackgroundDrawable(
					themeUtils.getMenuDecorationDrawable(context, (Utility.isTablet(context) ? 5 : 2))
			);
			convertView.findViewById(R.id.menuItemPremiumIndicator).setBackgroundDrawable(themeUtils.getPremiumIndicatorBackground(context));
			((ImageView)convertView.findViewById(R.id.menuItemPremiumIndicatorImage)).setImageDrawable(IceThemeUtils.getPremiumIndicatorImage(context));
			convertView.setTag(holder);
		} else {
			holder = (MainMenuViewHolder)convertView.getTag();
		}
		// A fresh listener on every bind, because a recycled row may now stand at a different
		// position; the cast requires the parent to be an AbsListView.
		convertView.setOnTouchListener(new ListActiveOnTouchListener((AbsListView)parent, position));
		holder.nameText.setText(((GenericMenu)menus.get(position)).link);
		IceImageManager.getInstance().display(context, ((GenericMenu)menus.get(position)).mediumImage, holder.menuImage);
		if(((GenericMenu)menus.get(position)).premiumContent) {
			// The activated state is true exactly when GuestUserInfo reports no active premium.
			convertView.setActivated(!GuestUserInfo.getInstance().isPremiumActive());
			holder.premiumDecoration.setVisibility(View.VISIBLE);
			// Each premium row view bound here is appended to the inherited views list.
			views.add(convertView);
		} else {
			holder.premiumDecoration.setVisibility(View.GONE);
		}
		return convertView;
	}

}
