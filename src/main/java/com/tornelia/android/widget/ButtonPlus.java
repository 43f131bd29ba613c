/*
 * A Button that can load a font from the app's assets, named by the custom_font attribute, and
 * that drops to half opacity while disabled. Only the constructors taking an AttributeSet read
 * that attribute.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.tornelia.icedroidplus.core.R;

public class ButtonPlus extends Button {
	public ButtonPlus(Context context) { super(context); }
	public ButtonPlus(Context context, AttributeSet attrs) {
		super(context, attrs); 
		applyCustomAttributes(context, attrs); 
	}
	public ButtonPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle); 
		applyCustomAttributes(context, attrs); 
	}
	
	private void applyCustomAttributes(Context context, AttributeSet attrs) {
		// Load attributes 
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.custom_attributes); 
 
		// If there is a custom font, apply it. 
		String customFont = a.getString(R.styleable.custom_attributes_custom_font); 
		// The boolean result is ignored. A font that cannot be loaded, including when no
		// custom_font attribute gives a name, leaves the current typeface in place.
		loadCustomFont(context, customFont);    
		
        // The TypedArray has to be recycled after use, so this runs only after the font name has
        // been read.
        a.recycle(); 
	}
	
	/**
	 * Any exception from creating the typeface, such as a missing asset, is caught and reported as
	 * false before setTypeface is reached.
	 */
	public final boolean loadCustomFont(Context context, String filename) { 
	    Typeface customFontTypeface = null; 
	 
	    // Load the typeface 
	    try { customFontTypeface = Typeface.createFromAsset(context.getAssets(), filename); } 
	    catch (Exception e) { return false; } 
	 
	    // Apply the custom font 
	    setTypeface(customFontTypeface); 
	 
	    // Custom font loaded 
	    return true; 
	}
	
	@Override
	public void setEnabled(boolean enabled) {
	    super.setEnabled(enabled);
	    
	    // The alpha applies to the whole view and overwrites any alpha set earlier: 0.5f while
	    // disabled and 1f once enabled again.
	    this.setAlpha(enabled ? 1f : 0.5f);
	}
}
