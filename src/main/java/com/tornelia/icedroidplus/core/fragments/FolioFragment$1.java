package com.tornelia.icedroidplus.core.fragments;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.OrderInfo;

class FolioFragment$1 implements AdapterView.OnItemClickListener {
	final FolioFragment fragment;

	FolioFragment$1(FolioFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// The cast assumes every list item is an OrderInfo.
		OrderInfo orderinfo = (OrderInfo) adapterview.getItemAtPosition(i);
		FragmentTransaction fragmenttransaction = fragment.getFragmentManager()
				.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putParcelable("orderInfo", orderinfo);
		FolioDetailFragment foliodetailfragment = new FolioDetailFragment();
		foliodetailfragment.setArguments(bundle);
		// Replace swaps the detail shown in the foliodetail container, so tapping another charge
		// does not stack a second detail. The tag lets the fragment be found later.
		fragmenttransaction.replace(R.id.foliofragmentlayout_foliodetail,
				foliodetailfragment, "FolioDetailFragment");
		fragmenttransaction.commit();
	}
}
