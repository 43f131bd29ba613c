/*
 * Shows a dialog for picking and controlling internet radio playback, backed by the shared
 * IceRadioManager singleton, which holds the loaded radio, the filter mode, the selected genre,
 * country and station positions, the playback state and the sleep timer. initViews wires every
 * control. The volume controls act directly on the AudioManager music stream. The genre/location
 * toggle chooses what feeds the filters list, a filter row fills the stations list, and a station
 * row commits the filter choice to the manager and starts playback on a new thread. Manager
 * callbacks are posted back with runOnUiThread to update the play button, spinner and labels.
 * Those listeners and a volume broadcast receiver are attached in initViews and onResume and
 * detached in onPause and onStop.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tornelia.android.widget.RadioButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.RadioCountryAdapter;
import com.tornelia.icedroidplus.core.adapters.RadioGenreAdapter;
import com.tornelia.icedroidplus.core.adapters.RadioStationAdapter;
import com.tornelia.icedroidplus.core.domain.Radio;
import com.tornelia.icedroidplus.core.domain.RadioCountry;
import com.tornelia.icedroidplus.core.domain.RadioGenre;
import com.tornelia.icedroidplus.core.domain.RadioStation;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceRadioManager;

/**
 * Dialog that mirrors and edits the manager's radio state; its own fields only hold views and the
 * filter row picked locally before a station is played.
 */
public class RadioStationDialogFragment extends BaseIceDialogFragment {

