/*
 * Shows the guest's room key screen: room number, stay dates, an unlock button and an unregister
 * button. initViews finds the views and then either renders the already loaded
 * RoomKeyInformationResponse singleton through updateRoomInfo or starts RoomInfoLoadTask to fetch
 * it with the cached phone number and token. updateRoomInfo either shows the error label with a
 * disabled unlock button or fills the labels and, when the arguments ask for it, clicks unlock,
 * which opens RoomKeyUnlockDialogFragment. Unregister runs RemoveDeviceTask, which on success
 * deletes the cached token and switches to RoomKeySubscriptionFragment. Both tasks hide content
 * behind the progress bar while they run, and the nested classes hold the fragment and use its
 * package-visible fields.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.RoomKeyIceActivity;
import com.tornelia.icedroidplus.core.domain.RoomKeyInformationResponse;
import com.tornelia.icedroidplus.core.domain.RoomKeyResponse;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils.CornerRadiusOrientation;

public class RoomKeyFragment extends BaseIceFragment {

    /**
     * Package-visible so the nested tasks can switch between the content and the progress bar.
     */
    LinearLayout content;
    ProgressBar progress;
    private TextViewPlus welcomeLabel;
    private TextViewPlus roomLabel;
    private TextViewPlus dateLabel;
    private ButtonPlus unregisterButton;

    private TextViewPlus unlockLabel;
    private LinearLayout unlockButton;

    private LinearLayout roomInfo;
    private TextViewPlus errorLabel;

    /**
     * Renders the shared RoomKeyInformationResponse; it is called from initViews when data is
     * already loaded and from RoomInfoLoadTask after a successful fetch, so the views must already
     * be found.
     */
    final void updateRoomInfo() {
        // A negative room number, for example -1, means no room: the room details are hidden and
        // the error text is shown instead.
        if (RoomKeyInformationResponse.getInstance().roomNumber < 0) {
            RoomKeyFragment.this.roomInfo.setVisibility(View.GONE);
            RoomKeyFragment.this.errorLabel.setVisibility(View.VISIBLE);
            RoomKeyFragment.this.unlockButton.setEnabled(false);
            // An alpha of 0.25 leaves the disabled unlock button at a quarter of its opacity so it
            // looks inactive.
            RoomKeyFragment.this.unlockButton.setAlpha(.25f);
        } else {
            // The number is shown as plain digits, for example 412 becomes "412".
            RoomKeyFragment.this.roomLabel.setText(Integer.toString(RoomKeyInformationResponse.getInstance().roomNumber));
            // Each label shows weekday, day of month, month and
            // year.
            final String checkInLabel = IceCalendarManager.formatDateLocalized(RoomKeyInformationResponse.getInstance().checkIn, "E dd MMM yyyy");
            final String checkOutLabel = IceCalendarManager.formatDateLocalized(RoomKeyInformationResponse.getInstance().checkOut, "E dd MMM yyyy");
            // Both dates are joined into a single "check-in - check-out" line.
            RoomKeyFragment.this.dateLabel.setText(checkInLabel + " - " + checkOutLabel);
            // The doUnlock flag defaults to false when it is absent or there are no arguments;
            // performClick runs UnlockClickListener, so the unlock dialog opens by itself, and
            // only when a room is known.
            if (RoomKeyFragment.this.getArguments() != null && RoomKeyFragment.this.getArguments().getBoolean("doUnlock", false)) {
                RoomKeyFragment.this.unlockButton.performClick();
            }
        }
    }

    @Override
    protected final void initViews() {
        welcomeLabel = (TextViewPlus)rootView.findViewById(R.id.roomkey_welcome);
        roomLabel = (TextViewPlus)rootView.findViewById(R.id.roomkey_room);
        dateLabel = (TextViewPlus)rootView.findViewById(R.id.roomkey_date);

        unregisterButton = (ButtonPlus)rootView.findViewById(R.id.roomkey_unregister);
        unregisterButton.setBackgroundDrawable(IceThemeUtils.getGrayButtonBackground(activity, CornerRadiusOrientation.ALL_CORNERS));
        unregisterButton.setOnClickListener(new UnregisterClickListener(this));

        unlockLabel = (TextViewPlus)rootView.findViewById(R.id.roomkey_unlocklabel);

        unlockButton = (LinearLayout)rootView.findViewById(R.id.roomkey_unlock);
        unlockButton.setBackgroundDrawable(themeUtils.getUnlockButtonBackground(activity));
        // The listener holds this fragment so it can reach its FragmentManager when the dialog is
        // shown.
        unlockButton.setOnClickListener(new UnlockClickListener(this));

        errorLabel = (TextViewPlus)rootView.findViewById(R.id.roomkey_error);

        roomInfo = (LinearLayout)rootView.findViewById(R.id.roomkey_roominfo);

        progress = (ProgressBar)rootView.findViewById(R.id.roomkey_progress);
        content = (LinearLayout)rootView.findViewById(R.id.roomkey_content);

        // The singleton is fetched only when it does not already report success; this runs last
        // because both branches need every view found above.
        if (!RoomKeyInformationResponse.getInstance().isSuccess())
            new RoomInfoLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            this.updateRoomInfo();
    }

    @Override
    protected final void bindData() {
        welcomeLabel.setText(IceDescriptions.getDescription("roomkey", "welcomeLabel"));
        unlockLabel.setText(IceDescriptions.getDescription("roomkey", "unlockLabel"));
        errorLabel.setText(IceDescriptions.getDescription("roomkey", "errorNoRoom"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, R.layout.room_key_fragment);
    }

    static class UnregisterClickListener implements View.OnClickListener {

        private final RoomKeyFragment fragment;

        UnregisterClickListener(final RoomKeyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View v) {
            // Unregistering starts at once, with no confirmation step.
            new RemoveDeviceTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    static class UnlockClickListener implements View.OnClickListener {

        private final RoomKeyFragment fragment;

        UnlockClickListener(final RoomKeyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View v) {
            final RoomKeyUnlockDialogFragment dialog = new RoomKeyUnlockDialogFragment();
            // The dialog is shown through the fragment's FragmentManager under a fixed tag.
            dialog.show(this.fragment.getFragmentManager(), "RoomKeyUnlockDialogFragment");
        }
    }

    static class RoomInfoLoadTask extends AsyncTask {

        private final RoomKeyFragment fragment;

        RoomInfoLoadTask(final RoomKeyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            this.fragment.content.setVisibility(View.GONE);
            this.fragment.progress.setVisibility(View.VISIBLE);
        }

        /**
         * Returns nothing; the result is left in the RoomKeyInformationResponse singleton, which
         * onPostExecute reads.
         */
        @Override
        protected Object doInBackground(final Object... args) {
            // Empty strings are used when no phone number or token is cached.
            final String phone = IceCache.getString(this.fragment.activity, "openwaysCompletePhoneNumber", "");
            final String token = IceCache.getString(this.fragment.activity, "openwaysToken", "");
            RoomKeyInformationResponse.getInstance();
            RoomKeyInformationResponse.fetchRoomInformation(phone, token);
            return null;
        }

        @Override
        protected void onPostExecute(final Object result) {
            // After a failed fetch updateRoomInfo is not called, so the room labels keep their
            // layout defaults; the progress bar is hidden in both cases.
            if (RoomKeyInformationResponse.getInstance().isSuccess()) {
                this.fragment.updateRoomInfo();
            }
            this.fragment.progress.setVisibility(View.GONE);
            this.fragment.content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * doInBackground returns a Boolean: true only when the service call succeeds and the parsed
     * RoomKeyResponse also reports success.
     */
    static class RemoveDeviceTask extends AsyncTask {

        private final RoomKeyFragment fragment;

        RemoveDeviceTask(final RoomKeyFragment fragment) {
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
            jb.put("phoneNumber", IceCache.getString(this.fragment.activity, "openwaysCompletePhoneNumber", ""));
            jb.put("token", IceCache.getString(this.fragment.activity, "openwaysToken", ""));
            final ServiceResponse sr = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "RoomKeyService.asmx/RemoveDevice",
                    jb.toString());
            // Both the transport status and the body's own status must be successful; a null
            // response or any failure yields false.
            if (sr != null && sr.isSuccess()) {
                final RoomKeyResponse response = RoomKeyResponse.fromJson(sr.body);
                return response.isSuccess();
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Object result) {
            // Every path of doInBackground returns a non-null Boolean, so this unboxing cast gets
            // a value.
            final boolean success = (boolean) result;
            if (success) {
                // The token is removed only after a confirmed removal, so a failed unregister
                // keeps the device's token cached.
                IceCache.remove(this.fragment.activity, "openwaysToken");
                final RoomKeyIceActivity roomKeyIceActivity = (RoomKeyIceActivity) this.fragment.getActivity();
                // When the fragment is detached the activity is null; the token is still removed
                // but no screen change happens.
                if (roomKeyIceActivity != null) {
                    roomKeyIceActivity.showFragment(new RoomKeySubscriptionFragment(), "RoomKeySubscriptionFragment", false);
                }
            } else {
                // Failure only restores the content; no message is shown.
                this.fragment.progress.setVisibility(View.GONE);
                this.fragment.content.setVisibility(View.VISIBLE);
            }
        }
    }
}
