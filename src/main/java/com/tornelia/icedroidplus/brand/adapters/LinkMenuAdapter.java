/*
 * Turns the links of a LinkMenuModel into menu rows that show each link's name in the theme's link
 * colour. Each row turns its link URL into an IceLink. The LANGUAGES link also shows a sub-view
 * with the current language's flag and display name, and every other row hides that sub-view. Rows
 * are inflated only when no recycled view is given, and a MenuLinkHolder is kept in the row's tag.
 */
package com.tornelia.icedroidplus.brand.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceAdapter;
import com.tornelia.icedroidplus.brand.domain.LinkMenuModel;
import com.tornelia.icedroidplus.brand.domain.MenuLink;
import com.tornelia.icedroidplus.brand.enums.IceLink;
import com.tornelia.icedroidplus.core.global.domain.BrandLanguage;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;

import java.util.List;

public class LinkMenuAdapter extends BaseBrandIceAdapter {
	
	private List links;
	private IceImageManager imageManager;
	private Context context;
	private LayoutInflater inflater;
	
	public LinkMenuAdapter(Context context, LinkMenuModel linkList) {
		this.context = context;
		// Only the model's list is kept, and it is held as given rather than copied.
		links = linkList.links;
		inflater = LayoutInflater.from(context);
		imageManager = IceImageManager.getInstance();
	}

	@Override
	public int getCount() {
		return links.size();
	}
	
	@Override
	public Object getItem(int position) {
		return (MenuLink)links.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MenuLinkHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.menu_link, null);
			holder = new MenuLinkHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MenuLinkHolder)convertView.getTag();
		}

		MenuLink link = (MenuLink)links.get(position);

        // NAME
		holder.name.setText(link.name);
		// The colour is set on every bind rather than once at inflation.
		holder.name.setTextColor(themeUtils.getLinkTextColor(context));

        // VIEW IF NECESSARY
        IceLink iceLink = IceLink.fromUrl(link.url);

        // LANGUAGES
        if(iceLink != null && iceLink == IceLink.LANGUAGES) {
            BrandLanguage languages = BrandLanguage.getInstance();
			// The current language id is read for this context and resolved through the
			// BrandLanguage instance, on every bind of the LANGUAGES row.
			BrandLanguage language = BrandLanguage.getInstance().findLanguage(languages.getCurrentId(context));
			imageManager.displayWithFade(this.context, language.languageFlag, holder.subImage, true);
			holder.subLabel.setText(language.languageDisplayName);
			holder.subLabel.setTextColor(themeUtils.getLinkTextColor(context));
			holder.subView.setVisibility(View.VISIBLE);
		} else {
			// A recycled row may have shown the sub-view for a LANGUAGES link, so it has to be
			// hidden again here.
			holder.subView.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class MenuLinkHolder {
		TextViewPlus name;
		LinearLayout subView;
		ImageView subImage;
		TextViewPlus subLabel;
		public MenuLinkHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
