/*
 * A RelativeLayout that places controls on a fixed cell grid. The grid has 20 columns by 16 rows
 * in landscape and 16 by 20 in portrait, and its cell sizes come from this view's own bounds. Each
 * add method wraps a new control in a FrameLayout with a 10dp inset, sizes the wrapper to
 * width×height cells, and positions it through left and top margins of col×cellWidth and
 * row×cellHeight. viewCount rises by one per add call and resets in removeAllViews. Controls
 * should be added after layout, because the metrics depend on getLeft, getTop, getRight and
 * getBottom.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.RoomControlsConfiguration;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

public class DynamicGridLayout extends RelativeLayout {
  
  // Member variables
  private int viewCount;
  private IceThemeUtils themeUtils = new IceThemeUtils();
  
  // Constructor overloads
  public DynamicGridLayout(Context context) {
    super(context);
  }

  public DynamicGridLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DynamicGridLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  // Grid metadata
  int left, top, right, bottom, cellWidth, cellHeight, margin;
  /**
   * Caches the metrics on first use. The guard recomputes them while left or top is still 0, and
   * that also holds for a view placed at its parent's top-left corner, where every add call
   * recomputes.
   */
  private void initMetrics() {
    if(left == 0 || top == 0) {
      this.left = this.getLeft();
      this.top = this.getTop();
      this.right = this.getRight();
      this.bottom = this.getBottom();
      // Integer division drops the remainder. Example: a landscape width of 1290 px gives 1290/20
      // = 64 px per cell, and 10 px at the right stay unused.
      this.cellWidth = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? (this.right - this.left) / 20 : (this.right - this.left) / 16;
      this.cellHeight = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? (this.bottom - this.top) / 16 : (this.bottom - this.top) / 20;
      // Converts 10dp to pixels for the current density; at a density of 2.0 that gives 20 px.
      this.margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());
    }
  }
  
  // Methods area
  public final ThermostatControl addThermostat(int col, int row, int width, int height, RoomControlsConfiguration config, int currentRoom) {
    initMetrics();
    
    // Counted before the view is built, one per wrapper added by these methods.
    viewCount++;
    
    // Construction
    FrameLayout layoutContainer = new FrameLayout(this.getContext());
    FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    containerParams.leftMargin = this.margin;
    containerParams.rightMargin = this.margin;
    containerParams.topMargin = this.margin;
    containerParams.bottomMargin = this.margin;
    
    ThermostatControl thermostatControl = new ThermostatControl(this.getContext());
    thermostatControl.setConfiguration(config);
    thermostatControl.setViewIndex(currentRoom);
    thermostatControl.setOrientation(0);
    // The maximum size is the cell span minus the inset on both sides. Example: 4 cells of 64 px
    // with a 20 px margin gives 256 - 40 = 216 px.
    thermostatControl.setMaxWidth((this.cellWidth * width) - (this.margin * 2));
    thermostatControl.setMaxHeight((this.cellHeight * height) - (this.margin * 2));
    
    // Add to container
    layoutContainer.addView(thermostatControl, containerParams);
    
    // The wrapper spans width×height cells and is placed only by margins from this layout's
    // origin, so wrappers on overlapping cells overlap on screen.
    LayoutParams viewParams = new LayoutParams(this.cellWidth * width, this.cellHeight * height);
    viewParams.leftMargin = this.cellWidth * col;
    viewParams.topMargin = this.cellHeight * row;
    
    this.addView(layoutContainer, viewParams);
    
    return thermostatControl;
  }
  public final void addLabel(int col, int row, int width, int height, String text) {
    initMetrics();
    
    viewCount++;
    
    // Construction
    FrameLayout layoutContainer = new FrameLayout(this.getContext());
    // Labels get only left and right insets, so with bottom gravity their text sits at the bottom
    // edge of their cells.
    FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    containerParams.leftMargin = this.margin;
    containerParams.rightMargin = this.margin;
    
    TextViewPlus textView = new TextViewPlus(this.getContext());
    textView.setTextColor(this.getResources().getColor(R.color.white));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_xsmall));
    textView.applyFontFromAsset(this.getContext(), IceThemeUtils.getStringAttribute(this.getContext(), R.attr.font_1));
    textView.setGravity(Gravity.BOTTOM);
    
    // Apply values
    textView.setText(text);
    
    // Add to container
    layoutContainer.addView(textView, containerParams);
    
    LayoutParams viewParams = new LayoutParams(this.cellWidth * width, this.cellHeight * height);
    viewParams.leftMargin = this.cellWidth * col;
    viewParams.topMargin = this.cellHeight * row;
    
    this.addView(layoutContainer, viewParams);
    
  }
  /**
   * Placed like the thermostat, with the 10dp inset on every side; the button is returned so
   * callers can attach handlers.
   */
  public final ButtonPlus addButton(int col, int row, int width, int height, String text) {
    initMetrics();
    
    viewCount++;
    
    // Construction
    FrameLayout layoutContainer = new FrameLayout(this.getContext());
    FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    containerParams.leftMargin = this.margin;
    containerParams.rightMargin = this.margin;
    containerParams.topMargin = this.margin;
    containerParams.bottomMargin = this.margin;
    
    ButtonPlus button = new ButtonPlus(this.getContext());
    button.setBackgroundDrawable(this.themeUtils.getButtonBackground(this.getContext()));
    button.setTextColor(this.getResources().getColor(R.color.white));
    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_room_control));
    IceLogger.debug("DynamicGridLayout", "Font size is: "+this.getResources().getDimension(R.dimen.text_room_control));
    button.loadCustomFont(this.getContext(), IceThemeUtils.getStringAttribute(this.getContext(), R.attr.font_1_bold));
    button.setGravity(Gravity.CENTER);
    
    // Apply values
    button.setText(text);
    
    // Add to container
    layoutContainer.addView(button, containerParams);
    
    LayoutParams viewParams = new LayoutParams(this.cellWidth * width, this.cellHeight * height);
    viewParams.leftMargin = this.cellWidth * col;
    viewParams.topMargin = this.cellHeight * row;
    
    this.addView(layoutContainer, viewParams);
    return button;
  }
  public final RadioButtonPlus addRadioButton(int col, int row, int width, int height, String text) {
    initMetrics();
    
    viewCount++;
    
    // Construction
    FrameLayout layoutContainer = new FrameLayout(this.getContext());
    FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    containerParams.leftMargin = this.margin;
    containerParams.rightMargin = this.margin;
    containerParams.topMargin = this.margin;
    containerParams.bottomMargin = this.margin;
    
    RadioButtonPlus radioButton = new RadioButtonPlus(this.getContext());
    radioButton.setBackgroundDrawable(this.themeUtils.getButtonBackground(this.getContext()));
    // Setting the button drawable to a transparent color hides the radio indicator, so the control
    // looks like a plain button.
    radioButton.setButtonDrawable(R.color.trans);
    radioButton.setTextColor(this.getResources().getColor(R.color.white));
    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_room_control));
    radioButton.applyFontFromAsset(this.getContext(), IceThemeUtils.getStringAttribute(this.getContext(), R.attr.font_1_bold));
    radioButton.setGravity(Gravity.CENTER);
    
    // Apply values
    radioButton.setText(text);
    
    // Add to container
    layoutContainer.addView(radioButton, containerParams);
    
    LayoutParams viewParams = new LayoutParams(this.cellWidth * width, this.cellHeight * height);
    viewParams.leftMargin = this.cellWidth * col;
    viewParams.topMargin = this.cellHeight * row;
    
    this.addView(layoutContainer, viewParams);
    return radioButton;
  }
  
  public int getViewCount() {
    return viewCount;
  }
  @Override
  public void removeAllViews() {
    // Only removeAllViews resets the count; single-view removals leave viewCount unchanged.
    viewCount = 0;
    super.removeAllViews();
  }
}
