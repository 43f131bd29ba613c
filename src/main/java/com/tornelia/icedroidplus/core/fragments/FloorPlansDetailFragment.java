/*
 * Displays a single floor plan image in a zoomable WebView, loading the URL passed under the
 * "image" argument, which FloorPlansFragment supplies on phones.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tornelia.icedroidplus.core.R;

public class FloorPlansDetailFragment extends BaseIceFragment
{
	private String imageUrl;
	private WebView webView;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
        {
        	// Without arguments imageUrl stays null, and that null is what initViews passes to
        	// loadUrl.
        	this.imageUrl = getArguments().getString("image");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.createView(inflater, container, R.layout.floor_plans_detail_fragment_layout);
    }

	@Override
	protected final void initViews()
	{
		this.webView = (WebView)rootView.findViewById(R.id.floorplansdetailfragment_image);
		// Pinch zoom is enabled while the on-screen zoom buttons are hidden, and FAR density
		// starts the image zoomed out so a large plan first appears whole.
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.getSettings().setDisplayZoomControls(false);
		this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		this.webView.loadUrl(this.imageUrl);
	}

	@Override
	protected final void bindData()
	{
		
	}
}
