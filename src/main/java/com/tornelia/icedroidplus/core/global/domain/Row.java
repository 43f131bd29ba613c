/*
 * Abstract base for list rows. It stores the context, inflater and data object given at
 * construction, and subclasses build the row's view in getView from a position and an existing
 * view.
 */
package com.tornelia.icedroidplus.core.global.domain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class Row {
    public Context context;
    public LayoutInflater inflater;
    public Object data;

    public Row(Context context, LayoutInflater inflater, Object data) {
        super();
        this.context = context;
        this.inflater = inflater;
        this.data = data;
    }

    public abstract View getView(int position, View convertView);
}
