/*
 * Shows the store cart as a dialog that lists the cart items and their charges, collects guest,
 * contact and schedule details, checks them and places the order through the static cart manager
 * on StoreIceActivity. onCreate reads the guest-info mode and the time format. onCreateView sizes
 * the window. initViews builds the fields the current settings call for, and loadLabels fills
 * their texts. A submit click validates the inputs and then runs a background task: it may first
 * check the guest's credentials against web services, then it calls submitOrder, and the result
 * switches the dialog between the form and a confirmation. The pickers, isValidDateTime and submit
 * share the selectedDate and selectedTime strings, and orderPlaced turns the submit and close
 * buttons into finishing the activity.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tornelia.android.widget.ActiveLinearLayout;
import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.DatePicker;
import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.android.widget.OptionsPicker;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.android.widget.TimePicker;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.adapters.OptionsListAdapter;
import com.tornelia.icedroidplus.core.adapters.StoreOrderItemListAdapter;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.SMSProvider;
import com.tornelia.icedroidplus.core.domain.StoreItem;
import com.tornelia.icedroidplus.core.domain.StoreMenuTime;
import com.tornelia.icedroidplus.core.enums.DayOfWeek;
import com.tornelia.icedroidplus.core.enums.StoreType;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.global.utility.IceValidator;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceStoreCartManager;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.json.JSONException;
import org.json.JSONObject;
import org.joda.time.format.DateTimeFormatter;

/**
 * Reads the cart, store info and store type from static fields on StoreIceActivity, so those must
 * be set before this dialog builds its views.
 */
public class StoreOrderDialogFragment extends BaseIceDialogFragment {

	private TextViewPlus titleLabel;
	LinearLayout contentLayout;
	LinearLayout innerContentLayout;
	LinearLayout breakdownLayout;

	private LinearLayout servesContentLayout;
	private LinearLayout cancellationContentLayout;
	private LinearLayout gratuityLayout;
	private LinearLayout taxLayout;
	private LinearLayout serviceFeeLayout;
	private ActiveLinearLayout plusQuantityLayout;
	ActiveLinearLayout minusQuantityLayout;

	ProgressBar progressBar;
	ScrollView scrollView2;
	TextViewPlus confirmationText;
	TextViewPlus emptyOrderLabel;
	ButtonPlus submitButton;
	private ButtonPlus viewTermsButton;
	/**
	 * Holds the pattern of the dateField text and of selectedDate. Its toPattern() string is
	 * reused to build Joda formatters, so the same pattern prints and parses dates on both sides.
	 */
	SimpleDateFormat dateFormat = IceCalendarManager.createFormatter("MMMM dd, yyyy");
	/**
	 * Assigned in onCreate as "H:mm" or "h:mm a" to match the 24-hour setting, so it stays null
	 * until then.
	 */
	private SimpleDateFormat timeFormat;

	private ImageButton closeButton;
	/**
	 * Holds the top offsets of the invalid fields found during one submit click. It is cleared at
	 * the start of each click and sorted before scrolling, so its first entry is the topmost
	 * error.
	 */
	ArrayList errorPositions = new ArrayList();
	// errors
	TextViewPlus nameError;
	TextViewPlus roomError;
	TextViewPlus arrivalDateError;
	TextViewPlus accessCodeError;
	TextViewPlus smsError;
	TextViewPlus smsProviderError;
	TextViewPlus phoneError;
	TextViewPlus dateError;
	TextViewPlus timeError;
	// labels
	private TextViewPlus nameHeader;
	private TextViewPlus roomHeader;
	private TextViewPlus arrivalDateHeader;
	private TextViewPlus accessCodeHeader;
	private TextViewPlus dateHeader;
	private TextViewPlus timeHeader;
	private TextViewPlus cancellationHeader;
	private TextViewPlus servesHeader;
	TextViewPlus servesQuantity;
	private TextViewPlus totalLabel;
	private TextViewPlus totalValue;
	private TextViewPlus gratuityLabel;
	private TextViewPlus gratuityValue;
	private TextViewPlus taxLabel;
	private TextViewPlus taxValue;
	private TextViewPlus serviceFeeLabel;
	private TextViewPlus serviceFeeValue;
	private LinearLayout globalUserCredentialsLayout;
	private LinearLayout accessCodeWrapper;
	private LinearLayout roomWrapper;
	private LinearLayout arrivalDateWrapper;
	LinearLayout arrivalDateBg;

	// inputs
	EditTextPlus nameField;
	EditTextPlus roomField;
	EditTextPlus accessCodeField;
	TextViewPlus arrivalDateField;
	EditTextPlus smsField;
	EditTextPlus smsProviderField;
	private LinearLayout requestFieldLayout;
	private LinearLayout fieldLayout;
	private LinearLayout phoneLayout;
	private LinearLayout smsLayout;
	private LinearLayout smsProviderLayout;
	TextViewPlus dateField;
	TextViewPlus timeField;
	EditTextPlus phoneField;
	private ListView itemsList;
	/**
	 * Text of the chosen date and time, or null until picked or preset from the cart's
	 * orderDateTime. The two are joined with a space and parsed with dateTimeFormatter24h or
	 * dateTimeFormatterAmPm.
	 */
	String selectedDate;
	String selectedTime;
	/**
	 * The arrival date printed in US English with the dateFormat pattern, so it can be parsed back
	 * whatever the app locale is, unlike the display text in arrivalDateField.
	 */
	String arrivalDateIso;
	/**
	 * Display name of the chosen SMS provider. At submit it is matched by name against
	 * smsProviders to find the provider id.
	 */
	String selectedSmsProvider;
	boolean requiresGuestInfo;
	boolean overrideAuthentication;
	/**
	 * Written by the background submit tasks from submitOrder's result. Once true, the submit and
	 * close buttons clear the cart and finish the activity, and cartItemsListener stops updating
	 * the view.
	 */
	public boolean orderPlaced;
	PopupWindow datePickerPopup;
	PopupWindow timePickerPopup;
	/**
	 * Filled by the provider fetch in initViews and null until a fetch succeeds. smsProviderNames
	 * keeps the same order as smsProviders and feeds the options picker.
	 */
	List smsProviders;
	List smsProviderNames;

