/*
 * Holds the three text views of one directions row, so MapDirectionsAdapter can reuse them through
 * the row view's tag instead of looking them up again.
 */
package com.tornelia.icedroidplus.core.adapters;

import com.tornelia.android.widget.TextViewPlus;

class DirectionsItemHolder {
    TextViewPlus stepText;
    TextViewPlus directionText;
    TextViewPlus distanceText;
    final MapDirectionsAdapter adapter;
    private DirectionsItemHolder(MapDirectionsAdapter adapter)
    {
        this.adapter = adapter;
    }

    DirectionsItemHolder(MapDirectionsAdapter adapter, byte byte0)
    {
        this(adapter);
    }
}
