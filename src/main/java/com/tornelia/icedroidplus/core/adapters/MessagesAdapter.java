/*
 * Supplies the rows of a message list, each showing title, date, HTML-rendered content and a
 * status indicator. The constructor copies the messages and opens the shared preferences named by
 * R.string.messages_read_cache, and getView looks up each message id there to set the indicator's
 * activated state. Inflation, view lookup and theming run once per created row. Recycled rows only
 * have their data rebound through the holder kept in their tag.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.Message;
import com.tornelia.icedroidplus.core.global.utility.IceHtmlRenderer;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class MessagesAdapter extends BaseIceAdapter {

    /**
     * The adapter's own copy, so later changes to the caller's list do not reach it.
     */
    private List messages = new ArrayList();
    private Context context;
    private SharedPreferences readPrefs;

    /*-------------------------- ADAPTER OVERRIDES ---------------------------------*/

    public MessagesAdapter(Context context, List messages) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE; entries are keyed by message id and only tested for
        // presence.
        this.readPrefs = context.getSharedPreferences(context.getString(R.string.messages_read_cache), 0);
        this.messages.addAll(messages);
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return (Message)this.messages.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageItemHolder holder;

        if(convertView == null) {
            holder = new MessageItemHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.message_item_layout, null);
            holder.title = (TextViewPlus)convertView.findViewById(R.id.MessageItemLayout_Title);
            holder.date = (TextViewPlus)convertView.findViewById(R.id.MessageItemLayout_Date);
            holder.content = (TextViewPlus)convertView.findViewById(R.id.MessageItemLayout_Content);

            // Theme colors are set only when a row is built, since recycled rows keep them.
            holder.title.setTextColor(this.themeUtils.getTextColor(this.context));
            holder.date.setTextColor(this.themeUtils.getSecondaryTextColor(this.context));
            holder.content.setTextColor(this.themeUtils.getTextColor(this.context));

            // The indicator layers the theme's status drawable over a transparent color; after
            // this, only its activated state changes per row.
            Drawable base = new ColorDrawable(IceThemeUtils.getColor(this.context, R.color.trans));
            Drawable cover = this.themeUtils.getStatusIndicatorDrawable(this.context);
            ((ImageView)convertView.findViewById(R.id.MessageItemLayout_StatusIndicator)).setImageDrawable(IceThemeUtils.combineDrawables(base, cover));
            convertView.setTag(holder);
        } else {
            holder = (MessageItemHolder) convertView.getTag();
        }
        holder.title.setText(((Message)this.messages.get(position)).title);
        holder.date.setText(((Message)this.messages.get(position)).date);
        // Newlines become <br> before rendering because HTML treats a raw newline as whitespace,
        // so "a\nb" would show as "a b".
        holder.content.setText(IceHtmlRenderer.render(((Message)this.messages.get(position)).content.replace("\n", "<br>")));

        // messages without an entry in the read cache are shown as unread
        if(this.readPrefs.getString(((Message)this.messages.get(position)).id, null) == null)
            convertView.findViewById(R.id.MessageItemLayout_StatusIndicator).setActivated(true);
        else
            convertView.findViewById(R.id.MessageItemLayout_StatusIndicator).setActivated(false);

        // Both branches above set the state because a recycled row still carries the state of the
        // message it showed before.
        return convertView;
    }

    /*-------------------------- SUBCLASSES ---------------------------------*/

    private class MessageItemHolder {
        TextViewPlus title, date, content;
    }
}
