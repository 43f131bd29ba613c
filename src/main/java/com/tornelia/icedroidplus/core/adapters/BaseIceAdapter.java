/*
 * Shared base for the picker adapters. It supplies theme helpers and a way to show or hide the
 * premium decoration on every view collected in views.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIceAdapter extends BaseAdapter {
	
	protected Context context;
	protected List views = new ArrayList();
	protected IceThemeUtils themeUtils = new IceThemeUtils();
	
	/**
	 * context must be an Activity, and each view in views must contain the premium decoration
	 * view; hiding deactivates the view and makes that decoration fully transparent.
	 */
	public final void setPremiumHidden(final boolean hide){
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (View v : (List<View>) views){
					if (hide){
						v.setActivated(false);
						v.findViewById(R.id.menuItemPremiumDecoration).setAlpha(0f);
					}
					else{
						v.setActivated(true);
						v.findViewById(R.id.menuItemPremiumDecoration).setAlpha(1f);
					}
				}
			}
		});		
	}
}
