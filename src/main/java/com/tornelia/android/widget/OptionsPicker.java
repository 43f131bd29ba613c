/*
 * Shows a themed, scrollable list of options inflated from options_picker_layout and reports the
 * string of a tapped row to one listener. Callers supply the adapter through setAdapterAndSelect,
 * which can also preselect a row and scroll to it. Both constructors run the same setup, and the
 * view reports the full size its parent offers.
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

public class OptionsPicker extends RelativeLayout{
    private ListView listView;
    private Context context;
    private View pickerView;
    private IceThemeUtils themeUtils;

    /**
     * This field is package-visible and may be null; item clicks are ignored until a listener is
     * set.
     */
    OnOptionSelectedListener optionSelectedListener;

    public OptionsPicker(Context context) {
        super(context);
        themeUtils = new IceThemeUtils();
        this.context = context;
        initView();
    }
    
    public OptionsPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        themeUtils = new IceThemeUtils();
        this.context = context;
        initView();
    }
    
    private void initView(){
        pickerView = View.inflate(context, R.layout.options_picker_layout, null); 

        pickerView.setBackgroundDrawable(themeUtils.getPickerBackground(context));
        
        listView = (ListView)pickerView.findViewById(R.id.optionspicker_items);
        listView.setSelector(themeUtils.getListSelector(context));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (optionSelectedListener != null)
                    optionSelectedListener.onOptionSelected((String)parent.getItemAtPosition(position));
            }
        });
        
        this.addView(pickerView);    
    }
    
    public final void setAdapterAndSelect(BaseAdapter adapter, int selectedPosition)
    {
        listView.setAdapter(adapter);
        // A negative position such as -1 leaves the list unchecked and unscrolled. Any other value
        // checks that row and scrolls it into view smoothly.
        if (selectedPosition >= 0)
        {
            listView.setItemChecked(selectedPosition, true);
            listView.smoothScrollToPosition(selectedPosition);
        }
    }       
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {   
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The superclass measures the children first, and then the measured size is replaced by
        // the raw spec sizes whatever the mode. Under wrap_content with an 800 px AT_MOST width,
        // the picker still reports 800 px.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));       
    }
    
    /**
     * This call replaces any earlier listener, and null turns the reports off.
     */
    public void setOnOptionSelectedListenerListener(OnOptionSelectedListener listener)
    {
        optionSelectedListener = listener;
    }

    public interface OnOptionSelectedListener
    {
        public void onOptionSelected(String selectedString);
    }
}
