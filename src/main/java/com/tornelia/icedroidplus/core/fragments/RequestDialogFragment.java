/*
 * A dialog fragment that shows one guest request form whose fields depend on the RequestType
 * passed in its arguments, and sends that request. onCreate reads the arguments and picks the date
 * and time formatters. onCreateView sizes the window, and initViews binds or inflates only the
 * views the type and settings switch on, then starts the background loaders. loadLabels fills in
 * their text, and buildFieldLayout places the optional fields into rows. A submit runs
 * validateFields, then submit, then either AccessValidator or confirmAndSubmit, and finally
 * sendRequest on a new thread. Many view fields stay null unless their feature is on, so every use
 * of them is guarded by the same flags that created them.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornelia.android.widget.ActiveLinearLayout;
import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.android.widget.IceDialog;
import com.tornelia.android.widget.IceScrollView;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.SMSProvider;
import com.tornelia.icedroidplus.core.enums.RequestType;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.global.utility.IceValidator;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

/**
 * Request Dialog fragment used for Specials or for Menu Requests. Provides labels based on the Request type defined.
 */
public class RequestDialogFragment extends BaseIceDialogFragment {
	/**
	 * Its pattern has to match the date part of the "MMMM dd, yyyy H:mm" and "MMMM dd, yyyy h:mm
	 * a" parsers. dateText is joined with timeText and parsed with one of them, both in
	 * setDefaultDateTime and in confirmAndSubmit.
	 */
	final SimpleDateFormat dateFormat = IceCalendarManager.createFormatter("MMMM dd, yyyy");

	/*
	 * state variables
	 */
	private boolean special;
	/**
	 * Minutes the request must lie ahead of now. onCreate takes it from the "specialLeadTime"
	 * argument through Integer.valueOf, so a non-numeric string throws there, and a missing one
	 * leaves 0.
	 */
	int leadTimeMinutesValue = 0;
	/**
	 * Both start false. buildFieldLayout adds the contact field, and validateFields checks it,
	 * only while hasContactField is true. contactRequired matters only in that case.
	 */
	boolean hasContactField = false, contactRequired = false;
	// top offsets of the fields that failed validation
	ArrayList<Integer> validationErrors = new ArrayList<Integer>();
	
	// datetime selector
	PopupWindow datePopup, timePopup, calendarPopup, confirmPopup;

	/*
	 * control references
	 */
	private ImageButton closeButton;
	
	/*
	 * title bar
	 */
	TextViewPlus title;TextViewPlus subtitle;
	ImageView imageView;
	TextViewPlus guestLabel, confirmTitle, confirmSubtitle;
	
	/*
	 *  header fields
	 */
	private LinearLayout globalCredentialsLayout, accessCodeWrapper, roomWrapper, arrivalDateWrapper;
	LinearLayout contactLayout, smsProviderLayout, smsLayout, arrivalDateBackground;
	private TextViewPlus nameHeader, roomHeader, arrivalDateHeader;
	TextViewPlus nameError, roomError, arrivalDateError;
	TextViewPlus arrivalDate;
	TextViewPlus contactError;
	EditTextPlus nameField,roomField;
	EditTextPlus contactField;
	private TextViewPlus accessCodeHeader;
	TextViewPlus accessCodeError;
	EditTextPlus accessCodeField;
	private TextViewPlus smsProviderHeader;
	TextViewPlus smsProviderError;
	EditTextPlus smsProviderField;
	
	/*
	 *  generic forms
	 */
	LinearLayout dateFieldWrapper, dateFieldBackground, timeFieldWrapper, timeFieldBackground, optionsLayout,
	ticketLayout, personsLayout, phoneLayout, quantityLayout, commentWrapper, 
	fieldLayout, 
	hiddenLayout,
	submittedLayout;
	private TextViewPlus dateHeader, timeHeader;
	TextViewPlus dateError, timeError, optionsHeader, optionsError, ticketHeader,ticketError,  personsError,phoneError;
	TextViewPlus smsError;
	TextViewPlus dateField, timeField;
	EditTextPlus optionsField, ticketField, personsField, phoneField;
	EditTextPlus smsField;
	
	/*
	 * from-to form
	 */
	private TextViewPlus fromHeader, toHeader;
	TextViewPlus fromErrorLabel, toErrorLabel, commentHeader;
	EditTextPlus fromField, toField, commentField;
	LinearLayout fromToWrapper;
	
	/*
	 * Services form
	 */
	LinearLayout fieldWrapper;
	
	/**
	 * submit disables this button before the asynchronous work starts, so repeated taps don't
	 * start a second submission.
	 */
	ButtonPlus submitButton;
	private TextViewPlus errorLabel;
	
	ProgressBar progressBar;

	/**
	 * Hidden by submit while the progress bar is shown in its place.
	 */
	RelativeLayout contentLayout;
	
	/*
	 * state values
	 */
	String specialTitle, specialImage, snoozeNoneLabel, snoozeFiveLabel, snoozeTenLabel, snoozeFifteenLabel,
			specialGUID;
	/**
	 * onCreate sets useNameField to true only when the type is not MISCELLANEOUS and the
	 * venuePublic setting is on. overrideAuthentication comes from the arguments and picks between
	 * the full-name-and-arrival-date credentials and the last-name-room-and-code credentials.
	 */
	boolean useNameField, overrideAuthentication;

	/**
	 * The earliest date-time allowed, as set by setDefaultDateTime. While it is null,
	 * isDateTimeValid returns false without showing any error.
	 */
	DateTime selectedDateTime;

	/**
	 * Raw lists. buildFieldLayout casts miscFieldNames to List<String>, so it must hold only
	 * strings and must be non-null for MISCELLANEOUS requests.
	 */
	List miscFieldNames, optionList;
	/**
	 * getSelectedProviderName casts each entry to SMSProvider and matches its providerId against
	 * selectedProviderId.
	 */
	List<SMSProvider> smsProviders;
	// provider names in smsProviders order, shown by the provider picker
	List<String> fieldList;

	GuestUserInfo guestUserInfo;
	
	/*
	 * fields
	 */
	private DateTimeFormatter dateTimeFormatter, timeFormatter;
	/**
	 * dateText and timeText hold the text the parsers read back, kept apart from what the fields
	 * display. selectedProviderId is the id getSelectedProviderName looks up, and a null or
	 * unmatched id gives an empty name.
	 */
	String dateText, arrivalDateText, timeText, selectedProviderId, secondaryText;
	/**
	 * onCreate resolves this from the "type" argument. Without arguments it stays null, and the
	 * useNameField line at the end of onCreate dereferences it, so the arguments must supply a
	 * type.
	 */
	RequestType requestType;
	String requestTypeName;
	
