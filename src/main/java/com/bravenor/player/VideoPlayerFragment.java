/*
 * Plays one video URL full-screen on a SurfaceView with a MediaPlayer and an on-screen
 * MediaController, reporting the end of playback to the host activity. Playback starts only once
 * both the surface exists and a URL is set, so setVideoUrl and surfaceCreated each check the other
 * condition before calling startPlayback. startPlayback prepares a new player asynchronously;
 * onPrepared then starts it if the fragment is resumed and attaches the controller, whose
 * MediaPlayerControl calls this fragment forwards to the player. Completion or an error notifies
 * the PlayerListener, and the activity is held in landscape from onCreate until onDestroy.
 */
package com.bravenor.player;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bravenor.R;
import com.bravenor.ui.ToastUtils;

import java.io.IOException;

public class VideoPlayerFragment extends Fragment implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
		MediaController.MediaPlayerControl {
	/**
	 * Null before the first startPlayback and after completion; the control methods below check
	 * for this.
	 */
	MediaPlayer player;
	MediaController controller;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	ProgressBar progressBar;

	/**
	 * Last buffering percentage reported by the player, handed to the controller.
	 */
	int bufferPercent;
	String videoUrl = null;
	boolean started = false;
	String logTag = "PlayerFragment";
	
	public interface PlayerListener{
		void onPlaybackFinished(Fragment f);
	}
	
	PlayerListener listener = null;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(logTag, "creating view");
		View rootView = inflater.inflate(
				R.layout.video_playerlayout, container, false);
		// The host activity must implement PlayerListener, or this cast throws ClassCastException.
		listener = (PlayerListener)getActivity();
		this.surfaceView = (SurfaceView) rootView
				.findViewById(R.id.surfaceview);
		progressBar = (ProgressBar) rootView.findViewById(R.id.player_progress);
		progressBar.bringToFront();
		getActivity().getWindow().setFormat(PixelFormat.UNKNOWN);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed; the controller is null until
				// startPlayback creates it.
				if(controller!=null)
					controller.show();
				return false;
			}
		});
		return rootView;
	}

	public void startPlayback() {
		// A null URL makes this a no-op, leaving any current player as it is.
		if (videoUrl != null) {
			Log.v(logTag, "playing video");
			showProgress();
			// Each call creates a new MediaPlayer and releases any earlier one.
			started = false;
			if (this.player != null)
				this.player.release();
			this.player = new MediaPlayer();
			// A new controller is built per player; onPrepared attaches it to this fragment and
			// the surface.
			controller = new MediaController(getActivity());
			player.setScreenOnWhilePlaying(true);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.player.setDisplay(surfaceView.getHolder());
			try {
				this.player.setDataSource(this.videoUrl);
				// prepareAsync returns at once; the prepared, error and info callbacks arrive
				// later through the listeners set here.
				player.prepareAsync();
				this.player.setOnBufferingUpdateListener(this);
				this.player.setOnCompletionListener(this);
				this.player.setOnPreparedListener(this);
				this.player.setOnErrorListener(this);
				this.player.setOnInfoListener(this);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
			}

		}
	}

	private void showProgress(){
		progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requests landscape before the view exists; onDestroy puts the activity back in portrait.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		if (this.player != null && !this.player.isPlaying())
			this.player.start();
		super.onResume();
	}

	@Override
	public void onPause() {
		if (this.player != null && this.player.isPlaying())
			this.player.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// A player that completed was released and dropped in onCompletion.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (this.player != null)
			this.player.release();
		super.onDestroy();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * True between surfaceCreated and surfaceDestroyed; setVideoUrl starts playback at once only
	 * while it is true.
	 */
	boolean surfaceReady = false;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (videoUrl != null)
			this.startPlayback();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	public void setVideoUrl(String url) {
		this.videoUrl = url;
		if (surfaceReady)
			this.startPlayback();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.v(logTag, "prepared");
		// A player prepared while the screen is paused starts in onResume.
		if (isResumed())
			mp.start();
		hideProgress();
		// The controller drives playback through this fragment's MediaPlayerControl methods rather
		// than through the player directly.
		controller.setMediaPlayer(this);
		controller.setAnchorView(surfaceView);
	    controller.setEnabled(true);
		controller.show();
	}

	private void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(listener!=null)
			listener.onPlaybackFinished(this);
		// The listener is notified before the player is released; afterwards the control methods
		// report 0 or false.
		mp.release();
		this.player = null;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		this.bufferPercent = percent;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Buffering start shows the progress bar and buffering end hides it; returning false means
		// the info is not reported as handled.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			showProgress();
			Log.v(logTag, "start buffering");
		}
		else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			Log.v(logTag, "stop buffering");
			hideProgress();
		}
		return false;
	}

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
         Log.v(logTag, "Error occured: " + what);
        // The activity may already be gone when the error arrives, so the toast is skipped then.
        if(getActivity()!=null)
         ToastUtils.makeToast(getActivity(), "Possible network Error", Toast.LENGTH_LONG).show();
        if(listener!=null)
        	listener.onPlaybackFinished(this);
         // Returning true keeps MediaPlayer from also calling onCompletion, which would notify the
         // listener a second time.
         return true;
    }

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getBufferPercentage() {
		return bufferPercent;
	}

	@Override
	public int getCurrentPosition() {
		// Reports 0 when no player exists, as getDuration does, and isPlaying reports false.
		return player != null ? player.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	@Override
	public boolean isPlaying() {
		return player != null ? player.isPlaying() : false;
	}

	@Override
	public void pause() {
		if (player != null)
			player.pause();

	}

	@Override
	public void seekTo(int pos) {
		if (player != null)
			player.seekTo(pos);

	}

	@Override
	public void start() {
		if (player != null)
			player.start();
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}
}
