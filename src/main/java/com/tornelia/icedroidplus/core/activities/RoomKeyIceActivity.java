/*
 * Shows a room key screen. When RoomKeyInformationResponse already reports success,
 * RoomKeyFragment is shown at once; otherwise room information is first fetched on the thread pool
 * using the cached phone number and token. After the fetch, the same success check picks either
 * the key fragment or the subscription fragment, so a failed fetch ends on the subscription
 * screen. onDestroy cancels a pending fetch.
 */
package com.tornelia.icedroidplus.core.activities;

import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.RoomKeyInformationResponse;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;
import com.tornelia.icedroidplus.core.fragments.RoomKeyFragment;
import com.tornelia.icedroidplus.core.fragments.RoomKeySubscriptionFragment;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

/**
 * Room key screen.
 */
public class RoomKeyIceActivity extends BaseIceActivity {

    private TextViewPlus titleView;
    AsyncTask loadTask;

    final void showRoomKeyContent() {
        // The doUnlock flag from the launching intent is passed on to the key fragment as an
        // argument, defaulting to false.
        if (RoomKeyInformationResponse.getInstance().isSuccess()) {
            Bundle args = new Bundle();
            args.putBoolean("doUnlock", getIntent().getBooleanExtra("doUnlock", false));
            RoomKeyFragment fragment = new RoomKeyFragment();
            fragment.setArguments(args);

            showFragment(fragment, "RoomKeyFragment", false);
        } else {
            showFragment(new RoomKeySubscriptionFragment(), "RoomKeySubscriptionFragment", false);
        }
        // The progress view is hidden only after a fragment has been chosen, whichever one it is.
        findViewById(R.id.roomkeyactivity_progress).setVisibility(View.GONE);
    }

    @Override
    protected final void initContent() {
        findViewById(R.id.roomkeyactivity_header).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
        titleView = (TextViewPlus) findViewById(R.id.roomkeyactivity_title);
    }

    @Override
    protected final void initViews() {

    }

    @Override
    protected final void initData() {
        titleView.setText(IceDescriptions.getDescription("roomkey", "titleLabel"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createActivity(savedInstanceState, R.layout.room_key_activity_layout);

        // When the cached response already reports success, no network call is made.
        if (!RoomKeyInformationResponse.getInstance().isSuccess()) {
            loadTask = new AsyncTask() {

                @Override
                protected Object doInBackground(Object... objects) {
                    // If nothing is cached, empty strings are passed to the fetch.
                    String phoneNumber = IceCache.getString(context, "openwaysCompletePhoneNumber", "");
                    String token = IceCache.getString(context, "openwaysToken", "");
                    RoomKeyInformationResponse.getInstance().fetchRoomInformation(phoneNumber, token);
                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    // A cancelled AsyncTask gets onCancelled instead of onPostExecute. This check
                    // adds a second guard after onDestroy has cancelled the task.
                    if (loadTask != null && !loadTask.isCancelled()) {
                        showRoomKeyContent();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            showRoomKeyContent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Replaces the active fragment.
     *
     * @param fragment      - The fragment to display
     * @param tag           - The tag associated with the fragment
     * @param backstackable - If the fragment should be added to the backstack
     */
    public final void showFragment(BaseIceFragment fragment, String tag, boolean backstackable) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if (backstackable) {
            transaction.replace(R.id.roomkeyactivity_fragment, fragment).addToBackStack(tag);
        } else {
            transaction.replace(R.id.roomkeyactivity_fragment, fragment, tag);
        }

        // Allowing state loss avoids an exception when the commit comes after onSaveInstanceState,
        // for example when the background load finishes while the activity is stopped.
        transaction.commitAllowingStateLoss();
    }

}
