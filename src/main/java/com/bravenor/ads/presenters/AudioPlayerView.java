/*
 * Shows a modal dialog that streams one audio URL through a MediaPlayer held in a static field.
 * The URL comes from the sub-ad held as clicked in CurrentAdDataHolder. The constructor builds the
 * dialog, wires the listeners, creates the player and starts an AudioLoadTask, which prepares the
 * source off the main thread and then starts playback. Later taps on the button run new tasks that
 * only toggle play and pause, while updateProgress polls the position every half second into a
 * 0–100 seek bar. Callers must call close to cancel the task, release the player and dismiss the
 * dialog.
 */
package com.bravenor.ads.presenters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.bravenor.R;
import com.bravenor.common.models.datautil.CurrentAdDataHolder;

public class AudioPlayerView implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {

    private static final String TAG = AudioPlayerView.class.getSimpleName();
    private final Handler handler = new Handler();
    /**
     * Static, so creating another instance replaces this reference, and the earlier instance then
     * drives the new player.
     */
    private static MediaPlayer sMediaPlayer;
    private final FragmentActivity mContext;
    private Dialog mDialog;
    private AlertDialog.Builder mAlertDialog;
    private View mViewRoot;
    private ImageButton mPlayPauseButton;
    private ProgressBar mSpinner;
    private SeekBar mSeekBar;
    /**
     * Stays 0 until a load succeeds; AudioLoadTask reads a positive value as already loaded, so a
     * failed load is tried again on the next tap.
     */
    private int mMediaFileLengthInMilliseconds;
    private int mPlayedPercentage;
    private String mAudioUrl;
    private AudioLoadTask mTask;

    /**
     * The order matters: showDialog creates the views that setupListeners and initPlayer touch,
     * and initPlayer must set the player and URL before startPlayback's task uses them.
     */
    public AudioPlayerView(FragmentActivity activity) {
        mContext = activity;
        showDialog();
        setupListeners();
        initPlayer();
        startPlayback();
    }

    private void initPlayer() {
        mPlayPauseButton.setBackgroundResource(R.drawable.ic_music_play);
        sMediaPlayer = new MediaPlayer();
        sMediaPlayer.setOnBufferingUpdateListener(this);
        sMediaPlayer.setOnCompletionListener(this);
        mAudioUrl = CurrentAdDataHolder.getInstance().getSubAdModelClicked().getAud_url();
    }

    public void showDialog() {
        mAlertDialog = new AlertDialog.Builder(mContext);
        mAlertDialog.setTitle("Audio Player");
        mViewRoot = mContext.getLayoutInflater().inflate(R.layout.fragment_music, null);
        mPlayPauseButton = (ImageButton) mViewRoot.findViewById(R.id.button_play_pause);
        mSpinner = (ProgressBar) mViewRoot.findViewById(R.id.spinner);
        mSeekBar = (SeekBar) mViewRoot.findViewById(R.id.seekbar_play);
        // Progress is a percentage, matching the buffering percent and the value updateProgress
        // computes.
        mSeekBar.setMax(100);
        mAlertDialog.setView(mViewRoot);
        mDialog = mAlertDialog.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void setupListeners() {
        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap runs a fresh load task, which toggles play or pause (the audio is
                // loaded by the first task only).
                mTask = new AudioLoadTask(mAudioUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else mTask.execute();
            }
        });
        mSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sMediaPlayer != null) {

                    SeekBar seekBar = (SeekBar) v;
                    // The bar handles the touch first, so its progress is the position just chosen.
                    seekBar.onTouchEvent(event);
                    // Example: a length of 245,678 ms gives 2,456 ms per step after integer
                    // division, so progress 50 seeks to 122,800 ms; while the length is still 0
                    // every seek goes to 0.
                    int playPosition = (mMediaFileLengthInMilliseconds / 100) * seekBar.getProgress();
                    sMediaPlayer.seekTo(playPosition);
                }

