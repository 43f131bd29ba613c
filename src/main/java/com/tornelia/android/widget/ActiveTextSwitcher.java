/*
 * A TextSwitcher whose two constructors each install an ActiveOnTouchListener built with 0.01f.
 * Unlike the other Active widgets shown, it offers no setTouchScale to change that value
 * afterwards.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

import com.tornelia.icedroidplus.core.utility.listeners.ActiveOnTouchListener;

public class ActiveTextSwitcher extends TextSwitcher {
    public ActiveTextSwitcher(Context context) {
        super(context);
        setupTouchListener();
    }

    public ActiveTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouchListener();
    }

    private void setupTouchListener() {
        this.setOnTouchListener(new ActiveOnTouchListener(0.01f));
    }
}
