/*
 * Phone fragments call this to open the next page. Each push adds one back stack entry, and back
 * navigation pops it.
 */
package com.tornelia.icedroidplus.core.activities;

import android.app.FragmentTransaction;
import android.graphics.Bitmap;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;

/**
 * Phone: pushes the next page onto the fragment stack over the main screen. The page starts with
 * the image handed on (the parent's image) until it loads its own.
 */
class PhoneFragmentPushListener implements BaseIceFragment.PhoneFragmentStackListener {
    final MainIceActivity activity;

    PhoneFragmentPushListener(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFragmentStackChanged(BaseIceFragment fragment, Bitmap bitmap) {
        // The bitmap is set before the transaction commits, so the page already holds it when it
        // builds its views.
        fragment.bitmap = bitmap;
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.fragment_fade_in, R.animator.fragment_fade_out,
                R.animator.fragment_fade_in, R.animator.fragment_fade_out);
        // replace takes the previous page out of the container, and addToBackStack lets back
        // navigation bring it back with the reverse fade.
        transaction.replace(R.id.MainLayout_FragmentStack, fragment, fragment.getFragmentName());
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