                // Returning true stops the bar from handling the touch a second time; without a
                // player the bar handles it as usual.
                return sMediaPlayer != null;
            }
        });
    }

    public Dialog getDialog() {
        return mDialog;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent is how much of the stream has buffered, drawn as the bar's secondary progress
        // behind the played part.
        mSeekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Forces the bar full and shows the play icon; the player is no longer playing, so the
        // next tap's task starts it again from the beginning.
        mSeekBar.setProgress(100);
        mPlayPauseButton.setBackgroundResource(R.drawable.ic_music_play);
    }


    /**
     * On its first successful run it sets the data source and prepares synchronously on a worker
     * thread; every run then toggles play or pause on the main thread in onPostExecute.
     */
    public class AudioLoadTask extends AsyncTask {
        String audioUrl;

        public AudioLoadTask(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The audio is loaded once; once its length is known, a tap only plays or pauses.
            if (mMediaFileLengthInMilliseconds > 0) {
                return null;
            }
            try {
                // prepare blocks until the stream can play, which is why it runs in doInBackground
                // rather than on the main thread.
                sMediaPlayer.setDataSource(audioUrl);
                sMediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                // reset returns the player to its idle state so a later setDataSource is allowed,
                // and FALSE tells onPostExecute to skip the play or pause step.
                sMediaPlayer.reset();
                return Boolean.FALSE;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            if (Boolean.FALSE.equals(o)) {
                showLoading(false);
                return;
            }
            // Read on every successful run; after the first load it only repeats the same
            // duration.
            mMediaFileLengthInMilliseconds = sMediaPlayer.getDuration();
            showLoading(false);
            // Chooses by the player's live state rather than by the icon, so a tap after
            // completion starts again and a tap during playback pauses.
            if (!sMediaPlayer.isPlaying()) {
                Log.e(TAG, "button switching");
                mPlayPauseButton.setBackgroundResource(R.drawable.ic_music_pause);
                sMediaPlayer.start();

            } else {
                mPlayPauseButton.setBackgroundResource(R.drawable.ic_music_play);
                sMediaPlayer.pause();

            }

            // After start this begins the 500 ms polling; after pause it draws the position once
            // and does not reschedule, because the player is no longer playing.
            updateProgress();
            super.onPostExecute(o);
        }
    }

    /**
     * Called from the constructor as the first load, so playback begins as soon as preparing
     * succeeds.
     */
    public void startPlayback() {
        showLoading(true);
        mTask = new AudioLoadTask(mAudioUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else mTask.execute();
    }


    /**
     * While a task runs the button is GONE, so it cannot be tapped until onPostExecute shows it
     * again.
     */
    private void showLoading(boolean show) {
        if (show) {
            mSpinner.setVisibility(View.VISIBLE);
            mPlayPauseButton.setVisibility(View.GONE);
        } else {
            mSpinner.setVisibility(View.GONE);
            mPlayPauseButton.setVisibility(View.VISIBLE);
        }
    }


    Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Method which updates the SeekBar primary progress by current song playing position
     */
    private void updateProgress() {
        // Example: 30,000 ms played of 120,000 ms gives 0.25 × 100 = 25.
        mPlayedPercentage = (int) (((float) sMediaPlayer.getCurrentPosition() / (float) mMediaFileLengthInMilliseconds) * 100f);
        mSeekBar.setProgress(mPlayedPercentage);

        // Reposts itself only while playing, so a pause or a completion ends the loop, and
        // releasePlayer also removes any pending run.
        if (sMediaPlayer.isPlaying()) {
            handler.postDelayed(updateProgressRunnable, 500L);
        }
    }


    public void close() {
        if (mTask != null) {
            // cancel(true) may interrupt a prepare in progress, and a cancelled task does not
            // reach onPostExecute.
            mTask.cancel(true);
            mTask = null;
        }
        // Any error from dismiss is printed and ignored, so close still finishes after the player
        // is released.
        releasePlayer();
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void releasePlayer() {
        // Removing pending callbacks keeps updateProgress from touching the player after it is
        // released.
        if (sMediaPlayer != null)
            handler.removeCallbacks(updateProgressRunnable);
        if (sMediaPlayer != null) {
            // stop only while playing; release frees the native player, and setting the field to
            // null makes the seek bar's touch listener fall back to default handling.
            if (sMediaPlayer.isPlaying()) sMediaPlayer.stop();
            sMediaPlayer.release();
            sMediaPlayer = null;
        }

    }
}