	/**
	 * Keeps the dialog in step with cart changes made while it is open. It is registered at the
	 * end of initViews and removed in onDestroyView.
	 */
	private IceStoreCartManager.OnItemsChangedListener cartItemsListener = new IceStoreCartManager.OnItemsChangedListener() {
		@Override
		public void onItemsChanged(StoreItem item, boolean removed) {
			if (!orderPlaced) {
				// With no items left, the whole order form is swapped for the empty-order label.
				// Otherwise the totals are rebuilt and the breakdown is made visible after
				// refreshTotals has run.
				if (StoreIceActivity.cartManager.getTotalQuantity() == 0) {
					contentLayout.setVisibility(View.GONE);
					emptyOrderLabel.setVisibility(View.VISIBLE);
				} else {
					refreshTotals();
					breakdownLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Parse a selectedDate and selectedTime joined by one space. The AM/PM form is also used for
	 * menu-time bounds, since those are always printed as "h:mm a".
	 */
	DateTimeFormatter dateTimeFormatterAmPm = IceCalendarManager.formatterInLocale("MMMM dd, yyyy h:m a");
	DateTimeFormatter dateTimeFormatter24h = IceCalendarManager.formatterInLocale("MMMM dd, yyyy H:m");

	public StoreOrderDialogFragment() {
	}


	/**
	 * Requires onCreate to have set requiresGuestInfo, overrideAuthentication and timeFormat,
	 * because every branch below reads them. The views it looks up are the ones loadLabels and
	 * refreshTotals later write to.
	 */
	@Override
	protected final void initViews () {
		final LinearLayout globalLayout = (LinearLayout) dialogView.findViewById(R.id.storeorderdialog);
		globalLayout.requestFocus();
		dialogView.findViewById(R.id.storeorderdialog_main).setBackgroundDrawable(themeUtils.getContentBackground(context));
		dialogView.findViewById(R.id.storeorderdialog_header).setBackgroundDrawable(themeUtils.getHeaderBackground(context));

		// if scheduled order, then adjust order date and time based on lead time
		if (StoreIceActivity.cartManager.orderDateTime != null) {
			DateTime minimumOrderTime = IceCalendarManager.currentTime().plusMinutes(StoreIceActivity.cartManager.leadTime);
			if (minimumOrderTime.isAfter(StoreIceActivity.cartManager.orderDateTime))
				StoreIceActivity.cartManager.orderDateTime = minimumOrderTime;
		}
		globalUserCredentialsLayout = (LinearLayout) dialogView.findViewById(R.id.storeorderdialog_globalusercredentials);
		accessCodeWrapper = (LinearLayout) dialogView.findViewById(R.id.storeorderdialog_accesscodewrapper);
		roomWrapper = (LinearLayout) dialogView.findViewById(R.id.storeorderdialog_roomwrapper);
		arrivalDateWrapper = (LinearLayout) dialogView.findViewById(R.id.storeorderdialog_arrivaldatewrapper);
		scrollView2 = (ScrollView) dialogView.findViewById(R.id.storeorderdialog_scrollview);
		fieldLayout = (LinearLayout) dialogView.findViewById(R.id.storeorderdialog_fieldlayout);
		// Inflated invisible so that, on tablets, it fills the empty half of a row when there is
		// an odd number of input fields.
		requestFieldLayout = (LinearLayout) layoutInflater.inflate(R.layout.request_field_layout, null);
		EditText requestField = (EditText) requestFieldLayout.findViewById(R.id.requestfield_text);
		requestField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
		requestField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
		requestFieldLayout.setVisibility(View.INVISIBLE);

		// The SMS field reuses the generic store field layout. Focusing it hides any error left
		// from an earlier submit.
		if (GlobalSettings.getInstance().smsEnabled) {
			smsLayout = (LinearLayout) layoutInflater.inflate(R.layout.store_order_field_layout, null);
			smsError = (TextViewPlus) smsLayout.findViewById(R.id.storeorderfield_error);
			smsField = (EditTextPlus) smsLayout.findViewById(R.id.storeorderfield_text);
			smsField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
			smsField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
			smsField.setInputType(InputType.TYPE_CLASS_PHONE);
			smsField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus){
						smsError.setVisibility(View.GONE);
					}
				}
			});
			// The provider field is filled only from the options popup: it cannot take focus and
			// stays disabled until the provider list has loaded.
			if (GlobalSettings.getInstance().smsProviderEnabled) {
				smsProviderLayout = (LinearLayout) layoutInflater.inflate(R.layout.store_order_field_layout, null);
				smsProviderError = (TextViewPlus) smsProviderLayout.findViewById(R.id.storeorderfield_error);
				smsProviderField = (EditTextPlus) smsProviderLayout.findViewById(R.id.storeorderfield_text);
				smsProviderField.setFocusable(false);
				smsProviderField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
				smsProviderField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
				smsProviderField.setEnabled(false);
				smsProviderField.setOnClickListener(smsProviderClickListener);
				smsProviderField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus){
							smsProviderError.setVisibility(View.GONE);
						}
					}
				});
				// This fetches the SMS Provider list
				new AsyncTask() {
					@Override
					protected Object doInBackground(Object[] arg0) {
						JSONBuilder builder = new JSONBuilder();
						builder.put("languageId", PropertyLanguage.getInstance().getCurrentId(context));
						final ServiceResponse serviceResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSSystemFunction.asmx/getSMSProviders", builder.toString());
						// If the request fails, smsProviders stays null and the field stays
						// disabled, so no provider can be chosen.
						if (serviceResponse.isSuccess()) {
							smsProviders = SMSProvider.parseProviders(serviceResponse.body);
							smsProviderNames = new ArrayList();
							for (SMSProvider sp : (List<SMSProvider>) smsProviders)
								smsProviderNames.add(sp.providerName);
						}

						return null;
					}

					@Override
					protected void onPostExecute(Object result) {
						// Runs on the main thread once the fetch ends and enables the field only
						// when a list was parsed.
						if (smsProviders != null)
							smsProviderField.setEnabled(true);
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		// The phone field is built only when the store turns guest phone on. The validation and
		// submit code reads phoneField under the same flag.
		if (StoreIceActivity.storeInfo.guestPhoneActive) {
			phoneLayout = (LinearLayout) layoutInflater.inflate(R.layout.store_order_field_layout, null);
			phoneError = (TextViewPlus) phoneLayout.findViewById(R.id.storeorderfield_error);
			phoneField = (EditTextPlus) phoneLayout.findViewById(R.id.storeorderfield_text);
			phoneField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
			phoneField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
			phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
			phoneField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						phoneError.setVisibility(View.GONE);
					}
				}
			});
		}

		// Guest info comes in one of two modes. With overrideAuthentication the guest gives a full
		// name and an arrival date. Otherwise the guest gives a last name, a room number and, if
		// enabled, an access code. Without guest info the whole credentials block is hidden.
		if (requiresGuestInfo) {
			dialogView.findViewById(R.id.storeorderdialog_namebg).setBackgroundDrawable(
					IceThemeUtils.getFieldBackground(context));
			nameHeader = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_nameheader);
			nameError = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_nameerror);
			nameField = (EditTextPlus) dialogView.findViewById(R.id.storeorderdialog_name);
			nameField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
			// Arrival-date mode hides the room and access code rows and prefills the full name
			// saved after the last placed order.
			if (overrideAuthentication) {
				arrivalDateHeader = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_arrivaldateheader);
				arrivalDateError = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_arrivaldateerror);
				arrivalDateBg = (LinearLayout) dialogView.findViewById(R.id.storeorderdialog_arrivaldatebg);
				arrivalDateBg.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
				arrivalDateField = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_arrivaldate);
				arrivalDateField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
				arrivalDateField.setOnClickListener(arrivalDateClickListener);
				roomWrapper.setVisibility(View.GONE);
				accessCodeWrapper.setVisibility(View.GONE);
				nameField.setText(GuestUserInfo.getInstance().savedFullName);
			} else {
				// Room mode hides the arrival date row and prefills the last name and room number
				// saved after the last placed order.
				dialogView.findViewById(R.id.storeorderdialog_roombg).setBackgroundDrawable(
						IceThemeUtils.getFieldBackground(context));
				roomHeader = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_roomheader);
				roomError = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_roomerror);
				roomField = (EditTextPlus) dialogView.findViewById(R.id.storeorderdialog_room);
				roomField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
				// The access code views are looked up only here, so accessCodeField and
				// accessCodeError stay null when the access code is off. The later uses check the
				// same setting.
				if (GlobalSettings.getInstance().accessCodeEnabled) {
					dialogView.findViewById(R.id.storeorderdialog_accesscodebg).setBackgroundDrawable(
							IceThemeUtils.getFieldBackground(context));
					accessCodeHeader = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_accesscodeheader);
					accessCodeError = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_accesscodeerror);
					accessCodeField = (EditTextPlus) dialogView.findViewById(R.id.storeorderdialog_accesscode);
					accessCodeField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
				} else {
					accessCodeWrapper.setVisibility(View.GONE);
				}
				arrivalDateWrapper.setVisibility(View.GONE);
				nameField.setText(GuestUserInfo.getInstance().savedLastName);
				roomField.setText(GuestUserInfo.getInstance().savedRoomNumber);
			}
		} else {
			// No guest info is needed, so the name, room, access code and arrival date rows are
			// all hidden.
			globalUserCredentialsLayout.setVisibility(View.GONE);
		}

		// One click handler covers two roles. Before an order it validates and submits. After an
		// order has been placed it acts as a done button.
		submitButton = (ButtonPlus) dialogView.findViewById(R.id.storeorderdialog_submit);
		submitButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so a second tap cannot start another submit. It is re-enabled
				// on each validation return and at the end of each background task.
				submitButton.setEnabled(false);
				// if order is placed, clear cart
				if (orderPlaced) {
					// The confirmation is already showing, so this tap empties the cart and closes
					// the whole store activity.
					StoreIceActivity.cartManager.clearCart();
					getActivity().finish();
					return;
				}
				// Every check below runs even after an earlier one fails, so all errors show
				// together and each adds its field's offset.
				errorPositions.clear();
				boolean valid = true;
				if (requiresGuestInfo) {
					// In both guest modes the name must not be empty. The room and access code
					// checks apply only when overrideAuthentication is off.
					valid = nameField.getText() != null && !nameField.getText().toString().isEmpty();
					if (!valid) {
						errorPositions.add(getOffsetTop(nameField));
						nameError.setText(IceDescriptions.getDescription("stores", "requiredLabel"));
						nameError.setVisibility(View.VISIBLE);
					}
					if (!overrideAuthentication) {
						if (roomField.getText() == null || roomField.getText().toString().isEmpty()) {
							valid = false;
							errorPositions.add(getOffsetTop(roomField));
							roomError.setText(IceDescriptions.getDescription("stores", "requiredLabel"));
							roomError.setVisibility(View.VISIBLE);
						}
						// The access code is required only when the global setting enables it, the
						// same setting that decided whether its views were looked up.
						if (GlobalSettings.getInstance().accessCodeEnabled) {
							if (accessCodeField.getText() == null || accessCodeField.getText().toString().isEmpty()) {
								valid = false;
								errorPositions.add(getOffsetTop(accessCodeField));
								accessCodeError.setText(IceDescriptions.getDescription("stores", "requiredLabel"));
								accessCodeError.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				// The SMS number is optional: it is checked only when something was typed, and an
				// empty field passes.
				if (GlobalSettings.getInstance().smsEnabled) {

					if (smsField.getText() != null && !smsField.getText().toString().isEmpty()) {

						// The first pattern takes ten-digit numbers with an optional +1 prefix,
						// brackets around the first three digits and separators of dash, dot or
						// space, such as "+1 (555) 123-4567".
						boolean match = Pattern
								.matches("^(?:\\+?1[-. ]?)?\\(?([0-9]{3})\\)?[-. ]?([0-9]{3})[-. ]?([0-9]{4})$",
										smsField.getText());

						// The second pattern takes 7 to 15 digits with an optional leading + and
						// at most one space after each digit. For example "123 4567" has seven
						// digits and passes.
						if (!match)
							match = Pattern.matches("^\\+?(?:[0-9] ?){6,14}[0-9]$", smsField.getText());

						if (!match) {
							valid = false;
							errorPositions.add(getOffsetTop(smsField));
							smsError.setText(IceDescriptions.getDescription("stores", "invalidLabel"));
							smsError.setVisibility(View.VISIBLE);

						} else if (GlobalSettings.getInstance().smsProviderEnabled && Utility.isBlank(selectedSmsProvider)) {
							// Reached only for a well-formed number: when providers are enabled
							// one must be chosen. The offset used is the SMS field's, while the
							// error shows on the provider field.
							valid = false;
							errorPositions.add(getOffsetTop(smsField));
							smsProviderError.setText(IceDescriptions.getDescription("stores", "requiredLabel"));
							smsProviderError.setVisibility(View.VISIBLE);

						}

					}
				}
				// An empty phone fails only when the store requires a phone. A non-empty one must
				// always pass IceValidator.isValidPhone.
				if (StoreIceActivity.storeInfo.guestPhoneActive) {
					if (StoreIceActivity.storeInfo.guestPhoneRequired && IceValidator.isEmpty((TextView) phoneField)) {
						valid = false;
						errorPositions.add(getOffsetTop(phoneField));
						phoneError.setText(IceDescriptions.getDescription("stores", "requiredLabel"));
						phoneError.setVisibility(View.VISIBLE);
					} else if (!Utility.isBlank(phoneField.getText().toString())) {
						if (!IceValidator.isValidPhone(phoneField)) {
							valid = false;
							errorPositions.add(getOffsetTop(phoneField));
							phoneError.setText(IceDescriptions.getDescription("stores", "invalidLabel"));
							phoneError.setVisibility(View.VISIBLE);
						}
					}
				}
				// Spa orders have no date or time pickers, so only other store types must have a
				// valid date and time. isValidDateTime shows its own error labels.
				if (!StoreIceActivity.storeType.equals(StoreType.SPA) && !isValidDateTime(selectedDate, selectedTime)) {
					valid = false;
					errorPositions.add(getOffsetTop(dateField));
				}
				if (!valid) {
					// Sorting puts the smallest offset first, and the scroll is posted to run
					// after this click handler returns, taking the view to the topmost invalid
					// field.
					if (errorPositions.size() > 0) {
						Collections.sort(errorPositions);
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								scrollView2.smoothScrollTo(0, (int) errorPositions.get(0));
							}
						});
					}
					submitButton.setEnabled(true);
					return;
				}
				// Do not submit order if quantity is zero
				if (StoreIceActivity.cartManager.getTotalQuantity() <= 0) {
					// With an empty cart the click does nothing and only makes the button usable
					// again.
					submitButton.setEnabled(true);
					return;
				}
				// Only dining orders take the serves count from the counter. Every other store
				// type sends 1 person.
				if (StoreIceActivity.storeType.equals(StoreType.DINING))
					StoreIceActivity.cartManager.numPeople = Integer.parseInt(servesQuantity.getText().toString());
				else
					StoreIceActivity.cartManager.numPeople = 1;
				// Room-based guests are checked against the web services before the order is sent.
				// No guest info, or arrival-date mode, submits at once in the else branch.
				if (requiresGuestInfo && !overrideAuthentication) {
					new AsyncTask() {
						@Override
						protected Object doInBackground(Object[] arg0) {
							return validateGuest();
						}

						@Override
						protected void onPreExecute() {
							// Runs on the main thread before the work starts: the form is hidden
							// and the spinner shown until onPostExecute.
							contentLayout.setVisibility(View.GONE);
							progressBar.setVisibility(View.VISIBLE);
						}

						private Boolean validateGuest() {
							boolean result = true;
							// Posts the last name and room number and reads the Boolean "Result"
							// field. A failed request or a body without that field gives false.
							// With neither check enabled, result stays true.
							if (GlobalSettings.getInstance().lastNameValidationEnabled) {
								JSONBuilder builder = new JSONBuilder();
								builder.put("lastName", nameField.getText().toString());
								builder.put("roomNo", roomField.getText().toString());
								final ServiceResponse serviceResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSGuestUser.asmx/getAccessLastName",
										builder.toString());
								if (serviceResponse.isSuccess()) {
									try {
										result = new JSONObject(serviceResponse.body).getBoolean("Result");
									} catch (JSONException e) {
										result = false;
										e.printStackTrace();
									}
								} else {
									result = false;
								}
							}

							// The access code check is combined with AND, so a rejected last name
							// stays rejected even if the code is accepted.
							if (GlobalSettings.getInstance().accessCodeEnabled) {
								JSONBuilder accessCodeBuilder = new JSONBuilder();
								accessCodeBuilder.put("AccessCode", accessCodeField.getText().toString());
								final ServiceResponse codeResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized
										+ "WSGuestUser.asmx/getAccess", accessCodeBuilder.toString());
								if (codeResponse.isSuccess()) {
									try {
										final JSONObject json = new JSONObject(codeResponse.body);
										result = result && json.getBoolean("Result");
									} catch (JSONException e) {
										result = false;
										e.printStackTrace();
									}

								} else {
									result = false;
								}
							}

							// The order is submitted from this background thread only after both
							// checks pass; orderPlaced holds what submitOrder returns.
							if (result) {
								String enteredLastName = nameField.getText().toString();
								String enteredRoom = roomField.getText().toString();
								String sms = GlobalSettings.getInstance().smsEnabled ? smsField.getText().toString() : "";
								String smsProviderId = "";
								// Finds the provider id by display name. An empty or unmatched
								// name leaves the id as an empty string.
								if (GlobalSettings.getInstance().smsProviderEnabled) {
									if (smsProviders != null) {
										for (SMSProvider sp : (List<SMSProvider>) smsProviders) {
											if (sp.providerName.equals(selectedSmsProvider)) {
												smsProviderId = sp.providerId;
												break;
											}
										}
									}
								}
								String phone = StoreIceActivity.storeInfo.guestPhoneActive
										? phoneField.getText().toString()
										: "";
								orderPlaced = StoreIceActivity.cartManager.submitOrder(enteredLastName, enteredRoom, sms, smsProviderId, phone);
							}
							return result;
						}

						@Override
						protected void onPostExecute(Object result) {

							// Credentials were rejected. The error goes on the access code when
							// that is enabled, otherwise on both the name and room fields, and the
							// form comes back.
							if (!(Boolean) result) {

								if (GlobalSettings.getInstance().accessCodeEnabled) {
									accessCodeError.setText(IceDescriptions.getDescription("request", "validationInvalidLabel"));
									accessCodeError.setVisibility(View.VISIBLE);
								} else {
									nameError.setText(IceDescriptions.getDescription("request", "validationInvalidLabel"));
									nameError.setVisibility(View.VISIBLE);
									roomError.setText(IceDescriptions.getDescription("request", "validationInvalidLabel"));
									roomError.setVisibility(View.VISIBLE);
								}

								progressBar.setVisibility(View.GONE);
								contentLayout.setVisibility(View.VISIBLE);
							} else if (!orderPlaced) {
								// Credentials passed but submitOrder returned false, so the form
								// comes back with no message and the inputs kept.
								progressBar.setVisibility(View.GONE);
								contentLayout.setVisibility(View.VISIBLE);
							} else {
								// On success the button text becomes done for its second role, the
								// items are swapped for the confirmation text, and the entered
								// details are saved to prefill the next order.
								submitButton.setText(IceDescriptions.getDescription("stores", "doneLabel"));
								progressBar.setVisibility(View.GONE);
								innerContentLayout.setVisibility(View.GONE);
								confirmationText.setVisibility(View.VISIBLE);
								contentLayout.setVisibility(View.VISIBLE);
								// store guest user info
								if (requiresGuestInfo) {
									if (overrideAuthentication) {
										GuestUserInfo.getInstance().savedFullName = nameField.getText().toString();
										GuestUserInfo.getInstance().savedArrivalDate = arrivalDateField.getText().toString();

									} else {
										GuestUserInfo.getInstance().savedLastName = nameField.getText().toString();
										GuestUserInfo.getInstance().savedRoomNumber = roomField.getText().toString();
									}
								}
							}
							submitButton.setEnabled(true);
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					// Used with no guest info, where the name and room come from the signed-in
					// GuestUserInfo, and in arrival-date mode, where they are built from the
					// entered name and date.
					new AsyncTask() {
						@Override
						protected Object doInBackground(Object[] arg0) {
							String enteredLastName = GuestUserInfo.getInstance().guestName;
							String enteredRoom = GuestUserInfo.getInstance().roomNo;
							// In arrival-date mode the name carries the arrival date as
							// three-letter month, day and two-digit year joined by dots, and the
							// room is sent as "Unknown". arrivalDateIso must parse as "MMMM dd,
							// yyyy" in US English.
							if (requiresGuestInfo && overrideAuthentication) {
								DateTimeFormatter checkInDateFormatter = IceCalendarManager.formatterUs("MMMM dd, yyyy");
								DateTime checkInDateTime = checkInDateFormatter.parseDateTime(arrivalDateIso);
								DateTimeFormatter newDateFormatter = IceCalendarManager.forPatternInZone("MMM.dd.yy");
								String newDate = newDateFormatter.print(checkInDateTime);
								enteredLastName = nameField.getText().toString() + " (" + newDate + ")";
								enteredRoom = "Unknown";
							}
							String sms =  GlobalSettings.getInstance().smsEnabled ? smsField.getText().toString() : "";
							String smsProviderId = "";
							if (GlobalSettings.getInstance().smsProviderEnabled) {
								if (smsProviders != null){
									for (SMSProvider sp : (List<SMSProvider>) smsProviders) {
										if (sp.providerName.equals(selectedSmsProvider)) {
											smsProviderId = sp.providerId;
											break;
										}
									}
								}
							}

							String phone = StoreIceActivity.storeInfo.guestPhoneActive
									? phoneField.getText().toString()
									: "";
							// The returned flag drives onPostExecute, and orderPlaced also changes
							// what the submit and close buttons do.
							orderPlaced = StoreIceActivity.cartManager.submitOrder(enteredLastName, enteredRoom, sms, smsProviderId, phone);
							return orderPlaced;
						}

						@Override
						protected void onPreExecute() {
							contentLayout.setVisibility(View.GONE);
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						protected void onPostExecute(Object result) {
							// Success shows the confirmation and saves the guest details, as in
							// the credential path. Failure brings back the unchanged form.
							if ((boolean) result) {
								submitButton.setText(IceDescriptions.getDescription("stores", "doneLabel"));
								progressBar.setVisibility(View.GONE);
								innerContentLayout.setVisibility(View.GONE);
								confirmationText.setVisibility(View.VISIBLE);
								contentLayout.setVisibility(View.VISIBLE);
								// store guest user info
								if (requiresGuestInfo) {
									if (overrideAuthentication) {
										GuestUserInfo.getInstance().savedFullName = nameField.getText().toString();
										GuestUserInfo.getInstance().savedArrivalDate = arrivalDateField.getText().toString();
									} else {
										GuestUserInfo.getInstance().savedLastName = nameField.getText().toString();
										GuestUserInfo.getInstance().savedRoomNumber = roomField.getText().toString();
									}
								}
							} else {
								progressBar.setVisibility(View.GONE);
								confirmationText.setVisibility(View.GONE);
								innerContentLayout.setVisibility(View.VISIBLE);
								contentLayout.setVisibility(View.VISIBLE);
							}
							submitButton.setEnabled(true);
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
		// The date and time views are always looked up, even for spa stores, because loadLabels
		// sets their headers and isValidDateTime writes their errors.
		dateHeader = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_dateheader);
		dateField = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_date);
		dateError = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_dateerror);
		dateField.setHintTextColor(IceThemeUtils.getHintTextColor(context));

		dialogView.findViewById(R.id.storeorderdialog_datebg).setBackgroundDrawable(
				IceThemeUtils.getFieldBackground(context));
		timeHeader = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_timeheader);
		timeField = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_time);
		timeError = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_timeerror);
		timeField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
		dialogView.findViewById(R.id.storeorderdialog_timebg).setBackgroundDrawable(
				IceThemeUtils.getFieldBackground(context));
		// A schedule already on the cart fills both fields and the selected strings, so the time
		// picker can open without a new date pick.
		if (StoreIceActivity.cartManager.orderDateTime != null) {
			dateField.setText(IceCalendarManager.formatWith(StoreIceActivity.cartManager.orderDateTime, dateFormat));
			timeField.setText(IceCalendarManager.formatWith(StoreIceActivity.cartManager.orderDateTime, timeFormat));
			selectedDate = IceCalendarManager.formatWith(StoreIceActivity.cartManager.orderDateTime, dateFormat);
			selectedTime = IceCalendarManager.formatWith(StoreIceActivity.cartManager.orderDateTime, timeFormat);
		}
		// Only non-spa stores get picker listeners, so for spa orders the date and time fields
		// cannot be changed.
		if (!StoreIceActivity.storeType.equals(StoreType.SPA)) {
			timeField.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A time cannot be chosen before a date, because the allowed range depends on
					// the day.
					if (selectedDate == null) {
						dateError.setText(IceDescriptions.getDescription("stores", "requiredLabel"));
						dateError.setVisibility(View.VISIBLE);
						return;
					}
					View popupview = layoutInflater.inflate(R.layout.time_picker_popup_layout, null, false);
					// The popup size comes from integer resources read as dp and turned into
					// pixels for this screen.
					final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							getActivity().getResources().getInteger(R.integer.time_picker_popup_width),
							getActivity().getResources().getDisplayMetrics());
					final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							getActivity().getResources().getInteger(R.integer.time_picker_popup_height),
							getActivity().getResources().getDisplayMetrics());
					// The last argument makes the popup focusable, so it takes input away from the
					// dialog until it is dismissed.
					timePickerPopup = new PopupWindow(popupview, width, height, true);
					final TimePicker picker = (TimePicker) popupview.findViewById(R.id.timePickerPopupLayout_timePicker);
					picker.setContext(getActivity());
					IceLogger.debug("StoreOrderDialogFragment", "Time is: " + selectedTime);
					// Opens at the current choice, and leadMinutes passes the cart's lead time to
					// the picker.
					picker.setTime(selectedTime);
					picker.leadMinutes = StoreIceActivity.cartManager.leadTime;
					picker.shadowLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							timePickerPopup.dismiss();
						}
					});
					// Restrict the picker to the menu times of the cart items on the selected day
					DateTime selectedOrderDate;
					// selectedDate holds a value here; while no time is chosen only the date is
					// parsed.
					if (selectedTime == null)
						selectedOrderDate = IceCalendarManager.formatterInLocale(dateFormat.toPattern()).parseDateTime(selectedDate);
					else if (GlobalSettings.getInstance().isTime24Hour())
						selectedOrderDate = dateTimeFormatter24h.parseDateTime(selectedDate + " " + selectedTime);
					else
						selectedOrderDate = dateTimeFormatterAmPm.parseDateTime(selectedDate + " " + selectedTime);
					// The weekday of the chosen date decides which menu periods apply. "DAILY"
					// periods apply on every day.
					DayOfWeek dayOfWeek;
					dayOfWeek = DayOfWeek.fromDayOfWeek(selectedOrderDate.getDayOfWeek());

					// The allowed window is where all the cart items' menu times overlap: minTime
					// keeps the latest start and maxTime the earliest end. For example, items
					// served 11:00 AM–3:00 PM and 12:00 PM–9:00 PM give a window of 12:00 PM–3:00
					// PM.
					String minTime = null, maxTime = null;
					for (StoreItem item : (List<StoreItem>) StoreIceActivity.cartManager.items) {
						for (StoreMenuTime mt : (List<StoreMenuTime>) item.menuTimes) {
							if (mt.period.equals("DAILY") || dayOfWeek.periodName.equals(mt.period)) {
								if (minTime == null)
									minTime = IceCalendarManager.formatDateTime(IceCalendarManager.forPatternInZone(
											"h:mm a").parseDateTime(mt.startTime), "h:mm a");
								else {
									// Both times get the selected date's day of year and year, so
									// only their clock times are compared.
									if (IceCalendarManager.formatterInLocale("h:mm a").parseDateTime(mt.startTime)
											.withDayOfYear(selectedOrderDate.getDayOfYear())
											.withYear(selectedOrderDate.getYear())
											.isAfter(IceCalendarManager.formatterInLocale("h:mm a").parseDateTime(minTime)
											.withDayOfYear(selectedOrderDate.getDayOfYear())
											.withYear(selectedOrderDate.getYear())))
										minTime = IceCalendarManager.formatDateTime(IceCalendarManager
												.forPatternInZone("h:mm a").parseDateTime(mt.startTime), "h:mm a");
								}
								if (maxTime == null)
									maxTime = IceCalendarManager.formatDateTime(IceCalendarManager.forPatternInZone(
											"h:mm a").parseDateTime(mt.endTime), "h:mm a");
								else {
									if (IceCalendarManager.formatterInLocale("h:mm a").parseDateTime(mt.endTime)
											.withDayOfYear(selectedOrderDate.getDayOfYear())
											.withYear(selectedOrderDate.getYear())
											.isBefore(IceCalendarManager.formatterInLocale("h:mm a").parseDateTime(maxTime)
											.withDayOfYear(selectedOrderDate.getDayOfYear())
											.withYear(selectedOrderDate.getYear())))
										maxTime = IceCalendarManager.formatDateTime(IceCalendarManager
												.forPatternInZone("h:mm a").parseDateTime(mt.endTime), "h:mm a");
								}
							}
						}
					}
					// With a menu window the picker is held between its bounds on the chosen date,
					// with the lead time passed again before restrictRange.
					if (minTime != null && maxTime != null) {
						picker.startTime = dateTimeFormatterAmPm.parseDateTime(selectedDate + " " + minTime);
						picker.endTime = dateTimeFormatterAmPm.parseDateTime(selectedDate + " " + maxTime);
						picker.leadMinutes = StoreIceActivity.cartManager.leadTime;
						picker.restrictRange();
					} else {
						// Without any matching menu time, only today is limited, from now until
						// 23:59. Other days are left open.
						DateTime now = IceCalendarManager.currentTime();
						if (selectedOrderDate.getYear() == now.getYear()
								&& selectedOrderDate.getDayOfYear() == now.getDayOfYear()) {
							picker.startTime = now;
							picker.endTime = now.withTime(23, 59, 0, 0);
							picker.leadMinutes = StoreIceActivity.cartManager.leadTime;
							picker.restrictRange();
						}
					}

					// A time is kept only if isValidDateTime accepts it with the current date.
					// Otherwise the popup stays open and that method shows the error.
					picker.doneButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (isValidDateTime(selectedDate, picker.formattedTime)) {
								timeField.setText(picker.formattedTime);
								timeError.setVisibility(View.GONE);
								selectedTime = picker.formattedTime;
								timePickerPopup.dismiss();
							}
						}
					});

					// A BitmapDrawable background is set on the popup before it is shown.
					timePickerPopup.setClippingEnabled(false);
					timePickerPopup.setBackgroundDrawable(new BitmapDrawable());
					timePickerPopup.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
					timePickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							timeError.setVisibility(View.GONE);
						}
					});
					// Any old time error is hidden once the picker is shown, and again when it is
					// dismissed.
					timeError.setVisibility(View.GONE);
				}
			});
			dateField.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening the date picker re-enables the time field, which isValidDateTime
					// disables when no menu time fits the day.
					View popupview = layoutInflater.inflate(R.layout.date_picker_popup_layout, null, false);
					final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							getActivity().getResources().getInteger(R.integer.date_picker_popup_width),
							getActivity().getResources().getDisplayMetrics());
					final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							getActivity().getResources().getInteger(R.integer.date_picker_popup_height),
							getActivity().getResources().getDisplayMetrics());
					datePickerPopup = new PopupWindow(popupview, width, height, true);
					final DatePicker picker = (DatePicker) popupview.findViewById(R.id.datePickerPopupLayout_datePicker);
					picker.setContext(getActivity());
					// Opens at the current choice only when one exists. selectedDate is parsed in
					// the app locale with the dateFormat pattern.
					if (dateField.getText().toString().length() != 0) {
						picker.setDate(IceCalendarManager.formatterInLocale(dateFormat.toPattern()).parseDateTime(selectedDate));
					}
					picker.shadowLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							datePickerPopup.dismiss();
						}
					});
					datePickerPopup.setClippingEnabled(false);
					datePickerPopup.setBackgroundDrawable(new BitmapDrawable());
					datePickerPopup.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
					timeField.setEnabled(true);
					dateError.setVisibility(View.GONE);
					picker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged() {
							// The field text and selectedDate are both built from the picked date
							// with the dateFormat pattern.
							dateField.setText(dateFormat.format(picker.selectedDate.toDate()));
							selectedDate = IceCalendarManager.formatDateInLocale(picker.selectedDate,
									dateFormat.toPattern());
							IceLogger.debug("StoreOrderDialogFragment", "date picker: " + picker.selectedDate
									+ " formatted : " + selectedDate);
							datePickerPopup.dismiss();
							// When a time was already chosen, the pair is checked again at once,
							// so a time now outside the new day's menu shows an error.
							if (selectedTime != null)
								isValidDateTime(selectedDate, selectedTime);
						}
					});
				}
			});
		}
		servesContentLayout = (LinearLayout) dialogView.findViewById(R.id.storeorderdialog_servescontent);
		cancellationContentLayout = (LinearLayout) dialogView.findViewById(R.id.storeorderdialog_cancellationcontent);
		// Dining orders have a serves counter that starts at 1 with the minus control dimmed and
		// disabled, so the count cannot go below 1.
		if (StoreIceActivity.storeType.equals(StoreType.DINING)) {
			servesHeader = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_servesheader);
			servesQuantity = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_servesquantity);
			servesQuantity.setBackgroundDrawable(IceThemeUtils.getQuantityBackground(context));
			servesQuantity.setText(IceNumberManager.formatLong(1));
			plusQuantityLayout = (ActiveLinearLayout) dialogView.findViewById(R.id.storeorderdialog_plusquantity);
			plusQuantityLayout.setBackgroundDrawable(themeUtils.getPlusBackground(context));
			plusQuantityLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Going up from 1 brings the minus control back before the new count is shown.
					int quantity = Integer.parseInt(servesQuantity.getText().toString());
					if (quantity == 1) {
						minusQuantityLayout.setAlpha(1.0f);
						minusQuantityLayout.setEnabled(true);
					}
					servesQuantity.setText(IceNumberManager.formatLong(quantity + 1));
				}
			});
			minusQuantityLayout = (ActiveLinearLayout) dialogView.findViewById(R.id.storeorderdialog_minusquantity);
			minusQuantityLayout.setBackgroundDrawable(themeUtils.getMinusBackground(context));
			minusQuantityLayout.setAlpha(0.5f);
			minusQuantityLayout.setEnabled(false);
			minusQuantityLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Going down from 2 reaches the minimum, so minus is dimmed and disabled
					// again. For example, 2 becomes 1 and minus turns off.
					int quantity = Integer.parseInt(servesQuantity.getText().toString());
					if (quantity == 2) {
						minusQuantityLayout.setAlpha(0.5f);
						minusQuantityLayout.setEnabled(false);
					}
					servesQuantity.setText(IceNumberManager.formatLong(quantity - 1));
				}
			});
			servesContentLayout.setVisibility(View.VISIBLE);
		} else {
			servesContentLayout.setVisibility(View.GONE);
		}
		// Only spa orders show the cancellation policy, and only then is its header looked up for
		// loadLabels.
		if (StoreIceActivity.storeType.equals(StoreType.SPA)) {
			cancellationHeader = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_cancellationheader);
			cancellationContentLayout.setVisibility(View.VISIBLE);
		} else {
			cancellationContentLayout.setVisibility(View.GONE);
		}
		// The terms button background layers the themed button background with a rounded drawable.
		viewTermsButton = (ButtonPlus) dialogView.findViewById(R.id.storeorderdialog_viewtermsbutton);
		viewTermsButton.setBackgroundDrawable(IceThemeUtils.combineDrawables(
				IceThemeUtils.getButtonBackground(context, IceThemeUtils.CornerRadiusOrientation.ALL_CORNERS),
				themeUtils.createRoundedDrawable(context, 3, IceThemeUtils.CornerRadiusOrientation.ALL_CORNERS)));
		viewTermsButton.setTextColor(themeUtils.getButtonTextColor(context));
		viewTermsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TermsAndConditionsDialogFragment fragment = new TermsAndConditionsDialogFragment();
				fragment.show(getFragmentManager(), "TermsAndConditionsDialogFragment");
			}
		});
		itemsList = (ListView) dialogView.findViewById(R.id.storeorderdialog_items);
		totalLabel = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_totallabel);
		totalValue = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_total);
		breakdownLayout = (LinearLayout) dialogView.findViewById(R.id.storeorderdialog_breakdown);
		gratuityLayout = (LinearLayout) dialogView.findViewById(R.id.storeorderdialog_gratuitylayout);
		gratuityLabel = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_gratuitylabel);
		gratuityValue = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_gratuity);
		taxLayout = (LinearLayout) dialogView.findViewById(R.id.storeorderdialog_taxlayout);
		taxLabel = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_taxlabel);
		taxValue = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_tax);
		serviceFeeLayout = (LinearLayout) dialogView.findViewById(R.id.storeorderdialog_servicefeelayout);
		serviceFeeLabel = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_servicefeelabel);
		serviceFeeValue = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_servicefee);
		contentLayout = (LinearLayout) dialogView.findViewById(R.id.storeorderdialog_content);
		innerContentLayout = (LinearLayout) dialogView.findViewById(R.id.storeorderdialog_innercontent);
		confirmationText = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_confirmation);
		// The confirmation text depends on the store type. Types not listed here get null.
		confirmationText.setText(StoreIceActivity.storeType.equals(StoreType.DINING) ? IceDescriptions.getDescription("stores", "diningConfirmation") : StoreIceActivity.storeType
				.equals(StoreType.SPA) ? IceDescriptions.getDescription("stores", "spaConfirmation")
				: StoreIceActivity.storeType.equals(StoreType.REQUEST_ITEM) ? IceDescriptions.getDescription(
						"stores", "requestItemConfirmation")
						: StoreIceActivity.storeType.equals(StoreType.LAUNDRY_VALET) ? IceDescriptions.getDescription(
								"stores", "laundryValetConfirmation")
								: StoreIceActivity.storeType.equals(StoreType.CUSTOM) ? IceDescriptions.getDescription(
										"stores", "customConfirmation") : null);
		emptyOrderLabel = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_empty);
		progressBar = (ProgressBar) dialogView.findViewById(R.id.storeorderdialog_progress);
		titleLabel = (TextViewPlus) dialogView.findViewById(R.id.storeorderdialog_title);
		// Tablets have a close button that, after an order, empties the cart and finishes the
		// activity like the done button, and otherwise only closes this dialog.
		if (Utility.isTablet(getActivity())) {
			closeButton = (ImageButton) dialogView.findViewById(R.id.storeorderdialog_close);
			closeButton.setImageDrawable(themeUtils.getCloseIcon(context));
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (orderPlaced) {
						StoreIceActivity.cartManager.clearCart();
						getActivity().finish();
					} else
						dismiss();
				}
			});
		} else {
			dialogView.findViewById(R.id.storeorderdialog_submitcontainer).setBackgroundDrawable(
					themeUtils.getHeaderBackground(context));
		}
		// Optional fields are collected in display order (phone, SMS, SMS provider) and then laid
		// out for the device type.
		List<LinearLayout> inputLayouts = new ArrayList();
		// dynamically add fields according to settings
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getActivity().getResources()
				.getDisplayMetrics());
		// Tablets split each row equally with zero width and weight 1. Phones give each field the
		// full width.
		LinearLayout.LayoutParams params;
		if (Utility.isTablet(getActivity()))
			params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		else
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		if (StoreIceActivity.storeInfo.guestPhoneActive) {
			TextViewPlus label = (TextViewPlus) phoneLayout.findViewById(R.id.storeorderfield_header);
			label.setText(IceDescriptions.getDescription("stores", "phoneNumberHeaderLabel"));
			phoneField.setHint(IceDescriptions.getDescription("stores", "phoneNumberHint"));
			phoneLayout.setLayoutParams(params);
			inputLayouts.add(phoneLayout);
		}
		if (GlobalSettings.getInstance().smsEnabled) {
			TextViewPlus label = (TextViewPlus) smsLayout.findViewById(R.id.storeorderfield_header);
			label.setText(IceDescriptions.getDescription("stores", "smsHeaderLabel"));
			smsField.setHint(IceDescriptions.getDescription("stores", "smsHintLabel"));
			smsLayout.setLayoutParams(params);
			inputLayouts.add(smsLayout);
			if (GlobalSettings.getInstance().smsProviderEnabled) {
				label = (TextViewPlus) smsProviderLayout.findViewById(R.id.storeorderfield_header);
				label.setText(IceDescriptions.getDescription("stores", "smsProviderHeaderLabel"));
				smsProviderField.setHint(IceDescriptions.getDescription("stores", "smsProviderHintLabel"));
				smsProviderLayout.setLayoutParams(params);
				inputLayouts.add(smsProviderLayout);
			}
		}
		// All the collected layouts share this one params object, so the margins set after
		// setLayoutParams still apply to each of them.
		params.setMargins(margin, margin, margin, margin);

		// Tablets pair the fields two to a row. With phone, SMS and provider the rows are
		// phone+SMS and provider+spacer, and the invisible spacer keeps the provider field at half
		// width.
		if (Utility.isTablet(getActivity())) {
			for (int i = 0; i < inputLayouts.size(); i += 2) {
				LinearLayout rowLayout = new LinearLayout(getActivity());
				rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.addView(inputLayouts.get(i));
				if (i + 1 != inputLayouts.size()) {
					rowLayout.addView(inputLayouts.get(i + 1));
				} else {
					requestFieldLayout.setLayoutParams(params);
					rowLayout.addView(requestFieldLayout);
				}
				fieldLayout.addView(rowLayout);
			}
		} else {
			for (int i = 0; i < inputLayouts.size(); i++) {
				fieldLayout.addView(inputLayouts.get(i));
			}
		}
		// Fills the item list and charge breakdown from the cart before the empty-cart check below
		// decides whether they show.
		refreshTotals();
		DateTime now = IceCalendarManager.currentTime();
		// The arrival date defaults to today. A saved date is the display text, in the app locale;
		// arrivalDateIso is its US form.
		if (requiresGuestInfo && overrideAuthentication) {
			if (Utility.isBlank(GuestUserInfo.getInstance().savedArrivalDate)) {
				arrivalDateField.setText(IceCalendarManager.formatWith(now, dateFormat));
				arrivalDateIso = IceCalendarManager.formatDateUs(now, dateFormat.toPattern());
			} else {
				arrivalDateField.setText(GuestUserInfo.getInstance().savedArrivalDate);
				// A saved date is parsed in the app locale and printed again in US English, so
				// arrivalDateIso always has the form the submit code parses.
				arrivalDateIso = IceCalendarManager.formatDateUs(IceCalendarManager.formatterInLocale(dateFormat.toPattern())
						.parseDateTime(GuestUserInfo.getInstance().savedArrivalDate), dateFormat.toPattern());
			}
		}
		// Must stay paired with the removal in onDestroyView, or the static cart manager keeps
		// calling into this fragment's views after they are gone.
		StoreIceActivity.cartManager.addOnItemsChangedListener(cartItemsListener);
		// if cart is empty, replace breakdown with empty order label
		if (StoreIceActivity.cartManager.getTotalQuantity() == 0) {
			contentLayout.setVisibility(View.GONE);
			emptyOrderLabel.setVisibility(View.VISIBLE);
		} else {
			emptyOrderLabel.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

	// Top offset of a view within the scroll view, used to scroll to the first field with an error
	private int getOffsetTop (View child) {
		// Walks up the parents adding each view's top until the parent's class is the scroll
		// view's class, then subtracts 56. For example, a field at top 20 inside a block at top
		// 300 gives 20 + 300 − 56 = 264.
		if (child.getParent().getClass().getName().equals(scrollView2.getClass().getName())) {
			int relativePosition = child.getTop();
			return relativePosition - 56;
		} else {
			int relativePosition = child.getTop();
			return relativePosition + getOffsetTop((View) child.getParent());
		}
	}

	/**
	 * Checks a date and time pair and shows any error on dateError or timeError. On success it
	 * also hides both errors, enables the time field and stores the time as the cart's
	 * orderDateTime.
	 */
	private boolean isValidDateTime (String selectedDate, String selectedTime) {
		// A date or time not chosen yet is required before anything can be parsed.
		if (selectedDate == null || selectedTime == null) {
			TextViewPlus error = selectedDate == null ? dateError : timeError;
			error.setText(IceDescriptions.getDescription("stores", "requiredLabel"));
			error.setVisibility(View.VISIBLE);
			return false;
		}
		boolean isValid = true;
		// The time string must match the 24-hour setting that chose timeFormat, or the parse
		// fails.
		DateTime orderDateTime = GlobalSettings.getInstance().isTime24Hour()
				? dateTimeFormatter24h.parseDateTime(selectedDate + " " + selectedTime)
				: dateTimeFormatterAmPm.parseDateTime(selectedDate + " " + selectedTime);
		// Dining items must each be orderable at the chosen time. The first item that fails ends
		// the check with false.
		if (StoreIceActivity.storeType.equals(StoreType.DINING)) {
			DayOfWeek dayOfWeek = DayOfWeek.fromDayOfWeek(orderDateTime.getDayOfWeek());
			loopThroughItems: for (StoreItem item : (List<StoreItem>) StoreIceActivity.cartManager.items) {
				boolean invalid = false;
				boolean matchFound = false;
				for (StoreMenuTime mt : (List<StoreMenuTime>) item.menuTimes) {
					if (matchFound)
						break;
					if (mt.period.equals("DAILY") || dayOfWeek.periodName.equals(mt.period)) {
						// invalid holds isWithinMenuTime's result. Only the first menu time that
						// fits the day is tested for each item.
						invalid = StoreIceActivity.cartManager.isWithinMenuTime(orderDateTime, mt);
						matchFound = true;
					}
				}
				// An item passes only when a period matched and that result was true. Passing
				// items go on to the next one.
				if (matchFound && invalid)
					continue loopThroughItems;
				isValid = false;
				// No menu period for this weekday is a date error, so the time field is disabled
				// until another date is picked.
				if (!matchFound) {
					dateError.setText(IceDescriptions.getDescription("stores", "invalidLabel"));
					dateError.setVisibility(View.VISIBLE);
					timeField.setEnabled(false);
				}
				// A matched period outside its hours marks the time invalid. With no match,
				// invalid is still false, so the time error shows too.
				if (!invalid) {
					timeError.setText(IceDescriptions.getDescription("stores", "invalidLabel"));
					timeError.setVisibility(View.VISIBLE);
				}
				return isValid;
			}
		}
		DateTime now = IceCalendarManager.currentTime();
		// Every store type, dining included once all items pass, rejects a moment already in the
		// past.
		if (DateTimeComparator.getInstance().compare(orderDateTime, now) < 0) {
			isValid = false;
			timeError.setText(IceDescriptions.getDescription("stores", "invalidLabel"));
			timeError.setVisibility(View.VISIBLE);
		} else {
			timeField.setEnabled(true);
			dateError.setVisibility(View.GONE);
			timeError.setVisibility(View.GONE);
			// The cart only gets the schedule once it passes, so a rejected pick leaves any
			// earlier valid orderDateTime in place.
			StoreIceActivity.cartManager.orderDateTime = orderDateTime;
		}
		return isValid;
	}

	/**
	 * Rebuilds the item list adapter and the gratuity, tax and service fee rows. It is called from
	 * initViews and from cartItemsListener.
	 */
	final void refreshTotals () {
		itemsList.setAdapter(new StoreOrderItemListAdapter(getActivity(), StoreIceActivity.cartManager.items));
		// The amounts are turned into doubles through their text form only to test for zero. The
		// shown text comes from formatAmount.
		double gratuityAmount = Double.parseDouble(StoreIceActivity.cartManager.getGratuity().amount.toString());
		double taxAmount = Double.parseDouble(StoreIceActivity.cartManager.getTax().amount.toString());
		double deliveryAmount = Double.parseDouble(StoreIceActivity.cartManager.getDeliveryFee().amount.toString());
		// When hideZeroValues is set, a zero charge row is hidden. Otherwise a zero charge shows
		// the free label.
		boolean showPrice = StoreIceActivity.storeInfo.hideZeroValues;
		boolean shouldHideBreakdown = true;
		// A row that is shown, as free or as an amount, keeps the breakdown visible. For example,
		// with hideZeroValues on, a zero gratuity, 2.50 tax and zero fee hide two rows but keep
		// the breakdown.
		if (showPrice && gratuityAmount == 0) {
			gratuityLayout.setVisibility(View.GONE);
		} else if (!showPrice && gratuityAmount == 0) {
			shouldHideBreakdown = false;
			gratuityValue.setText(IceDescriptions.getDescription("currency", "freeLabel"));
		} else {
			shouldHideBreakdown = false;
			gratuityValue.setText(StoreIceActivity.cartManager.getGratuity().formatAmount());
		}
		if (showPrice && taxAmount == 0) {
			taxLayout.setVisibility(View.GONE);
		} else if (!showPrice && taxAmount == 0) {
			shouldHideBreakdown = false;
			taxValue.setText(IceDescriptions.getDescription("currency", "freeLabel"));
		} else {
			shouldHideBreakdown = false;
			taxValue.setText(StoreIceActivity.cartManager.getTax().formatAmount());
		}
		if (showPrice && deliveryAmount == 0) {
			serviceFeeLayout.setVisibility(View.GONE);
		} else if (!showPrice && deliveryAmount == 0) {
			shouldHideBreakdown = false;
			serviceFeeValue.setText(IceDescriptions.getDescription("currency", "freeLabel"));
		} else {
			shouldHideBreakdown = false;
			serviceFeeValue.setText(StoreIceActivity.cartManager.getDeliveryFee().formatAmount());
		}
		// The breakdown is hidden only when all three rows were hidden. Nothing in this method
		// hides or shows it otherwise.
		if (shouldHideBreakdown)
			breakdownLayout.setVisibility(View.GONE);
		// The total is always written, whatever happened to the breakdown.
		totalValue.setText(StoreIceActivity.cartManager.getTotalPrice().formatAmount());
	}

	/**
	 * Touches the same optional views that initViews looked up, under the same mode, access code
	 * and store type tests, so it must run after initViews or those fields are still null.
	 */
	@Override
	protected final void loadLabels () {
		if (requiresGuestInfo) {
			if (overrideAuthentication) {
				nameHeader.setText(IceDescriptions.getDescription("request", "guestFullNameHeaderLabel"));
				nameField.setHint(IceDescriptions.getDescription("request", "guestFullNameHintLabel"));
				arrivalDateHeader.setText(IceDescriptions.getDescription("request", "guestArrivalDateHeaderLabel"));
			} else {
				nameHeader.setText(IceDescriptions.getDescription("request", "guestLastNameHeaderLabel"));
				nameField.setHint(IceDescriptions.getDescription("request", "guestLastNameHintLabel"));
				roomHeader.setText(IceDescriptions.getDescription("request", "guestRoomNumberHeaderLabel"));
				roomField.setHint(IceDescriptions.getDescription("request", "guestRoomNumberHintLabel"));
				if (GlobalSettings.getInstance().accessCodeEnabled) {
					accessCodeHeader.setText(IceDescriptions.getDescription("request", "accessCodeHeaderLabel"));
					accessCodeField.setHint(IceDescriptions.getDescription("request", "accessCodeHintLabel"));
				}
			}
		}
		titleLabel.setText(IceDescriptions.getDescription("stores", "cartTitleLabel"));
		submitButton.setText(IceDescriptions.getDescription("stores", "submitOrderLabel"));
		dateHeader.setText(IceDescriptions.getDescription("stores", "dateHeaderLabel"));
		timeHeader.setText(IceDescriptions.getDescription("stores", "timeHeaderLabel"));
		if (StoreIceActivity.storeType.equals(StoreType.DINING))
			servesHeader.setText(IceDescriptions.getDescription("stores", "servesLabel"));
		if (StoreIceActivity.storeType.equals(StoreType.SPA))
			cancellationHeader.setText(IceDescriptions.getDescription("stores", "cancellationPolicyLabel"));
		viewTermsButton.setText(IceDescriptions.getDescription("stores", "viewTermsLabel"));
		totalLabel.setText(IceDescriptions.getDescription("stores", "totalLabel"));
		gratuityLabel.setText(IceDescriptions.getDescription("stores", "gratuityLabel"));
		taxLabel.setText(IceDescriptions.getDescription("stores", "taxLabel"));
		serviceFeeLabel.setText(IceDescriptions.getDescription("stores", "serviceFeeLabel"));
		emptyOrderLabel.setText(IceDescriptions.getDescription("stores", "emptyOrderText"));
	}

	/**
	 * Arrival date picker for arrival-date mode. The field background stays activated while the
	 * popup is open.
	 */
	private View.OnClickListener arrivalDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			arrivalDateBg.setActivated(true);
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupview = inflater.inflate(R.layout.date_picker_popup_layout, null, false);
			final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					getActivity().getResources().getInteger(R.integer.date_picker_popup_width),
					getActivity().getResources().getDisplayMetrics());
			final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					getActivity().getResources().getInteger(R.integer.date_picker_popup_height),
					getActivity().getResources().getDisplayMetrics());

			final PopupWindow popup = new PopupWindow(popupview, width, height, true);
			final DatePicker picker = (DatePicker) popupview.findViewById(R.id.datePickerPopupLayout_datePicker);
			picker.setContext(getActivity());
			// The picker opens at the stored date, parsed from the US form so it does not depend
			// on the locale.
			if (arrivalDateField.getText().toString().length() != 0) {
				picker.setDate(IceCalendarManager.formatterUs(dateFormat.toPattern()).parseDateTime(arrivalDateIso));
			}
			picker.shadowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View arg0) {
					popup.dismiss();
				}
			});
			popup.setClippingEnabled(false);
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss () {
					arrivalDateBg.setActivated(false);
				}
			});
			arrivalDateError.setVisibility(View.GONE);
			picker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
				@Override
				public final void onDateChanged () {
					// The display text uses the app's date format and arrivalDateIso keeps the US
					// form for submit and reopening.
					arrivalDateField.setText(IceCalendarManager.formatWith(picker.selectedDate, dateFormat));
					arrivalDateIso = IceCalendarManager.formatDateUs(picker.selectedDate, dateFormat.toPattern());
					arrivalDateBg.setActivated(false);
					popup.dismiss();
				}
			});

		}
	};

	/**
	 * Opens the provider list. It can only fire once the list has loaded, because the field stays
	 * disabled until then.
	 */
	private View.OnClickListener smsProviderClickListener = new View.OnClickListener() {
		@Override
		public void onClick (View arg0) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupview = inflater.inflate(R.layout.options_picker_popup_layout, null, false);
			final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					getActivity().getResources().getInteger(R.integer.option_picker_popup_width),
					getActivity().getResources().getDisplayMetrics());
			final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					getActivity().getResources().getInteger(R.integer.option_picker_popup_height),
					getActivity().getResources().getDisplayMetrics());
			final PopupWindow popup = new PopupWindow(popupview, width, height, true);
			final OptionsPicker picker = (OptionsPicker) popupview.findViewById(R.id.optionspicker_picker);
			// The adapter gets the current field text, and its selectedIndex then marks the
			// matching provider in the picker.
			OptionsListAdapter adapter = new OptionsListAdapter(getActivity(), smsProviderNames, smsProviderField
					.getText().toString());
			picker.setAdapterAndSelect(adapter, adapter.selectedIndex);
			picker.setOnOptionSelectedListenerListener(new OptionsPicker.OnOptionSelectedListener() {
				// Provider selection
				@Override
				public final void onOptionSelected (String option) {
					// The name is stored for submit, which maps it back to a provider id, and the
					// field shows the same name.
					selectedSmsProvider = option;
					smsProviderField.setText(option);
					smsProviderError.setVisibility(View.GONE);
					smsProviderField.setActivated(false);
					popup.dismiss();
				}
			});
			popup.setClippingEnabled(false);
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.showAtLocation(smsProviderField, Gravity.CENTER, 0, 0);
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss () {
					smsProviderError.setVisibility(View.GONE);
					smsProviderField.setActivated(false);
				}
			});
			smsProviderError.setVisibility(View.GONE);
		}
	};

	/**
	 * Runs before the views are built, so the 24-hour choice, the arrival-date mode from the
	 * arguments and the guest-info setting are fixed for the dialog's views.
	 */
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timeFormat = GlobalSettings.getInstance().isTime24Hour() ? IceCalendarManager.createFormatter("H:mm") : IceCalendarManager
				.createFormatter("h:mm a");
		if (getArguments() != null) {
			overrideAuthentication = getArguments().getBoolean("overrideAuthentication");
		}
		requiresGuestInfo = GlobalSettings.getInstance().guestInfoRequired;
	}

	/**
	 * createView is called with this dialog's layout and gives the view returned here, then the
	 * window is sized for the device.
	 */
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.createView(inflater, R.layout.store_order_dialog_fragment_layout);
		/* Set width and height dynamically */
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		// Tablets use a fixed dp size from integer resources.
		if (Utility.isTablet(getActivity())) {
			final int width = getActivity().getResources().getInteger(R.integer.form_dialog_width);
			final int height = getActivity().getResources().getInteger(R.integer.form_dialog_height);
			params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getActivity()
					.getResources().getDisplayMetrics());
			params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getActivity()
					.getResources().getDisplayMetrics());
			params.dimAmount = 0.8f;
		} else {
			// Phones take the full screen. Converting from px leaves the pixel counts unchanged.
			int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
			int screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
			params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, screenWidth, getActivity()
					.getResources().getDisplayMetrics());
			params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, screenHeight, getActivity()
					.getResources().getDisplayMetrics());
			params.dimAmount = 0.8f;
		}
		getDialog().getWindow().setAttributes(params);
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Touches outside do not close the dialog, so it closes only through its own controls or
		// the back key.
		getDialog().setCanceledOnTouchOutside(false);
		dialogView.setLayoutParams(params);
		return dialogView;
	}

	/**
	 * Removes the listener added in initViews once the views are destroyed, so cart changes no
	 * longer reach them.
	 */
	@Override
	public void onDestroyView () {
		super.onDestroyView();
		StoreIceActivity.cartManager.removeOnItemsChangedListener(cartItemsListener);
	}
}
