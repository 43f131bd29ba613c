/*
 * Shows the message passed in under the "selectedMessage" argument, with its title, date and
 * HTML-rendered content, and adds a back button that removes this fragment from its manager.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.Message;
import com.tornelia.icedroidplus.core.global.utility.IceHtmlRenderer;
import com.tornelia.icedroidplus.core.utility.CustomLinkMovementMethod;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

public class MessagesDetailFragment extends BaseIceFragment {

    /**
     * Set only in onCreate from the arguments; initViews reads its fields, so that argument must
     * be present before the view is built.
     */
    private Message message;

    @Override
    protected final void bindData() {
    }

    @Override
    public final void initViews() {
        final ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.MessagesDetailFragmentLayout_Back);
        btnBack.setImageDrawable(IceThemeUtils.getBackButtonDrawable(activity));
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // Finds itself by the tag "MessagesDetailFragment", the tag MessagesFragment uses
                // when adding it, rather than using this.
                Fragment frag = fm.findFragmentByTag("MessagesDetailFragment");
                transaction.remove(frag);
                transaction.commit();
            }
        });

        final TextViewPlus titleIndicator = (TextViewPlus) rootView.findViewById(R.id.MessagesDetailFragmentLayout_Title);
        titleIndicator.setText(message.title);

        final TextViewPlus dateIndicator = (TextViewPlus) rootView.findViewById(R.id.MessagesDetailFragmentLayout_Date);
        dateIndicator.setText(message.date);

        final TextViewPlus contentIndicator = (TextViewPlus) rootView.findViewById(R.id.MessagesDetailFragmentLayout_Content);
        // Newlines collapse when HTML is rendered, so each one becomes a <br> tag before the
        // content goes to IceHtmlRenderer.
        contentIndicator.setText(IceHtmlRenderer.render(message.content.replace("\n", "<br>")));
        // Touch handling on the rendered text is handed to CustomLinkMovementMethod, built from
        // the current activity.
        contentIndicator.setMovementMethod(CustomLinkMovementMethod.getInstance(getActivity()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.message = getArguments().getParcelable("selectedMessage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView gets this fragment's layout, and the returned rootView is what initViews
        // searches for the title, date, content and back views.
        super.createView(inflater, container, R.layout.messages_detail_fragment_layout);
        return rootView;
    }
}
