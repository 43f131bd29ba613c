/*
 * Adds a custom_font XML attribute to TextView. When the view is inflated from XML, the named
 * asset font is loaded and set as its typeface.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.Utility;

public class TextViewPlus extends TextView { 
	
    /**
     * A view created from code gets no font unless applyFontFromAsset is called.
     */
    public TextViewPlus(Context context) {
        super(context);
    }
    
    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomAttributes(context, attrs);    
    }
    
    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomAttributes(context, attrs);
    }
    
    private void applyCustomAttributes(Context context, AttributeSet attrs) {
    	TypedArray textViewAttributes = context.obtainStyledAttributes(attrs, R.styleable.custom_attributes);
    	String fontName = textViewAttributes.getString(R.styleable.custom_attributes_custom_font);
    	applyFontFromAsset(context, fontName); 	
    	// Recycle comes only after the font name is read, since the TypedArray must not be used
    	// once it is recycled.
    	textViewAttributes.recycle();    
    }    
    
    /**
     * This method is not final, so an override in a subclass also runs from the XML constructors,
     * before that subclass's own fields are initialized.
     */
    public boolean applyFontFromAsset(Context context, String fontName) { 
    	// A name that Utility.isBlank reports as blank returns false without trying to load
    	// anything.
    	if (!Utility.isBlank(fontName)) {
	    	Typeface typeface = null;
	    	try {
	    		typeface = Typeface.createFromAsset(context.getAssets(), fontName);
	    	}
	    	catch (Exception e) {
	    		return false;
	    	}
	    	this.setTypeface(typeface);
	   	    return true;
    	} else {
    		return false;
    	}
    	
    }
    
 }