	/**
	 * Copied from the arguments of the same names in onCreate.
	 */
	String systemFunction;
	String menuId;
	String cardImage;

	/*
	 * listeners
	 */
	private View.OnClickListener dateClickListener = new DatePopupClickListener(this), arrivalDateClickListener = new ArrivalDatePopupClickListener(this), 
		timeClickListener = new TimePopupClickListener(this), 
		optionsClickListener = new OptionsFieldClickListener(this), smsProviderClickListener = new SmsProviderClickListener(this);

	/**
	 * onCreate casts the "specialExtra" serializable argument to HashMap, so any other Map type
	 * would throw a ClassCastException there.
	 */
	Map specialExtra;

	private TextViewPlus quantityHeader;

	private ActiveLinearLayout plusQuantityLayout;

	/**
	 * Only bound for railway charges. It starts disabled at half opacity because the quantity
	 * starts at 1.
	 */
	ActiveLinearLayout minusQuantityLayout;
	
	/**
	 * Shows the railway person count, set to 1 in initViews.
	 */
	TextViewPlus quantityValue;

	/**
	 * fill the date, arrival date and time fields with the earliest allowed values
	 */
	void setDefaultDateTime() {
		// A single "now" feeds the date, arrival date and time values, so they can't disagree
		// across a minute boundary.
		DateTime now = IceCalendarManager.currentTime();
		dateField.setText(IceCalendarManager.formatWith(now, dateFormat));
		// dateText is the string parsed back later, so it must use dateFormat's pattern. The field
		// shows the text from formatWith.
		dateText = IceCalendarManager.formatDateLocalized(now, dateFormat.toPattern());
		// arrivalDate is bound in initViews only under these same two flags, so outside them it is
		// null and must not be touched.
		if (useNameField && overrideAuthentication) {
			// A saved arrival date is reused as both the shown text and the stored text. Otherwise
			// today's date is used for both.
			if (Utility.isBlank(GuestUserInfo.getInstance().savedArrivalDate)) {
				arrivalDate.setText(IceCalendarManager.formatWith(now, dateFormat));
				arrivalDateText = IceCalendarManager.formatDateTime(now, dateFormat.toPattern());
			} else {
				arrivalDate.setText(GuestUserInfo.getInstance().savedArrivalDate);
				arrivalDateText = GuestUserInfo.getInstance().savedArrivalDate;
			}
		}
		// Adds the lead time to now. With leadTimeMinutesValue 0 the earliest time is now itself.
		DateTime earliest = now.plusMinutes(leadTimeMinutesValue);
		int minuteOfHour = earliest.getMinuteOfHour();
		// round up to the next five minutes
		int roundUp = minuteOfHour / 5 * 5 + 5 - minuteOfHour;
		// The displayed time and timeText are built from the same instant and the same 24-hour or
		// 12-hour pattern, so the parse below accepts timeText.
		timeField.setText(IceCalendarManager.formatDateLocalized(earliest.plusMinutes(roundUp),
				GlobalSettings.getInstance().isTime24Hour() ? "H:mm" : "h:mm a"));
		timeText = IceCalendarManager.formatDateLocalized(earliest.plusMinutes(roundUp),
				GlobalSettings.getInstance().isTime24Hour() ? "H:mm" : "h:mm a");
		// The parse pattern joins the dateFormat pattern and the time pattern with one space,
		// which is exactly the shape of dateText + " " + timeText.
		selectedDateTime = IceCalendarManager.formatterInLocale(
				GlobalSettings.getInstance().isTime24Hour() ? "MMMM dd, yyyy H:mm" : "MMMM dd, yyyy h:mm a")
				.parseDateTime(dateText + " " + timeText);
	}

	/**
	 * add the fields needed by the request type to the field layout
	 */
	void buildFieldLayout() {
		// Fields are collected first, in display order, because the tablet layout pairs neighbours
		// into rows and needs the full list.
		List<View> fields = new ArrayList<View>();
		// Converts 10 dp to pixels for the screen density. At a density of 2.0 this gives a 20 px
		// margin on every side.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getActivity().getResources()
				.getDisplayMetrics());
		LinearLayout.LayoutParams params;
		// On tablets each field gets width 0 and weight 1, so two fields in a row split the width
		// equally. On phones each field fills the width.
		if (Utility.isTablet(getActivity())) {
			params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// The same LayoutParams object goes to every field, so changing it later would change them
		// all.
		params.setMargins(margin, margin, margin, margin);
		// The order of these checks is the order on screen: options, ticket, quantity or persons,
		// phone, contact, SMS, provider, then misc fields.
		if (requestType.requiresApproval) {
			optionsLayout.setLayoutParams(params);
			fields.add(optionsLayout);
		}
		if (requestType.isRecurring) {
			ticketLayout.setLayoutParams(params);
			fields.add(ticketLayout);
		}
		// These two conditions must match the ones in initViews, which inflates the quantity
		// stepper for a railway charge and the persons field for any other charge, never both.
		if (requestType.hasCharge && requestType.label.equalsIgnoreCase("Railway")) {
			quantityLayout.setLayoutParams(params);
			fields.add(quantityLayout);
		} else if (requestType.hasCharge) {
			personsLayout.setLayoutParams(params);
			fields.add(personsLayout);
		}
		if (requestType.showsInMenu) {
			phoneLayout.setLayoutParams(params);
			fields.add(phoneLayout);
		}
		// contactLayout is always inflated in initViews. Here it is given its labels and shown
		// only when the flag is set.
		if (hasContactField) {
			((TextViewPlus) contactLayout.findViewById(R.id.requestfield_header))
					.setText(IceDescriptions.getDescription("request", "contactHeaderLabel"));
			contactField.setHint(IceDescriptions.getDescription("request", "contactHintLabel"));
			contactLayout.setLayoutParams(params);
			fields.add(contactLayout);
		}
		if (requestType.isEnabled()) {
			smsLayout.setLayoutParams(params);
			fields.add(smsLayout);
			// The provider picker follows the SMS field only in legacy SMS mode, the same case in
			// which initViews inflated it.
			if (GlobalSettings.getInstance().smsLegacy) {
				smsProviderLayout.setLayoutParams(params);
				fields.add(smsProviderLayout);
			}
		}
		// One text field per name is inflated. The view id comes from the hash of the name, so
		// recomputing it from the same name finds the field again. Names with equal hash codes end
		// up with the same id.
		if (requestType.equals(RequestType.MISCELLANEOUS)) {
			for (String fieldName : (List<String>) miscFieldNames) {
				LinearLayout miscLayout = (LinearLayout) layoutInflater.inflate(R.layout.request_field_layout, null);
				TextViewPlus miscHeader = (TextViewPlus) miscLayout.findViewById(R.id.requestfield_header);
				EditTextPlus miscField = (EditTextPlus) miscLayout.findViewById(R.id.requestfield_text);
				miscHeader.setText(fieldName);
				miscField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
				miscField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
				miscField.setId(Math.abs(fieldName.hashCode()));
				miscField.setHint("");
				miscLayout.setLayoutParams(params);
				fields.add(miscLayout);
			}
		}
		if (Utility.isTablet(getActivity())) {
			// two fields per row, the hidden layout fills an odd row
			for (int index = 0; index < fields.size(); index += 2) {
				LinearLayout row = new LinearLayout(getActivity());
				row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.addView(fields.get(index));
				if (index + 1 != fields.size()) {
					row.addView(fields.get(index + 1));
				} else {
					hiddenLayout.setLayoutParams(params);
					row.addView(hiddenLayout);
				}
				fieldLayout.addView(row);
			}
		} else {
			for (int index = 0; index < fields.size(); index++) {
				fieldLayout.addView(fields.get(index));
			}
		}
		// Date and time follow needsGuestInput, the same flag that gates their checks in
		// validateFields and the lead-time check in confirmAndSubmit.
		dateFieldWrapper.setVisibility(requestType.needsGuestInput ? View.VISIBLE : View.GONE);
		timeFieldWrapper.setVisibility(requestType.needsGuestInput ? View.VISIBLE : View.GONE);
		fromToWrapper.setVisibility(requestType.showsFromTo ? View.VISIBLE : View.GONE);
		commentWrapper.setVisibility(requestType.showsComment ? View.VISIBLE : View.GONE);
	}

