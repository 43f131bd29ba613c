/*
 * Feeds a single-choice list of string options, each drawn as a themed checked text row. The
 * constructor copies the options and records in selectedIndex the position of the first one equal
 * to the selected string. getView only binds text, reusing a holder stored in each row's tag.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.CheckedTextViewPlus;
import com.tornelia.icedroidplus.core.R;

import java.util.ArrayList;
import java.util.List;

public class OptionsListAdapter extends BaseIceAdapter {

    private List options = new ArrayList();
    private LayoutInflater inflater;
    private Context context;

    /**
     * Public, so other code can read or change it; it stays -1 when selected is null or matches no
     * option.
     */
    public int selectedIndex = -1;

    /*--------------------------- ADAPTER OVERRIDES -----------------------------------*/

    public OptionsListAdapter(Context context, List options, String selected) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.options.addAll(options);

        // preselect the first option equal to the given one
        for(int i = 0; i < this.options.size(); i++) {
            if(selected != null) {
                // equals is case-sensitive, and the break keeps the first match: for options A, B,
                // A with selected A the index is 0. Each option must be a String or the cast
                // throws.
                if (((String)this.options.get(i)).equals(selected)) {
                    this.selectedIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return this.options.size();
    }

    @Override
    public Object getItem(int position) {
        return this.options.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if(convertView == null) {
            holder = new ItemHolder();

            convertView = this.inflater.inflate(R.layout.options_picker_item, null);
            holder.text = (CheckedTextViewPlus)convertView.findViewById(R.id.optionspicker_item);
            // Background and text color come from the inherited themeUtils and are set only when
            // the row is created; recycled rows keep them.
            holder.text.setBackgroundDrawable(this.themeUtils.getOptionsItemBackground(this.context));
            holder.text.setTextColor(this.themeUtils.getOptionsItemTextColor(this.context));

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder)convertView.getTag();
        }

        holder.text.setText((CharSequence)this.options.get(position));

        return convertView;
    }

    /*---------------------------- SUBCLASSES -------------------------------------*/

    private class ItemHolder {
        CheckedTextViewPlus text;
    }
}
