package com.tornelia.icedroidplus.core.fragments;

import com.tornelia.android.widget.IceScrollView;

final class BaseIceDialogFragment$2 implements IceScrollView.ScrollViewListener {

    BaseIceDialogFragment$2(BaseIceDialogFragment baseicedialogfragment) {
       fragment = baseicedialogfragment;
   }

   @Override
   public final void onScrolled(int i) {
      // moves the target at half the scroll speed
      fragment.scrollTarget.setY(i / 2);
   }
   
   final BaseIceDialogFragment fragment;
}
