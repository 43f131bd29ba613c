/*
 * Shows a screen with two toggle buttons that swap one fragment container between a daily-events
 * list and floor plans. Both fragments are created once in initContent and reused on every switch,
 * so each keeps its instance across toggles. initViews attaches the toggle listeners and initData
 * fills the toggle labels from IceDescriptions.
 */
package com.tornelia.icedroidplus.core.activities;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.tornelia.android.widget.RadioButtonPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.fragments.DailyEventsFragment;
import com.tornelia.icedroidplus.core.fragments.FloorPlansFragment;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

public class DailyEventsIceActivity extends BaseIceActivity {
	private RadioButtonPlus eventsToggle;
	private RadioButtonPlus floorPlansToggle;
	DailyEventsFragment eventsFragment;
	FloorPlansFragment floorPlansFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.createActivity(savedInstanceState,R.layout.daily_events_activity_layout);
	}

	@Override
	protected final void initContent() {
		// create the events fragment and show it
		Bundle args = new Bundle();
		// Passes the intent's "title" and "cardImage" extras through to the events fragment as
		// arguments.
		args.putString("title", getIntent().getStringExtra("title"));
		args.putString("cardImage", getIntent().getStringExtra("cardImage"));
		eventsFragment = new DailyEventsFragment();
		eventsFragment.setArguments(args);
		floorPlansFragment = new FloorPlansFragment();
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.dailyeventsactivity_fragment, eventsFragment);
		ft.commit();
		
		eventsToggle = ButterKnife.findById(this, R.id.dailyeventsactivity_eventstoggle);
		eventsToggle.setTextColor(themeUtils.getToggleTextColor(context));
		// Starts on the events tab, matching the fragment just committed; the listeners are
		// attached only later in initViews.
		eventsToggle.setChecked(true);
		floorPlansToggle = ButterKnife.findById(this, R.id.dailyeventsactivity_floorplanstoggle);
		floorPlansToggle.setTextColor(themeUtils.getToggleTextColor(context));
	}

	@Override
	protected final void initViews() {
		eventsToggle.setOnCheckedChangeListener(new EventsToggleCheckedChangeListener(this));
		floorPlansToggle.setOnCheckedChangeListener(new FloorPlansToggleCheckedChangeListener(this));
	}

	@Override
	protected final void initData() {
		eventsToggle.setText(IceDescriptions.getDescription("dailyevents","eventsLabel"));
		floorPlansToggle.setText(IceDescriptions.getDescription("dailyevents","floorPlansLabel"));
	}

	static class EventsToggleCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	    final DailyEventsIceActivity activity;

	    EventsToggleCheckedChangeListener(DailyEventsIceActivity dailyEventsActivity) {
	        activity = dailyEventsActivity;
	    }

	    @Override
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        // Both toggles fire when the selection switches, so only the newly checked one acts.
	        // Flag 1 is POP_BACK_STACK_INCLUSIVE: the back stack is popped through the named
	        // entry, removing any floor-plan detail pushed on top, before the events fragment is
	        // restored.
	        if(isChecked) {
	            activity.getFragmentManager().popBackStackImmediate("FloorPlansDetailFragment", 1);
	            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
	            ft.replace(R.id.dailyeventsactivity_fragment, activity.eventsFragment);
	            ft.commit();
	        }
	    }
	}

	static class FloorPlansToggleCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	    final DailyEventsIceActivity activity;

	    FloorPlansToggleCheckedChangeListener(DailyEventsIceActivity dailyEventsActivity) {
	        activity = dailyEventsActivity;
	    }

	    @Override
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        // Mirrors the events listener: it acts only when checked, pops through
	        // "DailyEventsFilterFragment" inclusive so no events filter remains stacked, then
	        // shows the reused floor plans fragment.
	        if(isChecked) {
	            activity.getFragmentManager().popBackStackImmediate("DailyEventsFilterFragment", 1);
	            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
	            ft.replace(R.id.dailyeventsactivity_fragment, activity.floorPlansFragment);
	            ft.commit();
	        }
	    }
	}
}
