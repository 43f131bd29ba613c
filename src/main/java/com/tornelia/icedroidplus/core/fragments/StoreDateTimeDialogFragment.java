/*
 * Lets a guest pick a date and time for a store inside a dialog, fills in the earliest slot it can
 * find, and rejects choices outside the allowed window. onCreate reads the lead time and the
 * opening and closing times from the arguments. initViews wires the date and time fields to popup
 * pickers and to the done button, then seeds selectedDate and selectedTime. Those fields, together
 * with startTime, endTime and timeUnavailable, are shared state: choosing a date can replace the
 * window for dining stores, and isValidTime checks each candidate against that window and the
 * guest's checkout date. When the check passes, the listener receives both strings and the dialog
 * closes.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.DatePicker;
import com.tornelia.android.widget.DatePicker.OnDateChangedListener;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.android.widget.TimePicker;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.StoreMenuAvailability;
import com.tornelia.icedroidplus.core.domain.StoreMenuTime;
import com.tornelia.icedroidplus.core.enums.DayOfWeek;
import com.tornelia.icedroidplus.core.enums.StoreType;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceStoreCartManager;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.format.DateTimeFormatter;

/**
 * Dialog fragment for stores date and time selection.
 *
 */
public class StoreDateTimeDialogFragment extends BaseIceDialogFragment {
  
  /**
   * Receives the chosen date as "MMMM dd, yyyy" text and the time as "H:mm" or "h:mm a" text,
   * depending on the 24-hour setting at the moment the time was set.
   */
  public interface OnDateTimeSelectedListener {
    void onDateTimeSelected(String date, String time);
  }

  /**
   * Kept from onCreateView so the click handlers can inflate the picker popups later.
   */
  LayoutInflater inflater;

  TextViewPlus dateView;
  TextViewPlus dateErrorView;
  TextViewPlus timeView;
  TextViewPlus timeErrorView;
  /**
   * Held as "MMMM dd, yyyy" text. isValidTime and the time picker append a time to it, so it must
   * stay parseable in that pattern.
   */
  String selectedDate;
  String selectedTime;
  /**
   * Bounds of the current service window, held as "h:mm a" text for a single day. Dining stores
   * may replace them when the date changes. When either is null, most of the range logic is
   * skipped.
   */
  String startTime;
  String endTime;
  /**
   * Set when no slot is left today, so that the date picker's first selectable day moves forward
   * by one.
   */
  boolean rolledToNextDay;
  
  private TextViewPlus dateHeaderView;
  private TextViewPlus timeHeaderView;
  private TextViewPlus descriptionView;
  private ButtonPlus doneButton;
  private ImageButton closeButton;
  
  /**
   * Used only to format what the date field displays; selectedDate is printed separately.
   */
  final SimpleDateFormat dateFormat = IceCalendarManager.createFormatter("MMMM dd, yyyy");
  private SimpleDateFormat dateTimeFormat, timeFormat;
  
  /**
   * Optional; the done button skips the callback when it is null.
   */
  public OnDateTimeSelectedListener listener;
  /**
   * When true, isValidTime rejects every date and time and the time field is disabled.
   */
  boolean timeUnavailable = false;
  PopupWindow datePopup, timePopup;
  /**
   * Minutes added to the current time before any comparison. A missing argument leaves it at 0.
   */
  int leadTime = 0;

