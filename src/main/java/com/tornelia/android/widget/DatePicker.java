/*
 * A month-grid date picker whose view tree is built only by setContext. That method inflates
 * date_picker_layout into a dialog container, labels the weekday headers, normalizes the
 * selectable range, wires the grid and the month buttons, renders the current month and adds the
 * container. showMonth shifts displayedMonth and builds a new 42-cell adapter on each call. A
 * click inside the startDate–endDate range updates selectedDate and notifies the listener.
 * showMonth and setDate use the views that setContext finds, so setContext must run first.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.DatePickerAdapter;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.DateTimeConstants;

public class DatePicker extends RelativeLayout {
  // Construction
  private Context context;
  /**
   * Holds the inflated layout and is the only child this picker adds to itself.
   */
  private View container;
  /**
   * Public so callers can drive the shadow view from the layout; it stays null until setContext
   * runs.
   */
  public LinearLayout shadowLayout;
  private GridView dayGrid;
  private TextViewPlus monthLabel;
  private Button monthBackButton;
  private Button monthForwardButton;

  private IceThemeUtils themeUtils = new IceThemeUtils();
  
  // Parameters
  private DateTime displayedMonth = IceCalendarManager.currentTime();
  private DateTime today = IceCalendarManager.currentTime();
  /**
   * startDate and endDate bound the days that can be selected. endDate is read from the checkout
   * date when the picker is created. Both are public, so callers can replace them before
   * setContext normalizes their times.
   */
  public DateTime startDate = IceCalendarManager.currentTime();
  public DateTime endDate = GuestUserInfo.getInstance().checkoutDate;
  public DateTime selectedDate = IceCalendarManager.currentTime();
  
  public interface OnDateChangedListener
  {
      void onDateChanged();
  }
  /**
   * Null until setOnDateChangedListener is called; the click handler checks it before calling.
   */
  OnDateChangedListener dateChangedListener;
  
  /**
   * Neither constructor builds any UI; setContext does that work.
   */
  public DatePicker(Context context) {
    super(context);
  }
  public DatePicker(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  // Methods
  final void showMonth(int move) {
    // A move of 0 redraws the same month, and -1 or 1 steps one month back or forward.
    displayedMonth = displayedMonth.plusMonths(move);
    List<DateTime> days = new ArrayList<DateTime>();
    DateTime d = new DateTime(displayedMonth);
    IceLogger.debug("DatePicker", "Current date: "+IceCalendarManager.formatUsLong(d));
    
    SimpleDateFormat formatter = IceCalendarManager.createFormatter("MMMM yyyy");
    monthLabel.setText(IceCalendarManager.formatWith(d,formatter));
    // From the 1st, d steps back to the preceding Sunday. Example: if the 1st is a Wednesday, d
    // moves back three days, the loop adds those three days of the previous month, then the 1st,
    // then the rest of the month, and padding follows. If the 1st is a Sunday, no earlier days are
    // added.
    d = d.dayOfMonth().setCopy(1);
    
    while(d.getDayOfWeek() != DateTimeConstants.SUNDAY) d = d.plusDays(-1);
    // add the previous month's days up to the first of the month
    while(d.getDayOfMonth() != 1) {
      days.add(d);
      d = d.plusDays(1);
    }
    // The 1st is added outside the loops because both loops stop as soon as they reach a
    // day-of-month of 1.
    days.add(d);
    d = d.plusDays(1);
    // add this month's days
    while(d.getDayOfMonth() != 1) {
      days.add(d);
      d = d.plusDays(1);
    }
    // add next month's days
    int i = days.size();
    // Pads to six rows of seven days. At most 6 leading days plus 31 days is 37 cells, so the
    // padding loop always runs at least five times.
    while(i < 42) {
      days.add(d);
      d = d.plusDays(1);
      i++;
    }
    
    // Passes the day list, selectedDate and the range to the adapter; minDate and maxDate are set
    // after it is constructed.
    DatePickerAdapter datesAdapter = new DatePickerAdapter(context,days, selectedDate);
    datesAdapter.minDate = this.startDate; datesAdapter.maxDate = this.endDate;
    dayGrid.setAdapter(datesAdapter);
  }
  
  // Ovrride methods area
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Super still measures the children, but the picker then takes the full size the parent
    // offers, whatever the spec mode.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int w = MeasureSpec.getSize(widthMeasureSpec);
    int h = MeasureSpec.getSize(heightMeasureSpec);
    
    setMeasuredDimension(w, h);
  }
  
  // Interface area
  public void setContext(Context context) {
    this.context = context;
    
    // Inflation and Container initialization
    this.container = new IceDialogContainer(this.context);
    this.container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // Passing the container as root attaches the inflated layout to it.
    inflate(this.context, R.layout.date_picker_layout, (ViewGroup)this.container);
    
    // Views initialization
    this.dayGrid = ButterKnife.findById(this.container, R.id.datepicker_daygrid);
    this.monthBackButton = ButterKnife.findById(this.container, R.id.datepicker_monthback);
    this.monthForwardButton = ButterKnife.findById(this.container, R.id.datepicker_monthforward);
    // The weekday headers below use Joda's numbering, where 1 is Monday and 7 is Sunday, and the
    // pattern E for the short localized day name.
    this.monthLabel = ButterKnife.findById(this.container, R.id.datepicker_month);
    
    // Set day column names
    ((TextView)ButterKnife.findById(this.container,R.id.datepicker_sunday)).setText(
      IceCalendarManager.formatDateLocalized(IceCalendarManager.currentTime().withDayOfWeek(7),"E"));
    
    ((TextView)ButterKnife.findById(this.container,R.id.datepicker_monday)).setText(
        IceCalendarManager.formatDateLocalized(IceCalendarManager.currentTime().withDayOfWeek(1),"E"));
    ((TextView)ButterKnife.findById(this.container,R.id.datepicker_tuesday)).setText(
        IceCalendarManager.formatDateLocalized(IceCalendarManager.currentTime().withDayOfWeek(2),"E"));
    ((TextView)ButterKnife.findById(this.container,R.id.datepicker_wednesday)).setText(
        IceCalendarManager.formatDateLocalized(IceCalendarManager.currentTime().withDayOfWeek(3),"E"));
    ((TextView)ButterKnife.findById(this.container,R.id.datepicker_thursday)).setText(
        IceCalendarManager.formatDateLocalized(IceCalendarManager.currentTime().withDayOfWeek(4),"E"));
    ((TextView)ButterKnife.findById(this.container,R.id.datepicker_friday)).setText(
        IceCalendarManager.formatDateLocalized(IceCalendarManager.currentTime().withDayOfWeek(5),"E"));
    ((TextView)ButterKnife.findById(this.container,R.id.datepicker_saturday)).setText(
        IceCalendarManager.formatDateLocalized(IceCalendarManager.currentTime().withDayOfWeek(6),"E"));
    
    // Normalize the times of day of today and the selectable range
    today = today.withTime(0, 0, 0, 0);
    // startDate moves to midnight, so the millisecond check in the click handler accepts any time
    // on the first day.
    startDate = startDate.withTime(0, 0, 0, 0);
    // endDate moves to 23:59:59 of its day, so the whole last day falls inside the range.
    endDate = endDate.withTime(23, 59, 59, 0);
    
    this.dayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        DateTime dateTime = (DateTime)parent.getItemAtPosition(position);
        // The end check compares dates only, while the start check below compares raw milliseconds
        // against the midnight-normalized startDate. Example: with startDate at 00:00 on the 5th,
        // any instant on the 5th passes, and any instant on the 4th fails.
        int endDateComparison = DateTimeComparator.getDateOnlyInstance().compare(dateTime, endDate);
        
        // Only dates between startDate and endDate can be selected
        if(((DateTime)parent.getItemAtPosition(position)).getMillis() >= startDate.getMillis() && endDateComparison <= 0) {
          // Clears the activated state on every visible child before marking the clicked cell, so
          // only one cell looks selected.
          for(int i=0; i< parent.getChildCount(); i++)
            parent.getChildAt(i).setActivated(false);
          
          selectedDate = (DateTime)parent.getItemAtPosition(position);
          view.setActivated(true);
          // Fires only for accepted clicks. The callback has no arguments, so the listener must
          // read selectedDate itself.
          if(dateChangedListener != null)
            dateChangedListener.onDateChanged();
        }
          
      }
    });
    // Each press moves one month relative to whatever displayedMonth currently holds.
    this.monthBackButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        showMonth(-1);
      }
    });
    this.monthForwardButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        showMonth(1);
      }
    });
    
    // Pick Shadow View controller
    this.shadowLayout = ButterKnife.findById(this.container, R.id.datepicker_shadow);
    
    // Set background
    ButterKnife.findById(this.container, R.id.datepicker_bg).setBackgroundDrawable(this.themeUtils.getPickerBackground(this.context));
    ButterKnife.findById(this.container, R.id.datepicker_bg).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Intercepts clicks on the background without doing anything
      }
    });
    
    
    // Renders the month of displayedMonth before the container joins this view.
    showMonth(0);
    // Add to view
    this.addView(this.container);
  }
  /**
   * Requires setContext to have run, because showMonth writes to the grid and the month label.
   */
  public void setDate(DateTime date) {
    IceLogger.debug("DatePicker", "Setting date: "+date.toString());
    selectedDate = date;
    // The grid jumps to the month of the new date, and showMonth(0) redraws it without any further
    // shift.
    displayedMonth = selectedDate;
    showMonth(0);
  }
  public void setOnDateChangedListener(OnDateChangedListener listener) {
    this.dateChangedListener = listener;
  }
}
