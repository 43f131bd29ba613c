package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

/**
 * Screen where the user enters the confirmation code. A confirmed device replaces this screen with
 * RoomKeyFragment.
 */
public class RoomKeyConfirmationFragment extends BaseIceFragment {

    /**
     * These fields are package-private so the click listener and the confirm task can toggle the
     * content, progress, input and error label directly.
     */
    LinearLayout content;
    ProgressBar progress;
    private TextViewPlus descriptionLabel;
    private TextViewPlus keyHeaderLabel;
    EditTextPlus keyInput;
    TextViewPlus keyErrorLabel;
    private ButtonPlus confirmButton;

    /**
     * Looks up and themes the views in room_key_confirmation_fragment_layout. Every id must exist
     * in that layout, or the casts and the calls that follow fail.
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
        confirmButton.setOnClickListener(new RoomKeyConfirmationFragment$1(this));
    }

    /**
     * Labels come from the "roomkey" description group, so wording changes are made there, not in
     * this class.
     */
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
}
