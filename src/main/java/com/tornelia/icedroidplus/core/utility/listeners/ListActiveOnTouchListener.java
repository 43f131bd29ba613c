/*
 * Gives one row of an AbsListView press feedback: the row shrinks by 0.03 of its scale while
 * touched. Lifting without sliding more than 100 pixels passes the tap to the list as an item
 * click at the stored position. Every DOWN re-arms the click, with no delay between touches.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public class ListActiveOnTouchListener implements View.OnTouchListener
{
	private AbsListView listView;
	private int position;
	
	private float downX = 0, downY = 0;
	private float originalScaleX, originalScaleY;
    private boolean clickArmed = true;
	private float pressScaleAmount = 0.03f;
	
	public ListActiveOnTouchListener(AbsListView listView, int position){
		this.listView = listView;		
		this.position = position;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				originalScaleX = v.getScaleX();
				originalScaleY = v.getScaleY();
				v.setScaleX(originalScaleX - pressScaleAmount);
				v.setScaleY(originalScaleY - pressScaleAmount);
				v.setPressed(true);
	
				clickArmed = true;
			break;
			case MotionEvent.ACTION_MOVE:
				float tdiffX = event.getRawX() - downX;
				float tdiffY = event.getRawY() - downY;
				if(Math.abs(tdiffX) > 100 || Math.abs(tdiffY) > 100){
					v.setScaleX(originalScaleX);
					v.setScaleY(originalScaleY);
					v.setPressed(false);
					clickArmed = false;
				}
			break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.setScaleX(originalScaleX);
				v.setScaleY(originalScaleY);
				v.setPressed(false);
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(this.clickArmed){
						// The stored position is passed as both the position and the row id, so
						// the list's item-click listener gets an id equal to the position.
						listView.performItemClick(v, position, position);
					}
				}
			break;
		}
		return true;
	}
	
}
