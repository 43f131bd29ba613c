/*
 * Drives the radio control panel: a volume seek bar and step buttons tied to the music audio
 * stream, a play button, genre or country and station labels, and a sleep timer readout, all
 * reading and writing the shared IceRadioManager singleton. initViews finds the views, wires click
 * handlers and registers six playback and timer callbacks with the manager; onDestroy removes the
 * same six. Three click paths open a RadioStationDialogFragment, fetch radio/radio.json from the
 * feeds URL on a worker thread, then on the UI thread find the dialog by its tag and fill its
 * lists from the parsed Radio and the positions stored in the manager. A broadcast receiver
 * registered in onResume and unregistered in onPause and onStop keeps the seek bar in step with
 * volume changes made elsewhere.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.RadioCountryAdapter;
import com.tornelia.icedroidplus.core.adapters.RadioGenreAdapter;
import com.tornelia.icedroidplus.core.adapters.RadioStationAdapter;
import com.tornelia.icedroidplus.core.domain.Radio;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceRadioManager;

/**
 * Keeps no playback state of its own beyond view references; what it shows is read from
 * IceRadioManager at setup and refreshed afterwards by the callbacks it registers there.
 */
public class RadioFragment extends BaseIceFragment {
    /**
     * Obtained in initViews; every volume read and write in this class targets STREAM_MUSIC, so
     * the seek bar, the step buttons, the dismiss listeners and the receiver all act on the same
     * stream.
     */
    AudioManager audioManager;
    SeekBar volumeSeekBar;
    private Button volumeUpButton;
    private Button volumeDownButton;
    Button playButton;
    ProgressBar playProgress;
    TextViewPlus genreLabel;
    TextViewPlus stationNameLabel;
    private TextViewPlus volumeLabel;
    private TextViewPlus timerLabel;
    private TextViewPlus timerRemainingMinutes;
    private TextViewPlus timerMinutesLabel;
    private LinearLayout timerLabelLayout;
    /**
     * Text shown in place of the remaining minutes when the sleep timer is off; it stays empty
     * until bindData loads it from the descriptions, so a timer update arriving before bindData
     * shows a blank value.
     */
    private String timerOffLabel = "";