		/**
	 * get view offset from top in pixels
	 * 
	 * @param view
	 * @return pixels
	 */
	private int getTopOffset(View view) {
		// Walks up the parents and adds each getTop until it reaches the view whose parent has the
		// scroll view's class. That level also subtracts 56. For a field at top 30 inside a
		// wrapper at top 200 that sits directly in the scroll view, the result is 30 + (200 - 56)
		// = 174. The view must sit inside the scroll view, or the walk runs past the view tree.
		if (view.getParent().getClass().getName().equals(scrollView.getClass().getName())) {
			return view.getTop() - 56;
		} else {
			return view.getTop() + getTopOffset((View) view.getParent());
		}

	}

	/**
	 * close every popup that is showing
	 */
	void closePopups() {
		// Skips popups that were never created.
		for (PopupWindow popup : new PopupWindow[] { datePopup, timePopup, calendarPopup, confirmPopup }) {
			if (popup != null) {
				popup.dismiss();
			}
		}
	}

	/**
	 * clear the focus of the input fields and hide the soft keyboard
	 */
	void hideKeyboard() {
		// Each check copies the condition under which initViews created the field, because fields
		// that were not created are null. The from, to and comment fields are always bound, but
		// they are cleared only when shown.
		if (requestType.isRecurring) {
			ticketField.clearFocus();
		}
		if (requestType.hasCharge && !requestType.label.equalsIgnoreCase("Railway")) {
			personsField.clearFocus();
		}
		if (requestType.showsInMenu) {
			phoneField.clearFocus();
		}
		if (requestType.isEnabled()) {
			smsField.clearFocus();
		}
		if (requestType.showsFromTo) {
			fromField.clearFocus();
		}
		if (requestType.showsFromTo) {
			toField.clearFocus();
		}
		if (requestType.showsComment) {
			commentField.clearFocus();
		}
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
	}
	
	/**
	 * Parses the given text with the formatter chosen in onCreate and rejects times before
	 * selectedDateTime. When checkout is enforced and a checkout date is known, it also rejects
	 * times after that date. A time equal to selectedDateTime is valid, since isBefore is strict.
	 * The error goes only to the time field.
	 */
	boolean isDateTimeValid(String date, String time) {
		boolean pastCheckout = false;

		boolean valid = false;
		if (selectedDateTime != null) {
			DateTime requestedDateTime = dateTimeFormatter.parseDateTime(date + " " + time);
			
			if(GlobalSettings.getInstance().enforceCheckout && GuestUserInfo.getInstance().checkoutDate != null && GuestUserInfo.getInstance().checkoutDate.isBefore(requestedDateTime)){
				pastCheckout = true;

			}
			
			if (requestedDateTime.isBefore(selectedDateTime) || pastCheckout) {

				timeError.setText(IceDescriptions.getDescription("request", "validationInvalidLabel"));
				timeError.setVisibility(View.VISIBLE);
			} else {
				valid = true;

			}
		}
		return valid;
	}

	/**
	 * @return the name of the selected sms provider, or an empty string
	 */
	String getSelectedProviderName() {
		// A linear search by providerId. It returns an empty string when the list is null or
		// nothing matches.
		if (smsProviders != null) {
			for (Object item : smsProviders) {
				SMSProvider provider = (SMSProvider) item;
				if (provider.providerId.equals(selectedProviderId)) {
					return provider.providerName;
				}
			}
		}
		return "";
	}

	final void confirmAndSubmit() {
		// Checks the lead time again at the moment of submission, because the clock has moved
		// since setDefaultDateTime. With a 30-minute lead, a 10:35 choice that was fine at 10:00
		// fails at 10:10, because the limit is then 10:40.
		if (requestType.needsGuestInput) {
			// check the set date against the current date based on the required lead time
			DateTime leadTimeFromNow = IceCalendarManager.currentTime().plusMinutes(leadTimeMinutesValue);
			DateTime selectedDate = IceCalendarManager.formatterInLocale(
					GlobalSettings.getInstance().isTime24Hour() ? "MMMM dd, yyyy H:mm" : "MMMM dd, yyyy h:mm a")
					.parseDateTime(dateText + " " + timeText);

			// Rather than sending, this shows a dialog whose button is handed the new earliest
			// time through TimeSelectedListener.
			if (selectedDate.isBefore(leadTimeFromNow)) {
				// if  selected date is set to requested time is below the current date + leadtime minutes show message
				final IceDialog iceDialog = new IceDialog(getActivity());
				iceDialog.setMessage(IceDescriptions.getDescription("request", "timeUpdatedText"));
				iceDialog.setGrayButtonText(IceDescriptions.getDescription("request", "confirmLabel"));
				iceDialog.setGrayButtonListener(new TimeSelectedListener(this, iceDialog, leadTimeFromNow));
				iceDialog.show();
			} else {
				sendRequest();
			}
		} else {
			// submit request data
			sendRequest();

		}
	}

	
	final void sendRequest() {
		// Every call starts a new thread running ConfirmRequestListener, so the work runs off the
		// calling thread. This method does not guard against a second call.
		new Thread(new ConfirmRequestListener(this)).start();
	}

