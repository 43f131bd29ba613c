/*
 * Collects an email address and a phone number (country code plus local part), checks them when
 * the submit button is tapped, and registers them with the room key service's AddDevice endpoint.
 * initViews looks up the views, prefills the three inputs from values cached by an earlier
 * successful registration, and wires the submit handler. bindData fills in the labels. Validation
 * runs on the UI thread and the POST runs in a background AsyncTask. On success the host activity
 * switches to the confirmation fragment; otherwise the form comes back with any service message,
 * and the cache is written only on service success.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.RoomKeyIceActivity;
import com.tornelia.icedroidplus.core.domain.RoomKeyResponse;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceValidator;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.regex.Pattern;

public class RoomKeySubscriptionFragment extends BaseIceFragment {
    /**
     * Swapped with progressBar while a request runs: onPreExecute hides this layout and shows the
     * spinner, and a failed result swaps them back.
     */
    LinearLayout contentLayout;
    ProgressBar progressBar;
    private TextViewPlus descriptionText;
    private TextViewPlus emailHeader;
    EditTextPlus emailInput;
    TextViewPlus emailError;
    private TextViewPlus countryCodeHeader;
    EditTextPlus countryCodeInput;
    private TextViewPlus phoneNumberHeader;
    EditTextPlus phoneNumberInput;
    TextViewPlus phoneNumberError;
    private ButtonPlus submitButton;

    @Override
    protected final void initViews() {
        contentLayout = (LinearLayout)rootView.findViewById(R.id.roomkeysubscription_content);
        progressBar = (ProgressBar)rootView.findViewById(R.id.roomkeysubscription_progress);
        descriptionText = (TextViewPlus)rootView.findViewById(R.id.roomkeysubscription_description);
        emailHeader = (TextViewPlus)rootView.findViewById(R.id.roomkeysubscription_emailheader);
        emailInput = (EditTextPlus)rootView.findViewById(R.id.roomkeysubscription_email);
        emailInput.setBackgroundDrawable(IceThemeUtils.getFieldBackground(activity));
        emailInput.setHintTextColor(IceThemeUtils.getHintTextColor(activity));
        // Prefilled from the keys written after a successful registration, so a returning user
        // sees the last accepted values; the null default applies when nothing has been stored
        // yet.
        emailInput.setText(IceCache.getString(activity, "openwaysEmail", null));
        emailError = (TextViewPlus)rootView.findViewById(R.id.roomkeysubscription_emailerror);
        countryCodeHeader = (TextViewPlus)rootView.findViewById(R.id.roomkeysubscription_countrycodeheader);
        countryCodeInput = (EditTextPlus)rootView.findViewById(R.id.roomkeysubscription_countrycode);
        countryCodeInput.setBackgroundDrawable(IceThemeUtils.getFieldBackground(activity));
        countryCodeInput.setHintTextColor(IceThemeUtils.getHintTextColor(activity));
        countryCodeInput.setText(IceCache.getString(activity, "openwaysCountryCode", null));
        phoneNumberHeader = (TextViewPlus)rootView.findViewById(R.id.roomkeysubscription_phonenumberheader);
        phoneNumberInput = (EditTextPlus)rootView.findViewById(R.id.roomkeysubscription_phonenumber);
        phoneNumberInput.setBackgroundDrawable(IceThemeUtils.getFieldBackground(activity));
        phoneNumberInput.setHintTextColor(IceThemeUtils.getHintTextColor(activity));
        phoneNumberInput.setText(IceCache.getString(activity, "openwaysPhoneNumber", null));
        phoneNumberError = (TextViewPlus)rootView.findViewById(R.id.roomkeysubscription_phonenumbererror);
        submitButton = (ButtonPlus)rootView.findViewById(R.id.roomkeysubscription_submit);
        submitButton.setBackgroundDrawable(themeUtils.getButtonBackground(activity));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the soft keyboard before validating and submitting.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                // Both error labels are reset on every click so that only the errors of this
                // attempt show; INVISIBLE rather than GONE keeps their space in the layout.
                emailError.setVisibility(View.INVISIBLE);
                phoneNumberError.setVisibility(View.INVISIBLE);

                // Each failed check clears this flag instead of returning early, so the email and
                // phone errors can both appear after a single click.
                boolean canProceed = true;

                // An empty email gets the "required" label; a non-empty one that fails the email
                // check gets the "invalid" label.
                if (IceValidator.isEmpty(emailInput)) {
                    emailError.setText(IceDescriptions.getDescription("roomkey", "validationRequiredLabel"));
                    emailError.setVisibility(View.VISIBLE);
                    canProceed = false;
                } else if (!IceValidator.isValidEmail(emailInput)) {
                    emailError.setText(IceDescriptions.getDescription("roomkey", "validationInvalidLabel"));
                    emailError.setVisibility(View.VISIBLE);
                    canProceed = false;
                }

                // A missing country code or a missing number both show "required" on the single
                // phone error label; the format is checked only when both parts are present.
                if (countryCodeInput.getText() != null && !countryCodeInput.getText().toString().isEmpty()) {
                    if (phoneNumberInput.getText() != null && !phoneNumberInput.getText().toString().isEmpty()) {
                        // The check runs on the joined string, which must be 7 to 15 digits in
                        // total: "44" + "2071234567" gives 12 digits and passes, "1" + "234" gives
                        // 4 and fails, and "+44" fails because '+' is not a digit.
                        if (!Pattern.matches("^[0-9]{7,15}$", countryCodeInput.getText().toString() + phoneNumberInput.getText().toString())) {
                            phoneNumberError.setText(IceDescriptions.getDescription("roomkey", "validationInvalidLabel"));
                            phoneNumberError.setVisibility(View.VISIBLE);
                            canProceed = false;
                        }
                    } else {
                        phoneNumberError.setText(IceDescriptions.getDescription("roomkey", "validationRequiredLabel"));
                        phoneNumberError.setVisibility(View.VISIBLE);
                        canProceed = false;
                    }
                } else {
                    phoneNumberError.setText(IceDescriptions.getDescription("roomkey", "validationRequiredLabel"));
                    phoneNumberError.setVisibility(View.VISIBLE);
                    canProceed = false;
                }

                if (canProceed) {
                    // THREAD_POOL_EXECUTOR lets this request run in parallel instead of queueing
                    // behind other AsyncTasks on the default serial executor.
                    new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] objects) {
                            JSONBuilder jsonBuilder = new JSONBuilder();
                            jsonBuilder.put("email", emailInput.getText().toString());
                            // The phone number is sent as the same joined digits that were
                            // validated, with no separator between country code and number.
                            jsonBuilder.put("phoneNumber", countryCodeInput.getText().toString() + phoneNumberInput.getText().toString());
                            ServiceResponse serviceResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "RoomKeyService.asmx/AddDevice", jsonBuilder.toString());
                            // Stays null when the HTTP call itself fails; onPostExecute treats
                            // null as a failure with no dialog.
                            RoomKeyResponse roomKeyResponse = null;
                            if (serviceResponse.isSuccess()) {
                                roomKeyResponse = RoomKeyResponse.fromJson(serviceResponse.body);
                                if (roomKeyResponse.isSuccess()) {
                                    // These keys are written only when the service reports
                                    // success; the complete number stored last is what the unlock
                                    // dialog sends to OpenDoor.
                                    IceCache.setString(activity, "openwaysEmail", emailInput.getText().toString());
                                    IceCache.setString(activity, "openwaysCountryCode", countryCodeInput.getText().toString());
                                    IceCache.setString(activity, "openwaysPhoneNumber", phoneNumberInput.getText().toString());
                                    IceCache.setString(activity, "openwaysCompletePhoneNumber", countryCodeInput.getText().toString() + phoneNumberInput.getText().toString());
                                }
                            }
                            return roomKeyResponse;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            RoomKeyResponse roomKeyResponse = (RoomKeyResponse) o;
                            // The fragment may have been detached while the request ran; in that
                            // case the result is dropped without touching any views.
                            if (getActivity() != null) {
                                // On success this fragment is replaced by the confirmation
                                // fragment; the cast means the host must be a RoomKeyIceActivity.
                                if (roomKeyResponse != null && roomKeyResponse.isSuccess()) {
                                    ((RoomKeyIceActivity)getActivity()).showFragment(new RoomKeyConfirmationFragment(), "BaseIceFragment", true);
                                } else {
                                    // The failure path restores the form. A message dialog appears
                                    // only when the service answered with a parsed response, so a
                                    // transport failure just shows the form again silently.
                                    progressBar.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    if (roomKeyResponse != null) {
                                        showMessageDialog(roomKeyResponse.message);
                                    }
                                }
                            }
                        }

                        @Override
                        protected void onPreExecute() {
                            // Runs on the UI thread before doInBackground, which keeps a second
                            // tap from reaching the hidden submit button.
                            contentLayout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    @Override
    protected final void bindData() {
        // All visible texts come from the "roomkey" description group instead of string resources.
        descriptionText.setText(IceDescriptions.getDescription("roomkey", "subscriptionDescriptionText"));
        emailHeader.setText(IceDescriptions.getDescription("roomkey", "emailHeaderLabel"));
        countryCodeHeader.setText(IceDescriptions.getDescription("roomkey", "countryCodeHeaderLabel"));
        phoneNumberHeader.setText(IceDescriptions.getDescription("roomkey", "phoneNumberHeaderLabel"));
        submitButton.setText(IceDescriptions.getDescription("roomkey", "submitLabel"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation goes through the base class with this fragment's layout.
        return super.createView(inflater, container, R.layout.room_key_subscription_fragment_layout);
    }
}
