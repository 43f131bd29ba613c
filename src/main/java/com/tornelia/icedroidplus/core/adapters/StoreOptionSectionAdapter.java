/*
 * Shows the modifiers of one option set as checkboxes and, when the set has a positive max, limits
 * choices by weight. The constructor sums the weights of the modifiers already selected to get
 * maxReached and remainingWeight. getView uses those two values to disable and fade the unchecked
 * rows that no longer fit. Checking a box writes selected on the modifier itself and reports it to
 * the listener. maxReached and remainingWeight are computed only in the constructor, so checks
 * made through this adapter don't change which rows are enabled until a new adapter is built.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.OptionSet;
import com.tornelia.icedroidplus.core.domain.OptionSetModifier;
import com.tornelia.icedroidplus.core.fragments.StoreOptionSelectionDialogFragment;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class StoreOptionSectionAdapter extends BaseIceAdapter
{

    OptionSet optionSet;
    /**
     * Same list object as optionSet.modifiers, so the selected flags written here are also seen
     * through the option set.
     */
    List modifiers;
    int sectionIndex;
    private LayoutInflater inflater;
    private Context context;
    StoreOptionSelectionDialogFragment.OnModifierCheckedChangedListener listener;
    private boolean maxReached;
    private int selectedWeight;
    private int remainingWeight;

    public StoreOptionSectionAdapter(Context context, OptionSet optionSet, StoreOptionSelectionDialogFragment.OnModifierCheckedChangedListener listener, int sectionIndex)
    {
        maxReached = false;
        selectedWeight = 0;
        remainingWeight = 0;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.optionSet = optionSet;
        modifiers = optionSet.modifiers;
        this.sectionIndex = sectionIndex;
        this.listener = listener;
        // With max 0 or below there is no limit: the loop is skipped and getView never disables a
        // row.
        if(optionSet.max > 0)
        {
            Iterator iterator = optionSet.modifiers.iterator();
            // Example: max 3 with selected weights 1 then 2 gives selectedWeight 3, so maxReached
            // is true and remainingWeight is 0. If the sum passes max without equaling it, such as
            // 2 then 2 with max 3, maxReached stays false but remainingWeight becomes -1. That
            // still disables every unchecked row whose weight is 0 or more.
            do
            {
                if(!iterator.hasNext())
                    break;
                OptionSetModifier modifier = (OptionSetModifier)iterator.next();
                if(modifier.selected)
                    selectedWeight = selectedWeight + modifier.weight;
                // stop counting as soon as the selection fills the set
                if(selectedWeight == optionSet.max)
                {
                    maxReached = true;
                    break;
                }
            } while(true);
            remainingWeight = optionSet.max - selectedWeight;
        }
        remainingWeight = optionSet.max - selectedWeight;
    }

    public int getCount()
    {
        return modifiers.size();
    }

    public Object getItem(int i1)
    {
        return modifiers.get(i1);
    }

    public long getItemId(int i1)
    {
        return (long)i1;
    }

    public View getView(final int j, View view, ViewGroup parent)
    {
        ItemHolder holder;
        int weight;
        if(view == null)
        {
            holder = new ItemHolder(this, (byte)0);
            view = inflater.inflate(R.layout.store_selection_item_layout, null);
            holder.checkBox = (CheckBox)view.findViewById(R.id.storeselectionitem_check);
            holder.checkBox.setBackgroundDrawable(themeUtils.getCheckBoxBackground(context));
            holder.nameView = (TextViewPlus)view.findViewById(R.id.storeselectionitem_name);
            view.setTag(holder);
        } else
        {
            holder = (ItemHolder)view.getTag();
        }
        // Prices above zero are appended after " - "; zero or negative prices show only the name.
        if(((OptionSetModifier)modifiers.get(j)).price.amount.compareTo(new BigDecimal(0)) == 1)
            holder.nameView.setText((new StringBuilder(String.valueOf(((OptionSetModifier)modifiers.get(j)).itemName))).append(" - ").append(((OptionSetModifier)modifiers.get(j)).price.formatAmount()).toString());
        else
            holder.nameView.setText(((OptionSetModifier)modifiers.get(j)).itemName);
        // A recycled row still carries its previous row's listener, which must not see this setChecked.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(((OptionSetModifier)modifiers.get(j)).selected);
        holder.checkBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            // The modifier is updated before the listener runs, so the listener sees the new
            // selected value. The section number passed is sectionIndex plus one.
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                ((OptionSetModifier)modifiers.get(j)).selected = checked;
                if(listener != null)
                    listener.onModifierChecked(optionSet, (OptionSetModifier)modifiers.get(j), checked, sectionIndex + 1);
            }
        });
        weight = ((OptionSetModifier)modifiers.get(j)).weight;
        // An unchecked row is disabled and drawn at half opacity when the set is full or when its
        // weight exceeds what remains. Checked rows stay enabled so they can be cleared. Example:
        // with remainingWeight 1, an unchecked modifier of weight 2 is disabled but one of weight
        // 1 is not.
        if(optionSet.max > 0 && (maxReached || weight > remainingWeight) && !holder.checkBox.isChecked())
        {
            holder.checkBox.setEnabled(false);
            view.setAlpha(0.5F);
        }
        else
        {
            // Both states are set explicitly because a recycled row may have been disabled and
            // faded for its previous modifier.
            holder.checkBox.setEnabled(true);
            view.setAlpha(1F);
        }
        return view;
    }

    static class ItemHolder
    {

        final StoreOptionSectionAdapter adapter;
        CheckBox checkBox;
        TextViewPlus nameView;

        private ItemHolder(StoreOptionSectionAdapter sectionAdapter)
        {
            adapter = sectionAdapter;
        }

        /**
         * Package-visible constructor that forwards to the private one; the byte argument is
         * ignored.
         */
        ItemHolder(StoreOptionSectionAdapter sectionAdapter, byte marker)
        {
            this(sectionAdapter);
        }
    }
}
