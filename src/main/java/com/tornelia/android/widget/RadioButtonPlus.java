/*
 * Adds a custom_font XML attribute to RadioButton. The XML constructors read the font file name
 * and load that font from the app's assets as the button's typeface.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

public class RadioButtonPlus extends RadioButton { 
	
    /**
     * A button created from code gets no font; call applyFontFromAsset directly.
     */
    public RadioButtonPlus(Context context) {
        super(context);
    }
    
    public RadioButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomAttributes(context, attrs);    
    }
    
    public RadioButtonPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomAttributes(context, attrs);
    }
    
    private void applyCustomAttributes(Context context, AttributeSet attrs) {
    	// The font name must be read before recycle, because the TypedArray must not be used once
    	// it is recycled.
    	TypedArray textViewAttributes = context.obtainStyledAttributes(attrs, R.styleable.custom_attributes);
    	String fontName = textViewAttributes.getString(R.styleable.custom_attributes_custom_font);
    	// The boolean result is ignored here, so a font that fails to load only leaves the default
    	// typeface.
    	applyFontFromAsset(context, fontName); 	
    	textViewAttributes.recycle();    
    }    
    
    public final boolean applyFontFromAsset(Context context, String fontName) { 	
    	Typeface typeface = null;
    	// Any exception while loading is logged and returned as false, and the current typeface
    	// stays unchanged. On success the font is set and true is returned.
    	try {
    		typeface = Typeface.createFromAsset(context.getAssets(), fontName); 
    	}
    	catch (Exception e) {
    		IceLogger.error("ButtonPlus", "Could not get typeface: " + e.getMessage());
    		return false;
    	}
    	this.setTypeface(typeface);
    	return true;		
    }
 }
