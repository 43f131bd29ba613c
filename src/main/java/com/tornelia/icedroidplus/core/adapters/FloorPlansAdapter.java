/*
 * Shows each floor plan's name as one row in a list, using a themed section list item layout and
 * reusing recycled rows through a holder stored in the view's tag. The plans list is held as
 * given, and every position indexes straight into it.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.FloorPlanInfo;

import java.util.List;

public class FloorPlansAdapter extends BaseIceAdapter {

    private List plans;
    private LayoutInflater inflater;
    private Context context;


    public FloorPlansAdapter(Context context, List plans) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.plans = plans;
    }

    public int getCount() {
        return plans.size();
    }

    public Object getItem(int position) {
        return plans.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Text color and background come from themeUtils once, when the row is inflated; reused
        // rows keep them and only get new text.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.section_list_item, null);
            holder.label = (TextViewPlus) convertView.findViewById(R.id.sectionlistitem_item);
            holder.label.setTextColor(themeUtils.getItemLabelColor(context));
            convertView.setBackgroundDrawable(themeUtils.getItemBackground(context));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.label.setText(((FloorPlanInfo) plans.get(position)).floorPlanName);
        return convertView;

    }

    /**
     * Caches the row's label so a reused row skips findViewById.
     */
    private class Holder {
        TextViewPlus label;
    }
}
