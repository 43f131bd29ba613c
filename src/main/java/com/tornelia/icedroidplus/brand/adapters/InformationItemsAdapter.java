/*
 * Turns a list of InformationItem objects into list rows, each showing the item's title and, for
 * MODULE items only, a tinted chevron. getView inflates a row only when no recycled view is passed
 * in, styles it once with theme colours and keeps a Holder in the row's tag. Recycled rows reuse
 * that Holder and only get new text and a new chevron visibility. After its first layout, each
 * row's title slides in from the left, and the Holder's animated flag stops a recycled row from
 * sliding a second time.
 */
package com.tornelia.icedroidplus.brand.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceAdapter;
import com.tornelia.icedroidplus.brand.domain.InformationItem;
import com.tornelia.icedroidplus.brand.enums.InformationItemType;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.List;

public class InformationItemsAdapter extends BaseBrandIceAdapter {
	
	Context context;
	/**
	 * Items are cast to InformationItem in getView, so every element must be one; the list is held
	 * as given, so outside changes show on the next getView.
	 */
	private List informationitems;
	private LayoutInflater inflater;
	
	public InformationItemsAdapter(Context context, List linkmenuitems) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		informationitems = linkmenuitems;
	}

	@Override
	public int getCount() {
		return informationitems.size();
	}

	@Override
	public Object getItem(int position) {
		return informationitems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches one row's views so that recycled rows skip the lookups; it lives in the row's tag for
	 * as long as the row exists.
	 */
	class Holder {
		TextView title;
		ImageView icon;
		public Holder(View view) {
			ButterKnife.inject(this, view);
		}
		/**
		 * Starts false for each new Holder and is set true after the first layout pass, so it
		 * stays true as the row is reused for other positions.
		 */
		boolean animated;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_information_item, null);
			holder = new Holder(convertView);
            {
                // Styling runs only in this branch, on first inflation, so later theme changes
                // reach new rows only and not recycled ones.
                themeUtils.loadColors(context);
                holder.title.setTextColor(new ColorStateList(
                        new int[][]{new int[]{ Utility.isTablet(context) ? android.R.attr.state_activated : android.R.attr.state_pressed }, new int[0]},
                        new int[]{ themeUtils.selectedTextColor, themeUtils.textColor }));

                themeUtils.loadColors(context);
                Drawable chevron = context.getResources().getDrawable(R.drawable.chevron);
                // Mutating first gives this drawable its own state, so the colour filter does not
                // tint other chevrons loaded from the same resource.
                chevron.mutate();
                chevron.setColorFilter(themeUtils.chevronColor, PorterDuff.Mode.SRC_IN);
                holder.icon.setImageDrawable(chevron);

                themeUtils.loadColors(context);
                convertView.setBackgroundDrawable(
                        Utility.isTablet(context) ?
                                BrandIceThemeUtils.createActivatedSelector( new ColorDrawable(themeUtils.itemBackgroundColor), themeUtils.getSelectedBackground(context) ) :
                                BrandIceThemeUtils.createPressedSelector( new ColorDrawable(themeUtils.itemBackgroundColor), themeUtils.getSelectedBackground(context) )
                );
            }
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		
		// Rows are recycled, so text and visibility are set on every call, including for reused
		// rows.
		InformationItem item = (InformationItem)informationitems.get(position);
		holder.title.setText(item.title);
		if(InformationItemType.MODULE.equals(item.type)) {
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			// GONE, not INVISIBLE, so non-module rows give up the chevron's space.
			holder.icon.setVisibility(View.GONE);
		}
		
		// slide the title in once, after its first layout
		final View viewtoanimate = holder.title;
		ViewTreeObserver vto = viewtoanimate.getViewTreeObserver();
		// A listener is added on every getView call, and each one removes itself after its first
		// callback, so they do not pile up.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
				if(!holder.animated){
					// The title starts 300dp left of the parent and then moves 310dp right, so it
					// ends 10dp from the parent's left edge.
					viewtoanimate.setX(BrandIceThemeUtils.dpToPx(context, -300));
					viewtoanimate.animate().xBy(BrandIceThemeUtils.dpToPx(context, 310));
				}
		        holder.animated = true;
		        viewtoanimate.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    }
		});
		return convertView;
	}
}
