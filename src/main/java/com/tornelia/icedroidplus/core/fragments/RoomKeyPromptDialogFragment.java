/*
 * Shows a dialog that offers to unlock the room or to leave for guest services. initViews finds
 * the views, themes both buttons and attaches their listeners, and loadLabels sets their texts
 * from IceDescriptions. onCreateView builds the view and then sets up the dialog window with a
 * strong dim, no dismissal on outside touch and a transparent background. The unlock listener
 * dismisses the dialog and brings RoomKeyIceActivity forward with a doUnlock extra, while the
 * guest services listener only dismisses it.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.RoomKeyIceActivity;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils.CornerRadiusOrientation;

public class RoomKeyPromptDialogFragment extends BaseIceDialogFragment {

    private TextViewPlus unlockLabel;
    private LinearLayout unlockButton;
    private ButtonPlus guestServicesButton;

    @Override
    protected final void initViews() {
        unlockLabel = (TextViewPlus)dialogView.findViewById(R.id.roomkeypromptdialog_unlocklabel);
        unlockButton = (LinearLayout)dialogView.findViewById(R.id.roomkeypromptdialog_unlock);
        unlockButton.setBackgroundDrawable(themeUtils.getUnlockButtonBackground(context));
        unlockButton.setOnClickListener(new UnlockButtonClickListener(this));

        guestServicesButton = (ButtonPlus)dialogView.findViewById(R.id.roomkeypromptdialog_guestservices);
        guestServicesButton.setBackgroundDrawable(IceThemeUtils.getButtonBackground(context, CornerRadiusOrientation.ALL_CORNERS));
        guestServicesButton.setOnClickListener(new GuestServicesButtonClickListener(this));
    }

    @Override
    protected final void loadLabels() {
        unlockLabel.setText(IceDescriptions.getDescription("roomkey", "unlockLabel"));
        guestServicesButton.setText(IceDescriptions.getDescription("roomkey", "guestServicesLabel"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView must run first because it sets dialogView, which is configured and returned
        // below.
        super.createView(inflater, R.layout.room_key_prompt_dialog_fragment_layout);

        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // dimAmount ranges from 0, no dimming, to 1, fully dark; 0.9 darkens the screen behind
        // almost completely, and it only applies with FLAG_DIM_BEHIND added below.
        layoutParams.dimAmount = 0.9f;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Taps outside do not close the dialog, so the user has to choose one of the buttons.
        getDialog().setCanceledOnTouchOutside(false);
        dialogView.setLayoutParams(layoutParams);
        // ColorDrawable(0) is a fully transparent color, so only dialogView's own drawing is
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        return dialogView;
    }

    static class UnlockButtonClickListener implements View.OnClickListener {

		private final RoomKeyPromptDialogFragment fragment;

		UnlockButtonClickListener(final RoomKeyPromptDialogFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(final View v) {
            // The dialog is dismissed before the activity starts; getActivity is still read
            // afterwards for the Intent's context.
            this.fragment.dismiss();

            final Intent intent = new Intent(this.fragment.getActivity(), RoomKeyIceActivity.class);
            // "doUnlock" is the same key RoomKeyFragment checks in its arguments to click unlock
            // automatically.
            intent.putExtra("doUnlock", true);
            // With CLEAR_TOP and SINGLE_TOP together, an existing RoomKeyIceActivity in the task
            // has the activities above it closed and receives this intent through onNewIntent
            // instead of being created again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.fragment.startActivity(intent);
        }
    }

    static class GuestServicesButtonClickListener implements View.OnClickListener {

		private final RoomKeyPromptDialogFragment fragment;

		GuestServicesButtonClickListener(final RoomKeyPromptDialogFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(final View v) {
            // The guest services choice only closes the dialog.
            this.fragment.dismiss();
        }
    }
}
