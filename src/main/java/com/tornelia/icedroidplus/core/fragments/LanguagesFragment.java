/*
 * Shows the list of languages with the current one marked, and turns a tap on a row into a
 * language change. A tap is handed to languageSelectedListener if one is set. Otherwise a
 * confirmation dialog opens, and on approval the code updates the row check marks, stores the
 * language id, sets the locale and notifies PropertyLanguage listeners. It then queues two
 * background tasks on the serial executor: the first loads descriptions, and the second loads home
 * info and logs in and refreshes the session before restarting the main activity. On phones a back
 * button removes this fragment by its tag.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.BaseIceActivity;
import com.tornelia.icedroidplus.core.activities.MainIceActivity;
import com.tornelia.icedroidplus.core.adapters.LanguagesAdapter;
import com.tornelia.icedroidplus.core.domain.HomeInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.Session;
import com.tornelia.icedroidplus.core.utility.listeners.OnLanguageSelectedListener;

public class LanguagesFragment extends BaseIceFragment {
    /**
     * When set, a tapped language goes straight to this listener, and no dialog, cache write,
     * locale change or restart happens here.
     */
    public OnLanguageSelectedListener languageSelectedListener;
    private ImageView languageFlag;

    private TextViewPlus titleView;
    private ListView languagesList;

    @Override
    public final void initViews() {
        // Passed to the adapter so the row of the language now in use starts out marked.
        String currentId = PropertyLanguage.getInstance().getCurrentId(activity);

        titleView = (TextViewPlus) rootView.findViewById(R.id.languagesfragmentlayout_title);

        languagesList = (ListView) rootView.findViewById(R.id.languagesfragmentlayout_languageslist);
        languagesList.setSelector(themeUtils.getListSelector(activity));
        // The adapter and the click handler both read language.languages, so a click position
        // indexes the same entry that the row shows.
        languagesList.setAdapter(new LanguagesAdapter(getActivity(), language.languages, currentId));
        languagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id)
            {
                if(languageSelectedListener != null)
                {
                    languageSelectedListener.onLanguageSelected((PropertyLanguage) language.languages.get(position));
                }
                else {
                    // The language changes only after the dialog calls onSubmit with true; a
                    // refusal leaves everything as it was.
                    LanguageConfirmationDialogFragment languageConfirmationDialogFragment = new LanguageConfirmationDialogFragment();
                    languageConfirmationDialogFragment.languageChangeListener = new LanguageConfirmationDialogFragment.OnSubmitLanguageChangeListener() {
                        @Override
                        public final void onSubmit(boolean isApproved)
                        {
                            if (isApproved)
                            {
                                // Walks the row views the list holds right now, activating the
                                // check of the child whose index equals position and clearing all
                                // the others.
                                for (int i = 0; i < parent.getChildCount(); i++) {
                                    if (i != position) {
                                        parent.getChildAt(i).findViewById(R.id.check).setActivated(false);
                                    } else {
                                        parent.getChildAt(i).findViewById(R.id.check).setActivated(true);
                                    }
                                }

                                // The chosen id is stored under the cache key "language" before
                                // the locale is set and listeners are told.
                                IceCache.setString(activity, "language", language.languages.get(position).languageId);
                                GlobalSettings.getInstance().setLocale(language.languages.get(position).languageCode);
                                PropertyLanguage.notifyListeners();

                                // Descriptions load off the UI thread on the serial executor, ahead
                                // of the session task below, so the restart in that task's
                                // onPostExecute happens only after this load.
                                new AsyncTask<Object, Object, Object>() {
                                    @Override
                                    protected Object doInBackground(Object... params) {
                                        // The position captured from the click still selects the
                                        // entry, so this task and the next one work on the same
                                        // language.
                                        IceDescriptions.loadDescriptions(activity, language.languages.get(position).languageId);

                                        return null;
                                    }
                                }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

                                // Being on the same serial executor, this task starts only after
                                // the descriptions task has finished.
                                new AsyncTask<Object, Object, Object>() {
                                    @Override
                                    protected Object doInBackground(Object... params)
                                    {
                                        HomeInfo.getInstance().load(language.languages.get(position).languageId);
                                        Session.getInstance().login(activity, language.languages.get(position).languageId);

                                        // Refresh count depends on device and flag: a phone with
                                        // forceSessionRefresh false refreshes three times, a
                                        // tablet with it true not at all, and a tablet with it
                                        // false twice.
                                        if(!GlobalSettings.getInstance().forceSessionRefresh)
                                        {
                                            Session.refresh(activity, true, "LanguagesFragment");
                                        }

                                        if(!Utility.isTablet(activity))
                                        {
                                            Session.refresh(activity, true, "LanguagesFragment");
                                        }

                                        if(!GlobalSettings.getInstance().forceSessionRefresh)
                                        {
                                            Session.refresh(activity, true, "LanguagesFragment");
                                        }

                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Object result)
                                    {
                                        // The task can finish after the fragment has left its
                                        // activity, and getActivity then returns null, so nothing
                                        // is done.
                                        if (getActivity() == null)
                                        {
                                            return;
                                        }
                                        ((BaseIceActivity)getActivity()).clearBackStack();
                                        Intent mainActivityIntent = new Intent(getActivity(), MainIceActivity.class);
                                        mainActivityIntent.putExtras(getActivity().getIntent());
                                        getActivity().startActivity(mainActivityIntent);
                                        getActivity().finish();
                                    }
                                }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            }
                        }
                    };

                    languageConfirmationDialogFragment.show(getFragmentManager(), "LanguageConfirmationDialogFragment");
                }
            }
        });

        // The back button is wired only on phones; languageFlag is looked up in the activity's
        // view tree, not in rootView.
        if(!Utility.isTablet(getActivity()))
        {
            languageFlag = (ImageView) getActivity().findViewById(R.id.profilefragmentlayout_languageflag);

            ImageButton languagesBackButton = (ImageButton) rootView.findViewById(R.id.languagesfragmentlayout_back);
            languagesBackButton.setImageDrawable(IceThemeUtils.getBackButtonDrawable(activity));
            languagesBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fm = LanguagesFragment.this.getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // Relies on this fragment having been added under the tag "LanguagesFragment";
                    // the lookup uses that tag.
                    ft.remove(fm.findFragmentByTag("LanguagesFragment"));
                    ft.commit();
                }
            });
        }
    }

    @Override
    protected final void bindData()
    {
        // The title is read from the "profile" description group, so it follows whatever
        // descriptions are loaded.
        titleView.setText(IceDescriptions.getDescription("profile", "languagesLabel"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base createView inflates the layout and sets rootView, which is then returned.
        super.createView(inflater, container, R.layout.languages_fragment_layout);

        return rootView;
    }
}
