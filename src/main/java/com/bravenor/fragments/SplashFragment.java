/*
 * Shows the splash layout with a progress spinner and tells the hosting activity how long to hold
 * the splash. setAppState and onCreateView both call updateSplashState. It does nothing until the
 * app state, the root view and the activity all exist, so whichever of the two calls comes last
 * triggers the work.
 */
package com.bravenor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravenor.Eenadu.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.images.ImageDownloader;
import com.bravenor.ui.SpinnableProgressBar;

public class SplashFragment extends Fragment {
    public static String TAG = "SplashFragment";

    String sourceName;
    String sourceId;
    ServerManager appState;
    SplashListener listener;
    ImageDownloader imageCache;
    
    View rootView = null;
    protected SpinnableProgressBar spinner;
    
    public interface SplashListener {
        public void onSplashDelay(long ms);
    }
    
    public void setAppState(ServerManager appState) {
        this.appState = appState;
        this.imageCache = appState.getImageCache();
        updateSplashState();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.piqto_splash_activity, container, false);
        spinner = (SpinnableProgressBar) rootView.findViewById(R.id.progress_spinner);
        updateSplashState();
        return rootView;
    }
    
    public void updateSplashState() {
        // The activity must implement SplashListener or the cast below throws. Sections for the
        // primary news source are requested before the delay is chosen.
        if (appState != null && rootView != null && getActivity() != null) {
            sourceId = appState.getUserManager().getPrefs().getPrimaryNewsSource();
            sourceName = NewsSourceManager.getSourceName(sourceId);
            listener = (SplashListener) getActivity();
            appState.getSections(sourceName,null);
            // When markTagOnce returns true, the long splash_delay value is used and the spinner
            // is shown; otherwise the short delay is used and the spinner is hidden.
            if (appState.markTagOnce("SplashScreen")) {
                listener.onSplashDelay(getResources().getInteger(R.integer.splash_delay_long));
                spinner.setVisibility(View.VISIBLE);
            } else {
                spinner.setVisibility(View.GONE);
                listener.onSplashDelay(getResources().getInteger(R.integer.splash_delay));
            }
        }
    
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Hides the spinner whenever the fragment stops, so it is hidden again when the fragment
        // comes back.
        spinner.setVisibility(View.GONE);
    }
}
