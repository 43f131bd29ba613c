/*
 * A RadioGroup that builds a row of text segments at runtime and restyles all of them after every
 * insert. The first segment gets left-rounded corners, the last gets right-rounded corners, and
 * the middle ones are square. Each segment gets a pressed/checked state drawable. Each segment is
 * maxWidth divided by the segment count wide, and its height is taken from maxHeight when it is
 * inserted. For this reason setMaxWidth and setMaxHeight should be called before segments are
 * inserted.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

public class DynamicSegmentedControl extends RadioGroup {
  // Constructor overloads
  public DynamicSegmentedControl(Context context) {
    super(context);
  }
  public DynamicSegmentedControl(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  // Member variables
  private int maxWidth;
  /**
   * A value of 0 means unset, and insertSegment then uses MATCH_PARENT for the height.
   */
  private int maxHeight;
  private IceThemeUtils themeUtils = new IceThemeUtils();
  
  // Methods
  private void updateSegmentBackgrounds() {
    // Loops over every child, so the segment that used to be last loses its right corners once a
    // new segment is appended.
    for (int i = 0; i < this.getChildCount(); ++i) {
      View v = this.getChildAt(i);
      
      // Apply backgrounds
      if(i == 0) {
        // With a single segment, index 0 is also the last index; this branch runs first, so that
        // segment gets only left corners.
        v.setBackgroundDrawable(
          IceThemeUtils.createStateListDrawable(new int[] {
            android.R.attr.state_pressed,
            android.R.attr.state_checked
          }, 
          IceThemeUtils.createSelectedDrawable(this.getContext(), 
            3, 
            IceThemeUtils.CornerRadiusOrientation.LEFT_CORNERS),
          this.themeUtils.createDefaultDrawable(this.getContext(), 
            3, 
            IceThemeUtils.CornerRadiusOrientation.LEFT_CORNERS)));
      } else if(i == this.getChildCount() - 1) {
        v.setBackgroundDrawable(
          IceThemeUtils.createStateListDrawable(new int[] {
            android.R.attr.state_pressed,
            android.R.attr.state_checked
          }, 
          IceThemeUtils.createSelectedDrawable(this.getContext(), 
            3, 
            IceThemeUtils.CornerRadiusOrientation.RIGHT_CORNERS),
          this.themeUtils.createDefaultDrawable(this.getContext(), 
            3, 
            IceThemeUtils.CornerRadiusOrientation.RIGHT_CORNERS)));
      } else {
        v.setBackgroundDrawable(
          IceThemeUtils.createStateListDrawable(new int[] {
            android.R.attr.state_pressed,
            android.R.attr.state_checked
          }, 
          IceThemeUtils.createSelectedDrawable(this.getContext(), 
            0, 
            IceThemeUtils.CornerRadiusOrientation.ALL_CORNERS),
          this.themeUtils.createDefaultDrawable(this.getContext(), 
            0, 
            IceThemeUtils.CornerRadiusOrientation.ALL_CORNERS)));
      }
      
      // Apply layout params
      ViewGroup.LayoutParams params = v.getLayoutParams();
      // Integer width share. Example: a maxWidth of 300 with 4 segments gives 75 px each, and a
      // maxWidth of 0 makes every segment 0 px wide.
      params.width = this.maxWidth/this.getChildCount();
      v.setLayoutParams(params);
    }
  }
  public final RadioButtonPlus insertSegment(int position, String title) {
    // LayoutParams
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.WRAP_CONTENT, 
      this.maxHeight > 0 ? this.maxHeight : LinearLayout.LayoutParams.MATCH_PARENT);
    
    RadioButtonPlus radioButton = new RadioButtonPlus(this.getContext());
    radioButton.setButtonDrawable(R.color.trans);
    radioButton.setTextColor(this.getResources().getColor(R.color.white));
    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_room_control));
    radioButton.applyFontFromAsset(this.getContext(), IceThemeUtils.getStringAttribute(this.getContext(), R.attr.font_1_bold));
    radioButton.setGravity(Gravity.CENTER);
    
    // Apply values
    radioButton.setText(title);
    
    // Add the radio button
    if(position < 0) {
      // A negative position inserts at the front, and any position at or past the end appends.
      // Example: with 3 segments, position 7 becomes the fourth segment.
      this.addView(radioButton, 0, params);
    } else if(position >= this.getChildCount()) {
      this.addView(radioButton, params);
    } else {
      this.addView(radioButton, position, params);
    }
    
    this.updateSegmentBackgrounds();
    return radioButton;
  }
  public final RadioButtonPlus addSegment(String title) {
    // Appending is an insert at the current child count, which reaches the append branch.
    return this.insertSegment(this.getChildCount(), title);
  }
  
  public void setMaxHeight(int maxHeight) {
    this.maxHeight = maxHeight;
  }
  public void setMaxWidth(int maxWidth) {
    this.maxWidth = maxWidth;
  }
}
