/*
 * Shows a FlightStatInfoPicker filled from a caller-supplied adapter, scrolled to a position
 * passed in the arguments, and closes itself once a value is picked. onCreate reads the position,
 * onCreateView inflates the layout, and initViews hands the adapter and position to the picker.
 * The picker's listener forwards the picked value to the optional listener field, then pops the
 * back stack. The package-visible adapter is read when initViews runs, while listener is read only
 * at pick time.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tornelia.android.widget.FlightStatInfoPicker;
import com.tornelia.icedroidplus.core.R;

public class FlightStatsFilterPickerFragment extends BaseIceFragment 
{
    private FlightStatInfoPicker picker;
    BaseAdapter adapter;
    private int scrollPosition;
    
    FlightStatInfoPicker.OnFlightStatInfoChangedListener listener;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
        {
        	// Bundle.getInt returns 0 for a missing key, so without the key the picker starts at
        	// the top.
        	this.scrollPosition = getArguments().getInt("scrollPosition");
    	}

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.createView(inflater, container, R.layout.flight_stats_filter_picker_layout);
        return rootView;
    }
    
	@Override
	public final void initViews()
	{
		this.picker = (FlightStatInfoPicker)rootView.findViewById(R.id.flightstatsfilterpicker_picker);
		this.picker.setItems(this.adapter, this.scrollPosition);
		this.picker.setOnFlightStatInfoChangedListener(new FlightStatInfoPicker.OnFlightStatInfoChangedListener(){
			public void onFlightStatInfoChanged(Object flightStatInfo)
			{
				if(FlightStatsFilterPickerFragment.this.listener != null)
				{
					FlightStatsFilterPickerFragment.this.listener.onFlightStatInfoChanged(flightStatInfo);
				}
				// Runs after forwarding, so the listener sees the value before this picker leaves;
				// the pop happens synchronously rather than being queued.
				FlightStatsFilterPickerFragment.this.getFragmentManager().popBackStackImmediate();
			}
		});
	}

	@Override
	public final void bindData()
	{
		
	}
}
