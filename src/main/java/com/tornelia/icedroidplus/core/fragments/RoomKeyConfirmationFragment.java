/*
 * Shows a screen where the user enters a confirmation key and sends it, with the cached phone
 * number, to the ConfirmDevice service. initViews finds and themes the views and attaches
 * ConfirmClickListener, and bindData fills the labels from IceDescriptions. The listener hides the
 * keyboard, checks that the key is not empty, and only then starts ConfirmDeviceTask. The task
 * swaps the content for a progress bar, posts the request, caches the returned token, and on
 * success replaces this screen with RoomKeyFragment; otherwise it restores the content and shows
 * the service message when there is one. The listener and the task keep a reference to the
 * fragment and use its package-visible view fields directly.
 */
package com.tornelia.icedroidplus.core.fragments;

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
import com.tornelia.icedroidplus.core.domain.RoomKeyConfirmDeviceResponse;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

public class RoomKeyConfirmationFragment extends BaseIceFragment {

    /**
     * Package-visible so ConfirmDeviceTask can switch between them: content is gone while progress
     * is visible during the request, and the reverse after a failure.
     */
    LinearLayout content;
    ProgressBar progress;
    private TextViewPlus descriptionLabel;
    private TextViewPlus keyHeaderLabel;
    /**
     * Read and written by the nested listener and task, so not private: the listener validates
     * this text and the task sends it as "code".
     */
    EditTextPlus keyInput;
    TextViewPlus keyErrorLabel;
    private ButtonPlus confirmButton;

    /**
     * setBackgroundDrawable is a deprecated View method, hence the suppression for the two themed
     * backgrounds below.
     */
    @Override @SuppressWarnings("deprecation")
    protected final void initViews() {
        content = (LinearLayout)rootView.findViewById(R.id.roomkeyconfirmation_content);
        progress = (ProgressBar)rootView.findViewById(R.id.roomkeyconfirmation_progress);

        descriptionLabel = (TextViewPlus)rootView.findViewById(R.id.roomkeyconfirmation_description);
        keyHeaderLabel = (TextViewPlus)rootView.findViewById(R.id.roomkeyconfirmation_keyheader);

        keyInput = (EditTextPlus)rootView.findViewById(R.id.roomkeyconfirmation_key);
        keyInput.setBackgroundDrawable(IceThemeUtils.getFieldBackground(activity));
        keyInput.setHintTextColor(IceThemeUtils.getHintTextColor(activity));

        keyErrorLabel = (TextViewPlus)rootView.findViewById(R.id.roomkeyconfirmation_keyerror);

        confirmButton = (ButtonPlus)rootView.findViewById(R.id.roomkeyconfirmation_confirm);
        confirmButton.setBackgroundDrawable(themeUtils.getButtonBackground(activity));
        // The listener holds this fragment and reads keyInput only at click time, so it sees
        // whatever the user has typed by then.
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    @Override
    protected final void bindData() {
        descriptionLabel.setText(IceDescriptions.getDescription("roomkey", "confirmationDescriptionText"));
        keyHeaderLabel.setText(IceDescriptions.getDescription("roomkey", "keyHeaderLabel"));
        confirmButton.setText(IceDescriptions.getDescription("roomkey", "confirmLabel"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, R.layout.room_key_confirmation_fragment_layout);
    }

    static class ConfirmClickListener implements View.OnClickListener {

        private final RoomKeyConfirmationFragment fragment;

        ConfirmClickListener(final RoomKeyConfirmationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View v) {
            // The keyboard is closed through the root view's window token before validation.
            final InputMethodManager inputMethodManager = (InputMethodManager)this.fragment.activity.getSystemService(this.fragment.activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.fragment.rootView.getWindowToken(), 0);
            // The error is reset on every click so an earlier "required" message disappears once a
            // key is entered; INVISIBLE keeps its space, so the layout does not shift.
            this.fragment.keyErrorLabel.setVisibility(View.INVISIBLE);
            // the confirmation key is required
            boolean hasError = false;
            // A null Editable and an empty string both count as missing; a key of only spaces,
            // such as "  ", passes this check and is sent.
            if ((this.fragment.keyInput.getText() == null) || (this.fragment.keyInput.getText().toString().isEmpty())) {
                hasError = true;
                this.fragment.keyErrorLabel.setText(IceDescriptions.getDescription("roomkey", "validationRequiredLabel"));
                this.fragment.keyErrorLabel.setVisibility(View.VISIBLE);
            }
            if (!hasError) {
                // Started on the thread pool executor, so it does not wait behind other AsyncTasks
                // queued on the default serial executor.
                new ConfirmDeviceTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Raw AsyncTask: doInBackground returns either a RoomKeyConfirmDeviceResponse or null, and
     * onPostExecute casts the result back to that type.
     */
    static class ConfirmDeviceTask extends AsyncTask {

        private final RoomKeyConfirmationFragment fragment;

        ConfirmDeviceTask(final RoomKeyConfirmationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            this.fragment.content.setVisibility(View.GONE);
            this.fragment.progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(final Object[] args) {
            final JSONBuilder jb = new JSONBuilder();
            // Falls back to an empty phone number when none is cached.
            jb.put("phoneNumber", IceCache.getString(this.fragment.activity, "openwaysCompletePhoneNumber", ""));
            // The key text is read on the background thread; the listener has already made sure it
            // is non-empty.
            jb.put("code", this.fragment.keyInput.getText().toString());
            // The endpoint is the normalized base URL followed by
            // "RoomKeyService.asmx/ConfirmDevice"; a null ServiceResponse makes the task return
            // null.
            final ServiceResponse sr = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "RoomKeyService.asmx/ConfirmDevice", jb.toString());
            if (sr != null) {
                final RoomKeyConfirmDeviceResponse response = RoomKeyConfirmDeviceResponse.fromConfirmDeviceJson(sr.body);
                // The token is cached before isSuccess is checked, so whatever token the parsed
                // response carries is stored even when confirmation fails.
                IceCache.setString(this.fragment.activity, "openwaysToken", response.token);
                return response;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Object result) {
            final RoomKeyConfirmDeviceResponse response = (RoomKeyConfirmDeviceResponse) result;
            // A null response, meaning no reply, restores the form without a dialog; a reply that
            // is not successful restores it and shows its message.
            if ((response != null) && response.isSuccess()) {
                // When the fragment is no longer attached, getActivity is null and neither
                // navigation nor restoring the content happens.
                if (this.fragment.getActivity() != null) {
                    final RoomKeyIceActivity roomKeyIceActivity = (RoomKeyIceActivity) this.fragment.getActivity();
                    // Pops the top back stack entry synchronously before RoomKeyFragment is shown.
                    this.fragment.getFragmentManager().popBackStackImmediate();
                    roomKeyIceActivity.showFragment(new RoomKeyFragment(), "RoomKeyFragment", false);
                }
            } else {
                this.fragment.progress.setVisibility(View.GONE);
                this.fragment.content.setVisibility(View.VISIBLE);
                if (response != null) {
                    this.fragment.showMessageDialog(response.message);
                }
            }
        }
    }
}
