/*
 * Groups destinations into rows for a list, each DestinationsRow holding a slice of the
 * destinations, and serves those rows as the list items. In landscape the rows hold one, two or
 * three destinations in a repeating pattern; in any other orientation each destination gets its
 * own row. Before grouping, the destination with the smallest distance is moved to the front when
 * the cached locationEnabled flag is true or unset.
 */
package com.tornelia.icedroidplus.brand.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.icedroidplus.brand.adapters.rows.DestinationsRow;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceAdapter;
import com.tornelia.icedroidplus.brand.domain.Destination;
import com.tornelia.icedroidplus.brand.domain.DestinationModel;
import com.tornelia.icedroidplus.core.global.domain.Row;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DestinationsAdapter extends BaseBrandIceAdapter {

	public List rows;

	private Context context;
	private LayoutInflater inflater;
	private List destinations;

	public DestinationsAdapter(Context context, DestinationModel destinationModel) {
		// The model's list is copied, so moving the nearest destination to the front does not
		// reorder the model.
		this(context, new ArrayList(destinationModel.destinations));
	}

	private DestinationsAdapter(Context context, List destinations) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.rows = new ArrayList();
		this.destinations = destinations;
		
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape, rows hold one to three destinations following a repeating pattern of eight
			int start = 0;
			while (true) {
				int step;
				List subList;
				
				// Starts come out as 0, 1, 3, 6, 8, 9, 11, 14, 16, so row sizes repeat 1, 2, 3, 2;
				// six destinations give rows of 1, 2 and 3.
				if (start == 0) {
					// This is the only reorder, and it runs before any subList is taken; the rows
					// keep views onto this list, so changing the list later would invalidate them.
					moveNearestFirst();
					subList = destinations.subList(start, Math.min(start + 1, destinations.size()));
					step = 1;
				} else {
					switch ((start + 1) % 8) {
						case 1:
							step = 1;
							break;
						case 2:
						case 3:
						case 7:
						case 8:
							step = 2;
							break;
						case 4:
						case 5:
						case 6:
							step = 3;
							break;						
						default:
							step = 0;
							break;
					}
				}
				
				// The last row is cut to what remains. Once start reaches the end, the step
				// becomes 0, the slice is empty and the constructor returns, which also gives no
				// rows for an empty list.
				if ((start + step) >= destinations.size())
					step = destinations.size() - start;
				
				subList = destinations.subList(start, start + step);
					
				if (subList.size() <= 0)
					return;
				
				rows.add(new DestinationsRow(this.context, inflater, subList));
				
				IceLogger.debug("DestinationsAdapter", "size: " + subList.size());

				start += subList.size();
			}
		} else {
			moveNearestFirst();
			Iterator iterator = destinations.iterator();
			while (iterator.hasNext()) {
				List destination = new ArrayList();
				destination.add(iterator.next());
				DestinationsRow row = new DestinationsRow(this.context, inflater, destination);
				rows.add(row);
    		}
		}

	}
		
	private void moveNearestFirst(){
		if(IceCache.getBoolean(context, "locationEnabled", true)){
			Destination destination = null;

			Iterator iterator = destinations.iterator();
			while (iterator.hasNext()) {
				Destination currentDestination = (Destination) iterator.next();
				if (null == destination)
					destination = currentDestination;
				else if (currentDestination.distance < destination.distance)
					destination = currentDestination;
			}

			if (null == destination)
				return;
			destinations.remove(destination);
			destinations.add(0, destination);
		}
	}
	
	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int index) {
		return rows.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		Row row = (Row) rows.get(index);
		return row.getView(index, view);
	}

}
