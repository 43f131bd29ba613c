/*
 * Shows one store item in a dialog and collects what is needed to order it: quantity,
 * instructions, option-set modifiers and, for spa stores, a date, a time, a therapist gender, an
 * upgrade and reservation details. onCreate reads the item from the arguments, initViews binds the
 * views and seeds the spa date and time, and LoadDetailsTask fetches missing option sets and the
 * image in the background before building the option rows and enabling the add button. The add
 * button validates the form, then adds to the cart, notifies an edit listener or first checks spa
 * availability. The popups and the validation share selectedDate, selectedTime, gender and
 * storeItem, so their text formats must stay in step.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tornelia.android.widget.ActiveLinearLayout;
import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.DatePicker;
import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.android.widget.IceScrollView;
import com.tornelia.android.widget.OptionsPicker;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.android.widget.TimePicker;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.adapters.OptionsListAdapter;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.OptionSet;
import com.tornelia.icedroidplus.core.domain.OptionSetModifier;
import com.tornelia.icedroidplus.core.domain.StoreItem;
import com.tornelia.icedroidplus.core.domain.StoreItemAvailability;
import com.tornelia.icedroidplus.core.domain.StoreItemUpgrade;
import com.tornelia.icedroidplus.core.enums.StoreType;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceHtmlRenderer;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.global.utility.IceValidator;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

/**
 * Dialog fragment that shows the user all details for a {@link StoreItem}
 * giving them the option to select it or go back.
 */
public class StoreItemDetailDialogFragment extends BaseIceDialogFragment
{
    // Data fields
    StoreItem storeItem;
    /**
     * Shown only in the phone header; the tablet branch of initViews never displays it.
     */
    private String title;
    /**
     * Written by LoadDetailsTask in the background and read in its onPostExecute; it stays null
     * when the download or decoding fails, and then the image container is hidden.
     */
    Bitmap itemImage;

    // Views
    private TextViewPlus nameView;
    private TextViewPlus descriptionView;
    ImageView imageView;
    RelativeLayout imageContainer;
    private TextViewPlus quantityHeader;
    /**
     * The text of this view is the working quantity: the plus and minus buttons parse it, change
     * it by one and write it back, and the add button parses it into storeItem.quantity.
     */
    TextViewPlus quantityView;
    TextViewPlus priceView;
    private TextViewPlus specialInstructionsHeader;
    /**
     * Its text becomes storeItem.note when the form is valid; gender or reservation lines are
     * appended after it.
     */
    EditTextPlus specialInstructions;
    private ImageButton closeButton;
    private ActiveLinearLayout plusButton;
    private TextViewPlus caloriesView;
    private TextViewPlus fatView;
    private TextViewPlus carbsView;
    private LinearLayout nutritionLayout;
    private TextViewPlus dateHeader;
    private TextViewPlus timeHeader;
    TextViewPlus dateField;
    TextViewPlus timeField;
    /**
     * Shown by validation and hidden again when the matching popup opens or closes.
     */
    TextViewPlus dateError;
    TextViewPlus timeError;
    private LinearLayout dateTimeFields;
    private TextViewPlus reservationNameHeader;
    private TextViewPlus reservationEmailHeader;
    /**
     * Bound only for integrated spa stores and null otherwise, so each use of these four fields
     * sits behind the same spa-and-integrate check.
     */
    TextViewPlus reservationNameError;
    TextViewPlus reservationEmailError;
    EditTextPlus reservationName;
    EditTextPlus reservationEmail;
    /**
     * progressBar and contentView swap visibility while a background task runs; errorLayout
     * replaces both when the availability request returns nothing.
     */
    ProgressBar progressBar;
    View contentView;
    LinearLayout errorLayout;
    private TextViewPlus errorLabel;
    /**
     * Disabled whenever the quantity is 1, so the buttons cannot take the quantity below 1.
     */
    ActiveLinearLayout minusButton;
    /**
     * Starts disabled; LoadDetailsTask's onPostExecute first enables it, after adding the
     * option-set columns that validation looks up by id.
     */
    ButtonPlus addButton;

    // Listeners
    public OnStoreItemUpdatedListener onStoreItemUpdatedListener;

    // Internal
    LayoutInflater inflater;
    /**
     * When true the item from the arguments is changed in place and the listener notified; when
     * false a copy is made and added to the cart.
     */
    boolean isEdit;
    /**
     * Pattern shared by dateField text and selectedDate; validateTime and the time popup parse
     * selectedDate with literal patterns that begin with the same "MMMM dd, yyyy", so these must
     * change together.
     */
    final SimpleDateFormat dateFormat = IceCalendarManager.createFormatter("MMMM dd, yyyy");
    /**
     * Chosen in onCreate from the 24-hour setting: 2:05 in the afternoon becomes "14:05" with
     * "H:mm" or "2:05 PM" with "h:mm a".
     */
    private SimpleDateFormat timeFormat;
    /**
     * One-letter code M, F or N, set only by a pick in the gender popup; it stays null until then,
     * and the availability request sends N in its place.
     */
    String gender;
    /**
     * Date text in dateFormat's pattern, joined with selectedTime to build every date-time that is
     * validated or sent.
     */
    String selectedDate;
    /**
     * Time text in timeFormat's shape or the picker's formatted time; validateTime parses it with
     * the 24-hour or 12-hour pattern that matches the same setting.
     */
    String selectedTime;
    /**
     * Raw list of Integer scroll offsets from getViewTop, one per failed field; it is sorted so
     * the dialog scrolls to the error highest in the form.
     */
    ArrayList validationErrorPositions = new ArrayList();
    /**
     * Shared by the gender and upgrade pickers; each opening replaces the reference, and the
     * selected listener dismisses whichever popup is current.
     */
    PopupWindow optionPopup;
    PopupWindow datePopup;
    PopupWindow timePopup;

    /**
     * Listener interface used for notifying subscribers that an edited store item was updated.
     */
    public interface OnStoreItemUpdatedListener
    {
        /**
         * Fired after a valid edit, either at once or after a successful availability check, just
         * before the dialog dismisses itself.
         */
        void onStoreItemUpdated();
    }

