/*
 * Controls one shared radio player and the listeners that follow it. getInstance hands out the
 * single manager, and play builds or resets a MediaPlayer for a station's link, prepares it and
 * reports loading, start or failure. The prepared flag links the methods: the prepared callback
 * sets it, togglePlayback uses it to choose between restarting and pausing, and release frees the
 * player only while it is set. setSleepTimer runs a CountDownTimer that reports remaining minutes
 * and, on finishing, calls release and fires the sleep listeners.
 */
package com.tornelia.icedroidplus.core.utility;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.tornelia.icedroidplus.core.domain.Radio;
import com.tornelia.icedroidplus.core.domain.RadioCountry;
import com.tornelia.icedroidplus.core.domain.RadioGenre;
import com.tornelia.icedroidplus.core.domain.RadioStation;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class IceRadioManager
{
    public interface OnPlaybackFailedListener
    {
        void onPlaybackFailed();
    }

    public interface OnRadioLoadingListener
    {
        void onRadioLoading();
    }

    public interface OnRadioPauseListener
    {
        void onRadioPause();
    }

    public interface OnRadioStartListener
    {
        void onRadioStart();
    }

    public interface OnSleepListener
    {
        void onSleep();
    }

    public interface OnSleepTimerTick
    {
        /**
         * Receives whole minutes, truncated down; 0 is sent when the timer is disabled or has
         * finished.
         */
        void onTick(Long minutesRemaining);
    }

    MediaPlayer mediaPlayer;
    public RadioCountry selectedCountry;
    public RadioGenre selectedGenre;
    // whether the stations are listed by genre rather than by country
    public boolean filterByGenre = true;

    /**
     * Becomes true only in the prepared callback; play clears it before each new preparation and
     * release clears it after freeing the player.
     */
    boolean prepared = false;

    /**
     * These raw lists are cast to the matching listener interface when fired, so anything else put
     * into them would fail with a ClassCastException at notification time.
     */
    List startListeners = new ArrayList();
    List sleepListeners = new ArrayList();
    private List pauseListeners = new ArrayList();
    private List failedListeners = new ArrayList();
    private List loadingListeners = new ArrayList();

    public static IceRadioManager instance;

    public RadioStation station;

    public int selectedGenrePosition = 0;
    public int selectedCountryPosition = 0;
    public int selectedStationPosition = -1;

    /**
     * Count of 30-minute steps requested; onFinish sets it back to 0.
     */
    public int sleepTimerSteps = 0;
    public boolean autoPlay = true;

    public Radio radio;

    public CountDownTimer sleepTimer;
    public List sleepTimerTicks = new ArrayList();
    public boolean sleepTimerActive = false;

    /**
     * Holds the last minute count passed to the tick listeners.
     */
    public Long remainingMinutes = 0L;

    /**
     * Creates the manager on the first call and returns that same object on every later call.
     */
    public static IceRadioManager getInstance()
    {
        if (instance == null)
        {
            instance = new IceRadioManager();
        }

        return instance;
    }

    /**
     * An amount of 0 cancels any running timer and reports 0 minutes; any other amount replaces
     * the running timer with a new one of amount times 30 minutes, e.g. 2 gives 60 minutes,
     * 3,600,000 ms.
     */
    public final void setSleepTimer( int amount )
    {
        sleepTimerSteps = amount;

        if ( amount == 0 )
        {
            if ( this.sleepTimer != null )
            {
                sleepTimerActive = false;
                sleepTimer.cancel();
            }

            for ( Object listener : sleepTimerTicks )
            {
                OnSleepTimerTick tickListener = (OnSleepTimerTick) listener;
                tickListener.onTick(0L);
            }

            IceLogger.debug("IceRadioManager", "disabling sleep timers.");
        }
        else
        {
            //implicit check to ensure active timer is canceled first
            if ( this.sleepTimer != null )
            {
                sleepTimerActive = false;
                sleepTimer.cancel();
            }

            //each step is a 30 minute interval, ticking once a minute
            int intervalDuration = 30;
            int durationInMinutes = (amount * intervalDuration);
            long durationInMilliSeconds = 60000L * durationInMinutes;
            int ticksInMilliSeconds = 60000;

            // Ticks every 60,000 ms; toMinutes truncates, so 119,999 ms left is reported as 1
            // minute.
            sleepTimer = new CountDownTimer(durationInMilliSeconds, ticksInMilliSeconds)
            {
                public void onTick(long millisUntilFinished)
                {
                    // Only set once a tick arrives, so it reads false between start and the first
                    // tick.
                    sleepTimerActive = true;

                    if ( sleepTimerTicks != null )
                    {
                        Long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);

                        remainingMinutes = diffInMinutes;

                        for ( Object listener : sleepTimerTicks )
                        {
                            OnSleepTimerTick tickListener = (OnSleepTimerTick) listener;
                            tickListener.onTick(diffInMinutes);
                        }
                    }
                }

                public void onFinish()
                {
                    IceLogger.debug("IceRadioManager", "timer triggered at " + new Date().toString());

                    sleepTimerActive = false;
                    // Stops the player before the sleep listeners run; if nothing was prepared,
                    // release does nothing.
                    release();

                    sleepTimerSteps = 0;

                    //fire sleep event listeners
                    if ( sleepListeners != null )
                    {
                        for ( Object listener : sleepListeners )
                        {
                            OnSleepListener sleepListener = (OnSleepListener) listener;
                            sleepListener.onSleep();
                        }
                    }

                    // Reporting 0 lets tick listeners clear their countdown display.
                    for ( Object listener : sleepTimerTicks )
                    {
                        OnSleepTimerTick tickListener = (OnSleepTimerTick) listener;
                        tickListener.onTick(0L);
                    }
                }
            }.start();
        }

    }

    public final void addOnPlaybackFailedListener(OnPlaybackFailedListener listener)
    {
        failedListeners.add(listener);
    }

    public final void addOnRadioLoadingListener(OnRadioLoadingListener listener)
    {
        loadingListeners.add(listener);
    }
    public final void addOnRadioPauseListener(OnRadioPauseListener pauseListener)
    {
        pauseListeners.add(pauseListener);
    }

    public final void addOnRadioStartListener(OnRadioStartListener startListener)
    {
        startListeners.add(startListener);
    }

    public final void addOnSleepListener(OnSleepListener sleepListener)
    {
        sleepListeners.add(sleepListener);
    }

    /**
     * Returns true once preparation completes without an exception; starting playback and
     * notifying start listeners happen in the prepared callback. Any exception fires the failure
     * listeners and returns false with the stored station unchanged.
     */
    public final boolean play(RadioStation station)
    {
            /*
                PRE-PLAYBACK SETUP.
             */

            for (Object listener : loadingListeners)
            {
                OnRadioLoadingListener loadingListener = (OnRadioLoadingListener) listener;
                loadingListener.onRadioLoading();
            }

            //create a new player, or reset the one that was already prepared
            if (!prepared)
            {
                mediaPlayer = new MediaPlayer();
            }
            else
            {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }

            // Cleared before preparing so a failure below leaves the manager unprepared, which
            // makes togglePlayback call play again.
            prepared = false;

            //set up player parameters
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try
            {
                String url = station.link;

                mediaPlayer.setDataSource(url);

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    public void onPrepared(MediaPlayer mp)
                    {
                        prepared = true;
                        mediaPlayer.start();

                        for (Object listener : startListeners)
                        {
                            OnRadioStartListener startListener = (OnRadioStartListener) listener;
                            startListener.onRadioStart();
                        }
                    }
                });

                // Runs on the calling thread and blocks it until the stream is ready.
                mediaPlayer.prepare(); // might take long! (for buffering, etc)
            }
            catch (Exception e)
            {

                e.printStackTrace();

                for (Object listener : failedListeners)
                {
                    OnPlaybackFailedListener failedListener = (OnPlaybackFailedListener) listener;
                    failedListener.onPlaybackFailed();
                }

                return false;
            }

            // Recorded only on success, so togglePlayback restarts the last station that prepared
            // without error.
            this.station = station;

            return true;


    }

    public final void removeOnPlaybackFailedListener(OnPlaybackFailedListener listener)
    {
        failedListeners.remove(listener);
    }

    public final void removeOnRadioLoadingListener(OnRadioLoadingListener listener)
    {
        loadingListeners.remove(listener);
    }
    public final void removeOnRadioPauseListener(OnRadioPauseListener pauseListener)
    {
        pauseListeners.remove(pauseListener);
    }

    public final void removeOnRadioStartListener(OnRadioStartListener startListener)
    {
        startListeners.remove(startListener);
    }

    public final void removeOnSleepListener(OnSleepListener sleepListener)
    {
        sleepListeners.remove(sleepListener);
    }

    /**
     * Checks prepared first so a player that is not prepared is never asked whether it is playing.
     */
    public final boolean isPlaying()
    {
        return (prepared && mediaPlayer != null && mediaPlayer.isPlaying());
    }



    /**
     * Returns false only when no player has been created yet; otherwise it restarts an unprepared
     * player, pauses a playing one or resumes a stopped one, and returns true.
     */
    public final boolean togglePlayback()
    {
        IceLogger.debug("IceRadioManager", "attempting to play or pause");

        if (mediaPlayer != null)
        {
            IceLogger.debug("IceRadioManager", "mediaPlayer is instantiated");

            // Covers the states after release, a failed play or a sleep timer finish.
            if ((!prepared) && (station != null))
            {
                IceLogger.debug("IceRadioManager", "restarting station: " + station.name);
                play(station);
                return true;
            }

            if (mediaPlayer.isPlaying())
            {

                IceLogger.debug("IceRadioManager", "pausing station: " + station.name);

                // Pause listeners fire only on this branch.
                mediaPlayer.pause();

                for (Object listener : pauseListeners)
                {
                    OnRadioPauseListener pauseListener = (OnRadioPauseListener) listener;
                    pauseListener.onRadioPause();
                }

            } else if (station != null)
            {

                // Resuming goes through play, which stops, resets and reprepares the stream rather
                // than continuing from the paused position.
                IceLogger.debug("IceRadioManager", "resuming station: " + station.name);
                play(station);
            }

            return true;
        }
        else
        {
            return false;
        }

    }



    /**
     * Returns true only when a prepared player was freed; the field still points at the released
     * player, and clearing prepared makes the next play create a new one.
     */
    public final boolean release()
    {
        if (prepared)
        {
            IceLogger.debug("IceRadioManager", "releasing radio resources");

            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();

            prepared = false;

            return true;
        } else
        {
            return false;
        }

    }


}
