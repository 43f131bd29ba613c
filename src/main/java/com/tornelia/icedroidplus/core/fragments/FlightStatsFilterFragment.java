/*
 * Lets the user narrow flight statistics by direction, airport, airline and time range, starting
 * from values passed in the arguments. onCreate copies those values into fields, and initViews
 * builds the views around them. Each field's click opens a FlightStatsFilterPickerFragment in this
 * screen's inner container, with an adapter and a callback that writes the choice back into the
 * fields and the visible text. Done reports the four current values to OnFilterDoneListner and
 * pops the back stack. bindData writes the localized labels and needs initViews to have run first,
 * because the label views are looked up there.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.FlightStatInfoPicker;
import com.tornelia.android.widget.RadioButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.AirlineInfoAdapter;
import com.tornelia.icedroidplus.core.adapters.AirportListAdapter;
import com.tornelia.icedroidplus.core.adapters.TimeRangeAdapter;
import com.tornelia.icedroidplus.core.domain.AirportInfo;
import com.tornelia.icedroidplus.core.domain.AirportList;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.List;

public class FlightStatsFilterFragment extends BaseIceFragment
{
  private RadioButtonPlus arrivalsButton;
  private TextViewPlus arrivalsLabel;
  AirportInfo airport;
  TextViewPlus airportField;
  private TextViewPlus airportLabel;
  String airline;
  TextViewPlus airlineField;
  private TextViewPlus airlineLabel;
  /**
   * Airline names passed to AirlineInfoAdapter together with flightHistoryInfoList.
   */
  List airlines;
  /**
   * Airports offered by the airport picker.
   */
  AirportList airportList;
  private RadioButtonPlus departuresButton;
  private TextViewPlus departuresLabel;
  private ButtonPlus doneButton;
  List flightHistoryInfoList;
  private TextViewPlus filterTitle;
  /**
   * Set by the owner; when null, Done only pops the back stack.
   */
  OnFilterDoneListner listener;
  /**
   * Current time-range text, shown in its field and replaced by the time-range picker.
   */
  String timeRange;
  TextViewPlus timeRangeField;
  private TextViewPlus timeRangeLabel;
  /**
   * Holds the localized departures or arrivals label, as FlightStatsFragment does, set by the radio
   * buttons. The initial value comes from the arguments.
   */
  String type;

  @Override
  public final void bindData()
  {
    this.filterTitle.setText(IceDescriptions.getDescription("flightstats", "filterLabel"));
    this.airportLabel.setText(IceDescriptions.getDescription("flightstats", "airportLabel"));
    this.airlineLabel.setText(IceDescriptions.getDescription("flightstats", "airlineLabel"));
    this.timeRangeLabel.setText(IceDescriptions.getDescription("flightstats", "timeRangeLabel"));
    this.doneButton.setText(IceDescriptions.getDescription("flightstats", "doneLabel"));
    this.arrivalsLabel.setText(IceDescriptions.getDescription("flightstats", "arrivalsLabel"));
    this.departuresLabel.setText(IceDescriptions.getDescription("flightstats", "departuresLabel"));
  }

  @Override
  public final String getFragmentName()
  {
    // Fixed name string returned for this fragment.
    return "FlightStatsFilterFragment";
  }

  @Override
  public final void initViews()
  {
    this.rootView.findViewById(R.id.flightstatsfilterfragment_header).setBackgroundDrawable(this.themeUtils.getHeaderBackground(this.activity));
    this.filterTitle = ((TextViewPlus)this.rootView.findViewById(R.id.flightstatsfilterfragment_title));
    // A ScaleDrawable draws nothing at level 0. Setting level 1 makes the icon appear, shrunk to
    // roughly a fifth of its width and about half its height.
    Drawable departuresIcon = new ScaleDrawable(IceThemeUtils.getDeparturesIcon(this.activity), 17, 0.8F, 0.5F);
    departuresIcon.setLevel(1);
    // The layer order draws the themed button background first and the icon on top of it.
    LayerDrawable departuresBackground = new LayerDrawable(new Drawable[] { this.themeUtils.getDeparturesButtonBackground(this.activity), departuresIcon });
    this.departuresButton = ((RadioButtonPlus)this.rootView.findViewById(R.id.flightstatsfilterfragment_departures));
    this.departuresButton.setBackgroundDrawable(departuresBackground);
    // The checked state comes from comparing type with the localized label, so a type that matches
    // neither label leaves both buttons unchecked.
    this.departuresButton.setChecked(this.type.equals(IceDescriptions.getDescription("flightstats", "departuresLabel")));
    this.departuresButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        // Only the button that becomes checked writes type, so the value unchecked on the other
        // button is ignored.
        if (isChecked)
          FlightStatsFilterFragment.this.type = IceDescriptions.getDescription("flightstats", "departuresLabel");
      }
    });
    Drawable arrivalsIcon = new ScaleDrawable(IceThemeUtils.getArrivalsIcon(this.activity), 17, 0.8F, 0.5F);
    arrivalsIcon.setLevel(1);
    LayerDrawable arrivalsBackground = new LayerDrawable(new Drawable[] { this.themeUtils.getArrivalsButtonBackground(this.activity), arrivalsIcon });
    this.arrivalsButton = ((RadioButtonPlus)this.rootView.findViewById(R.id.flightstatsfilterfragment_arrivals));
    this.arrivalsButton.setBackgroundDrawable(arrivalsBackground);
    // Same check as for departures, against the arrivals label.
    this.arrivalsButton.setChecked(this.type.equals(IceDescriptions.getDescription("flightstats", "arrivalsLabel")));
    this.arrivalsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        if (isChecked)
          FlightStatsFilterFragment.this.type = IceDescriptions.getDescription("flightstats", "arrivalsLabel");
      }
    });
    this.airportLabel = ((TextViewPlus)this.rootView.findViewById(R.id.flightstatsfilterfragment_airportlabel));
    this.airportField = ((TextViewPlus)this.rootView.findViewById(R.id.flightstatsfilterfragment_airport));
    this.airportField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(this.activity));
    this.airportField.setHintTextColor(IceThemeUtils.getHintTextColor(this.activity));
    // Shown as "(code) name"; for example, code "ABC" and name "Example Field" give "(ABC) Example
    // Field".
    this.airportField.setText("(" + this.airport.code + ") " + this.airport.name);
    this.airportField.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // The adapter is given the current airport, and its selectedIndex goes to the picker as
        // "scrollPosition". The picker replaces the inner container and is added to the back
        // stack, so Back returns to this filter.
        AirportListAdapter adapter = new AirportListAdapter(FlightStatsFilterFragment.this.getActivity(), FlightStatsFilterFragment.this.airportList, FlightStatsFilterFragment.this.airport);
        FragmentTransaction transaction = FlightStatsFilterFragment.this.getFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putInt("scrollPosition", adapter.selectedIndex);
        FlightStatsFilterPickerFragment pickerFragment = new FlightStatsFilterPickerFragment();
        pickerFragment.setArguments(args);
        pickerFragment.adapter = adapter;
        pickerFragment.listener = new FlightStatInfoPicker.OnFlightStatInfoChangedListener()
        {
          public final void onFlightStatInfoChanged(Object value)
          {
            FlightStatsFilterFragment.this.airport = ((AirportInfo)value);
            // Any airport choice resets the airline to the localized "all" label, both in the
            // field and in the airline field's text.
            FlightStatsFilterFragment.this.airline = IceDescriptions.getDescription("flightstats", "allLabel");
            FlightStatsFilterFragment.this.airportField.setText("(" + FlightStatsFilterFragment.this.airport.code + ") " + FlightStatsFilterFragment.this.airport.name);
            FlightStatsFilterFragment.this.airlineField.setText(FlightStatsFilterFragment.this.airline);
          }
        };
        transaction.replace(R.id.flightstatsfilterfragment_fragment, pickerFragment).addToBackStack(null);
        transaction.commit();
      }
    });
    this.airlineLabel = ((TextViewPlus)this.rootView.findViewById(R.id.flightstatsfilterfragment_airlinelabel));
    this.airlineField = ((TextViewPlus)this.rootView.findViewById(R.id.flightstatsfilterfragment_airline));
    this.airlineField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(this.activity));
    this.airlineField.setHintTextColor(IceThemeUtils.getHintTextColor(this.activity));
    this.airlineField.setText(this.airline);
    this.airlineField.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // The airline adapter gets the airline names, the history list and the current airline, so
        // that its selectedIndex reflects the current choice.
        AirlineInfoAdapter adapter = new AirlineInfoAdapter(FlightStatsFilterFragment.this.getActivity(), FlightStatsFilterFragment.this.airlines, FlightStatsFilterFragment.this.flightHistoryInfoList, FlightStatsFilterFragment.this.airline);
        FragmentTransaction transaction = FlightStatsFilterFragment.this.getFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putInt("scrollPosition", adapter.selectedIndex);
        FlightStatsFilterPickerFragment pickerFragment = new FlightStatsFilterPickerFragment();
        pickerFragment.setArguments(args);
        pickerFragment.adapter = adapter;
        pickerFragment.listener = new FlightStatInfoPicker.OnFlightStatInfoChangedListener()
        {
          public final void onFlightStatInfoChanged(Object value)
          {
            // The picker hands back an Object, which is cast to String here.
            FlightStatsFilterFragment.this.airline = ((String)value);
            FlightStatsFilterFragment.this.airlineField.setText(FlightStatsFilterFragment.this.airline);
          }
        };
        transaction.replace(R.id.flightstatsfilterfragment_fragment, pickerFragment).addToBackStack(null);
        transaction.commit();
      }
    });
    this.timeRangeLabel = ((TextViewPlus)this.rootView.findViewById(R.id.flightstatsfilterfragment_timerangelabel));
    this.timeRangeField = ((TextViewPlus)this.rootView.findViewById(R.id.flightstatsfilterfragment_timerange));
    this.timeRangeField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(this.activity));
    this.timeRangeField.setHintTextColor(IceThemeUtils.getHintTextColor(this.activity));
    this.timeRangeField.setText(this.timeRange);
    this.timeRangeField.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // The time-range adapter gets only the current range and works out the index to scroll to
        // from it.
        TimeRangeAdapter adapter = new TimeRangeAdapter(FlightStatsFilterFragment.this.getActivity(), FlightStatsFilterFragment.this.timeRange);
        FragmentTransaction transaction = FlightStatsFilterFragment.this.getFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putInt("scrollPosition", adapter.selectedIndex);
        FlightStatsFilterPickerFragment pickerFragment = new FlightStatsFilterPickerFragment();
        pickerFragment.setArguments(args);
        pickerFragment.adapter = adapter;
        pickerFragment.listener = new FlightStatInfoPicker.OnFlightStatInfoChangedListener()
        {
          public final void onFlightStatInfoChanged(Object value)
          {
            // The chosen value is cast to String and shown at once in the field.
            FlightStatsFilterFragment.this.timeRange = ((String)value);
            FlightStatsFilterFragment.this.timeRangeField.setText(FlightStatsFilterFragment.this.timeRange);
          }
        };
        transaction.replace(R.id.flightstatsfilterfragment_fragment, pickerFragment).addToBackStack(null);
        transaction.commit();
      }
    });
    this.doneButton = ((ButtonPlus)this.rootView.findViewById(R.id.flightstatsfilterfragment_done));
    this.doneButton.setBackgroundDrawable(this.themeUtils.getButtonBackground(this.activity));
    this.doneButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Sends the current direction label, airport, airline and time range.
        // popBackStackImmediate then removes the top back-stack entry before returning.
        if (FlightStatsFilterFragment.this.listener != null)
          FlightStatsFilterFragment.this.listener.onFilterDone(FlightStatsFilterFragment.this.type, FlightStatsFilterFragment.this.airport, FlightStatsFilterFragment.this.airline, FlightStatsFilterFragment.this.timeRange);
        FlightStatsFilterFragment.this.getFragmentManager().popBackStackImmediate();
      }
    });
    // These label views are assigned last, and bindData later writes their texts.
    this.arrivalsLabel = ((TextViewPlus)this.rootView.findViewById(R.id.flightstatsfilterfragment_arrivalslabel));
    this.departuresLabel = ((TextViewPlus)this.rootView.findViewById(R.id.flightstatsfilterfragment_departureslabel));
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Without arguments every field stays null, and initViews then dereferences type and airport.
    if (getArguments() != null)
    {
      this.type = getArguments().getString("type");
      this.airport = ((AirportInfo)getArguments().getParcelable("airport"));
      this.airline = getArguments().getString("airline");
      this.timeRange = getArguments().getString("timeRange");
      this.airportList = ((AirportList)getArguments().getParcelable("airportList"));
      this.airlines = getArguments().getStringArrayList("airlines");
      // Read with the generic Bundle.get and cast to List, unlike the typed getters above.
      this.flightHistoryInfoList = ((List)getArguments().get("flightHistoryInfoList"));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The base class's createView inflates the layout, and the resulting rootView is returned.
    super.createView(inflater, container, R.layout.flight_stats_filter_fragment_layout);
    return this.rootView;
  }

  /**
   * Receives type as the localized departures or arrivals label, and an airline that may be the
   * localized "all" label.
   */
  public static abstract interface OnFilterDoneListner
  {
    public abstract void onFilterDone(String type, AirportInfo airport, String airline, String timeRange);
  }
}
