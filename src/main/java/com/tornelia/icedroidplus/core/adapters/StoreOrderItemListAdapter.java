/*
 * Renders each cart item as a list row showing its name with a quantity prefix, an optional note,
 * an HTML summary of its selected modifiers, and either its total price or a complimentary label.
 * Rows are recycled through an ItemHolder, and the theme colours and tinted remove icon are
 * applied only when a row is first inflated. Tapping a row opens a detail dialog in edit mode, and
 * the dialog's update callback refreshes the list and notifies the shared cart manager. The remove
 * button takes the item out of the cart manager's list, resets the order time and lead time when
 * the cart becomes empty, then notifies listeners and refreshes. Every element must be a StoreItem
 * that is also Parcelable, and the context must be an Activity.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.domain.OptionSet;
import com.tornelia.icedroidplus.core.domain.OptionSetModifier;
import com.tornelia.icedroidplus.core.domain.StoreItem;
import com.tornelia.icedroidplus.core.fragments.StoreItemDetailDialogFragment;
import com.tornelia.icedroidplus.core.global.utility.IceHtmlRenderer;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceStoreCartManager;

import java.math.BigDecimal;
import java.util.List;

public class StoreOrderItemListAdapter extends BaseIceAdapter
{
	Context context;
	private LayoutInflater inflater;
	/**
	 * Raw list whose elements are cast to StoreItem for display and to Parcelable when handed to
	 * the detail dialog.
	 */
	List items;
	
	public StoreOrderItemListAdapter(Context context, List orderItems)
	{
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		items = orderItems;
	}

	/**
	 * Recursively builds HTML for the selected modifiers, nesting each selected modifier's own
	 * option sets at depth + 1. An option set with no selected modifier is left out entirely, and
	 * an empty list returns "". Example: set "Size" with only "Large" selected and no nested sets
	 * gives "<br>Size<br>- Large<br>", which becomes "<br>Size<br>- Large" after the top-level
	 * trim.
	 */
	private String buildOptionsHtml(List optionSets, int optionSetDepth)
	{
		String result = "";
		OptionSet optionSet;
		OptionSetModifier selectedModifier;

		for (int i = 0; i < optionSets.size(); i++)
		{
			boolean atLeastOneOptionSelected = false;
			String optionSetHtml = "";

			optionSet = (OptionSet)optionSets.get(i);
			
			optionSetHtml += "<br>";
			optionSetHtml += optionSet.title;

			// if the optionset has options, start a new line before listing them
			if (optionSet.modifiers.size() > 0)
				optionSetHtml += "<br>";

			for (int j = 0; j < optionSet.modifiers.size(); j++)
			{
				selectedModifier = (OptionSetModifier)optionSet.modifiers.get(j);

				if (selectedModifier.selected == true)
				{
					atLeastOneOptionSelected = true;

					optionSetHtml += "- ";
					optionSetHtml += selectedModifier.itemName;
					optionSetHtml += "<br>";
					// Nested output goes straight after this modifier's own break, so child option
					// sets appear under the modifier that owns them.
					optionSetHtml += buildOptionsHtml(selectedModifier.optionSets, optionSetDepth + 1);
				}
			}

			// only add this optionset's html to the result if at least one of its options is selected
			if (atLeastOneOptionSelected == true)
				result += optionSetHtml;
		}

		// Only the outermost call trims, so nested fragments keep their trailing break as a
		// separator before the next sibling modifier; 4 is the length of "<br>".
		if (optionSetDepth == 0 && result.endsWith("<br>"))
			result = result.substring(0, result.length() - 4);

		return result;
	}

	public int getCount()
	{
		return items.size();
	}
	
	public Object getItem(int index)
	{
		return items.get(index);
	}
	
	/**
	 * The id is the position, so ids shift for every row after a removed item.
	 */
	public long getItemId(int index)
	{
		return index;
	}
	
	public View getView(final int index, View view, ViewGroup parent)
	{
		ItemHolder holder;
		
		if (view == null)
		{
			holder = new ItemHolder();
			
			view = inflater.inflate(R.layout.store_order_item_layout, null);
			holder.removeButton = (ImageButton)view.findViewById(R.id.storeorderitem_remove);
			holder.nameView = (TextViewPlus)view.findViewById(R.id.storeorderitem_name);
			holder.specialInstructionsView = (TextViewPlus)view.findViewById(R.id.storeorderitem_specialinstructions);
			holder.modifiersView = (TextViewPlus)view.findViewById(R.id.storeorderitem_modifiers);
			holder.priceView = (TextViewPlus)view.findViewById(R.id.storeorderitem_price);
			holder.contentLayout = (LinearLayout)view.findViewById(R.id.storeorderitem_content);
			
			view.findViewById(R.id.storeorderitem_contentbg).setBackgroundDrawable(themeUtils.getStoreOrderItemBackground(context));

			// tinted, semi-transparent close icon for the remove button
			themeUtils.loadColors(context);
			Drawable closeDrawable = context.getResources().getDrawable(R.drawable.modal_close);
			// mutate() gives this row its own drawable state, so the colour filter and alpha do
			// not leak into other drawables loaded from the same resource.
			closeDrawable.mutate();
			closeDrawable.setColorFilter(themeUtils.modalCloseColor, PorterDuff.Mode.SRC_ATOP);
			// 100 of 255 is roughly 39% opacity.
			closeDrawable.setAlpha(100);
			holder.removeButton.setImageDrawable(closeDrawable);
			holder.nameView.setTextColor(themeUtils.getStoreOrderItemTextColor(context));
			holder.specialInstructionsView.setTextColor(themeUtils.getStoreOrderItemTextColor(context));
			holder.modifiersView.setTextColor(themeUtils.getStoreOrderItemTextColor(context));
			holder.priceView.setTextColor(themeUtils.getStoreOrderItemPriceColor(context));

			view.setTag(holder);
		}
		else
		{
			// Relies on every inflated row having been tagged with its holder.
			holder = (ItemHolder)view.getTag();
		}

		// A quantity above 1 is shown in front of the name, for example quantity 3 of "Latte"
		// gives "(3) Latte" with the number formatted by IceNumberManager.formatLong.
		if (((StoreItem)this.items.get(index)).quantity > 1)
			holder.nameView.setText("(" + IceNumberManager.formatLong((long)((StoreItem)this.items.get(index)).quantity) + ") " + ((StoreItem)items.get(index)).itemName);
		else
			holder.nameView.setText(((StoreItem)items.get(index)).itemName);
		
		if (Utility.isBlank(((StoreItem)items.get(index)).note) == false)
		{
			holder.specialInstructionsView.setText(((StoreItem)items.get(index)).note);
			holder.specialInstructionsView.setVisibility(View.VISIBLE);
		}
		else
		{
			// Hiding the view instead of clearing it is enough, because a recycled row gets its
			// text set again before it is shown.
			holder.specialInstructionsView.setVisibility(View.GONE);
		}

		String modifiersHtml = buildOptionsHtml(((StoreItem)items.get(index)).optionSets, 0);

		// An item with no selected modifiers yields "", so the modifiers line is collapsed.
		if (modifiersHtml.isEmpty())
		{
			holder.modifiersView.setVisibility(View.GONE);
		}
		else
		{
			holder.modifiersView.setText(IceHtmlRenderer.render(modifiersHtml));
			holder.modifiersView.setVisibility(View.VISIBLE);
		}

		// Listeners are reattached on every call because a recycled row would otherwise keep a
		// closure over its previous index.
		holder.contentLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Bundle arguments = new Bundle();
				arguments.putBoolean("edit", true);
				arguments.putParcelable("item", (Parcelable)items.get(index));
				
				StoreItemDetailDialogFragment newFragment = new StoreItemDetailDialogFragment();
				newFragment.setArguments(arguments);
				newFragment.onStoreItemUpdatedListener = new StoreItemDetailDialogFragment.OnStoreItemUpdatedListener()
				{
					public final void onStoreItemUpdated()
					{
						// The list is refreshed before listeners are notified, so they see the
						// updated row state.
						notifyDataSetChanged();
						
						StoreIceActivity.cartManager.notifyListeners((StoreItem)items.get(index), false);
					}
				};
				
				// Casts the context to Activity to reach its FragmentManager, so the adapter must
				// be built with an Activity.
				newFragment.show(((Activity)context).getFragmentManager(), "StoreItemDetailDialogFragment");
			}
		});

		holder.removeButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				IceStoreCartManager cartManager = StoreIceActivity.cartManager;
				StoreItem item = (StoreItem)items.get(index);
				
				IceLogger.debug("IceStoreCartManager", "removing item from the " + cartManager.storeType.name() + " store: " + item.itemName);
				cartManager.items.remove(item);
				
				// The order time and the items' lead times are dropped once the cart is empty.
				if (cartManager.items.size() == 0) {
					cartManager.orderDateTime = null;
					// Falls back to 0 when no store info has been loaded.
					cartManager.leadTime = StoreIceActivity.storeInfo != null ? StoreIceActivity.storeInfo.leadTime : 0;
				}
				
				cartManager.notifyListeners(item, false);
				
				notifyDataSetChanged();
			}
		});
		
		// BigDecimal.compareTo returns 1 only when the total is strictly positive, so totals of
		// 0.00 or below show the complimentary label.
		if (((StoreItem)items.get(index)).getTotalPrice().amount.compareTo(new BigDecimal(0)) == 1)
		{
			holder.priceView.setText((((StoreItem)items.get(index)).getTotalPrice().formatAmount()));
		}
		else
		{
			holder.priceView.setText(IceDescriptions.getDescription("currency", "complimentaryItemLabel"));
		}

		return view;
	}
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private class ItemHolder
	{
		public LinearLayout contentLayout;
		public ImageButton removeButton;
		public TextViewPlus nameView;
		public TextViewPlus specialInstructionsView;
		public TextViewPlus modifiersView;
		public TextViewPlus priceView;
	}
}
