/*
 * Lists floor plans fetched from a web service and shows the image of the chosen one. initViews
 * first wires the row clicks: on tablets a click loads the image into a WebView in the same
 * layout, and on phones it pushes a FloorPlansDetailFragment onto the back stack. It then starts
 * an AsyncTask that posts the language and device to the service only if floorPlans is empty.
 * onPostExecute builds the adapter from the same floorPlans list and, on tablets, clicks the first
 * row.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.FloorPlansAdapter;
import com.tornelia.icedroidplus.core.domain.FloorPlanInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.util.List;

public class FloorPlansFragment extends BaseIceFragment 
{
	ListView listView;
	WebView imageWebView;
    /**
     * Raw list of FloorPlanInfo, null until the first successful load; written on the background
     * thread and read on the UI thread.
     */
    List floorPlans;
	private TextViewPlus titleView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.createView(inflater, container, R.layout.floor_plans_fragment_layout);
    }

	@Override
	protected final void initViews()
	{
		this.listView = (ListView)rootView.findViewById(R.id.floorplansfragment_floorplans);
		if(Utility.isTablet(this.getActivity()))
		{
			this.imageWebView = (WebView)rootView.findViewById(R.id.floorplansfragment_image);
			this.imageWebView.getSettings().setBuiltInZoomControls(true);
			this.imageWebView.getSettings().setDisplayZoomControls(false);
			this.imageWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView parent, View view, int position, long id) 
				{
					// The position indexes floorPlans directly, which holds because the adapter is
					// built from that same list.
					imageWebView.loadUrl(((FloorPlanInfo)FloorPlansFragment.this.floorPlans.get(position)).detailImage);
				}
			});
		}
		else
		{
			View header = rootView.findViewById(R.id.floorplansfragment_header);
			// Only the phone branch touches the header and title, so titleView stays null on
			// tablets.
			header.setBackgroundDrawable(this.themeUtils.getHeaderBackground(this.activity));
			
			this.titleView = (TextViewPlus)rootView.findViewById(R.id.floorplansfragment_title);
			
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView parent, View view, int position, long id) 
				{
	            	Bundle bundle = new Bundle();
	            	// The key "image" must match the one FloorPlansDetailFragment reads in
	            	// onCreate.
	            	bundle.putString("image", ((FloorPlanInfo)FloorPlansFragment.this.floorPlans.get(position)).detailImage);
	            	FloorPlansDetailFragment floorPlansDetailFragment = new FloorPlansDetailFragment();
	            	floorPlansDetailFragment.setArguments(bundle);
	            	
	            	FragmentTransaction transaction = FloorPlansFragment.this.getFragmentManager().beginTransaction();
	            	transaction
	            		.replace(R.id.floorplansfragment_detailfragment, floorPlansDetailFragment)
	            		.addToBackStack("FloorPlansDetailFragment");
	            	transaction.commit();
	            }
			});
		}
		
		new AsyncTask()
		{
			@Override
			protected Object doInBackground(Object... params)
			{
				// load from the service only when nothing is cached yet
				if(floorPlans == null || floorPlans.size() == 0)
				{
					return getFloorPlans();
				}
				else
				{
					// A list already loaded counts as success, so onPostExecute rebuilds the
					// adapter without a network call.
					return true;
				}
			}
			
			@Override
			protected void onPostExecute(Object object)
			{
				// A failed request returns false, leaving the list without an adapter and showing
				// no error.
				if((Boolean)object)
				{
					FloorPlansFragment.this.listView.setAdapter(new FloorPlansAdapter(FloorPlansFragment.this.getActivity(), floorPlans));
					if(Utility.isTablet(getActivity()) && floorPlans.size() > 0)
					{
						// A click with a null view at position 0 runs the tablet listener, so the
						// image pane opens on the first plan; the size check keeps get(0) off an
						// empty list.
						FloorPlansFragment.this.listView.performItemClick(null, 0, 0);
					}
				}
			}
			
			private boolean getFloorPlans()
			{
				JSONBuilder jsonBuilder = new JSONBuilder();
				jsonBuilder.put("languageId", PropertyLanguage.getInstance().getCurrentId(FloorPlansFragment.this.activity));
				jsonBuilder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
				// The endpoint path is appended to the normalized base URL, and the language and
				// device go in the JSON body.
				final ServiceResponse serviceResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSDailyEvent.asmx/getFloorPlanInfos", jsonBuilder.toString());
				
				if(serviceResponse.isSuccess())
				{
					// Assigned on the background thread before this method returns true, so
					// onPostExecute then sees the new list.
					FloorPlansFragment.this.floorPlans = FloorPlanInfo.parseFloorPlans(serviceResponse.body);
					return true;
				}
				else
				{
					return false;
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected final void bindData()
	{
		if(!Utility.isTablet(this.getActivity()))
		{
			// Guarded because titleView is found only in the phone branch of initViews.
			this.titleView.setText(IceDescriptions.getDescription("dailyevents", "floorPlansLabel"));
		}
	}
}
