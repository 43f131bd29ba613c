package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

import com.tornelia.icedroidplus.core.adapters.OrderInfoAdapter;
import com.tornelia.icedroidplus.core.global.domain.Money;

import java.util.List;

class FolioFragment$5$1 implements Runnable {
	final FolioFragment$5 parent;
	final List orders;
	final Money total;

	FolioFragment$5$1(FolioFragment$5 parentA, List list, Money money) {
		parent = parentA;
		orders = list;
		total = money;
	}

	@Override
	public void run() {
		// Runs on the UI thread: binds the charges, shows the total, then swaps the progress bar
		// for the list.
		parent.fragment.chargesList.setAdapter(new OrderInfoAdapter(parent.fragment.getActivity(), orders));
		parent.fragment.totalView.setText(this.total.formatAmount());
		parent.fragment.progressBar.setVisibility(View.GONE);
		parent.fragment.chargesList.setVisibility(View.VISIBLE);
	}
}