	/**
	 * validate the form fields, show their errors and collect the offsets of the invalid ones
	 * 
	 * @return true if all fields are valid
	 */
	boolean validateFields() {
		boolean valid = true;
		// Cleared first, so offsets from an earlier run don't send the scroll to a field that is
		// now valid.
		validationErrors.clear();
		// Every check runs without an early return, so all invalid fields show their errors at
		// once and all their offsets are collected.
		if (useNameField) {
			if (nameField.getText() == null || nameField.getText().toString().isEmpty()) {
				validationErrors.add(getTopOffset(nameField));
				nameError.setText(IceDescriptions.getDescription("request", "validationRequiredLabel"));
				nameError.setVisibility(View.VISIBLE);
				valid = false;
			}
			// Room and access code exist only without overridden authentication, and the access
			// code only when authShowCode is set, the same conditions under which initViews bound
			// them.
			if (!overrideAuthentication) {
				if (roomField.getText() == null || roomField.getText().toString().isEmpty()) {
					validationErrors.add(getTopOffset(roomField));
					roomError.setText(IceDescriptions.getDescription("request", "validationRequiredLabel"));
					roomError.setVisibility(View.VISIBLE);
					valid = false;
				}
				if (GlobalSettings.getInstance().authShowCode
						&& (accessCodeField.getText() == null || accessCodeField.getText().toString().isEmpty())) {
					validationErrors.add(getTopOffset(accessCodeField));
					accessCodeError.setText(IceDescriptions.getDescription("request", "validationRequiredLabel"));
					accessCodeError.setVisibility(View.VISIBLE);
					valid = false;
				}
			}
		}
		if (requestType.needsGuestInput && (dateField.getText() == null || dateField.getText().toString().isEmpty())) {
			validationErrors.add(getTopOffset(dateField));
			dateError.setText(IceDescriptions.getDescription("request", "validationRequiredLabel"));
			dateError.setVisibility(View.VISIBLE);
			valid = false;
		}
		if (requestType.needsGuestInput && (timeField.getText() == null || timeField.getText().toString().isEmpty())) {
			validationErrors.add(getTopOffset(timeField));
			timeError.setText(IceDescriptions.getDescription("request", "validationRequiredLabel"));
			timeError.setVisibility(View.VISIBLE);
			valid = false;
		}
		// Checks the stored dateText and timeText rather than the displayed text, and the time
		// field's error label is set inside isDateTimeValid.
		if (requestType.needsGuestInput && !isDateTimeValid(dateText, timeText)) {
			valid = false;
		}
		// A phone number is required here. An empty field gets the required message. Any other
		// text must match one of two patterns. The first takes a 10-digit number with an optional
		// leading +1, optional brackets and -, . or space separators, so "(555) 123-4567" passes.
		// The second takes 7 to 15 digits with an optional + and single spaces, so "+12 3456 7890"
		// passes and "12345" fails both.
		if (requestType.showsInMenu) {
			if (phoneField.getText() != null && !phoneField.getText().toString().isEmpty()) {
				if (!Pattern.matches("^(?:\\+?1[-. ]?)?\\(?([0-9]{3})\\)?[-. ]?([0-9]{3})[-. ]?([0-9]{4})$",
						phoneField.getText())
						&& !Pattern.matches("^\\+?(?:[0-9] ?){6,14}[0-9]$", phoneField.getText())) {
					validationErrors.add(getTopOffset(phoneField));
					phoneError.setText(IceDescriptions.getDescription("request", "validationInvalidLabel"));
					phoneError.setVisibility(View.VISIBLE);
					valid = false;
				}
			} else {
				validationErrors.add(getTopOffset(phoneField));
				phoneError.setText(IceDescriptions.getDescription("request", "validationRequiredLabel"));
				phoneError.setVisibility(View.VISIBLE);
				valid = false;
			}
		}
		// An empty contact fails only when it is required. A non-blank contact must pass as an
		// email or as a phone number, and a blank optional contact passes.
		if (hasContactField) {
			if (contactRequired && IceValidator.isEmpty((TextView) contactField)) {
				validationErrors.add(getTopOffset(contactField));
				contactError.setText(IceDescriptions.getDescription("global", "requiredLabel"));
				contactError.setVisibility(View.VISIBLE);
				valid = false;
			} else if (!Utility.isBlank(contactField.getText().toString()) && !IceValidator.isValidEmail(contactField)
					&& !IceValidator.isValidPhone(contactField)) {
				validationErrors.add(getTopOffset(contactField));
				contactError.setText(IceDescriptions.getDescription("global", "invalidLabel"));
				contactError.setVisibility(View.VISIBLE);
				valid = false;
			}
		}
		// The SMS number is optional and is checked only when entered, against the same two
		// patterns as the phone field. A valid number in legacy mode also needs a chosen provider.
		// That error appears on the provider label but scrolls to the SMS field.
		if (requestType.isEnabled() && smsField.getText() != null && !smsField.getText().toString().isEmpty()) {
			if (!Pattern.matches("^(?:\\+?1[-. ]?)?\\(?([0-9]{3})\\)?[-. ]?([0-9]{3})[-. ]?([0-9]{4})$",
					smsField.getText()) && !Pattern.matches("^\\+?(?:[0-9] ?){6,14}[0-9]$", smsField.getText())) {
				validationErrors.add(getTopOffset(smsField));
				smsError.setText(IceDescriptions.getDescription("request", "validationInvalidLabel"));
				smsError.setVisibility(View.VISIBLE);
				valid = false;
			} else if (GlobalSettings.getInstance().smsLegacy && Utility.isBlank(selectedProviderId)) {
				validationErrors.add(getTopOffset(smsField));
				smsProviderError.setText(IceDescriptions.getDescription("request", "validationRequiredLabel"));
				smsProviderError.setVisibility(View.VISIBLE);
				valid = false;
			}
		}
		if (requestType.requiresApproval && (optionsField.getText() == null || optionsField.getText().toString().isEmpty())) {
			validationErrors.add(getTopOffset(optionsField));
			optionsError.setText(IceDescriptions.getDescription("request", "validationRequiredLabel"));
			optionsError.setVisibility(View.VISIBLE);
			valid = false;
		}
		if (requestType.isRecurring && (ticketField.getText() == null || ticketField.getText().toString().isEmpty())) {
			validationErrors.add(getTopOffset(ticketField));
			ticketError.setText(IceDescriptions.getDescription("request", "validationRequiredLabel"));
			ticketError.setVisibility(View.VISIBLE);
			valid = false;
		}
		if (requestType.showsFromTo && (fromField.getText() == null || fromField.getText().toString().isEmpty())) {
			validationErrors.add(getTopOffset(fromField));
			fromErrorLabel.setText(IceDescriptions.getDescription("request", "validationRequiredLabel"));
			fromErrorLabel.setVisibility(View.VISIBLE);
			valid = false;
		}
		if (requestType.showsFromTo && (toField.getText() == null || toField.getText().toString().isEmpty())) {
			validationErrors.add(getTopOffset(toField));
			toErrorLabel.setText(IceDescriptions.getDescription("request", "validationRequiredLabel"));
			toErrorLabel.setVisibility(View.VISIBLE);
			valid = false;
		}
		// Railway charges are skipped because their quantity stepper always holds a value of at
		// least 1.
		if (requestType.hasCharge && !requestType.label.equalsIgnoreCase("Railway")
				&& (personsField.getText() == null || personsField.getText().toString().isEmpty())) {
			validationErrors.add(getTopOffset(personsField));
			personsError.setText(IceDescriptions.getDescription("request", "validationRequiredLabel"));
			personsError.setVisibility(View.VISIBLE);
			valid = false;
		}
		return valid;
	}

