/*
 * Shows a single header text as a list row. The inflated view is reused through a holder kept in
 * the view's tag, and the header gets the theme's header background.
 */
package com.tornelia.icedroidplus.core.domain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.Row;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

public class EventInfoHeaderRow extends Row
{

    private IceThemeUtils themeUtils;

    /**
     * The String is kept as the row's data and shown as the header text.
     */
    public EventInfoHeaderRow(Context context, LayoutInflater layoutinflater, String s)
    {

        super(context, layoutinflater, s);
        themeUtils = new IceThemeUtils();
    }

    @Override
    public final View getView(int i, View view)
    {
            Holder holder;
            if(view == null)
            {
                holder = new Holder();
                view = inflater.inflate(R.layout.daily_events_header_item, null);
                holder.headerText = (TextViewPlus)ButterKnife.findById(view, R.id.dailyeventsheaderitem_header);
                // The background is set only when the view is first inflated, so a recycled view
                // keeps it.
                holder.headerText.setBackgroundDrawable(themeUtils.getHeaderBackground(context));
                view.setTag(holder);
            } else
            {
                holder = (Holder)view.getTag();
            }
            // data holds the String passed to the constructor, so the CharSequence cast holds.
            holder.headerText.setText((CharSequence)data);
        return view;
    }

    /**
     * Caches the header text view so that a reused row skips the lookup.
     */
    class Holder
    {

        public TextViewPlus headerText;


        private Holder(){}

    }
}
