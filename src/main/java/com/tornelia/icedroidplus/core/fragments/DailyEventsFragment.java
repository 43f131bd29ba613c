/*
 * Shows a list of daily events filtered by one company and one day, with separate filter controls
 * on tablets and phones. initViews wires the controls for the device type, then starts a
 * background request for the companies that have events; on success it selects the first company
 * and calls loadEvents. loadEvents posts the selected company and date, puts the parsed events
 * into the list, and shows the chosen filter values in the two text views. The fields
 * selectedDate, selectedCompany, companies and companyNames are shared by the pickers, the filter
 * fragment and both requests, and the date and company views stay disabled while a request runs.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.DatePicker;
import com.tornelia.android.widget.DatePicker.OnDateChangedListener;
import com.tornelia.android.widget.OptionsPicker;
import com.tornelia.android.widget.OptionsPicker.OnOptionSelectedListener;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.FloorPlansIceActivity;
import com.tornelia.icedroidplus.core.adapters.EventInfoAdapter;
import com.tornelia.icedroidplus.core.adapters.OptionsListAdapter;
import com.tornelia.icedroidplus.core.domain.CompanyInfo;
import com.tornelia.icedroidplus.core.domain.EventInfo;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public class DailyEventsFragment extends BaseIceFragment {

	/**
	 * Read from the "title" argument in onCreate and shown only in the phone layout; it stays null
	 * when the fragment has no arguments.
	 */
	public String title;
	
	private TextViewPlus dateHeader;
	private TextViewPlus companyHeader;
	private ButtonPlus floorPlansButton;
	TextViewPlus dateView;
	TextViewPlus companyView;
	private LinearLayout filterLayout;
	
	ProgressBar progressBar;
	ListView eventsList;

	/**
	 * Replaced on each successful loadEvents response and handed to the list adapter.
	 */
	public List<EventInfo> events;
	public List<CompanyInfo> companies;
	/**
	 * Built alongside companies in the same order, so a name's position matches its CompanyInfo;
	 * used as the option list for the company picker.
	 */
	public List<String> companyNames;
	
	/**
	 * Set once when the fragment is created, so the first event request is for the current day
	 * until a picker changes it.
	 */
	public DateTime selectedDate = IceCalendarManager.currentTime();
	public CompanyInfo selectedCompany;
	
	/**
	 * Full month name, two-digit day and four-digit year; used both when a date is picked and
	 * after each successful event load.
	 */
	public final SimpleDateFormat dateFormat = IceCalendarManager.createFormatter("MMMM dd, yyyy");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			title = getArguments().getString("title");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.createView(inflater, container, R.layout.daily_events_fragment_layout);
	}

	@Override
	protected final void initViews() {

		// The tablet and phone layouts hold different views, so each branch looks up only its own;
		// bindData repeats this check because dateHeader, companyHeader and floorPlansButton are
		// set only here.
		if (Utility.isTablet(getActivity())) {
			dateHeader = ButterKnife.findById(rootView, R.id.dailyevents_dateheader);
			dateView = ButterKnife.findById(rootView, R.id.dailyevents_date);

			
			dateView.setBackgroundDrawable(IceThemeUtils
					.getFieldBackground(activity));
			dateView.setHintTextColor(IceThemeUtils.getHintTextColor(activity));

			dateView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					LayoutInflater inflater = (LayoutInflater) getActivity()
							.getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(
							R.layout.date_picker_popup_layout, null);

					final int width = getActivity().getResources().getInteger(R.integer.date_picker_popup_width);
					final int height = getActivity().getResources().getInteger(R.integer.date_picker_popup_height);
					// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the integer resources are treated
					// as density-independent sizes; for example a width of 300 on a screen with
					// density 2.0 gives widthPx 600.
					int widthPx = (int) TypedValue.applyDimension(1, width,
							getActivity().getResources().getDisplayMetrics());
					int heightPx = (int) TypedValue.applyDimension(1, height,
							getActivity().getResources().getDisplayMetrics());

					final PopupWindow window = new PopupWindow(layout,
							widthPx, heightPx,
							true);

					final DatePicker picker = (DatePicker) layout
							.findViewById(R.id.datePickerPopupLayout_datePicker);
					// The picker opens on the currently selected date rather than today.
					picker.setContext(getActivity());
					picker.setDate(selectedDate);
					
					// Tapping the picker's shadow area closes the popup without changing the date.
					picker.shadowLayout.setOnClickListener(new OnClickListener() {				
						@Override
						public void onClick(View v) {
							window.dismiss();							
						}
					});
					
					

					// Choosing a date stores it, closes the popup and reloads events; the date
					// text is written again from selectedDate once the load succeeds.
					picker.setOnDateChangedListener(new OnDateChangedListener() {

						@Override
						public final void onDateChanged() {

							dateView.setText(IceCalendarManager.formatWith(picker.selectedDate,dateFormat));
							selectedDate = picker.selectedDate;
							window.dismiss();
							loadEvents();
						}
					});
					
					
					
					window.setClippingEnabled(false);
					window.setBackgroundDrawable(new BitmapDrawable());
					// The popup's right edge ends up 90 units to the right of the field's right
					// edge, and the popup is centred vertically on the field's top edge. Example
					// at density 2.0: a field at (100, 400) that is 200 px wide gives xOffset 180,
					// so x = 100 + 200 - 180 = 120, and with heightPx 600, y = 400 - 300 = 100.
					int xOffset = (int) TypedValue.applyDimension(1, 90,
							getActivity().getResources().getDisplayMetrics());
					int[] location = new int[2];
					dateView.getLocationInWindow(location);
					window.showAtLocation(dateView, Gravity.NO_GRAVITY,
							location[0] + dateView.getWidth() - xOffset,
							location[1] - heightPx / 2);
				}
			});

			companyHeader = ButterKnife
					.findById(rootView, R.id.dailyevents_companyheader);
			companyView = ButterKnife.findById(rootView, R.id.dailyevents_company);
			companyView.setBackgroundDrawable(IceThemeUtils
					.getFieldBackground(activity));
			companyView.setHintTextColor(IceThemeUtils.getHintTextColor(activity));

			companyView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					LayoutInflater inflater = (LayoutInflater) getActivity()
							.getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(
							R.layout.options_picker_popup_layout, null,
							false);
					
					final int width = getActivity().getResources().getInteger(R.integer.option_picker_popup_width);
					final int height = getActivity().getResources().getInteger(R.integer.option_picker_popup_height);
					int widthPx = (int) TypedValue.applyDimension(1, width,
							getActivity().getResources().getDisplayMetrics());
					int heightPx = (int) TypedValue.applyDimension(1, height,
							getActivity().getResources().getDisplayMetrics());
					
					final PopupWindow window = new PopupWindow(layout,
							widthPx, heightPx,
							true);
					OptionsPicker picker = (OptionsPicker) layout
							.findViewById(R.id.optionspicker_picker);

					// The adapter gets the field's current text so the picker can preselect the
					// matching company name through selectedIndex.
					OptionsListAdapter adapter = new OptionsListAdapter(
							getActivity(),
							companyNames,
							companyView.getText().toString());
					picker.setAdapterAndSelect(adapter, adapter.selectedIndex);

					picker.setOnOptionSelectedListenerListener(new OnOptionSelectedListener() {
						@Override
						public final void onOptionSelected(String selectedOption) {

							
							// Picks the first company whose menuName equals the chosen text; when
							// no name matches, selectedCompany keeps its previous value while the
							// field still shows the chosen text.
							for(CompanyInfo c : companies){
								
								if (c.menuName.equals(selectedOption))
								{
									
									selectedCompany = c;
									break;
								}
									
							}
							companyView.setText(selectedOption);
							window.dismiss();
							// The events are reloaded for the new company, and the selected date
							// is kept.
							loadEvents();
						}
					});

					window.setClippingEnabled(false);
					window.setBackgroundDrawable(new BitmapDrawable());
					// Uses the same placement rule as the date popup, measured from the company
					// field.
					int xOffset = (int) TypedValue.applyDimension(1, 90,
							getActivity().getResources().getDisplayMetrics());
					int[] location = new int[2];
					companyView.getLocationInWindow(location);
					window.showAtLocation(companyView, Gravity.NO_GRAVITY,
							location[0] + companyView.getWidth() - xOffset,
							location[1] - heightPx / 2);
				}
			});

			floorPlansButton = ButterKnife.findById(rootView,
					R.id.dailyevents_floorplans);
			floorPlansButton.setBackgroundDrawable(
					themeUtils.getButtonBackground(activity));
			floorPlansButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							FloorPlansIceActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else {
			// The phone layout has no pickers; instead a themed header and a filter area open a
			// separate filter fragment.
			View headerLayout = ButterKnife
					.findById(rootView, R.id.dailyevents_header);
			
			headerLayout.setBackgroundDrawable(themeUtils
							.getHeaderBackground(activity));
			
			ImageView shadow = (ImageView) ButterKnife.findById(rootView, R.id.dailyevents_shadow);
			shadow.setImageDrawable(IceThemeUtils.getShadowDrawable());
			
			dateView = ButterKnife.findById(rootView, R.id.dailyevents_date);
			companyView = ButterKnife.findById(rootView, R.id.dailyevents_company);
			filterLayout = ButterKnife.findById(rootView, R.id.dailyevents_filter);
			filterLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The filter fragment gets a direct reference to this fragment so it can reach
					// the shared filter state and loadEvents.
					DailyEventsFilterFragment filterFragment = new DailyEventsFilterFragment();
					filterFragment.eventsFragment = DailyEventsFragment.this;
					FragmentManager manager = getFragmentManager();
					FragmentTransaction transaction = manager
							.beginTransaction();
					// The fragment goes into the dailyevents_filterfragment container and onto the
					// back stack, so the back key removes it again.
					transaction.replace(R.id.dailyevents_filterfragment,
							filterFragment).addToBackStack(
							"DailyEventsFilterFragment");
					transaction.commit();
				}
			});

			TextView titleTextView = ButterKnife
					.findById(rootView, R.id.dailyevents_title);
			titleTextView.setText(title);
		}

		// Both branches need the progress bar and list, which the two request tasks toggle.
		progressBar = ButterKnife.findById(rootView, R.id.dailyevents_filterprogress);
		eventsList = ButterKnife.findById(rootView, R.id.dailyevents_events);
		
		// Loads the companies that have events. doInBackground runs off the UI thread and only
		// fills the fields, while onPreExecute and onPostExecute change views on the UI thread.
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected final Object doInBackground(Object... arg0) {
				boolean result = false;
				
				JSONBuilder builder = new JSONBuilder();
				
				// The request body carries the language, device name and guest id; a failed
				// response leaves companies and companyNames as they were and returns false.
				builder.put("languageId", PropertyLanguage.getInstance()
						.getCurrentId(activity));
				builder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
				builder.put("guestID", GuestUserInfo.getInstance().guestUserId);
				

				String url = GlobalSettings.getInstance().icsUrlNormalized
							+ "WSDailyEvent.asmx/getCompaniesHavingEvents";
				
				ServiceResponse response = Utility.postJson(url, builder.toString());

				if (response.isSuccess()) {

					companies = CompanyInfo.parseCompanies(response.body);
					companyNames = new ArrayList<String>();
					for (CompanyInfo c : companies)
						companyNames.add(c.menuName);
					result = true;
				}
				
				return result;
			}

			@Override
			protected final void onPostExecute(Object resultObj) {
				// The cast is valid because doInBackground always returns a boxed boolean.
				boolean result = (Boolean) resultObj;
				
					
				// If the request fails or returns no companies, the progress bar is hidden and the
				// list shown, but both fields stay disabled because no company can be selected.
				if (result && companies.size() > 0) {
					// The first company in the response becomes the default filter, and loadEvents
					// then takes over the progress bar and re-enables the fields.
					selectedCompany = companies.get(0);
					loadEvents();
				} else {
					progressBar.setVisibility(View.GONE);
					eventsList.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected final void onPreExecute() {
				eventsList.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// Keeping both fields disabled stops the pickers from opening before companies,
				// companyNames and selectedCompany are set.
				dateView.setEnabled(false);
				companyView.setEnabled(false);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected final void bindData() {
		if (Utility.isTablet(getActivity())) {
			// Labels come from the description lookup under the "dailyevents" group, so they are
			// set here rather than in the layout.
			dateHeader.setText(IceDescriptions.getDescription("dailyevents" , "dateLabel"));
			companyHeader.setText(IceDescriptions.getDescription("dailyevents" , "companyLabel"));
			floorPlansButton.setText(IceDescriptions.getDescription("dailyevents" , "floorPlansLabel"));
		}
	}

	
	///////////////////////////////////////////////////
	//
	// Action methods
	//
	///////////////////////////////////////////////////
	
	public final void loadEvents() {
		
	     // Posts the current filters and replaces the list contents. It reads selectedCompany, so
	     // it may only run after a company has been chosen, which initViews ensures before its
	     // first call.
	     new AsyncTask<Object, Object, Object>() 
	     {
	            @Override
	            protected final Object doInBackground(Object... arg0) 
	            {
	            	boolean result = false;

					JSONBuilder builder = new JSONBuilder();
					builder.put("languageId", PropertyLanguage.getInstance().getCurrentId(activity));
					builder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
					// A company with allEvent set is sent with an empty id, and any other company
					// with its menuId.
					builder.put("companyId", selectedCompany.allEvent ? "" : selectedCompany.menuId);
					builder.put("guestId", GuestUserInfo.getInstance().guestUserId);
					
					// The selected day is sent with the current time of day, in UTC
					final DateTimeFormatter formatter = IceCalendarManager.forPatternInZone("E MMM d H:mm:ss yyyy z").withZoneUTC();
					DateTime currentDate = DateTime.now();
					// selection keeps the year, month and day of selectedDate and takes the hour,
					// minute and second from now. Because the formatter prints in UTC, the day
					// printed is the UTC day of that instant, which can differ from the local day
					// near midnight.
					DateTime selection = selectedDate.withHourOfDay(currentDate.getHourOfDay())
							.withMinuteOfHour(currentDate.getMinuteOfHour())
							.withSecondOfMinute(currentDate.getSecondOfMinute());
					
					builder.put("date", formatter.print(selection));

					String url = GlobalSettings.getInstance().icsUrlNormalized
								+ "WSDailyEvent.asmx/getCompanyEventsByDate";
					
					ServiceResponse response = Utility.postJson(url, builder.toString());

					if (response.isSuccess()) {

						// On failure, events keeps its earlier value and the list keeps its
						// earlier adapter.
						events = EventInfo.parseEvents(response.body);
						result = true;
					}

	                return result;
	            }

	            @Override
	            protected final void onPostExecute(Object resultObj) {
	            	
	            	boolean result = (Boolean) resultObj;

	            	// The adapter and texts are set only if the fragment is still attached,
	            	// because building the adapter needs the activity; the progress bar and fields
	            	// below are restored in every case.
	            	if (result && getActivity() != null) {
                    	eventsList.setAdapter(new EventInfoAdapter(getActivity(), events, companies));
		             
		                dateView.setText(IceCalendarManager.formatWith(selectedDate, dateFormat));
		                // Writing both texts here keeps the fields in step with the values
		                // actually used for the request, including the first company chosen
		                // automatically.
		                companyView.setText(selectedCompany.menuName);
	            	}

	            	progressBar.setVisibility(View.GONE);
					eventsList.setVisibility(View.VISIBLE);
					// Re-enabling after every load, even a failed one, lets the user pick another
					// date or company and try again.
					dateView.setEnabled(true);
					companyView.setEnabled(true);
	            }

	             @Override
	             protected final void onPreExecute() {
	            	 
	            	 // Hides the old list and blocks both pickers while the request runs, so the
	            	 // filters cannot change under a load that is in flight.
	            	 eventsList.setVisibility(View.GONE);
	            	 progressBar.setVisibility(View.VISIBLE);
	            	 dateView.setEnabled(false);
	            	 companyView.setEnabled(false);
	             }
	            
	       }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	     
	}

}
