/*
 * Shows a confirmation dialog with a title and subtitle and a done button that only dismisses it.
 * onCreate copies the "confirmationTitle" and "confirmationSubtitle" arguments into fields.
 * initViews puts those strings into the inflated views, so the arguments have to be read before it
 * runs. loadLabels sets the button text and relies on initViews having already found doneButton.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

/**
 * PhoneRequestSubmittedDialogFragment.  The follow-up dialog fragment when we've
 * submitted a request.
 */
public class PhoneRequestSubmittedDialogFragment extends BaseIceDialogFragment {
    /**
     * Kept as a field rather than a local because loadLabels sets its text after initViews has
     * looked it up.
     */
    private ButtonPlus doneButton;
    
    /** The title. */
    private String title;
    
    /** The subtitle. */
    private String subtitle;
    
    /* (non-Javadoc)
     * @see com.tornelia.icedroidplus.core.fragments.BaseIceDialogFragment#initViews()
     */
    @Override
    public final void initViews() {
        TextViewPlus header = (TextViewPlus) dialogView.findViewById(R.id.phonerequestsubmitted_title);
        header.setText(this.title);
        TextViewPlus subheader = (TextViewPlus) dialogView.findViewById(R.id.phonerequestsubmitted_subtitle);
        subheader.setText(this.subtitle);
                
        doneButton = (ButtonPlus) dialogView.findViewById(R.id.phonerequestsubmitted_done);
        doneButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    /* (non-Javadoc)
     * @see com.tornelia.icedroidplus.core.fragments.BaseIceDialogFragment#loadLabels()
     */
    @Override
    protected final void loadLabels() {
        // doneButton is null until initViews has run, so this must come after it.
        doneButton.setText(IceDescriptions.getDescription("request", "requestConfirmationDoneLabel"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without arguments, title and subtitle stay null and the two headers get no text from
        // them.
        if(getArguments() != null) {
            title = getArguments().getString("confirmationTitle");
            subtitle = getArguments().getString("confirmationSubtitle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView fills the inherited dialogView, which is then handed back to the framework.
        super.createView(inflater, R.layout.phone_request_submitted_fragment_layout);
        return dialogView;
    }

}
