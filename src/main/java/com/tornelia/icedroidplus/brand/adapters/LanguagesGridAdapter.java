/*
 * Fills a grid with one cell per BrandLanguage, showing the language's display name and flag
 * image. getView inflates a cell only when no recycled view is given and keeps a LanguageHolder in
 * its tag. On every call it rebuilds the cell's background from theme colours: a rounded 2dp
 * border in the selected-border colour while activated, and a transparent border otherwise. Flag
 * images load through the shared IceImageManager instance.
 */
package com.tornelia.icedroidplus.brand.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceAdapter;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.core.global.domain.BrandLanguage;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;

import java.util.List;

public class LanguagesGridAdapter extends BaseBrandIceAdapter {
	
	/**
	 * Every element must be a BrandLanguage, because getItem and getView cast each one.
	 */
	private List languages;
	private IceImageManager imageManager;
	private LayoutInflater inflater;
    private Context context;

	public LanguagesGridAdapter(Context context, List languages) {
		this.context = context;
		this.languages = languages;
		inflater = LayoutInflater.from(context);
		imageManager = IceImageManager.getInstance();
	}

	@Override
	public int getCount() {
		return languages.size();
	}

	@Override
	public Object getItem(int position) {
		// The cast checks the element type on access, so a list holding anything else fails here.
		return (BrandLanguage)languages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LanguageHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.language, null);
			holder = new LanguageHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (LanguageHolder)convertView.getTag();
		}
		final BrandLanguage language = (BrandLanguage)languages.get(position);

        {
            LinearLayout ll = holder.layout;
            themeUtils.loadColors(context);

            GradientDrawable gd_selected = new GradientDrawable();
            gd_selected.setStroke(BrandIceThemeUtils.dpToPx(context, 2), themeUtils.selectedBorderColor);
            gd_selected.setCornerRadius(BrandIceThemeUtils.dpToPx(context, 2));

            GradientDrawable gd_unselected = new GradientDrawable();
            // The unselected stroke has the same 2dp width but a colour resource named trans, so
            // both states draw a border of the same size.
            gd_unselected.setStroke(BrandIceThemeUtils.dpToPx(context, 2), BrandIceThemeUtils.getColor(context, R.color.trans));
            gd_unselected.setCornerRadius(BrandIceThemeUtils.dpToPx(context, 2));


            // The first argument is the normal-state drawable and the second is the activated one,
            // the same order used in InformationItemsAdapter.
            ll.setBackgroundDrawable(BrandIceThemeUtils.createActivatedSelector(gd_unselected, gd_selected));
        }

		holder.name.setText(language.languageDisplayName);
		// Called on every bind, so a recycled cell's image view gets the flag for its new
		// position.
		imageManager.displayWithFade(this.context, language.languageFlag, holder.flag, true);
		return convertView;
	}

    static class LanguageHolder {
        TextViewPlus name;
        ImageView flag;
        LinearLayout layout;
        public LanguageHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