	/**
	 * show the progress and submit, authenticating the guest first when needed
	 */
	void submit() {
		// The content is hidden and the button disabled before any background work, so the form
		// can't be edited or submitted twice while the request is in flight.
		contentLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		submitButton.setEnabled(false);
		// Guests entering room credentials are checked first by AccessValidator on the thread
		// pool. Overridden authentication and forms without a name field go straight to the
		// lead-time check.
		if (useNameField && !overrideAuthentication) {
			new AccessValidator(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			confirmAndSubmit();
		}
	}

	/**
	 * scroll to the topmost invalid field
	 */
	void scrollToFirstError() {
		// Sorted ascending, so the smallest offset, the topmost invalid field, comes first. The
		// scroll is posted through a Handler, which must be created on a thread with a Looper, so
		// it runs after the current work on that thread.
		if (validationErrors.size() > 0) {
			Collections.sort(validationErrors);
			new Handler().post(new ScrollToTopRunnable(this));
		}
	}

	@Override
	protected final void initViews() {
		RelativeLayout requestDialog = (RelativeLayout) dialogView.findViewById(R.id.requestdialog);
		// The dialog container takes focus first, so no input field holds the initial focus. Its
		// click listener also sees taps outside the inputs.
		requestDialog.requestFocus();
		requestDialog.setOnClickListener(new ActionClickListener(this));

		dialogView.findViewById(R.id.requestdialog_header).setBackgroundDrawable(themeUtils.getHeaderBackground(context));

		title = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_title);
		subtitle = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_subtitle);
		 imageView = (ImageView) dialogView.findViewById(R.id.requestdialog_image);

