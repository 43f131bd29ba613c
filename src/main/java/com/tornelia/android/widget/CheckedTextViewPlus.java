/*
 * A CheckedTextView that, when inflated with XML attributes, reads the custom_font string from the
 * custom_attributes styleable and tries to load that asset path as its typeface. Only the
 * constructors that receive an AttributeSet run applyAttributes, and they do so after the
 * superclass constructor; the plain Context constructor keeps the default typeface.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

public class CheckedTextViewPlus extends CheckedTextView
{
  // Constructor overloads
  public CheckedTextViewPlus(Context context)
  {
    super(context);
  }

  public CheckedTextViewPlus(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    // Attribute initialization
    applyAttributes(context, attrs);
  }

  public CheckedTextViewPlus(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);

    // Attribute initialization
    applyAttributes(context, attrs);
  }

  // Custom methods
  private void applyAttributes(Context context, AttributeSet attrs)
  {
    TypedArray a   =  context.obtainStyledAttributes(attrs, R.styleable.custom_attributes);
    String font = a.getString(R.styleable.custom_attributes_custom_font);
    loadCustomFont(context, font);
    
    // Recycle only after the font string has been read, because the TypedArray must not be used
    // once it is recycled.
    a.recycle();
  }

  /**
   * Returns false and keeps the current typeface when createFromAsset throws, for example for a
   * path that names no asset; on success the loaded typeface replaces the current one.
   */
  private boolean loadCustomFont(Context context, String value) {
    Typeface myTypeface;
    try {
      myTypeface = Typeface.createFromAsset(context.getAssets(), value);
    } catch (Exception e) {
      IceLogger.error("TextViewPlus", "Could not get typeface: "+e.getMessage());
      return false;
    }

    setTypeface(myTypeface);
    return true;
  }
}
