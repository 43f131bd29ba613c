/*
 * A list picker that inflates flight_stat_info_picker_layout in its constructor and styles it with
 * the theme's picker background and list selector. It reports the tapped item to a listener.
 * Callers supply the adapter and an optional starting selection through setItems, and the picker
 * measures itself to the full size its parent offers.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

public class FlightStatInfoPicker extends RelativeLayout {
  // Construction
  private Context context;
  private View content;
  ListView itemList;
  
  private IceThemeUtils themeUtils = new IceThemeUtils();

  public interface OnFlightStatInfoChangedListener {
      void onFlightStatInfoChanged(Object selectedItem);
  }
  OnFlightStatInfoChangedListener listener;
  
  public FlightStatInfoPicker(Context context) {
    super(context);
    this.context = context;
    this.initView();
  }
  public FlightStatInfoPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    this.initView();
  }
  
  private void initView()
  {
    // Inflated with a null root and then added to this layout, so this layout supplies its layout
    // params.
    this.content = View.inflate(context, R.layout.flight_stat_info_picker_layout, null);
    content.setBackgroundDrawable(this.themeUtils.getPickerBackground(this.context));
     
    this.itemList = (ListView)content.findViewById(R.id.flightstatinfopicker_items);
    this.itemList.setSelector(this.themeUtils.getListSelector(this.context));
    this.itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        // Passes along the adapter's item at the tapped position; a tap with no listener set does
        // nothing.
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if(listener != null)
                listener.onFlightStatInfoChanged(itemList.getItemAtPosition(position));
        }
    });
    
    this.addView(content);
  }
  
  // Methods
  public final void setItems(BaseAdapter gridItemAdapter, int selectedPosition) {
    this.itemList.setAdapter(gridItemAdapter);
    // A negative selectedPosition leaves the list unchecked and unscrolled; any other value checks
    // that row and scrolls to it.
    if(selectedPosition >= 0) {
        this.itemList.setItemChecked(selectedPosition, true);
        this.itemList.smoothScrollToPosition(selectedPosition);
    }
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int w = MeasureSpec.getSize(widthMeasureSpec);
    int h = MeasureSpec.getSize(heightMeasureSpec);
    
    // Takes the parent's offered width and height whatever the spec mode, after super has measured
    // the children.
    setMeasuredDimension(w, h);
  }
  
  public void setOnFlightStatInfoChangedListener(OnFlightStatInfoChangedListener listener) {
    this.listener = listener;
  }
}
