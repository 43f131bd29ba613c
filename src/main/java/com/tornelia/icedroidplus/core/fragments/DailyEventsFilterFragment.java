/*
 * Filter screen that edits the date and company selection held on a DailyEventsFragment, then asks
 * it to reload events and leaves. initViews wires the date field to a popup DatePicker and the
 * company field to a popup OptionsPicker. Each popup writes its choice straight into
 * eventsFragment's fields and updates the field text, but nothing reloads until Done is pressed.
 * eventsFragment must be assigned before initViews runs, because initViews reads its title,
 * selectedDate, dateFormat, selectedCompany and companies. bindData sets the header and button
 * labels from description lookups.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.DatePicker;
import com.tornelia.android.widget.OptionsPicker;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.OptionsListAdapter;
import com.tornelia.icedroidplus.core.domain.CompanyInfo;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class DailyEventsFilterFragment extends BaseIceFragment {
    
    private TextViewPlus titleView;
    private TextViewPlus dateHeaderView;
    TextViewPlus dateView;
    private TextViewPlus companyHeaderView;
    TextViewPlus companyView;
    private ButtonPlus doneButton;
    
    /**
     * Set by the code that opens this screen and must be non-null before initViews. This screen
     * shares its selection state with that fragment rather than keeping its own copy.
     */
    public DailyEventsFragment eventsFragment;
    
    @Override
    protected final void initViews() {
        ButterKnife.findById(rootView, R.id.dailyeventsfilter_header).setBackgroundDrawable(themeUtils.getHeaderBackground(activity));
        
        titleView = ButterKnife.findById(rootView, R.id.dailyeventsfilter_title);
        titleView.setText(eventsFragment.title);
        
        dateHeaderView = ButterKnife.findById(rootView, R.id.dailyeventsfilter_dateheader);
        dateView = ButterKnife.findById(rootView, R.id.dailyeventsfilter_date);
        dateView.setBackgroundDrawable(IceThemeUtils.getFieldBackground(activity));
        dateView.setHintTextColor(IceThemeUtils.getHintTextColor(activity));
        // Uses the events fragment's own dateFormat, so the field shows the date the same way that
        // fragment formats it.
        dateView.setText(IceCalendarManager.formatWith(eventsFragment.selectedDate, eventsFragment.dateFormat));
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup view and window are built on every tap. No picker state is kept
                // between taps.
                LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View datePickerPopupView = inflater.inflate(R.layout.date_picker_popup_layout, null);
                
                // Popup size is configured in dp and converted to pixels
                int datePickerWidthInt = getActivity().getResources().getInteger(R.integer.date_picker_popup_width);
                int datePickerHeightInt = getActivity().getResources().getInteger(R.integer.date_picker_popup_height);
                
                // applyDimension scales dp by the display density. For example, a configured 300
                // at density 2.0 gives 600 px, and the int cast drops any fraction.
                int datePickerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, datePickerWidthInt, getActivity().getResources().getDisplayMetrics());
                int datePickerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, datePickerHeightInt, getActivity().getResources().getDisplayMetrics());
                
                // Passing true makes the popup focusable, so it receives key and touch input while
                // it is shown.
                final PopupWindow window = new PopupWindow(datePickerPopupView, datePickerWidth, datePickerHeight, true);
                final DatePicker datePicker = (DatePicker) datePickerPopupView.findViewById(R.id.datePickerPopupLayout_datePicker);
                datePicker.setContext(getActivity());
                // Seeding the picker with the current selection makes it open on the date already
                // chosen.
                datePicker.setDate(eventsFragment.selectedDate);
                
                // Tapping the picker's shadow area closes the popup and leaves the selection
                // unchanged.
                datePicker.shadowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                    }
                });
                
                // Updates the shown text and the shared selectedDate, then closes the popup.
                // Events are only reloaded later, by the Done button.
                datePicker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
                    @Override
                    public final void onDateChanged() {
                        dateView.setText(IceCalendarManager.formatWith(datePicker.selectedDate, eventsFragment.dateFormat));
                        eventsFragment.selectedDate = datePicker.selectedDate;
                        window.dismiss();
                    }
                });
                
                // With clipping off, the window may extend beyond the screen edges instead of
                // being pushed inside them.
                window.setClippingEnabled(false);
                // A non-null background lets the popup handle outside touches and the back key for
                // dismissal.
                window.setBackgroundDrawable(new BitmapDrawable());
                
                window.showAtLocation(dateView, Gravity.CENTER, 0, 0);
            }
        });
        
        companyHeaderView = ButterKnife.findById(rootView, R.id.dailyeventsfilter_companyheader);
        companyView = ButterKnife.findById(rootView, R.id.dailyeventsfilter_company);
        companyView.setBackgroundDrawable(IceThemeUtils.getFieldBackground(activity));
        companyView.setHintTextColor(IceThemeUtils.getHintTextColor(activity));
        // Requires eventsFragment.selectedCompany to be non-null when the screen is built.
        companyView.setText(eventsFragment.selectedCompany.menuName);
        companyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View optionsPickerPopupView = inflater.inflate(R.layout.options_picker_popup_layout, null, false);
                
                // Popup size is configured in dp and converted to pixels
                int optionsPickerWidthInt = getActivity().getResources().getInteger(R.integer.option_picker_popup_width);
                int optionsPickerHeightInt = getActivity().getResources().getInteger(R.integer.option_picker_popup_height);
                
                int optionsPickerWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, optionsPickerWidthInt, getActivity().getResources().getDisplayMetrics());
                int optionsPickerHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, optionsPickerHeightInt, getActivity().getResources().getDisplayMetrics());
                
                final PopupWindow window = new PopupWindow(optionsPickerPopupView, optionsPickerWidth, optionsPickerHeight, true);
                OptionsPicker picker = (OptionsPicker) optionsPickerPopupView.findViewById(R.id.optionspicker_picker);
                // The current field text is passed in so the adapter can work out selectedIndex.
                // This relies on companyNames, which is filled at the end of initViews, before any
                // tap can happen.
                OptionsListAdapter adapter = new OptionsListAdapter(getActivity(), eventsFragment.companyNames, companyView.getText().toString());
                picker.setAdapterAndSelect(adapter, adapter.selectedIndex);
                
                picker.setOnOptionSelectedListenerListener(new OptionsPicker.OnOptionSelectedListener() {
                    @Override
                    public final void onOptionSelected(String selectedOption) {
                        // Linear search by menuName, so with duplicate names the first match wins.
                        // If nothing matches, selectedCompany stays as it was while the field
                        // still shows the chosen text.
                        for (CompanyInfo oCompany : (List<CompanyInfo>) eventsFragment.companies) {
                            if (oCompany.menuName.equals(selectedOption)) {
                                eventsFragment.selectedCompany = oCompany;
                                break;
                            }
                        }
                        
                        companyView.setText(selectedOption);
                        window.dismiss();
                    }
                });
                
                window.setClippingEnabled(false);
                window.setBackgroundDrawable(new BitmapDrawable());
                
                window.showAtLocation(companyView, Gravity.CENTER, 0, 0);
            }
        });
        
        doneButton = ButterKnife.findById(rootView, R.id.dailyeventsfilter_done);
        doneButton.setBackgroundDrawable(themeUtils.getButtonBackground(activity));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadEvents runs before the pop so the reload sees the new date and company.
                // popBackStackImmediate then returns to the previous screen synchronously.
                eventsFragment.loadEvents();
                getFragmentManager().popBackStackImmediate();
            }
        });
        
        // Rebuilt on every initViews call, replacing any earlier list. Names keep the order of
        // companies, and the company listener maps a chosen name back to its CompanyInfo by
        // comparing menuName.
        eventsFragment.companyNames = new ArrayList<String>();
        for (CompanyInfo oCompany : (List<CompanyInfo>) eventsFragment.companies) {
            eventsFragment.companyNames.add(oCompany.menuName);
        }
    }
    
    @Override
    protected final void bindData() {
        // Header and button labels come from the "dailyevents" description group, looked up by
        // key.
        dateHeaderView.setText(IceDescriptions.getDescription("dailyevents", "dateLabel"));
        companyHeaderView.setText(IceDescriptions.getDescription("dailyevents", "companyLabel"));
        doneButton.setText(IceDescriptions.getDescription("dailyevents", "doneLabel"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the given layout into rootView, which initViews then searches by
        // id.
        return super.createView(inflater, container, R.layout.daily_events_filter_fragment_layout);
    }
}
