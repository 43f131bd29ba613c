/*
 * A standalone screen that themes its header and close button, places a new FloorPlansFragment in
 * its container, and sets the title from the "dailyevents" "floorPlansLabel" description. The
 * close listener is attached in initContent, so initViews has nothing left to do.
 */
package com.tornelia.icedroidplus.core.activities;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.fragments.FloorPlansFragment;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

public class FloorPlansIceActivity extends BaseIceActivity {
	private ImageButton closeButton;
	private TextViewPlus titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.createActivity(savedInstanceState,
				R.layout.floor_plans_activity_layout);
	}

	@Override
	protected final void initContent() {
		findViewById(R.id.floorplansactivity_header).setBackgroundDrawable(
				themeUtils.getHeaderBackground(context));
		closeButton = (ImageButton) findViewById(R.id.floorplansactivity_close);
		closeButton.setImageDrawable(themeUtils.getCloseIcon(context));
		closeButton.setOnClickListener(new CloseClickListener(this));
		titleView = (TextViewPlus) findViewById(R.id.floorplansactivity_title);

		// A new fragment is created each time initContent runs, replacing whatever the container
		// already held.
		FloorPlansFragment fragment = new FloorPlansFragment();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.floorplansactivity_fragment, fragment);
		ft.commit();
	}

	@Override
	protected final void initViews() {
	}

	@Override
	protected final void initData() {
		titleView.setText(IceDescriptions.getDescription("dailyevents","floorPlansLabel"));
	}

	static class CloseClickListener implements android.view.View.OnClickListener {
	    final FloorPlansIceActivity activity;

	    CloseClickListener(FloorPlansIceActivity floorPlansActivity) {
	        activity = floorPlansActivity;
	    }

	    @Override
	    public void onClick(View v) {
	        // Closing just finishes the activity and returns to the previous screen.
	        activity.finish();
	    }
	}
}