		guestLabel = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_guest);
		confirmTitle = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_confirmtitle);
		confirmSubtitle = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_confirmsubtitle);
		globalCredentialsLayout = (LinearLayout) dialogView.findViewById(R.id.requestdialog_globalusercredentials);

		accessCodeWrapper = (LinearLayout) dialogView.findViewById(R.id.requestdialog_accesscodewrapper);
		roomWrapper = (LinearLayout) dialogView.findViewById(R.id.requestdialog_roomwrapper);
		arrivalDateWrapper = (LinearLayout) dialogView.findViewById(R.id.requestdialog_arrivaldatewrapper);

		/*
		 * snooze
		 */
		snoozeNoneLabel = IceDescriptions.getDescription("request", "snoozeNone");
		snoozeFiveLabel = IceDescriptions.getDescription("request", "snoozeMinutesFive");
		snoozeTenLabel = IceDescriptions.getDescription("request", "snoozeMinutesTen");
		snoozeFifteenLabel = IceDescriptions.getDescription("request", "snoozeMinutesFifteen");

		/*
		 *  guest credentials: name, then either arrival date or room and access code
		 */
		if (useNameField) {
			dialogView.findViewById(R.id.requestdialog_namebg).setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
			nameHeader = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_nameheader);
			nameError = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_nameerror);
			nameField = (EditTextPlus) dialogView.findViewById(R.id.requestdialog_name);
			nameField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
			
			// overridden authentication shows the full name and arrival date instead of the room
			if (overrideAuthentication) {
				arrivalDateHeader = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_arrivaldateheader);
				arrivalDateError = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_arrivaldateerror);
				arrivalDateBackground = (LinearLayout) dialogView.findViewById(R.id.requestdialog_arrivaldatebg);
				arrivalDateBackground.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
				arrivalDate = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_arrivaldate);
				arrivalDate.setHintTextColor(IceThemeUtils.getHintTextColor(context));
				arrivalDate.setOnClickListener(arrivalDateClickListener);
				roomWrapper.setVisibility(View.GONE);
				accessCodeWrapper.setVisibility(View.GONE);
				nameField.setText(GuestUserInfo.getInstance().savedFullName);
			} else {
				// standard credentials: last name, room and optional access code
				dialogView.findViewById(R.id.requestdialog_roombg).setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
				roomHeader = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_roomheader);
				roomError = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_roomerror);
				roomField = (EditTextPlus) dialogView.findViewById(R.id.requestdialog_room);
				roomField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
				if (GlobalSettings.getInstance().authShowCode) {
					dialogView.findViewById(R.id.requestdialog_accesscodebg).setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
					accessCodeHeader = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_accesscodeheader);
					accessCodeError = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_accesscodeerror);
					accessCodeField = (EditTextPlus) dialogView.findViewById(R.id.requestdialog_accesscode);
					accessCodeField.setHintTextColor(IceThemeUtils.getHintTextColor(context));

				} else {
					accessCodeWrapper.setVisibility(View.GONE);
				}
				arrivalDateWrapper.setVisibility(View.GONE);
				nameField.setText(GuestUserInfo.getInstance().savedLastName);
				roomField.setText(GuestUserInfo.getInstance().savedRoomNumber);
			}

		} else {

			globalCredentialsLayout.setVisibility(View.GONE);

		}

		dateHeader = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_datefieldheader);
		dateFieldWrapper = (LinearLayout) dialogView.findViewById(R.id.requestdialog_datefieldwrapper);
		dateFieldBackground = (LinearLayout) dialogView.findViewById(R.id.requestdialog_datefieldbg);
		dateFieldBackground.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
		dateError = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_datefielderror);
		dateField = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_datefield);
		dateField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
		dateField.setOnClickListener(dateClickListener);

		timeHeader = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_timefieldheader);
		timeFieldWrapper = (LinearLayout) dialogView.findViewById(R.id.requestdialog_timefieldwrapper);
		timeFieldBackground = (LinearLayout) dialogView.findViewById(R.id.requestdialog_timefieldbg);
		timeFieldBackground.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
		timeError = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_timefielderror);
		timeField = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_timefield);
		timeField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
		
		timeField.setOnClickListener(timeClickListener);
		
		// The optional fields below are inflated from request_field_layout instead of being found
		// in the dialog. They reach the screen only when buildFieldLayout adds them to
		// fieldLayout.
		fieldLayout = (LinearLayout) dialogView.findViewById(R.id.requestdialog_fieldlayout);
		/*
		 * options dropdown
		 */
		
        if(requestType.requiresApproval){
        	optionsLayout = (LinearLayout) layoutInflater.inflate(R.layout.request_field_layout, null);
    		optionsHeader = (TextViewPlus) optionsLayout.findViewById(R.id.requestfield_header);
    		optionsError = (TextViewPlus) optionsLayout.findViewById(R.id.requestfield_error);
    		optionsField = (EditTextPlus) optionsLayout.findViewById(R.id.requestfield_text);
    		optionsField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
    		optionsField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
    		// Not focusable, so a tap runs the options listener instead of opening the keyboard.
    		// The provider field below uses the same setup.
    		optionsField.setFocusable(false);
    		optionsField.setOnClickListener(optionsClickListener);
        }
		
		/*
		 * check against requests which need tickets
		 */
		if (requestType.isRecurring) {
			ticketLayout = (LinearLayout) layoutInflater.inflate(R.layout.request_field_layout, null);
			ticketHeader = (TextViewPlus) ticketLayout.findViewById(R.id.requestfield_header);
			ticketError = (TextViewPlus) ticketLayout.findViewById(R.id.requestfield_error);
			ticketField = (EditTextPlus) ticketLayout.findViewById(R.id.requestfield_text);
			ticketField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
			ticketField.setHintTextColor(IceThemeUtils.getHintTextColor(context));

			ticketField.setOnFocusChangeListener(new HideErrorOnFocusListener(this));
		}
		
		/*
		 *  persons: a quantity selector for railway, a number field otherwise
		 */
		if (requestType.hasCharge && requestType.label.equalsIgnoreCase("Railway")) {
			quantityLayout = (LinearLayout) layoutInflater.inflate(R.layout.request_quantity_layout, null);
			quantityHeader = (TextViewPlus) quantityLayout.findViewById(R.id.requestquantity_header);
			quantityValue = (TextViewPlus) quantityLayout.findViewById(R.id.requestquantity_quantity);
			quantityValue.setBackgroundDrawable(IceThemeUtils.getQuantityBackground(context));
			// The quantity starts at 1, matching the disabled minus button set up below.
			quantityValue.setText(IceNumberManager.formatLong(1l));
			plusQuantityLayout = (ActiveLinearLayout) quantityLayout.findViewById(R.id.requestquantity_plusquantity);
			plusQuantityLayout.setBackgroundDrawable(themeUtils.getPlusBackground(context));
			plusQuantityLayout.setOnClickListener(new QuantityIncrementListener(this));
			minusQuantityLayout = (ActiveLinearLayout) quantityLayout.findViewById(R.id.requestquantity_minusquantity);
			minusQuantityLayout.setBackgroundDrawable(themeUtils.getMinusBackground(context));
			minusQuantityLayout.setAlpha(0.5f);
			minusQuantityLayout.setEnabled(false);
			minusQuantityLayout.setOnClickListener(new QuantityDecrementListener(this));
		} else if (requestType.hasCharge) {
			personsLayout = (LinearLayout) layoutInflater.inflate(R.layout.request_field_layout, null);
			personsError = (TextViewPlus) personsLayout.findViewById(R.id.requestfield_error);
			personsField = (EditTextPlus) personsLayout.findViewById(R.id.requestfield_text);
			personsField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
			personsField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
			personsField.setInputType(InputType.TYPE_CLASS_NUMBER);
			
			personsField.setOnFocusChangeListener(new PersonsFocusListener(this));
		}
		/*
		 *  add phone if needed
		 */
		if (requestType.showsInMenu) {
			phoneLayout = (LinearLayout) layoutInflater.inflate(R.layout.request_field_layout, null);
			phoneError = (TextViewPlus) phoneLayout.findViewById(R.id.requestfield_error);
			phoneField = (EditTextPlus) phoneLayout.findViewById(R.id.requestfield_text);
			phoneField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
			phoneField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
			phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
			
			phoneField.setOnFocusChangeListener(new PhoneFocusListener(this));
		}
		
		// contact field
		contactLayout = (LinearLayout) layoutInflater.inflate(R.layout.request_field_layout, null);
		contactError = (TextViewPlus) contactLayout.findViewById(R.id.requestfield_error);
		contactField = (EditTextPlus) contactLayout.findViewById(R.id.requestfield_text);
		contactField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
		contactField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
		contactField.setInputType(InputType.TYPE_CLASS_TEXT);

		contactField.setOnFocusChangeListener(new ContactFocusListener(this));
		
		/*
		 * add cellphone number request
		 */
		if (requestType.isEnabled()) {
			smsLayout = (LinearLayout) layoutInflater.inflate(R.layout.request_field_layout, null);
			smsError = (TextViewPlus) smsLayout.findViewById(R.id.requestfield_error);
			smsField = (EditTextPlus) smsLayout.findViewById(R.id.requestfield_text);
			smsField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
			smsField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
			smsField.setInputType(InputType.TYPE_CLASS_PHONE);

			smsField.setOnFocusChangeListener(new SmsFocusListener(this));
			
			if (GlobalSettings.getInstance().smsLegacy) {
				smsProviderLayout = (LinearLayout) layoutInflater.inflate(R.layout.request_field_layout, null);
				smsProviderHeader = (TextViewPlus) smsProviderLayout.findViewById(R.id.requestfield_header);
				smsProviderError = (TextViewPlus) smsProviderLayout.findViewById(R.id.requestfield_error);
				smsProviderField = (EditTextPlus) smsProviderLayout.findViewById(R.id.requestfield_text);
				smsProviderField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
				smsProviderField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
				smsProviderField.setFocusable(false);
				smsProviderField.setOnClickListener(smsProviderClickListener);
			}

		}
		
		/*
		 * from-to and comment fields
		 */
		fromToWrapper = (LinearLayout) dialogView.findViewById(R.id.requestdialog_fromtofieldwrapper);
		fromHeader = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_fromheader);
		fromErrorLabel = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_fromfielderror);
		fromField = (EditTextPlus) dialogView.findViewById(R.id.requestdialog_fromfield);
		fromField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
		fromField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
		// fromtofield focus change listener
		fromField.setOnFocusChangeListener(new FromFocusListener(this));
		
		toHeader = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_toheader);
		toErrorLabel = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_tofielderror);
		toField = (EditTextPlus) dialogView.findViewById(R.id.requestdialog_tofield);
		toField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
		toField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
		toField.setOnFocusChangeListener(new FocusHideListener(this));

		commentWrapper = (LinearLayout) dialogView.findViewById(R.id.requestdialog_commentfieldwrapper);
		commentHeader = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_commentheader);
		commentField = (EditTextPlus) dialogView.findViewById(R.id.requestdialog_commentfield);
		commentField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
		commentField.setHintTextColor(IceThemeUtils.getHintTextColor(context));

		/*
		 *  invisible layout that fills an odd row of fields on tablets
		 */
		hiddenLayout = (LinearLayout) layoutInflater.inflate(R.layout.request_field_layout, null);
		EditText hiddenText = (EditText)hiddenLayout.findViewById(R.id.requestfield_text);
		hiddenText.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
		hiddenText.setHintTextColor(IceThemeUtils.getHintTextColor(context));
		hiddenLayout.setVisibility(View.INVISIBLE);

		/*
		 * submit
		 */
		submitButton = (ButtonPlus) dialogView.findViewById(R.id.requestdialog_submit);
		submitButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
		submitButton.setOnClickListener(new ToggleClickListener(this));

		errorLabel = (TextViewPlus) dialogView.findViewById(R.id.requestdialog_errorlabel);
		progressBar = (ProgressBar) dialogView.findViewById(R.id.requestdialog_progress);

		contentLayout = (RelativeLayout) dialogView.findViewById(R.id.requestdialog_content);

		fieldWrapper = (LinearLayout) dialogView.findViewById(R.id.requestdialog_fieldwrapper);
		submittedLayout = (LinearLayout) dialogView.findViewById(R.id.requestdialog_submitted);
		
		scrollView = (IceScrollView) dialogView.findViewById(R.id.requestdialog_scrollview);

		/*
		 *	Check if Tablet
		 */
		if (Utility.isTablet(getActivity())) {
			/*
			 * close button
			 */
			title.setBackgroundDrawable(IceThemeUtils.getImageGradient(context));
			
			closeButton = (ImageButton) dialogView.findViewById(R.id.requestdialog_close);
			closeButton.setImageDrawable(themeUtils.getCloseIcon(context));
			closeButton.setOnClickListener(new DismissClickListener(this));
		} else {
			dialogView.findViewById(R.id.requestdialog_submitcontainer).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
			ImageView imageGradient = (ImageView) dialogView.findViewById(R.id.requestdialog_imagegradient);
			imageGradient.setImageDrawable(IceThemeUtils.getImageGradient(context));
			scrollTarget = imageView;
		}
		
		// A regular request starts SmsProvidersLoader and RequestDataLoader side by side on the
		// thread pool. A special request starts only BitmapLoader.
		if(!special){
			SmsProvidersLoader smsProvidersLoader = new SmsProvidersLoader(this);
			smsProvidersLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			RequestDataLoader requestDataLoader = new RequestDataLoader(this);
			requestDataLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			BitmapLoader bitmapLoader = new BitmapLoader(this);
			bitmapLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
	}

	

	@Override
	protected final void loadLabels() {
		// generalConfirmTitle reads views that initViews binds under the same flags, so those
		// views must be bound before it runs.
		generalConfirmTitle();
	}

	/**
	 * set the labels of the form, depending on the request type
	 */
	private void generalConfirmTitle() {
		confirmTitle.setText(IceDescriptions.getDescription("request", "genericConfirmationTitleText"));
		confirmSubtitle.setText(IceDescriptions.getDescription("request", "genericConfirmationSubtitleText"));
		if (useNameField) {

			// overridden authentication shows the full name and arrival date instead of the room
			if (overrideAuthentication) {
				nameHeader.setText(IceDescriptions.getDescription("request", "guestFullNameHeaderLabel"));
				nameField.setHint(IceDescriptions.getDescription("request", "guestFullNameHintLabel"));
				arrivalDateHeader.setText(IceDescriptions.getDescription("request", "guestArrivalDateHeaderLabel"));
			} else {
				nameHeader.setText(IceDescriptions.getDescription("request", "guestLastNameHeaderLabel"));
				nameField.setHint(IceDescriptions.getDescription("request", "guestLastNameHintLabel"));
				roomHeader.setText(IceDescriptions.getDescription("request", "guestRoomNumberHeaderLabel"));
				roomField.setHint(IceDescriptions.getDescription("request", "guestRoomNumberHintLabel"));
				if (GlobalSettings.getInstance().authShowCode) {
					accessCodeHeader.setText(IceDescriptions.getDescription("request", "accessCodeHeaderLabel"));
					accessCodeField.setHint(IceDescriptions.getDescription("request", "accessCodeHintLabel"));
				}
			}

		}
		dateHeader.setText(IceDescriptions.getDescription("request", "dateHeaderLabel"));
		timeHeader.setText(IceDescriptions.getDescription("request", "timeHeaderLabel"));
		
		// options
        if(requestType.requiresApproval){
        	// Concierge, engineering and wake-up call types each get their own header, and every
        	// other type gets the generic one.
        	optionsHeader.setText(
 					requestType.equals(RequestType.CONCIERGE) ? IceDescriptions.getDescription("request", "optionsHeaderConciergeLabel") : 
 					requestType.equals(RequestType.ENGINEERING) ?IceDescriptions.getDescription("request", "optionsHeaderEngineeringLabel") : 
 					requestType.equals(RequestType.WAKE_UP_CALL) ?IceDescriptions.getDescription("request", "optionsHeaderWakeupCallLabel") : IceDescriptions.getDescription("request", "optionsHeaderLabel"));
 			optionsField.setHint(IceDescriptions.getDescription("request", "optionsHintLabel"));
        }
		

		if (requestType.isRecurring) {
			
			((TextViewPlus) ticketLayout.findViewById(R.id.requestfield_header))
					.setText(IceDescriptions.getDescription("request", "ticketNumberHeaderLabel"));
			ticketField.setHint(IceDescriptions.getDescription("request", "ticketNumberHintLabel"));
		}

		if (requestType.hasCharge && requestType.label.equalsIgnoreCase("Railway")) {
			
			quantityHeader = (TextViewPlus) quantityLayout.findViewById(R.id.requestquantity_header);
			quantityHeader.setText(IceDescriptions.getDescription("request", "personsHeaderLabel"));
		} else if (requestType.hasCharge) {
			
			((TextViewPlus) personsLayout.findViewById(R.id.requestfield_header))
					.setText(IceDescriptions.getDescription("request", "personsHeaderLabel"));
			personsField.setHint(IceDescriptions.getDescription("request", "personsHintLabel"));
		}

		if (requestType.showsInMenu) {
			
			((TextViewPlus) phoneLayout.findViewById(R.id.requestfield_header))
					.setText(IceDescriptions.getDescription("request", "phoneNumberHeaderLabel"));
			phoneField.setHint(IceDescriptions.getDescription("request", "phoneNumberHintLabel"));
		}

		if (requestType.isEnabled()) {
			
			((TextViewPlus) smsLayout.findViewById(R.id.requestfield_header))
					.setText(IceDescriptions.getDescription("request", "smsHeaderLabel"));
			smsField.setHint(IceDescriptions.getDescription("request", "smsHintLabel"));
			if (GlobalSettings.getInstance().smsLegacy) {
				smsProviderHeader.setText(IceDescriptions.getDescription("request", "smsProviderHeaderLabel"));
				smsProviderField.setHint(IceDescriptions.getDescription("request", "smsProviderHintLabel"));
			}
		}

		/*
		 * from-to form
		 */
		fromHeader.setText(
				requestType.equals(RequestType.RAILWAY) ? IceDescriptions.getDescription("request", "fromHeaderRailwayLabel") : 
					(requestType.equals(RequestType.LUXURY_TRANSPORTATION) || requestType.equals(RequestType.TAXI))?IceDescriptions.getDescription("request", "fromHeaderAutomobileLabel") : IceDescriptions.getDescription("request", "fromHeaderLabel"));
 					
		fromField.setHint(IceDescriptions.getDescription("request", "fromHintLabel"));
		toHeader.setText(
				requestType.equals(RequestType.RAILWAY) ? IceDescriptions.getDescription("request", "toHeaderRailwayLabel") : 
					(requestType.equals(RequestType.LUXURY_TRANSPORTATION) || requestType.equals(RequestType.TAXI))?IceDescriptions.getDescription("request", "toHeaderAutomobileLabel") : IceDescriptions.getDescription("request", "toHeaderLabel"));
					
		toField.setHint(IceDescriptions.getDescription("request", "toHintLabel"));

		commentHeader.setText(IceDescriptions.getDescription("request", "commentHeaderLabel"));

		/*
		 * buttons
		 */

		submitButton.setText(IceDescriptions.getDescription("request", "submitLabel"));
		errorLabel.setText(IceDescriptions.getDescription("request", "errorText"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The parsers are chosen once, when the fragment is created. They use the same two
		// patterns that setDefaultDateTime and confirmAndSubmit build each time.
		if (GlobalSettings.getInstance().isTime24Hour()) {
			dateTimeFormatter = IceCalendarManager.formatterInLocale("MMMM dd, yyyy H:mm");
			timeFormatter = IceCalendarManager.formatterInLocale("H:mm");
		} else {
			dateTimeFormatter = IceCalendarManager.formatterInLocale("MMMM dd, yyyy h:mm a");
			timeFormatter = IceCalendarManager.formatterInLocale("h:mm a");
		}
		
		guestUserInfo = GuestUserInfo.getInstance();
		if (getArguments() != null) {
			requestType = RequestType.fromName(getArguments().getString("type"));
			systemFunction = getArguments().getString("systemFunction");
			menuId = getArguments().getString("menuId");
			cardImage = getArguments().getString("cardImage");

			overrideAuthentication = getArguments().getBoolean("overrideAuthentication");
			special = getArguments().getBoolean("special");
			specialTitle = getArguments().getString("specialTitle");
			specialImage = getArguments().getString("specialImage");
			specialExtra = (HashMap) getArguments().getSerializable("specialExtra");

			// An absent lead time means 0 minutes. A value like "30" gives 30.
			leadTimeMinutesValue = getArguments().getString("specialLeadTime") != null ? Integer
					.valueOf(getArguments().getString("specialLeadTime")).intValue() : 0;
		}
		useNameField = !requestType.equals(RequestType.MISCELLANEOUS) && GlobalSettings.getInstance().venuePublic;
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.createView(inflater, R.layout.request_dialog_fragment_layout);

		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			// Tablets take their width and height in dp from integer resources. For example, 600
			// dp at a density of 1.5 becomes 900 px.
			if (Utility.isTablet(getActivity())) {

			int width = getActivity().getResources().getInteger(R.integer.form_dialog_width);
			int height = getActivity().getResources().getInteger(R.integer.form_dialog_height);
			params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getActivity().getResources()
					.getDisplayMetrics());
			params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getActivity().getResources()
					.getDisplayMetrics());

			params.dimAmount = 0.80f;
		} else {

			// Phones use the full screen size in pixels. applyDimension with COMPLEX_UNIT_PX
			// returns the value unchanged.
			int width = getActivity().getResources().getDisplayMetrics().widthPixels;
			int height = getActivity().getResources().getDisplayMetrics().heightPixels;


			params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, width, getActivity().getResources()
					.getDisplayMetrics());
			params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, height, getActivity().getResources()
					.getDisplayMetrics());
			params.dimAmount = 0.80f;
		}
		
		getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
		// FLAG_DIM_BEHIND makes the 0.80 dimAmount take effect. Turning off cancel on outside
		// touch keeps a stray tap from throwing away a half-filled form.
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getDialog().setCanceledOnTouchOutside(false);
		dialogView.setLayoutParams((android.view.ViewGroup.LayoutParams) params);
		return dialogView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismisses the date, time and calendar popups when the fragment pauses, so they don't
		// stay attached to a window that is going into the background.
		if (datePopup != null) {
			datePopup.dismiss();
		}
		if (timePopup != null) {
			timePopup.dismiss();
		}
		if (calendarPopup != null) {
			calendarPopup.dismiss();
		}
	}
}
