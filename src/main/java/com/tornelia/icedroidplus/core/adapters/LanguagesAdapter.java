/*
 * Feeds a list of PropertyLanguage entries to a list view, one row each with a flag image, a
 * display name and a check mark when the layout has one. The constructor copies the source entries
 * and keeps the selected language id. getView inflates and styles a row once, caches its views in
 * a LanguageItemHolder tag, and on every call fills in the flag and name. It then activates the
 * check view only on the row whose languageId equals that id.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class LanguagesAdapter extends BaseIceAdapter {
	/**
	 * Own copy of the source list, so later changes to the caller's list do not reach the adapter.
	 */
	private List items = new ArrayList();
	private Context context;
	private int itemLayoutId;
	private boolean darkMode;
	private String selectedCode;

	public LanguagesAdapter(Context context, List itemSource, String s)
	{
		this.context = context;
		// Compared with each item's languageId in getView; a null here marks no row, since
		// equals(null) is false.
		selectedCode = s;
		itemLayoutId = R.layout.language_item_layout;
		items.addAll(itemSource);
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return (PropertyLanguage)items.get(position);
	}

	public long getItemId(int position)
	{
		return (long)position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		LanguageItemHolder holder;
		if(convertView == null) {
			holder = new LanguageItemHolder(this, (byte)0);
			convertView = LayoutInflater.from(context).inflate(itemLayoutId, null);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.flagprogress);
			holder.flagImage = (ImageView)convertView.findViewById(R.id.flag);
			holder.itemText = (TextViewPlus)convertView.findViewById(R.id.item);
			// Styling happens only when a row is first inflated, so recycled rows keep the color
			// or drawable chosen here.
			if(darkMode) {
				holder.itemText.setTextColor(themeUtils.getLanguageTextColor(context));
			} else {
				android.widget.ImageView ivCheckPic = (android.widget.ImageView) convertView.findViewById(R.id.check);
				// The check image becomes an activated-state drawable built from a transparent
				// color and the dark checkmark, which the per-row setActivated calls below switch
				// on or off.
				ColorDrawable cd = new ColorDrawable(IceThemeUtils.getColor(context, R.color.trans));
				Drawable d = context.getResources().getDrawable(R.drawable.checkmark_dark);
				ivCheckPic.setImageDrawable(IceThemeUtils.createActivatedDrawable(cd, d));
			}
			convertView.setTag(holder);
		} else {
			holder = (LanguageItemHolder)convertView.getTag();
		}
		IceImageManager.getInstance().display(context, ((PropertyLanguage)items.get(position)).languageFlag, holder.flagImage);
		holder.itemText.setText(((PropertyLanguage)items.get(position)).languageDisplayName);
		// Every bind shows the flag and hides the progress bar, whatever a recycled view showed
		// before.
		holder.progressBar.setVisibility(View.GONE);
		holder.flagImage.setVisibility(View.VISIBLE);
		// if the check mark item exists, then set the check mark depending on what is selected in the setting
		if (convertView.findViewById(R.id.check) != null) {
			// Example: with selectedCode "de", only the row whose languageId is "de" is activated;
			// the explicit false clears a mark left on a recycled row.
			if ( (((PropertyLanguage)items.get(position)).languageId.equals(selectedCode)) )
				convertView.findViewById(R.id.check).setActivated(true);
			else
				convertView.findViewById(R.id.check).setActivated(false);
		}
		return convertView;
	}

}