    /**
     * inits the views
     */
    @Override
    public final void initViews() {
        // The seek bar range comes from the device: max is the stream's highest volume index and
        // progress its current index, so one seek bar unit equals one volume step, e.g. max 15 and
        // current 7 places the thumb just under the middle.
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        volumeSeekBar = (SeekBar) rootView.findViewById(R.id.radiofragment_volume);
        volumeSeekBar.setProgressDrawable(themeUtils.getSeekBarProgressDrawable(activity));
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 means no system volume panel is shown. This also fires when setProgress
                // is called from code (receiver or dismiss listener), and then it writes back the
                // value just read, leaving the volume unchanged.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            // Empty because only progress changes matter; the interface requires both touch
            // callbacks.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        volumeUpButton = (Button) rootView.findViewById(R.id.radiofragment_volumeup);
        volumeUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the stream one step without touching the seek bar here; the seek bar
                // follows through the volume broadcast handled by volumeReceiver while that
                // receiver is registered.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
            }
        });

        volumeDownButton = (Button) rootView.findViewById(R.id.radiofragment_volumedown);
        volumeDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the up button but one step down; at the lowest index the call leaves the
                // volume where it is.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
            }
        });

        // Its text is filled in bindData, not here.
        volumeLabel = (TextViewPlus) rootView.findViewById(R.id.radiofragment_volumelabel);

        playButton = (Button) rootView.findViewById(R.id.radiofragment_play);
        // Provisional drawable; the end of initViews replaces it according to whether the radio is
        // already playing.
        playButton.setBackgroundDrawable(themeUtils.getPlayButtonDrawable(activity));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doInBackground runs on a pool thread, so the station check and the
                // togglePlayback call happen off the UI thread and the dialog has to be shown
                // through runOnUi.
                AsyncTask<Void, Void, Boolean> postTask = new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        // With no station chosen yet a press opens the station picker instead of
                        // starting playback; once a station exists the press toggles playback.
                        if (IceRadioManager.getInstance().station == null) {
                            final RadioStationDialogFragment radioStationDialogFragment = new RadioStationDialogFragment();
                            // Re-reads the stream volume when the dialog closes so the seek bar
                            // matches any change made while the dialog was on screen; the null
                            // check skips this when the view field is unset.
                            radioStationDialogFragment.dismissListener = new BaseIceDialogFragment.OnIceDialogDismissListener() {
                                @Override
                                public final void onDismissed() {
                                    if (volumeSeekBar != null) {
                                        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                                    }
                                }
                            };
                            runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    // The tag given here is the key the fill step below uses with
                                    // findFragmentByTag, so both strings must stay equal.
                                    radioStationDialogFragment.show(getFragmentManager(), "RadioStationDialogFragment");
                                }
                            });

                            // The download runs on its own plain thread so the dialog appears at
                            // once and is filled later; when the response is not successful
                            // nothing further is done for this dialog.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ServiceResponse radioResponse = Utility.getJson(GlobalSettings.getInstance().feedsUrl + "radio/radio.json");
                                    if (radioResponse.isSuccess()) {
                                        final Radio radio = Radio.parse(radioResponse.body);
                                        // Fragment and list updates must happen on the UI thread,
                                        // so the parsed Radio is handed back through runOnUi.
                                        runOnUi(new Runnable() {
                                            @Override
                                            public void run() {
                                                getFragmentManager().beginTransaction();
                                                // Looks the dialog up by tag instead of using the
                                                // instance created above; if it was dismissed before
                                                // the download finished the lookup returns null and
                                                // the parsed Radio is dropped without being stored
                                                // in the manager.
                                                final RadioStationDialogFragment radioStationDialogFragment = (RadioStationDialogFragment) getFragmentManager().findFragmentByTag("RadioStationDialogFragment");
                                                if (radioStationDialogFragment != null) {
                                                    radioStationDialogFragment.radio = radio;
                                                    IceRadioManager.getInstance().radio = radio;
                                                    // A null stationsList means the dialog's views are
                                                    // not created yet; then only the two radio fields
                                                    // are set and no list is filled here.
                                                    if (radioStationDialogFragment.stationsList != null) {
                                                        //set genre/country selection
                                                        if (IceRadioManager.getInstance().filterByGenre) {
                                                            radioStationDialogFragment.selectedGenre = radio.genres.get(IceRadioManager.getInstance().selectedGenrePosition);
                                                            radioStationDialogFragment.selectedGenrePosition = IceRadioManager.getInstance().selectedGenrePosition;
                                                            IceRadioManager.getInstance().selectedGenre = radio.genres.get(IceRadioManager.getInstance().selectedGenrePosition);
                                                            radioStationDialogFragment.filtersList.setAdapter(new RadioGenreAdapter(radioStationDialogFragment.getActivity(), radio.genres));
                                                            radioStationDialogFragment.filtersList.setItemChecked(IceRadioManager.getInstance().selectedGenrePosition, true);
                                                            // The station list is built from the stations of the
                                                            // group just selected, so its contents change with
                                                            // the filter mode.
                                                            radioStationDialogFragment.stationsList.setAdapter(new RadioStationAdapter(radioStationDialogFragment.getActivity(), IceRadioManager.getInstance().selectedGenre.stations));
                                                        }
                                                        else {
                                                            // Country branch, mirroring the genre branch with
                                                            // selectedCountryPosition over radio.countries.
                                                            radioStationDialogFragment.selectedCountry = radio.countries.get(IceRadioManager.getInstance().selectedCountryPosition);
                                                            radioStationDialogFragment.selectedCountryPosition = IceRadioManager.getInstance().selectedCountryPosition;
                                                            IceRadioManager.getInstance().selectedCountry = radio.countries.get(IceRadioManager.getInstance().selectedCountryPosition);
                                                            radioStationDialogFragment.filtersList.setAdapter(new RadioCountryAdapter(radioStationDialogFragment.getActivity(), radio.countries));
                                                            radioStationDialogFragment.filtersList.setItemChecked(IceRadioManager.getInstance().selectedCountryPosition, true);
                                                            radioStationDialogFragment.stationsList.setAdapter(new RadioStationAdapter(radioStationDialogFragment.getActivity(), IceRadioManager.getInstance().selectedCountry.stations));
                                                        }

                                                        // selectedStationPosition is applied whichever
                                                        // filter is active, so it counts within the selected
                                                        // group's stations; the smooth scroll brings that
                                                        // row into view.
                                                        radioStationDialogFragment.stationsList.setItemChecked(IceRadioManager.getInstance().selectedStationPosition, true);
                                                        radioStationDialogFragment.stationsList.smoothScrollToPosition(IceRadioManager.getInstance().selectedStationPosition);

                                                        // Only when the progress view exists is it hidden
                                                        // and are both filter buttons enabled; otherwise the
                                                        // buttons keep their current enabled state.
                                                        if (radioStationDialogFragment.stationsProgress != null) {
                                                            radioStationDialogFragment.stationsProgress.setVisibility(View.GONE);

                                                            radioStationDialogFragment.genreFilterButton.setEnabled(true);
                                                            radioStationDialogFragment.locationFilterButton.setEnabled(true);
                                                        }
                                                    }
                                                }
                                            }
                                        });

                                    }
                                }
                            }).start();
                        }
                        else {
                            // Called on the AsyncTask thread; the button and label changes that
                            // follow arrive through the registered listeners, which post back to
                            // the UI thread.
                            IceRadioManager.getInstance().togglePlayback();
                        }
                        // No onPostExecute is overridden, so this result is not read.
                        return true;
                    }
                };

                // Runs on the parallel pool rather than the default serial executor, so this task
                // does not wait behind other queued AsyncTasks.
                postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        playProgress = (ProgressBar) rootView.findViewById(R.id.radiofragment_playprogress);

        genreLabel = (TextViewPlus) rootView.findViewById(R.id.radiofragment_genre);
        stationNameLabel = (TextViewPlus) rootView.findViewById(R.id.radiofragment_stationname);
        stationNameLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label click is already on the UI thread, so the dialog is shown directly;
                // unlike the play button it opens the picker whether or not a station is set.
                final RadioStationDialogFragment radioStationDialogFragment = new RadioStationDialogFragment();
                radioStationDialogFragment.dismissListener = new BaseIceDialogFragment.OnIceDialogDismissListener() {
                    @Override
                    public final void onDismissed() {
                        if (volumeSeekBar != null) {
                            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                        }
                    }
                };
                radioStationDialogFragment.show(getFragmentManager(), "RadioStationDialogFragment");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Same fetch, parse and fill sequence as the play button path, keyed by
                        // the same dialog tag.
                        ServiceResponse radioResponse = Utility.getJson(GlobalSettings.getInstance().feedsUrl + "radio/radio.json");
                        if (radioResponse.isSuccess()) {
                            final Radio radio = Radio.parse(radioResponse.body);
                            runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    getFragmentManager().beginTransaction();
                                    // A null result here also means the dialog was closed before
                                    // the download ended, and the data is dropped.
                                    RadioStationDialogFragment radioStationDialogFragment = (RadioStationDialogFragment) getFragmentManager().findFragmentByTag("RadioStationDialogFragment");
                                    if (radioStationDialogFragment != null) {
                                        radioStationDialogFragment.radio = radio;
                                        IceRadioManager.getInstance().radio = radio;
                                        if (radioStationDialogFragment.stationsList != null) {
                                            //set genre/country selection
                                            if (IceRadioManager.getInstance().filterByGenre) {
                                                radioStationDialogFragment.selectedGenre = radio.genres.get(IceRadioManager.getInstance().selectedGenrePosition);
                                                radioStationDialogFragment.selectedGenrePosition = IceRadioManager.getInstance().selectedGenrePosition;
                                                IceRadioManager.getInstance().selectedGenre = radio.genres.get(IceRadioManager.getInstance().selectedGenrePosition);
                                                radioStationDialogFragment.filtersList.setAdapter(new RadioGenreAdapter(radioStationDialogFragment.getActivity(), radio.genres));
                                                radioStationDialogFragment.filtersList.setItemChecked(IceRadioManager.getInstance().selectedGenrePosition, true);
                                                radioStationDialogFragment.stationsList.setAdapter(new RadioStationAdapter(radioStationDialogFragment.getActivity(), IceRadioManager.getInstance().selectedGenre.stations));
                                            }
                                            else {
                                                radioStationDialogFragment.selectedCountry = radio.countries.get(IceRadioManager.getInstance().selectedCountryPosition);
                                                radioStationDialogFragment.selectedCountryPosition = IceRadioManager.getInstance().selectedCountryPosition;
                                                IceRadioManager.getInstance().selectedCountry = radio.countries.get(IceRadioManager.getInstance().selectedCountryPosition);
                                                radioStationDialogFragment.filtersList.setAdapter(new RadioCountryAdapter(radioStationDialogFragment.getActivity(), radio.countries));
                                                radioStationDialogFragment.filtersList.setItemChecked(IceRadioManager.getInstance().selectedCountryPosition, true);
                                                radioStationDialogFragment.stationsList.setAdapter(new RadioStationAdapter(radioStationDialogFragment.getActivity(), IceRadioManager.getInstance().selectedCountry.stations));
                                            }

                                            radioStationDialogFragment.stationsList.setItemChecked(IceRadioManager.getInstance().selectedStationPosition, true);
                                            radioStationDialogFragment.stationsList.smoothScrollToPosition(IceRadioManager.getInstance().selectedStationPosition);

                                            if (radioStationDialogFragment.stationsProgress != null) {
                                                radioStationDialogFragment.stationsProgress.setVisibility(View.GONE);

                                                radioStationDialogFragment.genreFilterButton.setEnabled(true);
                                                radioStationDialogFragment.locationFilterButton.setEnabled(true);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }).start();
            }
        });

        // Shows the name of the active filter group and the station when a station exists, and
        // hides the group label otherwise; selectedGenre or selectedCountry must then be non-null
        // or reading its name throws NullPointerException.
        if (IceRadioManager.getInstance().station != null) {
            if (IceRadioManager.getInstance().filterByGenre) {
                genreLabel.setText(IceRadioManager.getInstance().selectedGenre.name);
                genreLabel.setVisibility(View.VISIBLE);
            }
            else {
                genreLabel.setText(IceRadioManager.getInstance().selectedCountry.name);
                genreLabel.setVisibility(View.VISIBLE);
            }
            stationNameLabel.setText(IceRadioManager.getInstance().station.name);
        }
        else {
            genreLabel.setVisibility(View.GONE);
        }

        // Timer views; their texts are set in bindData and by updateTimerLabel on each tick.
        timerLabel = (TextViewPlus) rootView.findViewById(R.id.radiofragment_timerlabel);
        timerRemainingMinutes = (TextViewPlus) rootView.findViewById(R.id.radiofragment_timerremainingminutes);
        timerMinutesLabel = (TextViewPlus) rootView.findViewById(R.id.radiofragment_timerminuteslabel);
        timerLabelLayout = (LinearLayout) rootView.findViewById(R.id.radiofragment_timerlabellayout);

        // Tapping the timer area opens the same station picker with the same fetch and fill steps.
        timerLabelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final RadioStationDialogFragment radioStationDialogFragment = new RadioStationDialogFragment();
                radioStationDialogFragment.dismissListener = new BaseIceDialogFragment.OnIceDialogDismissListener() {
                    @Override
                    public final void onDismissed() {
                        if (volumeSeekBar != null) {
                            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                        }
                    }
                };
                radioStationDialogFragment.show(getFragmentManager(), "RadioStationDialogFragment");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Same feed URL and same tag lookup as the other two picker paths.
                        ServiceResponse radioResponse = Utility.getJson(GlobalSettings.getInstance().feedsUrl + "radio/radio.json");
                        if (radioResponse.isSuccess()) {
                            final Radio radio = Radio.parse(radioResponse.body);
                            runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    getFragmentManager().beginTransaction();
                                    RadioStationDialogFragment radioStationDialogFragment = (RadioStationDialogFragment) getFragmentManager().findFragmentByTag("RadioStationDialogFragment");
                                    if (radioStationDialogFragment != null) {
                                        radioStationDialogFragment.radio = radio;
                                        IceRadioManager.getInstance().radio = radio;
                                        if (radioStationDialogFragment.stationsList != null) {
                                            //set genre/country selection
                                            if (IceRadioManager.getInstance().filterByGenre) {
                                                radioStationDialogFragment.selectedGenre = radio.genres.get(IceRadioManager.getInstance().selectedGenrePosition);
                                                radioStationDialogFragment.selectedGenrePosition = IceRadioManager.getInstance().selectedGenrePosition;
                                                IceRadioManager.getInstance().selectedGenre = radio.genres.get(IceRadioManager.getInstance().selectedGenrePosition);
                                                radioStationDialogFragment.filtersList.setAdapter(new RadioGenreAdapter(radioStationDialogFragment.getActivity(), radio.genres));
                                                radioStationDialogFragment.filtersList.setItemChecked(IceRadioManager.getInstance().selectedGenrePosition, true);
                                                radioStationDialogFragment.stationsList.setAdapter(new RadioStationAdapter(radioStationDialogFragment.getActivity(), IceRadioManager.getInstance().selectedGenre.stations));
                                            }
                                            else {
                                                radioStationDialogFragment.selectedCountry = radio.countries.get(IceRadioManager.getInstance().selectedCountryPosition);
                                                radioStationDialogFragment.selectedCountryPosition = IceRadioManager.getInstance().selectedCountryPosition;
                                                IceRadioManager.getInstance().selectedCountry = radio.countries.get(IceRadioManager.getInstance().selectedCountryPosition);
                                                radioStationDialogFragment.filtersList.setAdapter(new RadioCountryAdapter(radioStationDialogFragment.getActivity(), radio.countries));
                                                radioStationDialogFragment.filtersList.setItemChecked(IceRadioManager.getInstance().selectedCountryPosition, true);
                                                radioStationDialogFragment.stationsList.setAdapter(new RadioStationAdapter(radioStationDialogFragment.getActivity(), IceRadioManager.getInstance().selectedCountry.stations));
                                            }

                                            radioStationDialogFragment.stationsList.setItemChecked(IceRadioManager.getInstance().selectedStationPosition, true);
                                            radioStationDialogFragment.stationsList.smoothScrollToPosition(IceRadioManager.getInstance().selectedStationPosition);

                                            if (radioStationDialogFragment.stationsProgress != null) {
                                                radioStationDialogFragment.stationsProgress.setVisibility(View.GONE);

                                                radioStationDialogFragment.genreFilterButton.setEnabled(true);
                                                radioStationDialogFragment.locationFilterButton.setEnabled(true);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }).start();
            }
        });

        // The fragment can be built while the radio is already playing, and the listeners below
        // only report later changes, so the current state sets the button drawable here.
        if (!IceRadioManager.getInstance().isPlaying()) {
            //stopped
            playButton.setBackgroundDrawable(themeUtils.getPlayButtonDrawable(activity));
        }
        else {
            //playing
            playButton.setBackgroundDrawable(themeUtils.getPauseButtonDrawable(activity));
        }

        // Each registration must be matched by a removal in onDestroy; otherwise the manager keeps
        // calling listeners that reference this fragment's views after they are gone.
        IceRadioManager.getInstance().addOnRadioStartListener(radioStartListener);
        IceRadioManager.getInstance().addOnRadioPauseListener(radioPauseListener);
        IceRadioManager.getInstance().addOnPlaybackFailedListener(playbackFailedListener);
        IceRadioManager.getInstance().addOnRadioLoadingListener(radioLoadingListener);
        IceRadioManager.getInstance().addOnSleepListener(sleepListener);
        // The tick listeners are kept in a collection the manager exposes directly, so this one is
        // added to it rather than through an add method.
        IceRadioManager.getInstance().sleepTimerTicks.add(sleepTimerTickListener);
    }

    /**
     * radio start listener sets play button on play state
     */
    private IceRadioManager.OnRadioStartListener radioStartListener = new IceRadioManager.OnRadioStartListener() {
        // Ends the loading state set by radioLoadingListener by hiding the progress and
        // re-enabling the button, switches to the pause drawable and refreshes both labels from
        // the manager; station and the selected group must be non-null when this fires.
        @Override
        public final void onRadioStart() {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    playProgress.setVisibility(View.INVISIBLE);
                    playButton.setEnabled(true);
                    playButton.setBackgroundDrawable(themeUtils.getPauseButtonDrawable(activity));
                    if (IceRadioManager.getInstance().filterByGenre) {
                        genreLabel.setText(IceRadioManager.getInstance().selectedGenre.name);
                    }
                    else {
                        genreLabel.setText(IceRadioManager.getInstance().selectedCountry.name);
                    }
                    genreLabel.setVisibility(View.VISIBLE);
                    stationNameLabel.setText(IceRadioManager.getInstance().station.name);
                }
            });
        }
    };

    /**
     * radio pause listener sets play button on pause state
     */
    private IceRadioManager.OnRadioPauseListener radioPauseListener = new IceRadioManager.OnRadioPauseListener() {
        // Only swaps the drawable; progress visibility and the enabled state are left as they are.
        @Override
        public final void onRadioPause() {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    playButton.setBackgroundDrawable(themeUtils.getPlayButtonDrawable(activity));
                }
            });
        }
    };

    /**
     * playback failed listener hides the progress and resets the play button
     */
    private IceRadioManager.OnPlaybackFailedListener playbackFailedListener = new IceRadioManager.OnPlaybackFailedListener() {
        // Undoes the loading state and restores the play drawable, so the button can be pressed
        // again after a failure.
        @Override
        public final void onPlaybackFailed() {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    playProgress.setVisibility(View.INVISIBLE);
                    playButton.setEnabled(true);
                    playButton.setBackgroundDrawable(themeUtils.getPlayButtonDrawable(activity));
                }
            });
        }
    };

    /**
     * loading listener shows the progress and disables the play button
     */
    private IceRadioManager.OnRadioLoadingListener radioLoadingListener = new IceRadioManager.OnRadioLoadingListener() {
        // Disables the play button so no further press is taken until the start or failure
        // listener re-enables it.
        @Override
        public final void onRadioLoading() {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    playProgress.setVisibility(View.VISIBLE);
                    playButton.setEnabled(false);
                }
            });
        }
    };

    /**
     * sleep listener sets play button on pause state
     */
    private IceRadioManager.OnSleepListener sleepListener = new IceRadioManager.OnSleepListener() {
        // Same visible result as a pause: the button returns to the play drawable.
        @Override
        public final void onSleep() {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    playButton.setBackgroundDrawable(themeUtils.getPlayButtonDrawable(activity));
                }
            });
        }
    };

    /**
     * sleep timer interval listener calls updateTimerLabel
     */
    private IceRadioManager.OnSleepTimerTick sleepTimerTickListener = new IceRadioManager.OnSleepTimerTick() {
        // minutes is final because the posted Runnable captures it; the label update itself runs
        // on the UI thread.
        @Override
        public final void onTick(final Long minutes) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    updateTimerLabel(minutes);
                }
            });
        }
    };

    /**
     * volume change receiver keeps the volume seek bar in sync
     */
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        // A receiver registered through Context.registerReceiver without a handler runs onReceive
        // on the main thread, which is why the seek bar is updated here without runOnUi.
        @Override
        public void onReceive(Context context, Intent intent) {
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    };

    /**
     * @param minutes timer minutes left
     */
    private void updateTimerLabel(Long minutes) {
        //set sleep minutes text
        if (IceRadioManager.getInstance().sleepTimerActive && minutes > 0) {
            // The count is shown only when the timer is active and positive: active with 15 shows
            // 15 followed by the minutes label, while active with 0, or inactive, shows
            // timerOffLabel with the minutes label hidden. minutes is unboxed only when
            // sleepTimerActive is true, so a null value passes through while the timer is off.
            timerRemainingMinutes.setText(String.valueOf(minutes));
            timerMinutesLabel.setVisibility(View.VISIBLE);
        }
        else {
            // Hiding the unit label keeps the off text from being followed by a minutes suffix.
            timerMinutesLabel.setVisibility(View.GONE);
            timerRemainingMinutes.setText(timerOffLabel);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hands the layout id to the base class and returns rootView, the field that initViews
        // searches for its views.
        super.createView(inflater, container, R.layout.radio_fragment_layout);

        return rootView;
    }

    /**
     * sets the label texts from the descriptions
     */
    @Override
    protected final void bindData() {
        // All static texts come from the descriptions under the dashboard group; the group and
        // station placeholders set here are replaced further down when a station exists.
        volumeLabel.setText(IceDescriptions.getDescription("dashboard", "radioVolumeLabel"));
        genreLabel.setText(IceDescriptions.getDescription("dashboard", "radioUnsetFilterLabel"));
        stationNameLabel.setText(IceDescriptions.getDescription("dashboard", "radioUnsetStationLabel"));
        // The label gets a trailing separator appended after its description text.
        timerLabel.setText(IceDescriptions.getDescription("dashboard", "radioSleepTimerLabel") + " :");
        timerMinutesLabel.setText(IceDescriptions.getDescription("dashboard", "dashboardMinutesLabel"));
        // Must be loaded before the updateTimerLabel call below, otherwise an inactive timer would
        // show an empty value.
        timerOffLabel = IceDescriptions.getDescription("dashboard", "radioSleepTimerOffLabel");

        // Fills the timer label from the manager's current count so it is correct before the first
        // tick arrives.
        updateTimerLabel(IceRadioManager.getInstance().remainingMinutes);

        // Repeats the selection display from initViews because the placeholder texts set above
        // would otherwise hide the current group and station.
        if (IceRadioManager.getInstance().station != null) {
            if (IceRadioManager.getInstance().filterByGenre) {
                genreLabel.setText(IceRadioManager.getInstance().selectedGenre.name);
                genreLabel.setVisibility(View.VISIBLE);
            }
            else {
                genreLabel.setText(IceRadioManager.getInstance().selectedCountry.name);
                genreLabel.setVisibility(View.VISIBLE);
            }
            stationNameLabel.setText(IceRadioManager.getInstance().station.name);
        }
        else {
            genreLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch logs it instead of letting the lifecycle call crash.
            getActivity().unregisterReceiver(volumeReceiver);
        }
        catch (Exception ex) {
            IceLogger.error("RadioFragment", "error on volume receiver unregistration");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Registered on every resume and unregistered on pause, so seek bar syncing from
            // broadcasts happens only while the fragment is in the foreground.
            getActivity().registerReceiver(volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        }
        catch (Exception ex) {
            IceLogger.error("RadioFragment", "error on volume receiver registration");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            // onStop follows onPause, which has already unregistered the receiver, so this call
            // normally lands in the catch and logs the error.
            getActivity().unregisterReceiver(volumeReceiver);
        }
        catch (Exception ex) {
            IceLogger.error("RadioFragment", "error on volume receiver unregistration");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes exactly the six callbacks added in initViews; since removal happens only here,
        // they stay registered across pause and stop and keep updating the views until the
        // fragment is destroyed.
        IceRadioManager.getInstance().removeOnRadioStartListener(radioStartListener);
        IceRadioManager.getInstance().removeOnRadioPauseListener(radioPauseListener);
        IceRadioManager.getInstance().removeOnPlaybackFailedListener(playbackFailedListener);
        IceRadioManager.getInstance().removeOnRadioLoadingListener(radioLoadingListener);
        IceRadioManager.getInstance().removeOnSleepListener(sleepListener);
        IceRadioManager.getInstance().sleepTimerTicks.remove(sleepTimerTickListener);
    }
}
