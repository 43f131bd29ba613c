/*
 * Gives a view press feedback by shrinking its scale while a finger is down, and calls
 * performClick on lift unless the finger slid away or the touch came too soon after the last
 * accepted one. DOWN saves the start point and scale that MOVE and UP/CANCEL restore, so each
 * gesture needs its DOWN first.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import android.view.MotionEvent;
import android.view.View;

import org.joda.time.DateTime;

public class ActiveOnTouchListener implements View.OnTouchListener
{
	private float downX = 0, downY = 0;
	private float originalScaleX, originalScaleY;
    private boolean clickArmed = true;
	private long lastTouchTime = 0;
	/**
	 * Subtracted from both scale factors on press; the no-argument constructor sets 0.03, so a
	 * view at scale 1.0 shrinks to 0.97.
	 */
	private float pressScaleAmount;
	public ActiveOnTouchListener(){
		pressScaleAmount = 0.03f;
	}
	public ActiveOnTouchListener(float pressScaleAmount){
		this.pressScaleAmount = pressScaleAmount;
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
                long time = DateTime.now().getMillis();
                // a second touch within 500 ms of the last accepted one does not click
                if(time - lastTouchTime > 500){
					clickArmed = true;
					lastTouchTime = time;
				}
				else{
					clickArmed = false;
				}
			break;
			case MotionEvent.ACTION_MOVE:
				float tdiffX = event.getRawX() - downX;
				float tdiffY = event.getRawY() - downY;
				// Raw screen coordinates are compared, so a slide of more than 100 pixels on
				// either axis undoes the press and drops the click.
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
						v.performClick();
					}
					else{
						clickArmed = true;
					}
				}
			break;
		}
		return true;
	}
	
}
