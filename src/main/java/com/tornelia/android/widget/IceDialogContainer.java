/*
 * Hides the soft keyboard on every touch event that reaches this layout. When the context is an
 * Activity, touches also refresh screen brightness, timeout alarms and the idle timer through the
 * shared IceTimeoutManager. Every event is then passed on to the children as usual.
 */
package com.tornelia.android.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.tornelia.icedroidplus.core.utility.IceTimeoutManager;

public class IceDialogContainer extends RelativeLayout {
	public Context context;
	boolean touchAllowed = true;
	
	public IceDialogContainer(Context context) {
		super(context);
		this.context = context;
	}
		
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);		
		
		// Timeout handling is refreshed at most once every 5 seconds of touches
		if(touchAllowed && this.context instanceof Activity){					
			IceTimeoutManager.getInstance().setScreenBrightness(this.context, ((Activity) this.context).getWindow(), 2);
			IceTimeoutManager.getInstance().scheduleTimeoutAlarms(this.context);
			IceTimeoutManager.getInstance().startIdleTimer(this.context, ((Activity)this.context).getWindow());
					
			// The flag is cleared here and set again by a runnable posted on this view after 5000
			// ms, so touches in between skip the refresh.
			touchAllowed = false;
			this.postDelayed(new Runnable() {
				public void run() {
					touchAllowed = true;
				}				
			}, 5000L);
		}	
								
	    return super.dispatchTouchEvent(ev);
	}
}
