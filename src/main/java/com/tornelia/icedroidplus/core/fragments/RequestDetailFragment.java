/*
 * Shows one request's title, status, combined date and time, and content on a detail screen, with
 * a back button that removes the fragment. The request arrives as a parcelable argument in
 * onCreate, the layout is inflated in onCreateView, and initViews then fills the text views from
 * that stored request, so it depends on both having run first.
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
import com.tornelia.icedroidplus.core.domain.RequestInfo;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

public class RequestDetailFragment extends BaseIceFragment {

	private RequestInfo request;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Get any passed arguments
		if (getArguments() != null) {
			// The caller must store the request under this exact key for the detail views to have
			// data.
			request = getArguments().getParcelable("selectedRequest");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.createView(inflater, container, R.layout.requests_detail_fragment_layout);

		return rootView;
	}

	@Override
	protected final void bindData(){


	}

	@Override
	public final void initViews() {

		// Back button
		ImageButton back = (ImageButton) rootView.findViewById(R.id.requestsdetailfragment_back);
		back.setImageDrawable(IceThemeUtils.getBackButtonDrawable(activity));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// The lookup is by tag, so this fragment must have been added under the tag
				// "RequestDetailFragment" for the removal to find it.
				Fragment fragment = fragmentManager.findFragmentByTag("RequestDetailFragment");
				fragmentTransaction.remove(fragment);
				fragmentTransaction.commit();
			}
		});

		// Title
		TextViewPlus name = (TextViewPlus) rootView.findViewById(R.id.requestsdetailfragment_title);
		name.setText(request.title);

		// Status
		TextViewPlus status = (TextViewPlus) rootView.findViewById(R.id.requestsdetailfragment_status);
		status.setText(request.status);

		// Date
		TextViewPlus date = (TextViewPlus) rootView.findViewById(R.id.requestsdetailfragment_date);
		// Date and time are joined with a space before reformatting, giving output such as
		// "03.07.24 4:05 PM" under this pattern.
		String dateTime = IceCalendarManager.reformatDate(request.date + " " + request.time, "MM.dd.yy h:mm a");
		date.setText(dateTime);

		// Content
		TextViewPlus content = (TextViewPlus) rootView.findViewById(R.id.requestsdetailfragment_content);
		content.setText(request.content);

	}
}