    /**
     * Called when this dialog fragment is created.
     * @param savedInstanceState Bundle containing the saved state of this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // timeFormat has to be set here, before initViews formats the seeded spa time with it.
        if(GlobalSettings.getInstance().isTime24Hour())
            timeFormat = IceCalendarManager.createFormatter("H:mm");
        else
            timeFormat = IceCalendarManager.createFormatter("h:mm a");
        // Without arguments storeItem stays null, and initViews dereferences it, so callers must
        // always pass "item".
        if(getArguments() != null)
        {
            isEdit = getArguments().getBoolean("edit");
            storeItem = getArguments().getParcelable("item");
            title = getArguments().getString("title");
            // A new item is replaced by storeItem.copy() before any field is changed; an edit
            // keeps the object taken from the arguments.
            if (!isEdit) storeItem = storeItem.copy();
        }
    }

    /**
     * Create and return the view hierarchy for this dialog fragment.
     * @param inflater LayoutInflater used to inflate XML layouts.
     * @param container ViewGroup that is the parent of the dialog fragment view.
     * @param savedInstanceState Bundle used to restore this dialog's saved state.
     * @return View for this dialog fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept for the popups and field builders; createView must fill dialogView, which is read
        // right after.
        this.inflater = inflater;
        super.createView(inflater, R.layout.store_item_detail_dialog_fragment_layout);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Tablets get a fixed dialog size from integer resources in dp, converted to pixels: a
        // width of 600 at a density of 2.0 gives 1200 px.
        if(Utility.isTablet(getActivity()))
        {
            int width = getActivity().getResources().getInteger(R.integer.form_dialog_width);
            int height = getActivity().getResources().getInteger(R.integer.form_dialog_height);
            windowParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getActivity().getResources().getDisplayMetrics());
            windowParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getActivity().getResources().getDisplayMetrics());
            windowParams.dimAmount = .8f;
        }
        else
        {
            // Phones fill the screen; applyDimension with COMPLEX_UNIT_PX returns the value
            // unchanged, so widthPixels and heightPixels pass straight through.
            int width = getActivity().getResources().getDisplayMetrics().widthPixels;
            int height = getActivity().getResources().getDisplayMetrics().heightPixels;
            windowParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, width, getActivity().getResources().getDisplayMetrics());
            windowParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, height, getActivity().getResources().getDisplayMetrics());
            windowParams.dimAmount = .8f;
        }
        // The new size and dim amount take effect only once set on the window.
        getDialog().getWindow().setAttributes(windowParams);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Touches outside no longer close the dialog, so a stray tap does not discard a
        // half-filled form.
        getDialog().setCanceledOnTouchOutside(false);
        // WindowManager.LayoutParams extends ViewGroup.LayoutParams, so the same width and height
        // also size the root view.
        dialogView.setLayoutParams(windowParams);
        return dialogView;
    }

    /**
     * Set up all views on the dialog for displaying data.
     */
    @Override
    protected final void initViews()
    {
        dialogView.findViewById(R.id.storeitemdetaildialog_header).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
        dialogView.findViewById(R.id.storeitemdetaildialog_imagegradient).setBackgroundDrawable(IceThemeUtils.getImageGradient(context));
        imageView = (ImageView)dialogView.findViewById(R.id.storeitemdetaildialog_image);
        imageContainer = (RelativeLayout)dialogView.findViewById(R.id.storeitemdetaildialog_imagecontainer);
        errorLayout = (LinearLayout)dialogView.findViewById(R.id.storeitemdetaildialog_error);
        errorLabel = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_errorlabel);
        addButton = (ButtonPlus)dialogView.findViewById(R.id.storeitemdetaildialog_add);
        addButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
        addButton.setEnabled(false);
        addButton.setOnClickListener(new AddClickListener());
        nameView = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_name);
        nameView.setText(storeItem.itemName);
        descriptionView = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_description);
        descriptionView.setText(storeItem.description);
        // A null or empty description hides the view; otherwise the trimmed text replaces the raw
        // text set just above.
        if(storeItem.description != null && !storeItem.description.isEmpty())
        {
            descriptionView.setText(storeItem.description.trim());
            descriptionView.setVisibility(View.VISIBLE);
        }
        else descriptionView.setVisibility(View.GONE);
        priceView = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_price);
        // compareTo returns 1 only for an amount above zero, so 0.00 or a negative amount shows
        // the complimentary label instead of a price.
        if(storeItem.price.amount.compareTo(new BigDecimal(0)) == 1) priceView.setText(storeItem.price.formatAmount());
        else priceView.setText(IceDescriptions.getDescription("currency", "complimentaryItemLabel"));
        contentView = dialogView.findViewById(R.id.storeitemdetaildialog_content);
        progressBar = (ProgressBar)dialogView.findViewById(R.id.storeitemdetaildialog_progress);
        quantityHeader = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_quantityheader);
        quantityView = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_quantity);
        quantityView.setBackgroundDrawable(IceThemeUtils.getQuantityBackground(context));
        quantityView.setText(IceNumberManager.formatLong((long) storeItem.quantity));
        specialInstructionsHeader = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_specialinstructionsheader);
        specialInstructions = (EditTextPlus)dialogView.findViewById(R.id.storeitemdetaildialog_specialinstructions);
        specialInstructions.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
        plusButton = (ActiveLinearLayout)dialogView.findViewById(R.id.storeitemdetaildialog_plusquantity);
        plusButton.setBackgroundDrawable(themeUtils.getPlusBackground(context));
        plusButton.setOnClickListener(new PlusClickListener());
        minusButton = (ActiveLinearLayout)dialogView.findViewById(R.id.storeitemdetaildialog_minusquantity);
        minusButton.setBackgroundDrawable(themeUtils.getMinusBackground(context));
        // A quantity of 1 or lower leaves minus half transparent and disabled, which keeps the
        // buttons from producing 0.
        minusButton.setAlpha(storeItem.quantity > 1 ? 1f : .5f);
        minusButton.setEnabled(storeItem.quantity > 1);
        minusButton.setOnClickListener(new MinusClickListener());
        // When isItem is false the quantity cannot be changed: the view and both buttons are
        // dimmed and disabled, overriding the minus state set above.
        if(!storeItem.isItem)
        {
            quantityView.setAlpha(.25f);
            plusButton.setAlpha(.25f);
            plusButton.setEnabled(false);
            minusButton.setAlpha(.25f);
            minusButton.setEnabled(false);
        }
        nutritionLayout = (LinearLayout)dialogView.findViewById(R.id.storeitemdetaildialog_nutritioninfo);
        caloriesView = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_calories);
        fatView = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_fat);
        carbsView = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_carbs);
        dateTimeFields = (LinearLayout)dialogView.findViewById(R.id.storeitemdetaildialog_datetimefields);
        dialogView.findViewById(R.id.storeitemdetaildialog_datebg).setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
        dateHeader = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_dateheader);
        dateError = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_dateerror);
        dateField = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_date);
        dateField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
        dateField.setOnClickListener(new DateClickListener());
        dialogView.findViewById(R.id.storeitemdetaildialog_timebg).setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
        timeHeader = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_timeheader);
        timeError = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_timeerror);
        timeField = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_time);
        timeField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
        timeField.setOnClickListener(new TimeClickListener());
        // Only tablets get a close button; phones show the title and hand scrollView to the base
        // class, which is what lets getViewTop and the add listener scroll to errors.
        if(Utility.isTablet(getActivity()))
        {
            closeButton = (ImageButton) dialogView.findViewById(R.id.storeitemdetaildialog_close);
            closeButton.setImageDrawable(themeUtils.getCloseIcon(context));
            closeButton.setOnClickListener(new CloseClickListener());
        }
        else
        {
            dialogView.findViewById(R.id.storeitemdetaildialog_addcontainer).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
            ((TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_title)).setText(title);
            scrollView = (IceScrollView)dialogView.findViewById(R.id.storeitemdetaildialog_scrollview);
            scrollTarget = imageView;
        }

        // Set default values for date/time fields for spa
        if(StoreIceActivity.storeType.equals(StoreType.SPA))
        {
            // Spa stores show the date and time fields and prefill them with the first bookable
            // slot.
            dateTimeFields.setVisibility(View.VISIBLE);
            DateTimeFormatter dateTimeFormat = IceCalendarManager.formatterInLocale("MMMM dd, yyyy h:m a");
            DateTimeFormatter simpleTimeFormat = IceCalendarManager.formatterInLocale("h:mm a");
            DateTimeFormatter localTimeFormat = IceCalendarManager.formatterInLocale("H:mm");
            DateTimeFormatter dayFormat = IceCalendarManager.formatterInLocale("MMMM dd, yyyy");
            // Earliest possible order time is now plus the item's lead time in minutes.
            DateTime orderTime = IceCalendarManager.currentTime().plusMinutes(storeItem.leadTime);
            // Rounds up to the next multiple of five minutes and moves a full five when already on
            // one: 10:07 adds 5 + 5 - 7 = 3 minutes for 10:10, and 10:10 adds 5 for 10:15. Seconds
            // are left as they were.
            DateTime roundedTime = orderTime.plusMinutes(5 + ((orderTime.getMinuteOfHour() / 5) * 5) - orderTime.getMinuteOfHour());
            // Start and end strings are parsed and reprinted in "h:mm a" so they can be joined to
            // a day and parsed again.
            String startTime = IceCalendarManager.formatDateTime(IceCalendarManager.forPatternInZone("h:mm a").parseDateTime(storeItem.startTime), "h:mm a");
            String endTime = IceCalendarManager.formatDateTime(IceCalendarManager.forPatternInZone("h:mm a").parseDateTime(storeItem.endTime),"h:mm a");
            // Places the activity hours on the same day as the rounded time; a start of 9:00 AM
            // and end of 5:00 PM become that day's 9:00 AM and 5:00 PM.
            DateTime activityStart = dateTimeFormat.parseDateTime(dayFormat.print(roundedTime) + " " + startTime);
            DateTime activityEnd = dateTimeFormat.parseDateTime(dayFormat.print(roundedTime) + " " + endTime);
            // Earliest bookable time is the rounded lead time, or the activity start if that is later
            if(!activityStart.isBefore(roundedTime)) roundedTime = activityStart;
            // A candidate at or before the end is shown; otherwise the slot moves to the next
            // day's activity start. Example: end 5:00 PM, now 4:58 PM, lead 30 gives 5:28, rounded
            // 5:30 PM, past the end, so the next day at 9:00 AM.
            if(roundedTime.getMillis() <= activityEnd.getMillis())
            {
                dateField.setText(IceCalendarManager.formatWith(roundedTime, dateFormat));
                // Field text and selectedDate come from the same formatter, so validateTime can
                // parse selectedDate back.
                selectedDate = IceCalendarManager.formatWith(roundedTime, dateFormat);
                timeField.setText(IceCalendarManager.formatWith(roundedTime, timeFormat));
                selectedTime = IceCalendarManager.formatWith(roundedTime, timeFormat);
            }
            else
            {
                DateTime newDate = activityStart.plusDays(1);
                dateField.setText(IceCalendarManager.formatWith(newDate, dateFormat));
                selectedDate = dateFormat.format(newDate.toDate());
                timeField.setText(IceCalendarManager.formatWith(newDate, timeFormat));
                // selectedTime is printed with the Joda pattern that matches the 24-hour setting,
                // the same shapes timeFormat produces.
                selectedTime = GlobalSettings.getInstance().isTime24Hour() ? localTimeFormat.print(newDate) : simpleTimeFormat.print(newDate);
            }

            // Name/email fields
            if(StoreIceActivity.storeInfo.integrate)
            {
                // Integrated spa stores also collect a reservation name and email, which the
                // availability request sends.
                dialogView.findViewById(R.id.storeitemdetaildialog_reservationfields).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.storeitemdetaildialog_reservationbg).setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
                dialogView.findViewById(R.id.storeitemdetaildialog_reservationemailbg).setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
                reservationNameHeader = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_reservationnameheader);
                reservationName = (EditTextPlus)dialogView.findViewById(R.id.storeitemdetaildialog_reservationname);
                reservationName.setHintTextColor(IceThemeUtils.getHintTextColor(context));
                reservationNameError = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_reservationnameerror);
                reservationEmailHeader = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_reservationemailheader);
                reservationEmail = (EditTextPlus)dialogView.findViewById(R.id.storeitemdetaildialog_reservationemail);
                reservationEmail.setHintTextColor(IceThemeUtils.getHintTextColor(context));
                reservationEmailError = (TextViewPlus)dialogView.findViewById(R.id.storeitemdetaildialog_reservationemailerror);
            }
        }

        // Runs on the shared thread pool; its onPostExecute finishes building the form and enables
        // the add button.
        new LoadDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Set the text for all TextViews on the dialog.
     */
    @Override
    protected final void loadLabels()
    {
        addButton.setText(IceDescriptions.getDescription("stores", "addItemLabel"));
        quantityHeader.setText(IceDescriptions.getDescription("stores", "quantityLabel"));
        specialInstructionsHeader.setText(IceDescriptions.getDescription("stores", "specialInstructionsLabel"));
        // Each nutrition line renders its label in bold followed by " - " and the value; items
        // without nutrition data hide the whole block.
        if(storeItem.nutritional)
        {
            caloriesView.setText(IceHtmlRenderer.render("<b>" + IceDescriptions.getDescription("stores", "caloriesLabel") + "</b> - " + storeItem.calories));
            fatView.setText(IceHtmlRenderer.render("<b>" + IceDescriptions.getDescription("stores", "fatLabel") + "</b> - " + storeItem.fat));
            carbsView.setText(IceHtmlRenderer.render("<b>" + IceDescriptions.getDescription("stores", "carbsLabel") + "</b> - " + storeItem.carbs));
        }
        else
        {
            nutritionLayout.setVisibility(View.GONE);
        }
        dateHeader.setText(IceDescriptions.getDescription("stores", "dateHeaderLabel"));
        timeHeader.setText(IceDescriptions.getDescription("stores", "timeHeaderLabel"));
        // Must match the condition under which initViews looked up these headers.
        if(StoreIceActivity.storeType.equals(StoreType.SPA) && StoreIceActivity.storeInfo.integrate)
        {
            reservationNameHeader.setText(IceDescriptions.getDescription("stores", "reservationNameHeaderLabel"));
            reservationEmailHeader.setText(IceDescriptions.getDescription("stores", "reservationEmailHeaderLabel"));
        }
        errorLabel.setText(IceDescriptions.getDescription("request", "errorText"));
    }

    /**
     * Returns the position of this view from the top of the main layout relative to the view.
     * @param view View to get the position for.
     * @return int containing the position of the view.
     */
    private int getViewTop(View view)
    {
        // Walks up the parents summing getTop until it reaches a view whose parent has
        // scrollView's class name, then uses that child's top minus 56. Example: a field at top 20
        // in a row at top 300 inside a child at top 0 gives 0 - 56 + 300 + 20 = 264. Without a
        // scrollView, as on tablets, the result is 0.
        int offset = 0;
        if(scrollView != null)
        {
            if(view.getParent().getClass().getName().equals(scrollView.getClass().getName())) offset = view.getTop() - 56;
            else offset = getViewTop((View) view.getParent()) + view.getTop();
        }
        return offset;
    }

    /**
     * Create and return an instance of OnClickListener, used to display a StoreOptionSelectionDialogFragment when an option is clicked.
     * @param index Index in the option sets array of the option set that was clicked.
     * @param view View containing the clicked views, used to update after the option is selected.
     * @return OnClickListener created.
     */
    private View.OnClickListener createOptionClickListener(int index, View view) { return new OptionClickListener(index, view); }

    /**
     * Builds the display string for the given option set, showing all selected modifiers separated by a comma.
     * @param index Index in the option sets array of the option set to get the value for.
     * @return String with the selected modifiers.
     */
    private String getSelectedModifiersText(int index)
    {
        // Example: modifiers A selected, B not, C selected build "A, C, " and the trailing
        // separator is cut to give "A, C"; with nothing selected the result is empty.
        String value = "";
        OptionSet optionSet = (OptionSet) storeItem.optionSets.get(index);
        for(OptionSetModifier modifier : (List<OptionSetModifier>) optionSet.modifiers) if(modifier.selected) value += modifier.itemName + ", ";
        if(value.endsWith(", ")) value = value.substring(0, value.length() - 2);
        return value;
    }

    /**
     * Programmatically adds the gender select field to the passed in layout and provides it with a listener to show
     * the gender selector.
     * @param parent LinearLayout to add the field to.
     * @param params LayoutParams to set for the field.
     * @return true if the field was added.
     */
    final boolean addGenderField(LinearLayout parent, LinearLayout.LayoutParams params)
    {
        // Only spa entries with isItem false get the field; the labels are added in a fixed order
        // and GenderSelectedListener maps them back to codes by comparing label text.
        if(StoreIceActivity.storeType.equals(StoreType.SPA) && !storeItem.isItem)
        {
            List genderOptions = new ArrayList();
            genderOptions.add(IceDescriptions.getDescription("stores", "genderMaleLabel"));
            genderOptions.add(IceDescriptions.getDescription("stores", "genderFemaleLabel"));
            genderOptions.add(IceDescriptions.getDescription("stores", "genderNoPreferenceLabel"));
            View genderView = inflater.inflate(R.layout.store_option_set_field_layout, null);
            TextViewPlus header = (TextViewPlus)genderView.findViewById(R.id.storeoptionsetfield_header);
            header.setText(IceDescriptions.getDescription("stores", "genderLabel"));
            TextViewPlus genderField = (TextViewPlus)genderView.findViewById(R.id.storeoptionsetfield_field);
            genderField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
            // Shows storeItem.gender, which holds the chosen label; the letter code in gender is
            // only set by a pick made in this dialog.
            genderField.setText(storeItem.gender);
            genderField.setOnClickListener(new GenderClickListener(genderOptions, genderField));
            // Returning true tells the row builder in LoadDetailsTask that this field took a
            // column, which decides new rows and padding.
            parent.addView(genderView, params);
            return true;
        }
        return false;
    }

    /**
     * Programmatically adds the upgrade field to the passed in layout and provides a listener to show the upgrade
     * list.
     * @param parent LinearLayout to add the field to.
     * @param params LayoutParams to set for the field.
     * @return true if the field was added.
     */
    private boolean addUpgradeField(LinearLayout parent, LinearLayout.LayoutParams params)
    {
        // Shown only for stores that are not integrated and items with at least one upgrade.
        if(!StoreIceActivity.storeInfo.integrate && storeItem.upgrades != null && storeItem.upgrades.size() > 0)
        {
            List upgradeOptions = new ArrayList();
            // Entry 0 means no upgrade and entry k + 1 is upgrades[k]; UpgradeSelectedListener
            // depends on this offset of one.
            upgradeOptions.add(IceDescriptions.getDescription("stores", "upgradeItemNoneText"));
            for(StoreItemUpgrade upgrade : (List<StoreItemUpgrade>) storeItem.upgrades) upgradeOptions.add(upgrade.upgradeName + " - " + upgrade.price.formatAmount());
            View upgradeView = inflater.inflate(R.layout.store_option_set_field_layout, null);
            TextViewPlus header = (TextViewPlus)upgradeView.findViewById(R.id.storeoptionsetfield_header);
            header.setText(IceDescriptions.getDescription("stores", "upgradeLabel"));
            TextViewPlus upgradeField = (TextViewPlus)upgradeView.findViewById(R.id.storeoptionsetfield_field);
            upgradeField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
            upgradeField.setOnClickListener(new UpgradeClickListener(upgradeOptions, upgradeField));
            upgradeField.setText((CharSequence) upgradeOptions.get(0));
            // The first upgrade flagged isDefault replaces the "none" text as the shown value;
            // priceView is not changed here.
            for(StoreItemUpgrade upgrade : (List<StoreItemUpgrade>) storeItem.upgrades) if(upgrade.isDefault)
            {
                upgradeField.setText(upgrade.upgradeName + " - " + upgrade.price.formatAmount());
                break;
            }
            parent.addView(upgradeView, params);
            return true;
        }
        return false;
    }

    /**
     * Validates the currently selected time. Errors if the time is in the past with lead time or outside the activity's
     * start and end times.
     * @return true if the time is valid.
     */
    private boolean validateTime(String timeToValidate, boolean showErrorMessages)
    {
        // Builds a window on selectedDate from the later of activity start and now plus lead time
        // up to activity end, and accepts the time only inside it, both ends included. Example:
        // hours 9:00 AM to 5:00 PM, lead 60, now 3:30 PM that day: the window is 4:30 PM to 5:00
        // PM, so 4:15 PM fails and 5:00 PM passes.
        IceLogger.debug("StoreItemDetailDialogFragment", "Time to validate: " + timeToValidate);
        DateTimeFormatter dateFormat = IceCalendarManager.formatterInLocale("MMMM dd, yyyy h:m a");
        DateTimeFormatter localDateFormat = IceCalendarManager.formatterInLocale("MMMM dd, yyyy H:m");
        DateTime orderTime = IceCalendarManager.currentTime().plusMinutes(storeItem.leadTime);
        String startTime = IceCalendarManager.formatDateTime(IceCalendarManager.forPatternInZone("h:mm a").parseDateTime(storeItem.startTime), "h:mm a");
        String endTime = IceCalendarManager.formatDateTime(IceCalendarManager.forPatternInZone("h:mm a").parseDateTime(storeItem.endTime), "h:mm a");
        DateTime activityStart = dateFormat.parseDateTime(selectedDate + " " + startTime);
        DateTime activityEnd = dateFormat.parseDateTime(selectedDate + " " + endTime);
        // selectedDate must be set or Joda throws on parsing; "h:m" and "H:m" also accept
        // two-digit minutes, so "9:05 AM" and "14:05" both parse.
        DateTime activityTimeSelected = GlobalSettings.getInstance().isTime24Hour() ? localDateFormat.parseDateTime(selectedDate + " " + timeToValidate) : dateFormat.parseDateTime(selectedDate + " " + timeToValidate);

        // Lead time only matters when it passes the activity start; for a later day orderTime is
        // earlier and the start is kept, while for a past day the lower bound lies beyond the end
        // and every time fails.
        if(activityStart.isBefore(orderTime)) activityStart = orderTime;
        IceLogger.debug("StoreItemDetailDialogFragment", "comparing: " + IceCalendarManager.formatUsLong(activityStart) + " <= " + IceCalendarManager.formatUsLong(activityTimeSelected) + " <= " + IceCalendarManager.formatUsLong(activityEnd));
        if(activityStart.getMillis() <= activityTimeSelected.getMillis() && activityTimeSelected.getMillis() <= activityEnd.getMillis()) return true;
        else
        {
            // With showErrorMessages false, as from the time popup, failure is silent; date
            // changes and the add button show the invalid label.
            if(showErrorMessages)
            {
                timeError.setText(IceDescriptions.getDescription("stores", "invalidLabel"));
                timeError.setVisibility(View.VISIBLE);
            }
            return false;
        }
    }

    /**
     * Listener used for the plus button to increase the quantity by one.
     */
    private class PlusClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The quantity is read back from the view text; going from 1 to 2 re-enables minus.
            // There is no upper limit.
            int quantity = Integer.parseInt(quantityView.getText().toString());
            if (quantity == 1)
            {
                minusButton.setAlpha(1f);
                minusButton.setEnabled(true);
            }
            quantityView.setText(IceNumberManager.formatLong((long) ++quantity));
        }
    }

    /**
     * Listener used for the minus button to decrease the quantity by one.
     */
    private class MinusClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            int quantity = Integer.parseInt(quantityView.getText().toString());
            // Going from 2 to 1 disables minus again, so 1 is the smallest value the buttons
            // produce.
            if(quantity == 2)
            {
                minusButton.setAlpha(.5f);
                minusButton.setEnabled(false);
            }
            quantityView.setText(IceNumberManager.formatLong((long) --quantity));
        }
    }

    /**
     * Listener used for the button to add the store item to the cart.
     */
    private class AddClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Disabled so a second tap cannot submit twice; a failed validation or a non-null
            // availability answer enables it again, and a finished order dismisses the dialog.
            addButton.setEnabled(false);
            // Offsets from an earlier attempt are cleared so the scroll targets only current
            // errors.
            validationErrorPositions.clear();
            boolean isValidForm = true;
            if(StoreIceActivity.storeType.equals(StoreType.SPA))
            {
                // A spa order needs both date and time text; each missing one records its offset
                // and shows the required label.
                isValidForm = (dateField.getText() != null && !dateField.getText().toString().isEmpty());
                if(!isValidForm)
                {
                    validationErrorPositions.add(getViewTop(dateField));
                    dateError.setText(IceDescriptions.getDescription("stores", "requiredLabel"));
                    dateError.setVisibility(View.VISIBLE);
                }
                if(timeField.getText() == null || timeField.getText().toString().isEmpty())
                {
                    isValidForm = false;
                    validationErrorPositions.add(getViewTop(timeField));
                    timeError.setText(IceDescriptions.getDescription("stores", "requiredLabel"));
                    timeError.setVisibility(View.VISIBLE);
                }

                // Integrated spa stores also need a name and an accepted email; a field that
                // passes has its earlier error hidden.
                if(StoreIceActivity.storeInfo.integrate)
                {
                    if(reservationName.getText() == null || reservationName.getText().toString().isEmpty())
                    {
                        isValidForm = false;
                        validationErrorPositions.add(getViewTop(reservationName));
                        reservationNameError.setText(IceDescriptions.getDescription("stores", "requiredLabel"));
                        reservationNameError.setVisibility(View.VISIBLE);
                    }
                    else reservationNameError.setVisibility(View.GONE);
                    // An empty email shows the required label, and a non-empty one that fails
                    // isValidEmail shows the invalid label.
                    if(IceValidator.isEmpty(reservationEmail))
                    {
                        isValidForm = false;
                        validationErrorPositions.add(getViewTop(reservationEmail));
                        reservationEmailError.setText(IceDescriptions.getDescription("stores", "requiredLabel"));
                        reservationEmailError.setVisibility(View.VISIBLE);
                    }
                    else if(!IceValidator.isValidEmail(reservationEmail))
                    {
                        isValidForm = false;
                        validationErrorPositions.add(getViewTop(reservationEmail));
                        reservationEmailError.setText(IceDescriptions.getDescription("stores", "invalidLabel"));
                        reservationEmailError.setVisibility(View.VISIBLE);
                    }
                    else reservationEmailError.setVisibility(View.GONE);
                }
                // Only check the time range once all other spa fields are valid
                if(isValidForm) isValidForm = validateTime(selectedTime, true);
            }
            // Each option set with min above zero needs at least min selected modifiers. Example:
            // min 2 with one selected fails and shows the required label followed by "2".
            for(OptionSet optionSet : (List<OptionSet>) storeItem.optionSets)
            {
                if(optionSet.min > 0)
                {
                    int selectedModifiersCount = 0;
                    for(OptionSetModifier modifier : (List<OptionSetModifier>) optionSet.modifiers) selectedModifiersCount = modifier.selected ? selectedModifiersCount + 1 : selectedModifiersCount;
                    if(selectedModifiersCount < optionSet.min)
                    {
                        isValidForm = false;
                        // Columns carry optionSet.hashKey() as their id, set when LoadDetailsTask
                        // built them, which is how the error label is found here.
                        View view = dialogView.findViewById(optionSet.hashKey());
                        TextViewPlus errorView = (TextViewPlus)view.findViewById(R.id.storeoptionsetfield_error);
                        validationErrorPositions.add(getViewTop(view));
                        errorView.setText(IceDescriptions.getDescription("stores", "requiredLabel") + " " + IceNumberManager.formatLong((long) optionSet.min));
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }
            if(isValidForm)
            {
                // Values are written into storeItem before any availability check, so in edit mode
                // the edited object already holds them even if that check later fails.
                storeItem.quantity = Integer.parseInt(quantityView.getText().toString());
                storeItem.note = specialInstructions.getText().toString();
                // The spa date and time travel in disclaimer and hint (the order's spaDate/spaTime).
                storeItem.disclaimer = selectedDate;
                storeItem.hint = selectedTime;
                // Integrated spa orders do not finish here: date and time are joined and parsed
                // with the pattern matching the 24-hour setting, and AvailabilityTask decides
                // after the server answers. The lookup formatter prints that moment in UTC for the
                // request.
                if(StoreIceActivity.storeType.equals(StoreType.SPA) && StoreIceActivity.storeInfo.integrate)
                {
                    DateTimeFormatter dateTimeFormat = GlobalSettings.getInstance().isTime24Hour() ? IceCalendarManager.formatterInLocale("MMMM dd, yyyy H:mm") : IceCalendarManager.formatterInLocale("MMMM dd, yyyy h:mm a");
                    DateTimeFormatter lookupFormat = IceCalendarManager.forPatternInZone("E MMM d H:mm:ss yyyy z").withZoneUTC();
                    DateTime timeOfReservation = dateTimeFormat.parseDateTime(selectedDate + " " + selectedTime);
                    new AvailabilityTask(lookupFormat, timeOfReservation).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    if(StoreIceActivity.storeType.equals(StoreType.SPA))
                    {
                        // Without integration a chosen gender is appended to the note as a line of
                        // the gender label, a colon and the matching option label; no choice adds
                        // nothing.
                        if(!Utility.isBlank(gender))
                        {
                            switch (gender)
                            {
                                case "M":
                                    storeItem.note += "\n" + IceDescriptions.getDescription("stores", "genderLabel") + ": " + IceDescriptions.getDescription("stores", "genderMaleLabel");
                                    break;
                                case "F":
                                    storeItem.note += "\n" + IceDescriptions.getDescription("stores", "genderLabel") + ": " + IceDescriptions.getDescription("stores", "genderFemaleLabel");
                                    break;
                                case "N":
                                    storeItem.note += "\n" + IceDescriptions.getDescription("stores", "genderLabel") + ": " + IceDescriptions.getDescription("stores", "genderNoPreferenceLabel");
                                    break;
                            }
                        }
                    }
                    // An edit only notifies the listener and a new item goes to the cart; both
                    // then close the dialog.
                    if(isEdit)
                    {
                        if (onStoreItemUpdatedListener != null)
                            onStoreItemUpdatedListener.onStoreItemUpdated();
                    }
                    else
                    {
                        StoreIceActivity.cartManager.addItem(storeItem);
                    }
                    dismiss();
                }
            }
            else
            {
                // On phones the dialog scrolls to the smallest offset, the error highest in the
                // form; posting the scroll lets the error labels made visible above take part in
                // layout first.
                if(scrollView != null && validationErrorPositions.size() > 0)
                {
                    Collections.sort(validationErrorPositions);
                    new Handler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            scrollView.smoothScrollTo(0, (int) validationErrorPositions.get(0));
                        }
                    });
                }
                addButton.setEnabled(true);
            }
        }
    }

    /**
     * Task that checks the availability of the selected spa reservation time.
     */
    private class AvailabilityTask extends AsyncTask
    {
        /**
         * Formatter that prints the reservation moment for the request, and the moment itself.
         */
        final DateTimeFormatter formatter;
        final DateTime time;

        AvailabilityTask(final DateTimeFormatter formatter, final DateTime time)
        {
            this.formatter = formatter;
            this.time = time;
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // Request body: charge code, guest id, the reservation time in UTC, the therapist code
            // defaulting to N, and the name and email typed in the form.
            JSONBuilder json = new JSONBuilder();
            json.put("ChargeCode", storeItem.chargeCode);
            json.put("guestId", GuestUserInfo.getInstance().guestUserId);
            json.put("SelectDateTime", formatter.print(time));
            json.put("Therapist", gender != null ? gender : "N");
            json.put("GuestName", reservationName.getText().toString());
            json.put("Email", reservationEmail.getText().toString());
            // A failed response yields null, which onPostExecute shows as the error layout.
            ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSSpaService.asmx/CheckActivityAvailabilityInfo", json.toString());
            return response.isSuccess() ? StoreItemAvailability.fromJson(response.body) : null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            StoreItemAvailability availability = (StoreItemAvailability)result;
            // On null the progress bar and add button go away and the error layout appears;
            // content stays hidden from onPreExecute, leaving the dialog in that error state.
            if(availability == null)
            {
                progressBar.setVisibility(View.GONE);
                addButton.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                // A non-blank reservation id means the slot was booked. A new item gets name and
                // email as extra note lines and the id in extra before joining the cart; an edit
                // only notifies the listener.
                if (!Utility.isBlank(availability.reservationId))
                {
                    if(isEdit)
                    {
                        if (onStoreItemUpdatedListener != null)
                            onStoreItemUpdatedListener.onStoreItemUpdated();
                    }
                    else
                    {
                        storeItem.note += "\n";
                        storeItem.note += reservationName.getText().toString();
                        storeItem.note += "\n";
                        storeItem.note += reservationEmail.getText().toString();
                        storeItem.extra = availability.reservationId;
                        StoreIceActivity.cartManager.addItem(storeItem);
                    }
                    dismiss();
                }
                else if (getActivity() != null)
                {
                    // Without a reservation id the availability dialog offers other times; a pick
                    // updates only the time field and selectedTime, so the user must press add
                    // again, which repeats the check with the new time.
                    Bundle args = new Bundle();
                    args.putParcelable("storeItem", storeItem);
                    args.putParcelable("availability", availability);
                    StoreItemAvailabilityDialogFragment availabilityDialogFragment = new StoreItemAvailabilityDialogFragment();
                    availabilityDialogFragment.setArguments(args);
                    availabilityDialogFragment.onTimeSelectedListener = new StoreItemAvailabilityDialogFragment.OnAvailableTimeSelectedListener()
                    {
                        @Override
                        public void onTimeSelected(String selectedTime)
                        {
                            timeField.setText(selectedTime);
                            // Sets the outer selectedTime, not the parameter of the same name.
                            StoreItemDetailDialogFragment.this.selectedTime = selectedTime;
                        }
                    };
                    availabilityDialogFragment.show(getActivity().getFragmentManager(), "StoreItemAvailabilityDialogFragment");
                }
                // Half a second later the form comes back and add is enabled again, in both
                // non-null cases.
                dialogView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progressBar.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                        addButton.setEnabled(true);
                    }
                }, 500);
            }
        }

        @Override
        protected void onPreExecute()
        {
            // Hides the form while the request runs so it cannot change during the check.
            contentView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listener used for the close button.
     */
    private class CloseClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) { dismiss(); }
    }

    /**
     * Listener used for the date field to show the date picker popup.
     */
    private class DateClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Popup size comes from dp integer resources converted to pixels; the popup is
            // focusable so it takes input while open.
            View popupView = inflater.inflate(R.layout.date_picker_popup_layout, null, false);
            int width = getActivity().getResources().getInteger(R.integer.date_picker_popup_width);
            int height = getActivity().getResources().getInteger(R.integer.date_picker_popup_height);
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getActivity().getResources().getDisplayMetrics());
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getActivity().getResources().getDisplayMetrics());
            // Kept in a field so the done and date-changed listeners can dismiss it.
            datePopup = new PopupWindow(popupView, width, height, true);
            final DatePicker dateSelector;
            dateSelector = (DatePicker)popupView.findViewById(R.id.datePickerPopupLayout_datePicker);
            dateSelector.setContext(getActivity());
            // With a date already shown, the picker opens on selectedDate, parsed with a Joda
            // formatter built from dateFormat's own pattern.
            if(dateField.getText().toString().length() != 0)
            {
                DateTimeFormatter dateFormatter = IceCalendarManager.formatterInLocale(dateFormat.toPattern());
                dateSelector.setDate(dateFormatter.parseDateTime(selectedDate));
            }
            // Tapping the shade around the picker acts as done and just closes the popup.
            dateSelector.shadowLayout.setOnClickListener(new DatePopupDoneListener());
            datePopup.setClippingEnabled(false);
            // An empty drawable background lets the popup close on outside touches.
            datePopup.setBackgroundDrawable(new BitmapDrawable());
            datePopup.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
            datePopup.setOnDismissListener(new DatePopupDismissListener());
            dateError.setVisibility(View.GONE);
            dateSelector.setOnDateChangedListener(new DateChangedListener(dateSelector));
        }
    }

    private class DatePopupDoneListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            datePopup.dismiss();
        }
    }

    private class DatePopupDismissListener implements PopupWindow.OnDismissListener
    {
        @Override
        public void onDismiss()
        {
            dateError.setVisibility(View.GONE);
        }
    }

    private class DateChangedListener implements DatePicker.OnDateChangedListener
    {
        final DatePicker picker;

        DateChangedListener(final DatePicker picker)
        {
            this.picker = picker;
        }

        @Override
        public final void onDateChanged()
        {
            // Field and selectedDate are written with the same pattern; the current time is then
            // checked against the new day, so a time now outside the window shows the invalid
            // label.
            dateField.setText(dateFormat.format(picker.selectedDate.toDate()));
            selectedDate = IceCalendarManager.formatDateLocalized(picker.selectedDate, dateFormat.toPattern());
            datePopup.dismiss();
            validateTime(selectedTime, true);
        }
    }

    /**
     * Listener used for the time field to show the time picker popup.
     */
    private class TimeClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            View popupView = inflater.inflate(R.layout.time_picker_popup_layout, null, false);
            int width = getActivity().getResources().getInteger(R.integer.time_picker_popup_width);
            int height = getActivity().getResources().getInteger(R.integer.time_picker_popup_height);
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getActivity().getResources().getDisplayMetrics());
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getActivity().getResources().getDisplayMetrics());
            timePopup = new PopupWindow(popupView, width, height, true);
            final TimePicker timeSelector = (TimePicker)popupView.findViewById(R.id.timePickerPopupLayout_timePicker);
            timeSelector.setContext(getActivity());
            // The picker starts at the current selection, or at now plus lead time when there is
            // none; leadMinutes is passed in both cases.
            if(selectedTime != null)
            {
                timeSelector.setTime(selectedTime);
                timeSelector.leadMinutes = storeItem.leadTime;
            }
            else
            {
                DateTime orderTime = IceCalendarManager.currentTime().plusMinutes(storeItem.leadTime);
                timeSelector.leadMinutes = storeItem.leadTime;
                timeSelector.setTime(orderTime);
            }
            timeSelector.shadowLayout.setOnClickListener(new TimePopupCancelListener());
            // Limits the picker to the activity hours on selectedDate; selectedDate must already
            // be set or parsing throws.
            DateTimeFormatter dateTimeFormat = IceCalendarManager.formatterInLocale("MMMM dd, yyyy h:m a");
            String startTime = IceCalendarManager.formatDateTime(IceCalendarManager.forPatternInZone("h:mm a").parseDateTime(storeItem.startTime), "h:mm a");
            String endTime = IceCalendarManager.formatDateTime(IceCalendarManager.forPatternInZone("h:mm a").parseDateTime(storeItem.endTime), "h:mm a");
            timeSelector.startTime = dateTimeFormat.parseDateTime(selectedDate + " " + startTime);
            timeSelector.endTime = dateTimeFormat.parseDateTime(selectedDate + " " + endTime);
            timeSelector.restrictRange();
            // Done applies the time only if validateTime accepts it.
            timeSelector.doneButton.setOnClickListener(new TimePopupDoneListener(timeSelector));
            timePopup.setClippingEnabled(false);
            timePopup.setBackgroundDrawable(new BitmapDrawable());
            timePopup.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
            timePopup.setOnDismissListener(new TimePopupDismissListener());
            timeError.setVisibility(View.GONE);
        }
    }

    private class TimePopupCancelListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            timePopup.dismiss();
        }
    }

    private class TimePopupDoneListener implements View.OnClickListener
    {
        final TimePicker picker;

        TimePopupDoneListener(final TimePicker picker)
        {
            this.picker = picker;
        }

        @Override
        public void onClick(View v)
        {
            // Validation is silent here: an invalid time keeps the popup open and leaves the field
            // and selectedTime unchanged. An accepted text becomes selectedTime, which
            // validateTime parses again on date changes and on add.
            if(validateTime(picker.formattedTime, false))
            {
                timeField.setText(picker.formattedTime);
                timeError.setVisibility(View.GONE);
                selectedTime = picker.formattedTime;
                timePopup.dismiss();
            }
        }
    }

    private class TimePopupDismissListener implements PopupWindow.OnDismissListener
    {
        @Override
        public void onDismiss()
        {
            timeError.setVisibility(View.GONE);
        }
    }

    /**
     * Listener used for an option set field to show the option selection dialog.
     */
    private class OptionClickListener implements View.OnClickListener
    {
        final int index;
        final View view;

        OptionClickListener(final int index, final View view)
        {
            this.index = index;
            this.view = view;
        }

        @Override
        public void onClick(View v)
        {
            // The chosen set and item name go to the selection dialog; OptionCompletedListener
            // refreshes this column when it reports completion.
            Bundle args = new Bundle();
            args.putParcelable("optionSet", (Parcelable) storeItem.optionSets.get(index));
            args.putString("title", storeItem.itemName);
            StoreOptionSelectionDialogFragment dialog = new StoreOptionSelectionDialogFragment();
            dialog.setArguments(args);
            // Carries the index and column so completion updates the field that was tapped.
            dialog.completedListener = new OptionCompletedListener(index, view);
            dialog.show(getFragmentManager(), "StoreOptionSelectionDialogFragment");
        }
    }

    private class OptionCompletedListener implements StoreOptionSelectionDialogFragment.OnOptionSetCompletedListener
    {
        final int index;
        final View view;

        OptionCompletedListener(final int index, final View view)
        {
            this.index = index;
            this.view = view;
        }

        @Override
        public final void onOptionSetCompleted()
        {
            // The text is rebuilt from storeItem.optionSets, so it shows whatever selections those
            // objects hold when this runs; any required error on the column is hidden.
            TextViewPlus field = (TextViewPlus)view.findViewById(R.id.storeoptionsetfield_field);
            TextViewPlus error = (TextViewPlus)view.findViewById(R.id.storeoptionsetfield_error);
            field.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
            field.setText(getSelectedModifiersText(index));
            error.setVisibility(View.GONE);
        }
    }

    /**
     * Listener used for the gender field to show the gender options popup.
     */
    private class GenderClickListener implements View.OnClickListener
    {
        final List options;
        final TextViewPlus field;

        GenderClickListener(final List options, final TextViewPlus field)
        {
            this.options = options;
            this.field = field;
        }

        @Override
        public void onClick(View v)
        {
            // Popup sized from dp resources like the date picker; the adapter gets the current
            // field text to preselect the matching option.
            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.options_picker_popup_layout, null, false);
            int width = getActivity().getResources().getInteger(R.integer.option_picker_popup_width);
            int height = getActivity().getResources().getInteger(R.integer.option_picker_popup_height);
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getActivity().getResources().getDisplayMetrics());
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getActivity().getResources().getDisplayMetrics());
            optionPopup = new PopupWindow(popupView, width, height, true);
            final OptionsPicker optionSelector;
            optionSelector = (OptionsPicker)popupView.findViewById(R.id.optionspicker_picker);
            OptionsListAdapter optionsListAdapter = new OptionsListAdapter(getActivity(), options, field.getText().toString());
            optionSelector.setAdapterAndSelect(optionsListAdapter, optionsListAdapter.selectedIndex);
            optionSelector.setOnOptionSelectedListenerListener(new GenderSelectedListener(field));
            optionPopup.setClippingEnabled(false);
            optionPopup.setBackgroundDrawable(new BitmapDrawable());
            optionPopup.showAtLocation(field, Gravity.CENTER, 0, 0);
        }
    }

    private class GenderSelectedListener implements OptionsPicker.OnOptionSelectedListener
    {
        final TextViewPlus field;

        GenderSelectedListener(final TextViewPlus field) { this.field = field; }

        @Override
        public final void onOptionSelected(String newOption)
        {
            // Labels map to codes by text; a label that matches none leaves gender as it was.
            // storeItem.gender keeps the label for redisplay.
            if(newOption.equals(IceDescriptions.getDescription("stores", "genderMaleLabel"))) gender = "M";
            else if(newOption.equals(IceDescriptions.getDescription("stores", "genderFemaleLabel"))) gender = "F";
            else if(newOption.equals(IceDescriptions.getDescription("stores", "genderNoPreferenceLabel"))) gender = "N";
            storeItem.gender = newOption;
            field.setText(newOption);
            optionPopup.dismiss();
        }
    }

    /**
     * Listener used for the upgrade field to show the upgrade options popup.
     */
    private class UpgradeClickListener implements View.OnClickListener
    {
        final List options;
        final TextViewPlus field;

        UpgradeClickListener(final List options, final TextViewPlus field)
        {
            this.options = options;
            this.field = field;
        }

        @Override
        public void onClick(View v)
        {
            // Built like the gender popup, but the same option list goes to
            // UpgradeSelectedListener so its indices line up with storeItem.upgrades.
            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.options_picker_popup_layout, null, false);
            int width = getActivity().getResources().getInteger(R.integer.option_picker_popup_width);
            int height = getActivity().getResources().getInteger(R.integer.option_picker_popup_height);
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getActivity().getResources().getDisplayMetrics());
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getActivity().getResources().getDisplayMetrics());
            optionPopup = new PopupWindow(popupView, width, height, true);
            final OptionsPicker optionSelector;
            optionSelector = (OptionsPicker)popupView.findViewById(R.id.optionspicker_picker);
            OptionsListAdapter optionsListAdapter = new OptionsListAdapter(getActivity(), options, field.getText().toString());
            optionSelector.setAdapterAndSelect(optionsListAdapter, optionsListAdapter.selectedIndex);
            optionSelector.setOnOptionSelectedListenerListener(new UpgradeSelectedListener(options, field));
            optionPopup.setClippingEnabled(false);
            optionPopup.setBackgroundDrawable(new BitmapDrawable());
            optionPopup.showAtLocation(field, Gravity.CENTER, 0, 0);
        }
    }

    private class UpgradeSelectedListener implements OptionsPicker.OnOptionSelectedListener
    {
        final List options;
        final TextViewPlus field;

        UpgradeSelectedListener(final List options, final TextViewPlus field)
        {
            this.options = options;
            this.field = field;
        }

        @Override
        public final void onOptionSelected(String newOption)
        {
            // At most one upgrade ends up flagged: all flags are cleared, then index minus one
            // marks the pick. Example: entry 2 flags upgrades[1] and shows its price, while entry
            // 0 restores the item's own price. indexOf takes the first match if two labels are
            // equal.
            for(StoreItemUpgrade modifier : (List<StoreItemUpgrade>) storeItem.upgrades) modifier.isDefault = false;
            if(options.indexOf(newOption) != 0)
            {
                ((StoreItemUpgrade) storeItem.upgrades.get(options.indexOf(newOption) - 1)).isDefault = true;
                priceView.setText(((StoreItemUpgrade) storeItem.upgrades.get(options.indexOf(newOption) - 1)).price.formatAmount());
            }
            else priceView.setText(storeItem.price.formatAmount());
            field.setText(newOption);
            optionPopup.dismiss();
        }
    }

    /**
     * Task that runs to retrieve any option sets related to the current store item and its image.
     */
    private class LoadDetailsTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] params)
        {
            // Option sets are fetched only when the item has none, so an item that already carries
            // sets keeps them and their selections. Each store type sends the item id under its
            // own key to its option-sets URL; a failed call leaves optionSets unchanged, and types
            // outside these cases fetch nothing.
            if(storeItem.optionSets == null || storeItem.optionSets.size() == 0)
            {
                switch(StoreIceActivity.storeType)
                {
                    case DINING:
                        JSONBuilder diningJSON = new JSONBuilder();
                        diningJSON.put("languageId", PropertyLanguage.getInstance().getCurrentId(context));
                        diningJSON.put("DiningItemId", storeItem.itemId);
                        ServiceResponse diningOptionSetsResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + StoreIceActivity.storeType.optionSetsUrl, diningJSON.toString());
                        if (diningOptionSetsResponse.isSuccess())
                            storeItem.optionSets = OptionSet.parseList(diningOptionSetsResponse.body, StoreIceActivity.storeType);
                        break;
                    case LAUNDRY_VALET:
                        JSONBuilder laundryJSON = new JSONBuilder();
                        laundryJSON.put("languageId", PropertyLanguage.getInstance().getCurrentId(context));
                        laundryJSON.put("LaundryItemId", storeItem.itemId);
                        ServiceResponse laundryOptionSetsResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + StoreIceActivity.storeType.optionSetsUrl, laundryJSON.toString());
                        if (laundryOptionSetsResponse.isSuccess())
                            storeItem.optionSets = OptionSet.parseList(laundryOptionSetsResponse.body, StoreIceActivity.storeType);
                        break;
                    case SPA:
                        JSONBuilder spaJSON = new JSONBuilder();
                        spaJSON.put("languageId", PropertyLanguage.getInstance().getCurrentId(context));
                        spaJSON.put("SpaItemId", storeItem.itemId);
                        ServiceResponse spaOptionSetsResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + StoreIceActivity.storeType.optionSetsUrl, spaJSON.toString());
                        if (spaOptionSetsResponse.isSuccess())
                            storeItem.optionSets = OptionSet.parseList(spaOptionSetsResponse.body, StoreIceActivity.storeType);
                        break;
                    case CUSTOM:
                        JSONBuilder customJSON = new JSONBuilder();
                        customJSON.put("languageId", PropertyLanguage.getInstance().getCurrentId(context));
                        customJSON.put("StoreItemId", storeItem.itemId);
                        ServiceResponse customOptionSetsResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + StoreIceActivity.storeType.optionSetsUrl, customJSON.toString());
                        if (customOptionSetsResponse.isSuccess())
                            storeItem.optionSets = OptionSet.parseList(customOptionSetsResponse.body, StoreIceActivity.storeType);
                        break;
                }
            }
            // The extra-large image is downloaded here too; any exception is printed and itemImage
            // stays as it was.
            try
            {
                URL url = new URL(storeItem.xLargeImage);
                URLConnection connection = url.openConnection();
                InputStream inputStream = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, which hides the image
                // container.
                itemImage = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            catch(Exception e) { e.printStackTrace(); }
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            if(itemImage != null) imageView.setImageBitmap(itemImage);
            else imageContainer.setVisibility(View.GONE);
            // The form is built only while attached to an activity; the progress and add-button
            // steps after this block run either way.
            if(getActivity() != null)
            {
                // What orientation will the content layout be in? (needed for alternating fields)
                int orientation = Utility.isTablet(getActivity()) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;
                boolean isTablet = Utility.isTablet(getActivity());
                LayoutInflater inflater = LayoutInflater.from(getActivity());

                // Used for adding option set views
                LinearLayout contentView = (LinearLayout)dialogView.findViewById(R.id.storeitemdetaildialog_fields);
                // firstRow comes from the layout and holds the first field; new rows are inserted
                // at getChildCount() - 1 so they stay above the layout's last child.
                LinearLayout firstRow = (LinearLayout)contentView.findViewById(R.id.storeitemdetaildialog_fieldsfirstrow);
                // 10 dp margin on each side of every field.
                int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getActivity().getResources().getDisplayMetrics());
                LinearLayout.LayoutParams layoutParams;
                // Tablets give each field weight 1 in horizontal rows, so two fields share a row
                // equally; phones use full width in vertical rows, one field under another.
                if (Utility.isTablet(getActivity()))
                    layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                else
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(margin, margin, margin, margin);

                // Add the option set views
                if (storeItem.optionSets.size() > 0)
                {
                    // The first option set goes into the existing first row; the rest follow in
                    // pairs.
                    OptionSet optionSet = (OptionSet) storeItem.optionSets.get(0);
                    View column = inflater.inflate(R.layout.store_option_set_field_layout, null);
                    // The id lets AddClickListener find this column and its error label.
                    column.setId(optionSet.hashKey());
                    TextViewPlus header = (TextViewPlus)column.findViewById(R.id.storeoptionsetfield_header);
                    header.setText(optionSet.title);
                    TextViewPlus field = (TextViewPlus)column.findViewById(R.id.storeoptionsetfield_field);
                    field.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
                    field.setText(getSelectedModifiersText(0));
                    field.setOnClickListener(createOptionClickListener(0, column));
                    // The same layoutParams object, with its weight and margins, is reused for
                    // every column.
                    firstRow.addView(column, layoutParams);

                    // For every option beyond the first, add the field to the proper table cell
                    for (int i = 1; i < storeItem.optionSets.size(); i = i + 2)
                    {
                        // Create a new row for every two option sets
                        LinearLayout row = new LinearLayout(getActivity());
                        // Rows take sets i and i + 1 for i = 1, 3, 5 and so on: with 4 sets the
                        // first row holds set 0, the next sets 1 and 2, and the last set 3 plus
                        // gender or upgrade.
                        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        row.setLayoutParams(rowParams);
                        row.setOrientation(orientation);
                        // Inserted just above the layout's last child, so each new row lands after
                        // the rows added before it.
                        contentView.addView(row, contentView.getChildCount() - 1);

                        // First option set of the row
                        optionSet = (OptionSet) storeItem.optionSets.get(i);
                        column = inflater.inflate(R.layout.store_option_set_field_layout, null);
                        column.setId(optionSet.hashKey());
                        header = (TextViewPlus) column.findViewById(R.id.storeoptionsetfield_header);
                        header.setText(optionSet.title);
                        field = (TextViewPlus) column.findViewById(R.id.storeoptionsetfield_field);
                        field.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
                        field.setText(getSelectedModifiersText(i));
                        field.setOnClickListener(createOptionClickListener(i, column));
                        row.addView(column, layoutParams);

                        // Is there a second option set for this row?
                        if (i + 1 < storeItem.optionSets.size())
                        {
                            optionSet = (OptionSet) storeItem.optionSets.get(i + 1);
                            column = inflater.inflate(R.layout.store_option_set_field_layout, null);
                            column.setId(optionSet.hashKey());
                            header = (TextViewPlus) column.findViewById(R.id.storeoptionsetfield_header);
                            header.setText(optionSet.title);
                            field = (TextViewPlus) column.findViewById(R.id.storeoptionsetfield_field);
                            field.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
                            field.setText(getSelectedModifiersText(i + 1));
                            field.setOnClickListener(createOptionClickListener(i + 1, column));
                            row.addView(column, layoutParams);

                            // add gender and upgrade on the last row
                            if ((i + 2) == storeItem.optionSets.size())
                            {
                                // When the last pair fills its row, gender and upgrade get a row
                                // of their own, added only if one exists; on tablets a single
                                // field is padded with an invisible column so it keeps half width.
                                IceLogger.debug("StoreItemDetailDialogFragment", "add gender and upgrade on new row");
                                LinearLayout lastRow = new LinearLayout(getActivity());
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lastRow.setLayoutParams(params);
                                lastRow.setOrientation(orientation);
                                boolean hasGender = addGenderField(lastRow, layoutParams);
                                boolean hasUpgrade = addUpgradeField(lastRow, layoutParams);
                                if (hasGender || hasUpgrade)
                                {
                                    contentView.addView(lastRow, contentView.getChildCount() - 1);
                                    if (isTablet && (!hasGender || !hasUpgrade))
                                    {
                                        IceLogger.debug("StoreItemDetailDialogFragment", "only added one, filling with dummy");
                                        View view = inflater.inflate(R.layout.store_option_set_field_layout, null);
                                        view.findViewById(R.id.storeoptionsetfield_header).setVisibility(View.INVISIBLE);
                                        view.findViewById(R.id.storeoptionsetfield_field).setVisibility(View.INVISIBLE);
                                        view.findViewById(R.id.storeoptionsetfield_field).setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
                                        lastRow.addView(view, layoutParams);
                                    }
                                }
                            }
                        }
                        else
                        {
                            // A set left alone in its row is joined by the gender field when there
                            // is one, and upgrade then moves to a new row.
                            IceLogger.debug("StoreItemDetailDialogFragment", "options need filling, filling with gender");
                            // Fill this row with the gender field
                            boolean hasGender = addGenderField(row, layoutParams);

                            if (hasGender)
                            {
                                IceLogger.debug("StoreItemDetailDialogFragment", "gender added, add upgrade on new row");
                                // If gender has been added, add upgrade field on new row
                                LinearLayout lastRow = new LinearLayout(getActivity());
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lastRow.setLayoutParams(params);
                                lastRow.setOrientation(orientation);
                                boolean hasUpgrade = addUpgradeField(lastRow, layoutParams);

                                // if we were able to add upgrade, add the row to the layout
                                if(hasUpgrade)
                                {
                                    // The upgrade row is added only when an upgrade field exists,
                                    // and on tablets padded with an invisible column.
                                    IceLogger.debug("StoreItemDetailDialogFragment", "couldn't add upgrade, adding dummy");
                                    contentView.addView(lastRow, contentView.getChildCount() - 1);
                                    // if we're on a tablet, add a dummy field for layout purposes
                                    if (isTablet)
                                    {
                                        View view = inflater.inflate(R.layout.store_option_set_field_layout, null);
                                        view.findViewById(R.id.storeoptionsetfield_header).setVisibility(View.INVISIBLE);
                                        view.findViewById(R.id.storeoptionsetfield_field).setVisibility(View.INVISIBLE);
                                        view.findViewById(R.id.storeoptionsetfield_field).setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
                                        lastRow.addView(view, layoutParams);
                                    }
                                }
                            }
                            // The gender field was not added so try and add upgrade
                            else
                            {
                                // Without gender the upgrade takes the free half; if neither
                                // exists, tablets fill it with an invisible column.
                                IceLogger.debug("StoreItemDetailDialogFragment", "couldn't add gender, filling with upgrade");
                                boolean hasUpgrade = addUpgradeField(row, layoutParams);
                                // if we're on a tablet, add a dummy field for layout purposes
                                if (isTablet && !hasUpgrade)
                                {
                                    IceLogger.debug("StoreItemDetailDialogFragment", "couldn't add upgrade, fill with dummy");
                                    View view = inflater.inflate(R.layout.store_option_set_field_layout, null);
                                    view.findViewById(R.id.storeoptionsetfield_header).setVisibility(View.INVISIBLE);
                                    view.findViewById(R.id.storeoptionsetfield_field).setVisibility(View.INVISIBLE);
                                    view.findViewById(R.id.storeoptionsetfield_field).setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
                                    row.addView(view, layoutParams);
                                }
                            }
                        }
                    }

                    // If there was only one option set, add gender and upgrade on a new row
                    if (storeItem.optionSets.size() == 1)
                    {
                        // With one set, gender and upgrade share a new row when gender exists,
                        // otherwise upgrade alone gets one; tablets pad a lone field with an
                        // invisible column.
                        LinearLayout lastRow = new LinearLayout(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lastRow.setLayoutParams(params);
                        lastRow.setOrientation(orientation);
                        IceLogger.debug("StoreItemDetailDialogFragment", "one option added, filling with gender on new row");
                        if (addGenderField(lastRow, layoutParams))
                        {
                            contentView.addView(lastRow, contentView.getChildCount() - 1);
                            IceLogger.debug("StoreItemDetailDialogFragment", "gender added, filling row with upgrade");
                            boolean hasUpgrade = addUpgradeField(lastRow, layoutParams);
                            if (isTablet && !hasUpgrade)
                            {
                                IceLogger.debug("StoreItemDetailDialogFragment", "couldn't add upgrade, adding dummy");
                                View dummyColumn = inflater.inflate(R.layout.store_option_set_field_layout, null);
                                dummyColumn.findViewById(R.id.storeoptionsetfield_header).setVisibility(View.INVISIBLE);
                                dummyColumn.findViewById(R.id.storeoptionsetfield_field).setVisibility(View.INVISIBLE);
                                dummyColumn.findViewById(R.id.storeoptionsetfield_field).setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
                                lastRow.addView(dummyColumn, layoutParams);
                            }
                        } else
                        {
                            IceLogger.debug("StoreItemDetailDialogFragment", "one option added, filling with upgrade on new row");
                            if (addUpgradeField(lastRow, layoutParams))
                            {
                                contentView.addView(lastRow, contentView.getChildCount() - 1);
                                // only need to add a dummy if on a tablet, otherwise field is full width already
                                if (isTablet)
                                {
                                    IceLogger.debug("StoreItemDetailDialogFragment", "adding dummy");
                                    View dummyColumn = inflater.inflate(R.layout.store_option_set_field_layout, null);
                                    dummyColumn.findViewById(R.id.storeoptionsetfield_header).setVisibility(View.INVISIBLE);
                                    dummyColumn.findViewById(R.id.storeoptionsetfield_field).setVisibility(View.INVISIBLE);
                                    dummyColumn.findViewById(R.id.storeoptionsetfield_field).setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
                                    lastRow.addView(dummyColumn, layoutParams);
                                }
                            }
                        }
                    }
                }
                // no option sets were returned
                else
                {
                    // With no option sets the gender field goes into the first row from the layout
                    // and upgrade onto a new row.
                    IceLogger.debug("StoreItemDetailDialogFragment", "no options added, filling with gender");
                    // Fill this row with the gender field
                    boolean hasGender = addGenderField(firstRow, layoutParams);

                    if (hasGender)
                    {
                        LinearLayout lastRow = new LinearLayout(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lastRow.setLayoutParams(params);
                        lastRow.setOrientation(orientation);
                        IceLogger.debug("StoreItemDetailDialogFragment", "gender added, adding upgrade on new row");

                        // If gender has been added, add upgrade row
                        if(addUpgradeField(lastRow, layoutParams))
                        {
                            contentView.addView(lastRow, contentView.getChildCount() - 1);
                            // if we're on a tablet, add a dummy field for layout purposes
                            if (isTablet)
                            {
                                IceLogger.debug("StoreItemDetailDialogFragment", "couldn't add upgrade, adding dummy");
                                View view = inflater.inflate(R.layout.store_option_set_field_layout, null);
                                view.findViewById(R.id.storeoptionsetfield_header).setVisibility(View.INVISIBLE);
                                view.findViewById(R.id.storeoptionsetfield_field).setVisibility(View.INVISIBLE);
                                view.findViewById(R.id.storeoptionsetfield_field).setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
                                lastRow.addView(view, layoutParams);
                            }
                        }
                    }
                    // The gender field was not added so try and add upgrade
                    else
                    {
                        IceLogger.debug("StoreItemDetailDialogFragment", "couldn't add gender, filling with upgrade");
                        // Without gender the upgrade goes into the first row, which is then moved
                        // to just above the last child; removeView comes first because a view that
                        // still has a parent cannot be added again.
                        boolean hasUpgrade = addUpgradeField(firstRow, layoutParams);
                        if (hasUpgrade)
                        {
                            if(firstRow.getParent() != null && firstRow.getParent().equals(contentView))
                                contentView.removeView(firstRow);
                            contentView.addView(firstRow, contentView.getChildCount() - 1);
                        }
                        // if we're on a tablet, add a dummy field for layout purposes
                        else if (isTablet)
                        {
                            // With neither field, tablets still add an invisible column to the
                            // first row.
                            IceLogger.debug("StoreItemDetailDialogFragment", "couldn't add upgrade, filling with dummy");
                            View view = inflater.inflate(R.layout.store_option_set_field_layout, null);
                            view.findViewById(R.id.storeoptionsetfield_header).setVisibility(View.INVISIBLE);
                            view.findViewById(R.id.storeoptionsetfield_field).setVisibility(View.INVISIBLE);
                            view.findViewById(R.id.storeoptionsetfield_field).setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
                            firstRow.addView(view, layoutParams);
                        }
                    }
                }
            }
            // Outside the activity check the field contentView is meant, not the local fields
            // layout of the same name; showing it and enabling add end the loading state even when
            // no form was built.
            dialogView.invalidate();
            progressBar.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            addButton.setEnabled(true);
        }
    }
}
