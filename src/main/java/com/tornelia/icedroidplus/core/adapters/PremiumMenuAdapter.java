/*
 * Shows menu entries, each as a themed name label and an image loaded through the IceImageManager
 * singleton. Unlike the other adapters here, it holds the caller's list itself, so the count and
 * items follow whatever that list contains when the view asks. The rows are for display only,
 * since isEnabled reports false for every position.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;

import java.util.List;

public class PremiumMenuAdapter extends BaseIceAdapter {

    private List menus;
    private Context context;
    private LayoutInflater inflater;

    /*--------------------------- ADAPTER OVERRIDES -----------------------------------*/

    public PremiumMenuAdapter(Context context, List menus) {
        this.context = context;
        this.menus = menus;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public boolean isEnabled(int position) {
        // With every item disabled, the list treats no row as clickable or selectable.
        return false;
    }

    @Override
    public int getCount() {
        return this.menus.size();
    }

    @Override
    public Object getItem(int i) {
        return (GenericMenu)this.menus.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        MenuViewHolder holder;

        if(convertView == null) {
            holder = new MenuViewHolder();
            convertView = this.inflater.inflate(R.layout.premium_menu_item_layout, null);

            holder.name = (TextViewPlus)convertView.findViewById(R.id.menuItemName);
            holder.name.setBackgroundDrawable(this.themeUtils.getMenuItemNameBackground(this.context));
            holder.image = (ImageView)convertView.findViewById(R.id.menuItemImage);

            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder)convertView.getTag();
        }

        // The label text comes from the menu's link field.
        holder.name.setText(((GenericMenu)this.menus.get(i)).link);
        // The image is requested again on every bind, so a recycled row's ImageView is pointed at
        // the current menu's mediumImage.
        IceImageManager.getInstance().display(this.context, ((GenericMenu)this.menus.get(i)).mediumImage, holder.image);

        return convertView;
    }

    /*---------------------------- SUBCLASSES -------------------------------------*/

    private class MenuViewHolder {
        public TextViewPlus name;
        public ImageView image;
    }
}
