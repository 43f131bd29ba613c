/*
 * Lists the guest's messages, marks them read and keeps an unread-count badge in the host activity
 * in step. loadMessages fetches the list on a background thread. Back on the UI thread, it sorts
 * the list newest first, counts the ids missing from the messagesReadCache preferences, fills the
 * list view and re-enables the refresh button. Tapping a row opens MessagesDetailFragment in the
 * detail container, records the id as read and lowers the badge by one. initViews wires every view
 * before its final loadMessages call, because the task's callbacks touch those views.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.MessagesAdapter;
import com.tornelia.icedroidplus.core.global.domain.Message;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.Session;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.format.DateTimeFormatter;

public class MessagesFragment extends BaseIceFragment {

    private DateTimeComparator dateComparator = DateTimeComparator.getInstance();
    /**
     * Row positions index straight into this list, which is the same list handed to
     * MessagesAdapter after sorting, so list order and row order agree.
     */
    List messages;
    ListView listView;
    private TextViewPlus titleView;
    TextViewPlus noDataView;
    ProgressBar progressBar;
    /**
     * Assigned only on phones, from the activity's profile layout; it stays null on tablets, which
     * is why every use first checks that the device is not a tablet.
     */
    ProgressBar tabletProgressBar;
    ImageButton refreshButton;
    TextViewPlus messagesCountView;
    TextViewPlus messagesCountTablet;

    /**
     * Runs on the thread pool executor. onPreExecute swaps the list for the progress bar, and
     * onPostExecute restores the views and the refresh button only while the fragment is still
     * attached.
     */
    final void loadMessages() {
        (new AsyncTask<Object, Object, Object>() {

            // Returns true only when at least one message was loaded
            protected final Object doInBackground(Object... params) {
                boolean hasMessages = false;
                JSONBuilder jsonbuilder = new JSONBuilder();
                // The same body, the guest id plus the current language id, is posted to both
                // endpoints below.
                jsonbuilder.put("guestId", guestUserInfo.guestUserId);
                jsonbuilder.put("languageId", PropertyLanguage.getInstance().getCurrentId(activity));
                ServiceResponse serviceresponse = Utility.postJson((new StringBuilder()).append(GlobalSettings.getInstance().icsUrlNormalized).append("WSGuestUser.asmx/getUserMessageBank").toString(), jsonbuilder.toString());
                Boolean result;
                // If the first request fails the result is false, even in guest mode. The second
                // request runs only after the first succeeds, and if it fails the first list is
                // kept as is.
                if (serviceresponse.isSuccess()) {
                    messages = Message.parse(serviceresponse.body);
                    if (GlobalSettings.getInstance().guestMode) {
                        serviceresponse = Utility.postJson((new StringBuilder()).append(GlobalSettings.getInstance().icsUrlNormalized).append("WSGuestUser.asmx/getUserMessages").toString(), jsonbuilder.toString());
                        if (serviceresponse.isSuccess())
                            messages.addAll(Message.parse(serviceresponse.body));
                    }
                    if (messages != null && messages.size() > 0)
                        hasMessages = true;
                    result = hasMessages;
                } else {
                    result = false;
                }
                return result;
            }

            protected final void onPostExecute(Object result) {
                // getActivity returns null once the fragment is detached, so a task that finishes
                // after that leaves all views, including the refresh button, untouched.
                if (MessagesFragment.this.getActivity() != null) {
                    if (((Boolean) result).booleanValue()) {
                        // The pattern has no separator between year and hour because each
                        // message's date and time strings are joined directly before parsing.
                        final DateTimeFormatter dateTimeFormatter = IceCalendarManager.forPatternInZone("M/d/yyyyh:mm a");
                        // Newest messages first
                        Collections.sort(messages, new Comparator() {

                            public final int compare(Object lhs, Object rhs) {
                                Message msg1 = (Message) lhs;
                                Message msg2 = (Message) rhs;
                                DateTime dateTime1 = dateTimeFormatter.parseDateTime(msg1.date + msg1.time);
                                // Comparing the second message against the first reverses the
                                // natural order, so later times sort to the top.
                                return dateTimeFormatter.parseDateTime(msg2.date + msg2.time).compareTo(dateTime1);
                            }
                        });
                        int messagesCount = 0;
                        for (Message message : (List<Message>) messages) {
                            // Any id with an entry in the read cache counts as read, whatever its
                            // value; only ids with no entry add to the unread count.
                            if (messagesReadCache.getString(message.id, null) == null)
                                messagesCount++;
                        }
                        if (messagesCount > 0) {
                            messagesCountView.setText(IceNumberManager.formatIntString(Integer.toString(messagesCount)));
                            messagesCountView.setVisibility(View.VISIBLE);
                            if (Utility.isTablet(getActivity())) {
                                messagesCountTablet.setText(IceNumberManager.formatIntString(Integer.toString(messagesCount)));
                                messagesCountTablet.setVisibility(View.VISIBLE);
                            }
                        }
                        // tabletProgressBar is only assigned on phones, so this check keeps the
                        // call off a null field.
                        if (!Utility.isTablet(MessagesFragment.this.getActivity()))
                            tabletProgressBar.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        listView.setAdapter(new MessagesAdapter(MessagesFragment.this.getActivity(), messages));
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        if (!Utility.isTablet(MessagesFragment.this.getActivity()))
                            tabletProgressBar.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    // Reached on both outcomes, undoing the disabling and dimming applied by the
                    // refresh click.
                    refreshButton.setEnabled(true);
                    refreshButton.setAlpha(1.0f);
                }
            }

            // Runs on the UI thread before the request, so a refresh hides stale rows and the
            // no-data text while it loads.
            protected final void onPreExecute() {
                listView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

        }).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected final void bindData() {
        titleView.setText(IceDescriptions.getDescription("profile", "messagesLabel"));
        noDataView.setText(IceDescriptions.getDescription("profile", "noMessagesLabel"));
    }

    @Override
    public final void initViews() {
        titleView = (TextViewPlus) rootView.findViewById(R.id.MessagesFragmentLayout_Title);
        noDataView = (TextViewPlus) rootView.findViewById(R.id.MessagesFragmentLayout_NoData);
        listView = (ListView) rootView.findViewById(R.id.MessagesFragmentLayout_MessagesList);
        listView.setSelector(themeUtils.getListSelector(activity));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message msg = (Message) messages.get(position);

                FragmentTransaction transaction = MessagesFragment.this.getFragmentManager().beginTransaction();

                Bundle bundle = new Bundle();
                bundle.putParcelable("selectedMessage", msg);

                MessagesDetailFragment frag = new MessagesDetailFragment();
                frag.setArguments(bundle);

                // The tag "MessagesDetailFragment" is the one the detail fragment's back button
                // looks up to remove itself.
                transaction.replace(R.id.MessagesFragmentLayout_MessageDetails, frag, "MessagesDetailFragment");
                transaction.commit();

                ((Message) messages.get(position)).status = "Read";

                // Mark the status indicator as read
                View indicator = view.findViewById(R.id.MessageItemLayout_StatusIndicator);
                // Updates the tapped row's view directly; the in-memory status change above is
                // what the adapter's list holds.
                indicator.setActivated(false);

                // Add this message to the read cache
                String cached = messagesReadCache.getString(((Message) messages.get(position)).id, null);

                IceLogger.debug("MessagesFragment", "Caching message as read: " + ((Message) messages.get(position)).id);

                // Only the first read of an id writes the cache and lowers the badge, so tapping
                // an already-read message leaves the count alone; apply() saves the change without
                // waiting for the disk write.
                if (cached == null) {
                    SharedPreferences.Editor editor = messagesReadCache.edit();
                    editor.putString(((Message) messages.get(position)).id, "Read");
                    editor.apply();

                    // The badge text holds the current unread count: a badge of 3 becomes 2, while
                    // a badge of 1 is hidden rather than showing 0.
                    int thisCount = Integer.parseInt(messagesCountView.getText().toString());

                    if (thisCount == 1) {
                        messagesCountView.setVisibility(View.GONE);
                        if(Utility.isTablet(getActivity())) {
                            messagesCountTablet.setVisibility(View.GONE);
                        }
                    } else {
                        messagesCountView.setText(IceNumberManager.formatIntString(Integer.toString(thisCount - 1)));
                        if(Utility.isTablet(getActivity())) {
                            messagesCountTablet.setText(IceNumberManager.formatIntString(Integer.toString(thisCount - 1)));
                        }
                    }
                }

                // Runs on every tap, whether or not the message was already read.
                Session.refresh(activity, false, "MessagesFragment");

            }

        });

        // Unread messages count badge
        messagesCountView = (TextViewPlus) getActivity().findViewById(R.id.messagescount);

        // The badge sits in the activity's layout, not in rootView, which is why it is looked up
        // through getActivity above.
        messagesCountView.setBackgroundDrawable(themeUtils.getBadgeBackground(activity));

        // loadColors runs before the state list is built, so the badge colour fields read below
        // have been loaded first.
        themeUtils.loadColors(activity);
        // A state list is matched from top to bottom and an empty state set matches anything, so
        // the activated entry must come before the default.
        ColorStateList stateList = new ColorStateList(
            new int[][]{
                new int[]{android.R.attr.state_activated},        // activated
                new int[0]                                        // default
            },
            new int[]{
                themeUtils.badgeActivatedTextColor,
                themeUtils.badgeTextColor
            }
        );
        messagesCountView.setTextColor(stateList);

        if(Utility.isTablet(getActivity())) {
            progressBar = (ProgressBar) rootView.findViewById(R.id.MessagesFragmentLayout_Progress);
            // Looked up by the same id, in the same activity, as messagesCountView.
            messagesCountTablet = (TextViewPlus) getActivity().findViewById(R.id.messagescount);
            messagesCountTablet.setBackgroundDrawable(themeUtils.getBadgeBackground(activity));
        } else {
            // Phones also show a progress bar from the hosting profile layout, which the load
            // callbacks hide when loading finishes.
            tabletProgressBar = (ProgressBar) getActivity().findViewById(R.id.ProfileFragmentLayout_Progress);
            progressBar = (ProgressBar) rootView.findViewById(R.id.MessagesFragmentLayout_Progress);
            final ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.MessagesFragmentLayout_Back);
            btnBack.setImageDrawable(IceThemeUtils.getBackButtonDrawable(activity));
            btnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    // Finds itself by the tag "MessagesFragment" rather than using this.
                    Fragment frag = fm.findFragmentByTag("MessagesFragment");
                    transaction.remove(frag);
                    transaction.commit();
                }
            });
        }

        refreshButton = (ImageButton) rootView.findViewById(R.id.MessagesFragmentLayout_Refresh);
        refreshButton.setImageDrawable(IceThemeUtils.getRefreshIcon(activity));
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button stays disabled and dimmed until onPostExecute restores it, so
                // repeated taps cannot start overlapping reloads.
                refreshButton.setEnabled(false);
                refreshButton.setAlpha(0.5f);
                loadMessages();
            }
        });

        // Called last, after every view that the task's callbacks use has been assigned.
        loadMessages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned rootView is what initViews searches for the list, title, progress, back and
        // refresh views.
        super.createView(inflater, container, R.layout.messages_fragment_layout);
        return rootView;
    }
}