  @Override
  protected final void initViews() {
    dialogView.findViewById(R.id.storedatetimedialog_header).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
    dialogView.findViewById(R.id.storedatetimedialog_datebg).setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
    dateHeaderView = (TextViewPlus) dialogView.findViewById(R.id.storedatetimedialog_dateheader);
    dateErrorView = (TextViewPlus) dialogView.findViewById(R.id.storedatetimedialog_dateerror);
    dateView = (TextViewPlus) dialogView.findViewById(R.id.storedatetimedialog_date);
    dateView.setHintTextColor(IceThemeUtils.getHintTextColor(context));
    dateView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        View popupLayout = inflater.inflate(R.layout.date_picker_popup_layout, null,
                                            false);

        // The popup size comes from integer resources in dp and is converted to pixels for the
        // current display.
        int popupWidth = (getActivity().getResources().getInteger(R.integer.date_picker_popup_width));
        int popupHeight = (getActivity().getResources().getInteger(R.integer.date_picker_popup_height));

        popupWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, popupWidth, getActivity().getResources()
                                                                                                            .getDisplayMetrics()));
        popupHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, popupHeight, getActivity().getResources()
                                                                                                              .getDisplayMetrics()));

        // The final true makes the popup focusable, so it takes input ahead of the dialog
        // underneath.
        datePopup = new PopupWindow(popupLayout, popupWidth, popupHeight, true);

        final DatePicker datePicker = (DatePicker) popupLayout.findViewById(R.id.datePickerPopupLayout_datePicker);
        datePicker.setContext(getActivity());
        
        if (rolledToNextDay) {
          // Keeps the picker from offering today after initViews has already decided that no slot
          // remains today.
          datePicker.startDate = datePicker.startDate.plusDays(1);
        }

        IceLogger.debug("StoreDateTimeDialogFrag/LoadFragment", "selectedDate : " + selectedDate);
        if (selectedDate != null) {
          // Reopening the picker starts it at the date already chosen instead of the picker's
          // default.
          datePicker.setDate(IceCalendarManager.formatterInLocale("MMMM dd, yyyy").parseDateTime(selectedDate));
        }
        
        datePicker.shadowLayout.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View arg0) {
            datePopup.dismiss();
          }
        });
        datePopup.setClippingEnabled(false);
        datePopup.setBackgroundDrawable(new BitmapDrawable());
        datePopup.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
        datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
          @Override
          public void onDismiss() {
            dateErrorView.setVisibility(View.INVISIBLE);
          }
        });
        dateErrorView.setVisibility(View.INVISIBLE);

        datePicker.setOnDateChangedListener(new OnDateChangedListener() {
          @Override
          public void onDateChanged() {
            dateView.setText(IceCalendarManager.formatWith(datePicker.selectedDate, dateFormat));
            // selectedDate is stored in the locale-aware "MMMM dd, yyyy" form that the later
            // parses expect.
            selectedDate = IceCalendarManager.formatDateInLocale(datePicker.selectedDate, dateFormat.toPattern());
            datePopup.dismiss();
            
            // Update start and end times for the chosen day
            if (StoreIceActivity.storeType.equals(StoreType.DINING) && startTime != null) {
              // The new date is combined with the current start time to ask the cart manager which
              // menu window applies on that day. A match replaces startTime and endTime with that
              // window's times, normalised to "h:mm a". No match locks the time field and marks
              // the slot unavailable.
              DateTime dateTime = IceCalendarManager.formatterInLocale("MMMM dd, yyyy h:m a").parseDateTime(selectedDate+" "+startTime);

              StoreMenuTime mt = StoreIceActivity.cartManager.findMenuTime(dateTime);
              if (mt != null) {
                startTime = IceCalendarManager.formatDateTime(IceCalendarManager.forPatternInZone("h:mm a")
                                                                                 .parseDateTime(mt.startTime), "h:mm a");
                endTime = IceCalendarManager.formatDateTime(IceCalendarManager.forPatternInZone("h:mm a")
                                                                               .parseDateTime(mt.endTime), "h:mm a");
                timeUnavailable = false;
                timeView.setEnabled(true);
              }
              else {
                timeUnavailable = true;
                timeView.setEnabled(false);
              }
            }

            // Re-checks the existing time against the possibly changed window and the new date, so
            // a time that no longer fits shows an error right away.
            boolean valid = true;
            if ((selectedDate == null) || (selectedDate.isEmpty())) {
              valid = false;
              dateErrorView.setText(IceDescriptions.getDescription("stores", "requiredLabel"));
              dateErrorView.setVisibility(View.VISIBLE);
            }
            if ((selectedTime == null) || (selectedTime.isEmpty())) {
              valid = false;
              timeErrorView.setText(IceDescriptions.getDescription("stores", "requiredLabel"));
              timeErrorView.setVisibility(View.VISIBLE);
            }
            if (valid) {
              isValidTime(selectedDate, selectedTime, true);
            }
          }
        });
      }
    });
    dialogView.findViewById(R.id.storedatetimedialog_timebg).setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
    timeHeaderView = (TextViewPlus) dialogView.findViewById(R.id.storedatetimedialog_timeheader);
    timeErrorView = (TextViewPlus) dialogView.findViewById(R.id.storedatetimedialog_timeerror);
    timeView = (TextViewPlus) dialogView.findViewById(R.id.storedatetimedialog_time);
    timeView.setHintTextColor(IceThemeUtils.getHintTextColor(context));
    timeView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        View popupLayout = inflater.inflate(R.layout.time_picker_popup_layout, null,
                                            false);

        int popupWidth = (getActivity().getResources().getInteger(R.integer.time_picker_popup_width));
        int popupHeight = (getActivity().getResources().getInteger(R.integer.time_picker_popup_height));

        popupWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, popupWidth, getActivity().getResources()
                                                                                                            .getDisplayMetrics()));
        popupHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, popupHeight, getActivity().getResources()
                                                                                                              .getDisplayMetrics()));

        timePopup = new PopupWindow(popupLayout, popupWidth, popupHeight, true);
        
        final TimePicker timePicker = (TimePicker) popupLayout.findViewById(R.id.timePickerPopupLayout_timePicker);
        timePicker.setContext(getActivity());
        
        // An existing time reopens the picker at that time. Otherwise the picker starts at now
        // plus the lead time.
        if (selectedTime != null) {
          timePicker.setTime(selectedTime);
          timePicker.leadMinutes = leadTime;
        }
        else {
          int minutes = leadTime;
          DateTime dateTime = IceCalendarManager.currentTime().plusMinutes(minutes);
          timePicker.leadMinutes = leadTime;
          timePicker.setTime(dateTime);
        }
        
        timePicker.shadowLayout.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View arg0) {
            timePopup.dismiss();
          }
        });

        // The "h:m" pattern also accepts the "h:mm" text held in startTime and endTime. These two
        // instants bound the picker on the selected day before restrictRange applies them.
        DateTimeFormatter dtf = IceCalendarManager.formatterInLocale("MMMM dd, yyyy h:m a");
        timePicker.startTime = dtf.parseDateTime(selectedDate+" "+startTime);
        timePicker.endTime = dtf.parseDateTime(selectedDate+" "+endTime);
        timePicker.restrictRange();

        timePicker.doneButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View arg0) {
            // Validation runs here without showing errors. An out-of-range choice leaves the popup
            // open and the field unchanged, and only a valid time is committed to selectedTime.
            if (isValidTime(selectedDate, timePicker.formattedTime, false)) {
              timeView.setText(timePicker.formattedTime);
              timeErrorView.setVisibility(View.INVISIBLE);
              selectedTime = timePicker.formattedTime;
              timePopup.dismiss();
            }
          }
        });
        timePopup.setClippingEnabled(false);
        timePopup.setBackgroundDrawable(new BitmapDrawable());
        timePopup.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
        timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
          @Override
          public void onDismiss() {
            timeErrorView.setVisibility(View.INVISIBLE);
          }
        });
        timeErrorView.setVisibility(View.INVISIBLE);
      }
    });
    descriptionView = (TextViewPlus) dialogView.findViewById(R.id.storedatetimedialog_description);
    
    doneButton = (ButtonPlus) dialogView.findViewById(R.id.storedatetimedialog_done);
    doneButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
    doneButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Both fields are checked first so that both missing-value errors can show together. The
        // range check runs only when both are present, and it shows its own errors.
        boolean valid = true;
        if ((selectedDate == null) || (selectedDate.isEmpty())) {
          valid = false;
          dateErrorView.setText(IceDescriptions.getDescription("stores", "requiredLabel"));
          dateErrorView.setVisibility(View.VISIBLE);
        }
        if ((selectedTime == null) || (selectedTime.isEmpty())) {
          valid = false;
          timeErrorView.setText(IceDescriptions.getDescription("stores", "requiredLabel"));
          timeErrorView.setVisibility(View.VISIBLE);
        }
        if (valid) {
          if (isValidTime(selectedDate, selectedTime, true)) {
            // call listener
            if (listener != null) {
              listener.onDateTimeSelected(selectedDate, selectedTime);
            }
            dismiss();
          }
        }
      }
    });
    
    // Set up close button or done container background depending on the device type
    if (Utility.isTablet(getActivity())) {
      // Tablet: set up close button
      closeButton = (ImageButton) dialogView.findViewById(R.id.storedatetimedialog_close);
      closeButton.setImageDrawable(themeUtils.getCloseIcon(context));
      closeButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          dismiss();
        }
      });
    }
    else {
      // On mobile: Color the done container instead using background drawable
      dialogView.findViewById(R.id.storedatetimedialog_donecontainer).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
    }

    // The formatters below use the locale-aware helper so that their output round-trips through
    // the parsers used elsewhere.
    DateTimeFormatter dtf = IceCalendarManager.formatterInLocale("MMMM dd, yyyy h:mm a");
    DateTimeFormatter timeFormat12 = IceCalendarManager.formatterInLocale("h:mm a");
    DateTimeFormatter timeFormat24 = IceCalendarManager.formatterInLocale("H:mm");
    DateTimeFormatter dateFormatter = IceCalendarManager.formatterInLocale("MMMM dd, yyyy");
    int minutes = leadTime;
    // Earliest acceptable moment: the current time plus the lead minutes.
    DateTime now = IceCalendarManager.currentTime().plusMinutes(minutes);
    if ((startTime != null) && (endTime != null)) {
      // Round up to next nearest 5 minutes
      DateTime t = now.plusMinutes(now.getMinuteOfHour() / 5 * 5 + 5 - now.getMinuteOfHour());
      DateTime ts = dtf.parseDateTime(dateFormatter.print(t) + " " + startTime);
      DateTime te = dtf.parseDateTime(dateFormatter.print(t) + " " + endTime);
      // Takes the later of the rounded time and today's opening time. With an opening time of
      // 11:00 AM and a rounded time of 9:35 AM, it picks 11:00 AM.
      t = ts.isBefore(t) ? t : ts;
      Log.d("StoreDateTimeDialogFrag", "comparing: " + IceCalendarManager.formatUsLong(t) + " <= " + IceCalendarManager.formatUsLong(te));
      // If that moment is no later than today's closing time, it becomes the default slot.
      // Otherwise the default moves to tomorrow.
      if (t.getMillis() <= te.getMillis()) {
        //t is earlier or equal to te
        dateView.setText(IceCalendarManager.formatWith(t, dateFormat));
        selectedDate = dateFormatter.print(t);

        timeView.setText(IceCalendarManager.formatWith(t, timeFormat));
        // The stored time follows the 24-hour setting, so that isValidTime parses it with the
        // matching pattern.
        selectedTime = GlobalSettings.getInstance().isTime24Hour() ? timeFormat24.print(t) : timeFormat12.print(t);
      }
      else {
        rolledToNextDay = true;
        // The default becomes tomorrow at today's opening time. Dining stores may then replace the
        // window with tomorrow's menu time and move the default to its start.
        DateTime td = ts.plusDays(1);
        if (StoreIceActivity.storeType.equals(StoreType.DINING)) {
          StoreMenuTime mt = StoreIceActivity.cartManager.findMenuTime(td);
          if (mt != null) {
            startTime = IceCalendarManager.formatDateTime(IceCalendarManager.forPatternInZone("h:mm a")
                                                                            .parseDateTime(mt.startTime), "h:mm a");
            endTime = IceCalendarManager.formatDateTime(IceCalendarManager.forPatternInZone("h:mm a")
                                                                          .parseDateTime(mt.endTime), "h:mm a");
            td = dtf.parseDateTime(dateFormatter.print(td) + " " + startTime);
          }
        }

        dateView.setText(IceCalendarManager.formatWith(td, dateFormat));
        selectedDate = dateFormatter.print(td);

        timeView.setText(IceCalendarManager.formatWith(td, timeFormat));
        // This branch prints with the configured locale. The same-day branch above relies on the
        // locale already set inside the formatters.
        selectedTime = GlobalSettings.getInstance().isTime24Hour() ? timeFormat24.withLocale(GlobalSettings.getInstance().getLocale()).print(td) : timeFormat12.withLocale(GlobalSettings.getInstance().getLocale()).print(td);
      }
    }
    else {
      // Find the first menu time available within the next seven days
      IceStoreCartManager cartManager = StoreIceActivity.cartManager;
      StoreMenuAvailability sma = null;
      // sma is set only when some menu time matches a day within the next seven days. Otherwise it
      // stays null, no default date or time is set and the time field is locked.
      if (cartManager.menuTimes != null && cartManager.menuTimes.size() > 0) {
        // Starting from now plus the lead time, it looks at up to seven consecutive days. It takes
        // the first menu time whose period is "DAILY" or matches that day's period name. The
        // labelled break leaves both loops at once, so the list order decides between menus on the
        // same day.
        search:
        for (int day = 0; day < 7; day++) {
          DayOfWeek dayOfWeek = DayOfWeek.fromDayOfWeek(now.getDayOfWeek());
          for (StoreMenuTime menuTime : (List<StoreMenuTime>) cartManager.menuTimes) {
            if (!menuTime.period.equals("DAILY") && !dayOfWeek.periodName.equals(menuTime.period)) {
              continue;
            }
            sma = new StoreMenuAvailability(menuTime, now);
            break search;
          }
          // Only days advance here. The time of day from now is carried along and is replaced by
          // the opening time once a match is found.
          now = now.plusDays(1);
        }
      }
      if (sma != null) {
        startTime = IceCalendarManager.formatDateTime(IceCalendarManager.forPatternInZone("h:mm a")
                                                                        .parseDateTime(sma.menuTime.startTime), "h:mm a");
        endTime = IceCalendarManager.formatDateTime(IceCalendarManager.forPatternInZone("h:mm a")
                                                                      .parseDateTime(sma.menuTime.endTime), "h:mm a");
        // Moves the found day to the menu's opening time, so the default slot is the start of that
        // window.
        sma.dateTime = dtf.parseDateTime(dateFormatter.print(sma.dateTime) + " " + startTime);

        dateView.setText(IceCalendarManager.formatWith(sma.dateTime, dateFormat));
        selectedDate = dateFormatter.print(sma.dateTime);

        timeView.setText(IceCalendarManager.formatWith(sma.dateTime, timeFormat));
        selectedTime = GlobalSettings.getInstance().isTime24Hour() ? timeFormat24.print(sma.dateTime) : timeFormat12.print(sma.dateTime);
      } else {
        // With no menu in the coming week, no default is set and the time field cannot be opened.
        timeUnavailable = true;
        timeView.setEnabled(false);
      }
    }
  }

  /**
   * Returns true only when the slot is open, the window is known, the date is not after the
   * guest's checkout date, and the time lies between the later of (now plus lead) and the opening
   * time, and the closing time, both ends included. Example: a window of 11:00 AM to 2:00 PM on
   * today's date with now plus lead at 11:40 AM rejects 11:30 AM and accepts 12:00 PM. When
   * showErrors is false, the checkout and range checks return false without touching the error
   * views.
   */
  final boolean isValidTime(String date, String time, boolean showErrors) {
    if (!timeUnavailable) {
      if ((startTime != null) && (endTime != null)) {
        DateTimeFormatter dtf = IceCalendarManager.formatterInLocale("MMMM dd, yyyy h:m a");
        DateTimeFormatter dtf24 = IceCalendarManager.formatterInLocale("MMMM dd, yyyy H:m");
        
        // Get the start and end times
        int minutes = leadTime;
        DateTime now = IceCalendarManager.currentTime().plusMinutes(minutes);
        // The window bounds are built from the selectedDate field, not from the date argument,
        // while the candidate itself uses the arguments.
        DateTime start = dtf.parseDateTime(selectedDate + " " + startTime);
        DateTime end = dtf.parseDateTime(selectedDate + " " + endTime);
        
        DateTime dateTime = GlobalSettings.getInstance().isTime24Hour() ? dtf24.parseDateTime(date + " " + time)
                                                                        : dtf.parseDateTime(date + " " + time);
        now = start.isBefore(now) ? now : start;

        IceLogger.debug("StoreDateTimeDialogFrag", "comparing: " + IceCalendarManager.formatUsLong(now)
                        + " <= " + IceCalendarManager.formatUsLong(dateTime)
                        + " <= " + IceCalendarManager.formatUsLong(end));
        
        // The checkout check compares calendar dates only, so any time on the checkout day passes.
        DateTimeComparator comp = DateTimeComparator.getDateOnlyInstance();
        if (comp.compare(dateTime, GuestUserInfo.getInstance().checkoutDate) > 0) {
          if (showErrors) {
            dateErrorView.setText(IceDescriptions.getDescription("stores", "invalidLabel"));
            dateErrorView.setVisibility(View.VISIBLE);
          }
          return false;
        }
        // Compare start/end times
        if (now.getMillis() <= dateTime.getMillis() && dateTime.getMillis() <= end.getMillis()) {
          //time chosen is between start and end time
          return true;
        }
        else {
          if (showErrors) {
            timeErrorView.setText(IceDescriptions.getDescription("stores", "invalidLabel"));
            timeErrorView.setVisibility(View.VISIBLE);
          }
          return false;
        }
      }
    }
    // Reached when the slot is unavailable or either bound is missing. This path sets the date
    // error whatever showErrors says.
    dateErrorView.setText(IceDescriptions.getDescription("stores", "invalidLabel"));
    dateErrorView.setVisibility(View.VISIBLE);
    return false;
  }

  @Override
  protected final void loadLabels() {
    dateHeaderView.setText(IceDescriptions.getDescription("stores", "dateHeaderLabel"));
    timeHeaderView.setText(IceDescriptions.getDescription("stores", "timeHeaderLabel"));
    descriptionView.setText(IceDescriptions.getDescription("stores", "selectDateTimeText"));
    doneButton.setText(IceDescriptions.getDescription("stores", "doneLabel"));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // The display format for the time field follows the 24-hour setting, which is read once when
    // the fragment is created.
    if (GlobalSettings.getInstance().isTime24Hour()) {
      dateTimeFormat = IceCalendarManager.createFormatter("MMMM dd, yyyy H:mm");
      timeFormat = IceCalendarManager.createFormatter("H:mm");
    }
    else {
      dateTimeFormat = IceCalendarManager.createFormatter("MMMM dd, yyyy h:mm a");
      timeFormat = IceCalendarManager.createFormatter("h:mm a");
    }

    if (getArguments() != null) {
      leadTime = getArguments().getInt("leadTime");
      if (getArguments().getString("startTime") != null) {
        // Each bound is parsed and printed back as "h:mm a" text in the current locale, so later
        // code can append it to a date and parse it with one pattern.
        startTime = IceCalendarManager.formatDateInLocale(IceCalendarManager.forPatternInZone("h:mm a")
                                                                            .parseDateTime(getArguments().getString("startTime")), "h:mm a");
      }
      if (getArguments().getString("endTime") != null) {
        endTime = IceCalendarManager.formatDateInLocale(IceCalendarManager.forPatternInZone("h:mm a")
                                                                          .parseDateTime(getArguments().getString("endTime")), "h:mm a");
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.inflater = inflater;
    // createView is expected to fill dialogView, which the rest of this method and initViews use.
    super.createView(inflater, R.layout.store_date_time_dialog_fragment_layout);
    WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

    if (Utility.isTablet(getActivity())) {
      // Tablet sizing
      int width = getActivity().getResources().getInteger(R.integer.store_dialog_width);
      int height = getActivity().getResources().getInteger(R.integer.store_dialog_height);
      // On tablets, the dialog size comes from integer resources in dp, converted to pixels.
      params.width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getActivity().getResources()
                                                                                                        .getDisplayMetrics()));
      params.height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getActivity().getResources()
                                                                                                          .getDisplayMetrics()));
      params.dimAmount = 0.8f;
    }
    else {
      // Mobile sizing (use full width/ full height)
      int width = getActivity().getResources().getDisplayMetrics().widthPixels;
      int height = getActivity().getResources().getDisplayMetrics().heightPixels;
      // Converting with the pixel unit returns the value unchanged, so on phones the dialog fills
      // the display.
      params.width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, width, getActivity().getResources()
                                                                                                       .getDisplayMetrics()));
      params.height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, height, getActivity().getResources()
                                                                                                         .getDisplayMetrics()));
      params.dimAmount = 0.8f;
    }

    getDialog().getWindow().setAttributes(params);
    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    // Touches outside the dialog do not close it. It closes only through the done button, or the
    // close button on tablets.
    getDialog().setCanceledOnTouchOutside(false);
    dialogView.setLayoutParams(params);

    return dialogView;
  }
}