    // keeps the volume bar in sync with volume changes made outside the dialog
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The current stream volume is read again rather than taken from the intent.
            // setProgress also fires onProgressChanged, which writes that same value back to the
            // stream.
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    };

    private TextViewPlus titleLabel;

    /**
     * Audio manager used to read and change the
     * music stream volume
     */
    AudioManager audioManager;

    /**
     * SeekBar to indicate and change device volume
     */
    SeekBar volumeSeekBar;

    /**
     * Button control for increasing device volume
     */
    private Button volumeUpButton;

    /**
     * Button control for lowering device volume
     */
    private Button volumeDownButton;

    private TextViewPlus volumeLabel;

    RadioButtonPlus genreFilterButton;

    RadioButtonPlus locationFilterButton;

    /**
     * Close button for the radio dialog
     */
    private Button closeButton;

    ListView filtersList;

    ListView stationsList;

    /**
     * Progress indicator for station play/buffering
     */
    ProgressBar playProgress;

    /**
     * Progress indicator while the radio station list of a radio is loading
     */
    ProgressBar stationsProgress;

    /**
     * Play button
     */
    Button playButton;

    /**
     * Radio object domain instance
     */
    Radio radio;

    /**
     * Genre row tapped in this dialog. It is null until a genre row is tapped and reaches the
     * manager only when a station is then tapped.
     */
    RadioGenre selectedGenre;

    /**
     * Row index paired with selectedGenre; defaults to 0 on every new dialog instance.
     */
    int selectedGenrePosition;

    /**
     * Country counterpart of selectedGenre, set only by tapping a country row.
     */
    RadioCountry selectedCountry;

    /**
     * Row index paired with selectedCountry, also 0 until a country row is tapped.
     */
    int selectedCountryPosition;

    TextViewPlus filterLabel;

    TextViewPlus stationNameLabel;

    private TextViewPlus timerLabel;

    private RadioButtonPlus timerOffRadio;

    private RadioButtonPlus timer30Radio;

    private RadioButtonPlus timer60Radio;

    private RadioButtonPlus timer90Radio;

    @Override
    protected final void initViews() {
        // locate all ui controls
        titleLabel = (TextViewPlus) dialogView.findViewById(R.id.radiostationfragment_title);
        // auto detect device volume & display to user
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The bar uses the stream's own scale. For example, with a maximum of 15 and a current
        // volume of 7, the thumb sits just under halfway.
        volumeSeekBar = (SeekBar) dialogView.findViewById(R.id.radiostationfragment_volume);
        volumeSeekBar.setProgressDrawable(themeUtils.getSeekBarProgressDrawable(context));
        // setMax runs before setProgress so the restored volume is clamped against the stream's
        // range and not the default maximum of 100.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The listener is attached after the initial setProgress, so opening the dialog does not
        // write the volume back.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Flag 0 changes the volume without showing the system volume panel. This also
				// runs for programmatic progress changes, such as those from volumeReceiver.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});
        this.volumeUpButton = (Button) dialogView.findViewById(R.id.radiostationfragment_volumeup);
        this.volumeUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Raises the stream by one step. The bar is not touched here and only follows
				// through volumeReceiver.
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
			}
		});
        this.volumeDownButton = (Button) dialogView.findViewById(R.id.radiostationfragment_volumedown);
        this.volumeDownButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lowers the stream by one step, with the bar again following through
				// volumeReceiver.
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
			}
		});
        volumeLabel = (TextViewPlus) dialogView.findViewById(R.id.radiostationfragment_volumelabel);
        genreFilterButton = (RadioButtonPlus) dialogView.findViewById(R.id.radiostationfragment_genrefilter);
        // Start and end segment backgrounds make the two filter buttons look like one segmented
        // control.
        genreFilterButton.setBackgroundDrawable(themeUtils.getSegmentStartBackground(context));
        genreFilterButton.setTextColor(themeUtils.getToggleTextColor(context));
        genreFilterButton.setEnabled(false);
        locationFilterButton = (RadioButtonPlus) dialogView.findViewById(R.id.radiostationfragment_locationfilter);
        locationFilterButton.setBackgroundDrawable(themeUtils.getSegmentEndBackground(context));
        locationFilterButton.setTextColor(themeUtils.getToggleTextColor(context));
        locationFilterButton.setEnabled(false);

        // The mode is restored before the change listeners are attached, so this setChecked does
        // not rebuild the lists.
        if (IceRadioManager.getInstance().filterByGenre)
        	genreFilterButton.setChecked(true);
        else
        	locationFilterButton.setChecked(true);

        genreFilterButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Callbacks with isChecked false are ignored. A radio that is not loaded, or that
				// has no genres, leaves the lists untouched.
				if (isChecked && radio != null && radio.genres != null && radio.genres.size() > 0) {
					// Unlike a filter row tap, switching mode is committed to the manager at once,
					// and it reuses the manager's stored genre position rather than the local one.
					IceRadioManager.getInstance().filterByGenre = true;
					// selectedGenrePosition must be a valid index into radio.genres, or get throws.
					IceRadioManager.getInstance().selectedGenre = radio.genres.get(IceRadioManager.getInstance().selectedGenrePosition);
					filtersList.setAdapter(new RadioGenreAdapter(getActivity(), radio.genres));
					filtersList.setItemChecked(IceRadioManager.getInstance().selectedGenrePosition, true);
					stationsList.setAdapter(new RadioStationAdapter(getActivity(), IceRadioManager.getInstance().selectedGenre.stations));
				}
			}
		});

        locationFilterButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Mirror of the genre branch: it only acts when checked and when the loaded radio
				// has at least one country.
				if (isChecked && radio != null && radio.countries != null && radio.countries.size() > 0) {
					// The location mode is committed straight to the manager, and the country is
					// taken at the manager's stored position.
					IceRadioManager.getInstance().filterByGenre = false;
					// selectedCountryPosition must be a valid index into radio.countries, or get throws.
					IceRadioManager.getInstance().selectedCountry = radio.countries.get(IceRadioManager.getInstance().selectedCountryPosition);
					filtersList.setAdapter(new RadioCountryAdapter(getActivity(), radio.countries));
					filtersList.setItemChecked(IceRadioManager.getInstance().selectedCountryPosition, true);
					stationsList.setAdapter(new RadioStationAdapter(getActivity(), IceRadioManager.getInstance().selectedCountry.stations));
				}
			}
		});

        // close button notifies the dismiss listener and dismisses the dialog
        closeButton = (Button) dialogView.findViewById(R.id.radiostationfragment_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing triggers the lifecycle callbacks, which unregister the receiver and
				// the manager listeners.
				dismiss();
			}
		});

        // locate all list views pending set up
        filtersList = (ListView) dialogView.findViewById(R.id.radiostationfragment_filters);
        filtersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row is highlighted at once, before the stations list is rebuilt.
				filtersList.setItemChecked(position, true);
				// The mode is read from the manager, which the toggles keep in step with the
				// adapter type. This is why the row can be cast to RadioGenre or RadioCountry
				// below.
				if (IceRadioManager.getInstance().filterByGenre) {
					selectedGenre = (RadioGenre) parent.getItemAtPosition(position);
					selectedGenrePosition = position;
					// Only the local selection and the stations list change here. The manager
					// keeps its previous genre until a station is played.
					stationsList.setAdapter(new RadioStationAdapter(getActivity(), selectedGenre.stations));
				} else {
					selectedCountry = (RadioCountry) parent.getItemAtPosition(position);
					selectedCountryPosition = position;
					stationsList.setAdapter(new RadioStationAdapter(getActivity(), selectedCountry.stations));
				}
			}
		});

        stationsList = (ListView) dialogView.findViewById(R.id.radiostationfragment_stations);
        stationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The station is captured as final so the worker thread below can use it after the
				// click returns.
				final RadioStation itemAtPosition = (RadioStation) parent.getItemAtPosition(position);
				stationsList.setItemChecked(position, true);
				// This commits the locally selected filter to the manager. If no filter row was
				// tapped since the dialog opened, the selected fields still hold their defaults:
				// null and 0, and the manager keeps its current values.
				if (IceRadioManager.getInstance().filterByGenre) {
					if (selectedGenre != null) {
						IceRadioManager.getInstance().selectedGenre = selectedGenre;
						IceRadioManager.getInstance().selectedGenrePosition = selectedGenrePosition;
					}
				} else if (selectedCountry != null) {
					IceRadioManager.getInstance().selectedCountry = selectedCountry;
					IceRadioManager.getInstance().selectedCountryPosition = selectedCountryPosition;
				}
				// play runs off the UI thread. selectedStationPosition is updated only when it
				// reports success, so a failed station is never restored as the checked row.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (IceRadioManager.getInstance().play(itemAtPosition))
							IceRadioManager.getInstance().selectedStationPosition = position;
						else {
							// The dialog may have been closed while play ran. getActivity then
							// returns null and the toast is skipped.
							if (getActivity() != null)
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Toasts need the UI thread, so the message is posted
										// through runOnUiThread.
										Toast.makeText(getActivity(), itemAtPosition.name + " is unavailable", Toast.LENGTH_LONG).show();
									}
								});
						}
					}
				}).start();
			}
		});

        // The stations spinner stays visible unless a loaded radio is restored below.
        stationsProgress = (ProgressBar) dialogView.findViewById(R.id.radiostationfragment_stationsprogress);

        // check if radio list has already been loaded
        if (IceRadioManager.getInstance().radio != null) {
        	radio = IceRadioManager.getInstance().radio;
        	if (IceRadioManager.getInstance().filterByGenre) {
        		filtersList.setAdapter(new RadioGenreAdapter(getActivity(), radio.genres));
            	// The manager's stored positions index the restored adapters. For example,
            	// selectedGenrePosition 3 checks and scrolls to the fourth genre row.
            	filtersList.setItemChecked(IceRadioManager.getInstance().selectedGenrePosition, true);
            	filtersList.smoothScrollToPosition(IceRadioManager.getInstance().selectedGenrePosition);
            	stationsList.setAdapter(new RadioStationAdapter(getActivity(), IceRadioManager.getInstance().selectedGenre.stations));
        	} else {
        		filtersList.setAdapter(new RadioCountryAdapter(getActivity(), radio.countries));
                filtersList.setItemChecked(IceRadioManager.getInstance().selectedCountryPosition, true);
                filtersList.smoothScrollToPosition(IceRadioManager.getInstance().selectedCountryPosition);
                stationsList.setAdapter(new RadioStationAdapter(getActivity(), IceRadioManager.getInstance().selectedCountry.stations));
        	}
        	// selectedStationPosition is used as an index into the stations of the restored
        	// filter, which play sets only after a successful start.
        	stationsList.setItemChecked(IceRadioManager.getInstance().selectedStationPosition, true);
        	stationsList.smoothScrollToPosition(IceRadioManager.getInstance().selectedStationPosition);
        	stationsProgress.setVisibility(View.GONE);
        }

        // play button hands playback control to the radio manager on a background thread
        playButton = (Button) dialogView.findViewById(R.id.radiostationfragment_play);
        // This drawable is replaced further down by one chosen from the actual playback state.
        playButton.setBackgroundDrawable(themeUtils.getPlayButtonDrawable(context));
        playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// togglePlayback runs on its own thread. The button's look is updated only through
				// the pause, start and loading listeners.
				new Thread(new Runnable() {
					@Override
					public void run() {
						IceRadioManager.getInstance().togglePlayback();
					}
				}).start();
			}
		});

        playProgress = (ProgressBar) dialogView.findViewById(R.id.radiostationfragment_playprogress);
        filterLabel = (TextViewPlus) dialogView.findViewById(R.id.radiostationfragment_filter);
        stationNameLabel = (TextViewPlus) dialogView.findViewById(R.id.radiostationfragment_stationname);

        // display current playing filter with station name, if present
        if (IceRadioManager.getInstance().station != null) {
        	if (IceRadioManager.getInstance().filterByGenre) {
        		filterLabel.setText(IceRadioManager.getInstance().selectedGenre.name);
        		filterLabel.setVisibility(View.VISIBLE);
        	} else {
        		filterLabel.setText(IceRadioManager.getInstance().selectedCountry.name);
        		filterLabel.setVisibility(View.VISIBLE);
        	}
        	stationNameLabel.setText(IceRadioManager.getInstance().station.name);
        } else {
        	filterLabel.setVisibility(View.GONE);
        }

        timerLabel = (TextViewPlus) dialogView.findViewById(R.id.radiostationfragment_timerlabel);

        timerOffRadio = (RadioButtonPlus) dialogView.findViewById(R.id.radiostationfragment_timeroff);
        timerOffRadio.setBackgroundDrawable(themeUtils.getSegmentStartBackground(context));
        timerOffRadio.setTextColor(themeUtils.getToggleTextColor(context));

        // The tag must be a String holding the number of 30-minute steps. sleepTimerSteps is compared against it
        // as text, so only a tag that matches exactly is checked.
        timerOffRadio.setChecked(Integer.toString(IceRadioManager.getInstance().sleepTimerSteps).equals(timerOffRadio.getTag()));

        timerOffRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 // The off option calls setSleepTimer only when a sleep timer already exists.
				 // Otherwise checking it changes nothing.
				 if (isChecked && IceRadioManager.getInstance().sleepTimer != null)
					 IceRadioManager.getInstance().setSleepTimer(Integer.parseInt((String) buttonView.getTag()));
			}
		});

        timer30Radio = (RadioButtonPlus) dialogView.findViewById(R.id.radiostationfragment_timer30);
        timer30Radio.setBackgroundDrawable(themeUtils.getSegmentMiddleBackground(context));
        timer30Radio.setTextColor(themeUtils.getToggleTextColor(context));
        // The label is for display only. The steps passed to setSleepTimer come from the tag.
        timer30Radio.setText(IceNumberManager.formatIntString("30"));

        // Same tag match as the off option, so at most the button whose tag equals the stored step
        // count starts checked.
        timer30Radio.setChecked(Integer.toString(IceRadioManager.getInstance().sleepTimerSteps).equals(timer30Radio.getTag()));

        timer30Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					IceRadioManager.getInstance().setSleepTimer(Integer.parseInt((String) buttonView.getTag()));
			}
		});

        timer60Radio = (RadioButtonPlus) dialogView.findViewById(R.id.radiostationfragment_timer60);
        timer60Radio.setBackgroundDrawable(themeUtils.getSegmentMiddleBackground(context));
        timer60Radio.setTextColor(themeUtils.getToggleTextColor(context));
        timer60Radio.setText(IceNumberManager.formatIntString("60"));

        timer60Radio.setChecked(Integer.toString(IceRadioManager.getInstance().sleepTimerSteps).equals(timer60Radio.getTag()));

        timer60Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					IceRadioManager.getInstance().setSleepTimer(Integer.parseInt((String) buttonView.getTag()));
			}
		});

        timer90Radio = (RadioButtonPlus) dialogView.findViewById(R.id.radiostationfragment_timer90);
        timer90Radio.setBackgroundDrawable(themeUtils.getSegmentEndBackground(context));
        timer90Radio.setTextColor(themeUtils.getToggleTextColor(context));
        timer90Radio.setText(IceNumberManager.formatIntString("90"));

        // Each timer button is checked before its listener is attached, so restoring the state
        // does not restart the timer.
        timer90Radio.setChecked(Integer.toString(IceRadioManager.getInstance().sleepTimerSteps).equals(timer90Radio.getTag()));

        timer90Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					IceRadioManager.getInstance().setSleepTimer(Integer.parseInt((String) buttonView.getTag()));
			}
		});

        // assign actual play button color based on whether radio is
        // currently playing or not. always indicate current state
        if (!IceRadioManager.getInstance().isPlaying())
            playButton.setBackgroundDrawable(themeUtils.getPlayButtonDrawable(context));
            else
                playButton.setBackgroundDrawable(themeUtils.getPauseButtonDrawable(context));

        // register radio listeners to follow playback state changes
        IceRadioManager.getInstance().addOnRadioStartListener(radioStartListener);
        IceRadioManager.getInstance().addOnRadioPauseListener(radioPauseListener);
        IceRadioManager.getInstance().addOnPlaybackFailedListener(playbackFailedListener);
        IceRadioManager.getInstance().addOnRadioLoadingListener(radioLoadingListener);
        IceRadioManager.getInstance().addOnSleepListener(sleepListener);
    }

    @Override
    protected final void loadLabels() {
    	// All texts come from the "dashboard" group of IceDescriptions.
    	titleLabel.setText(IceDescriptions.getDescription("dashboard", "radioLabel"));
    	volumeLabel.setText(IceDescriptions.getDescription("dashboard", "radioVolumeLabel"));
    	genreFilterButton.setText(IceDescriptions.getDescription("dashboard", "radioGenreLabel"));
    	locationFilterButton.setText(IceDescriptions.getDescription("dashboard", "radioLocationLabel"));
    	// Placeholder texts are set first. The block below replaces them when a station is already
    	// set.
    	filterLabel.setText(IceDescriptions.getDescription("dashboard", "radioUnsetFilterLabel"));
    	stationNameLabel.setText(IceDescriptions.getDescription("dashboard", "radioUnsetStationLabel"));
    	timerLabel.setText(IceDescriptions.getDescription("dashboard", "radioSleepTimerLabel"));
    	timerOffRadio.setText(IceDescriptions.getDescription("dashboard", "radioSleepTimerOffLabel"));
    	// display current playing filter with station name, if present
        if (IceRadioManager.getInstance().station != null) {
        	if (IceRadioManager.getInstance().filterByGenre) {
        		filterLabel.setText(IceRadioManager.getInstance().selectedGenre.name);
        		filterLabel.setVisibility(View.VISIBLE);
        	} else {
        		filterLabel.setText(IceRadioManager.getInstance().selectedCountry.name);
        		filterLabel.setVisibility(View.VISIBLE);
        	}
        	stationNameLabel.setText(IceRadioManager.getInstance().station.name);
        } else {
        	filterLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// createView inflates the layout into dialogView, which is returned below.
    	super.createView(inflater, R.layout.radio_station_fragment_layout);
    	// A transparent window background lets only the layout's own background show around the
    	// dialog.
    	getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this.dialogView;
    }

    /**
     * Updates the controls once the radio has started playing
     */
    private IceRadioManager.OnRadioStartListener radioStartListener = new IceRadioManager.OnRadioStartListener() {
		// Called on whatever thread the manager starts playback on, so view work is posted to the
		// UI thread.
		@Override
		public void onRadioStart() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// INVISIBLE rather than GONE keeps the spinner's space, so the layout does not
					// shift when buffering ends.
					playProgress.setVisibility(View.INVISIBLE);
		        	playButton.setEnabled(true);
		        	playButton.setBackgroundDrawable(themeUtils.getPauseButtonDrawable(context));
		        	// The filter label is chosen from the manager's current mode, which a station
		        	// tap has just committed.
		        	if (IceRadioManager.getInstance().filterByGenre) {
		        		filterLabel.setText(IceRadioManager.getInstance().selectedGenre.name);
		        		filterLabel.setVisibility(View.VISIBLE);
		        	} else {
		        		filterLabel.setText(IceRadioManager.getInstance().selectedCountry.name);
		        		filterLabel.setVisibility(View.VISIBLE);
		        	}
		        	// station must be set by the time the manager reports a start.
		        	stationNameLabel.setText(IceRadioManager.getInstance().station.name);
				}
			});
		}
	};

	/**
	 * Only the button's drawable is switched back to play. The labels keep showing the paused
	 * station.
	 */
	private IceRadioManager.OnRadioPauseListener radioPauseListener = new IceRadioManager.OnRadioPauseListener() {
		@Override
		public void onRadioPause() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					playButton.setBackgroundDrawable(themeUtils.getPlayButtonDrawable(context));
				}
			});
		}
	};

	/**
	 * Undoes the loading state, like onRadioStart does, but leaves the play drawable and the
	 * labels unchanged.
	 */
	private IceRadioManager.OnPlaybackFailedListener playbackFailedListener = new IceRadioManager.OnPlaybackFailedListener() {
		@Override
		public void onPlaybackFailed() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					playProgress.setVisibility(View.INVISIBLE);
		        	playButton.setEnabled(true);
		        	playButton.setBackgroundDrawable(themeUtils.getPlayButtonDrawable(context));
				}
			});
		}
	};

	/**
	 * Shows the spinner and disables the play button while a station buffers, so the button cannot
	 * be toggled until start or failure re-enables it.
	 */
	private IceRadioManager.OnRadioLoadingListener radioLoadingListener = new IceRadioManager.OnRadioLoadingListener() {
		@Override
		public void onRadioLoading() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					playProgress.setVisibility(View.VISIBLE);
		        	playButton.setEnabled(false);
				}
			});
		}
	};

	/**
	 * When the sleep timer fires, only the button's drawable is switched back to play.
	 */
	private IceRadioManager.OnSleepListener sleepListener = new IceRadioManager.OnSleepListener() {
		@Override
		public void onSleep() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					playButton.setBackgroundDrawable(themeUtils.getPlayButtonDrawable(context));
				}
			});
		}
	};

    @Override
    public void onPause() {
    	super.onPause();
    	// unregisterReceiver throws when the receiver is not registered, for example when onStop
    	// follows an onPause that already removed it. The catch only logs.
    	try {
    		getActivity().unregisterReceiver(volumeReceiver);
    	} catch (Exception e) {
    		IceLogger.error("RadioStationDialogFragment", "error on volume receiver unregistration");
    	}
    	// The listeners are detached so manager callbacks do not touch this dialog's views while
    	// it is paused.
    	IceRadioManager.getInstance().removeOnRadioStartListener(radioStartListener);
    	IceRadioManager.getInstance().removeOnRadioPauseListener(radioPauseListener);
    	IceRadioManager.getInstance().removeOnPlaybackFailedListener(playbackFailedListener);
    	IceRadioManager.getInstance().removeOnRadioLoadingListener(radioLoadingListener);
    	IceRadioManager.getInstance().removeOnSleepListener(sleepListener);
    }

    @Override
    public void onResume() {
    	super.onResume();
    	try {
    		// The receiver is matched by the action string and keeps volumeSeekBar in step with
    		// volume changes made elsewhere.
    		getActivity().registerReceiver(volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    	} catch (Exception e) {
    		IceLogger.error("RadioStationDialogFragment", "error on volume receiver registration");
    	}
    	// The listeners are re-attached so playback changes made while paused show up again on
    	// resume.
    	IceRadioManager.getInstance().addOnRadioStartListener(radioStartListener);
    	IceRadioManager.getInstance().addOnRadioPauseListener(radioPauseListener);
    	IceRadioManager.getInstance().addOnPlaybackFailedListener(playbackFailedListener);
    	IceRadioManager.getInstance().addOnRadioLoadingListener(radioLoadingListener);
    	IceRadioManager.getInstance().addOnSleepListener(sleepListener);
    }

    @Override
    public void onStop() {
    	super.onStop();
    	try {
    		// The same guarded unregister and listener removal as in onPause, so a stop alone also
    		// detaches everything.
    		getActivity().unregisterReceiver(volumeReceiver);
    	} catch (Exception e) {
    		IceLogger.error("RadioStationDialogFragment", "error on volume receiver unregistration");
    	}
    	IceRadioManager.getInstance().removeOnRadioStartListener(radioStartListener);
    	IceRadioManager.getInstance().removeOnRadioPauseListener(radioPauseListener);
    	IceRadioManager.getInstance().removeOnPlaybackFailedListener(playbackFailedListener);
    	IceRadioManager.getInstance().removeOnRadioLoadingListener(radioLoadingListener);
    	IceRadioManager.getInstance().removeOnSleepListener(sleepListener);
    }

}
