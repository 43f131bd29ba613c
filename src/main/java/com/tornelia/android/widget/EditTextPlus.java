/*
 * An EditText that loads an optional custom font from XML attributes, always forces the
 * field_bg_font text color, and records each TextWatcher added through it. clearTextWatchers uses
 * that record to detach all of them at once.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;
import java.util.List;

public class EditTextPlus extends EditText {
  
  
  /**
   * Raw list of watchers in the order they were added; duplicates are kept.
   */
  private List watchers = new ArrayList();
  public EditTextPlus(Context context) {
    super(context);
    
    /*
     * Set text color to field_bg_font from resources 
     */
    setTextColor(context.getResources().getColor(R.color.field_bg_font));
    
  }
  
  /**
   * The color is set after the superclass constructor, so it overrides any text color given in
   * XML.
   */
  public EditTextPlus(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Add custom attributes to control
    applyAttributes(context, attrs);
    
    /*
     * Set text color to field_bg_font from resources
     */
    setTextColor(context.getResources().getColor(R.color.field_bg_font));
  }

  public EditTextPlus(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // Add custom attributes to control
    applyAttributes(context, attrs);
    
    /*
     * Set text color to field_bg_font from resources
     */
    setTextColor(context.getResources().getColor(R.color.field_bg_font));
  }

  // Custom methods
  private void applyAttributes(Context context, AttributeSet attrs)
  {
    TypedArray a   =  context.obtainStyledAttributes(attrs, R.styleable.custom_attributes);
    String font = a.getString(R.styleable.custom_attributes_custom_font);
    loadCustomFont(context, font);
    
    a.recycle();
  }

  /**
   * Returns false and keeps the current typeface when createFromAsset throws.
   */
  private boolean loadCustomFont(Context context, String value) {
    Typeface myTypeface;
    try {
      myTypeface = Typeface.createFromAsset(context.getAssets(), value);
    } catch (Exception e) {
      IceLogger.error("EditTextPlus", "Could not get typeface: "+e.getMessage());
      return false;
    }

    setTypeface(myTypeface);
    return true;
  }
  
  // Methods
  public final void clearTextWatchers() {
    // Removes each recorded watcher and then empties the list. Watchers detached earlier through
    // removeTextChangedListener stay in the list until this runs.
    for(Object watcher : this.watchers) {
      this.removeTextChangedListener((TextWatcher)watcher);
    }
    this.watchers.clear();
  }
  @Override 
  public void addTextChangedListener(TextWatcher watcher) {
    // Registers the watcher with the view first, then records it so clearTextWatchers can detach
    // it later.
    super.addTextChangedListener(watcher);
    this.watchers.add(watcher);
  }
  
}
