/*
 * Shows an about screen: it renders HTML resource strings with inline drawables and links, picks a
 * brand logo, and shows a version line built from the app version, the build number and the
 * session's server choice. The host activity must implement AboutListener, which receives terms
 * taps and server changes. setSession and onCreateView both call updateVersionText, and it does
 * nothing until both the session and the inflated logo view exist, so those two calls may come in
 * either order. In dev-mode builds, repeated logo taps open a server picker.
 */
package com.bravenor.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.dialog.ServerDialog;
import com.bravenor.images.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class AboutFragment extends Fragment {
    public static final String TAG = "AboutFragment";
    /**
     * Set through setSession. updateVersionText reads it for the server index and passes it to the
     * server dialog.
     */
    ServerManager session;
    TextView termsView;
    TextView versionView;
    TextView linkView;
    MyImageView logoView;
    AboutListener listener;
    List<Fragment> childFragments = new ArrayList<Fragment>();
    /**
     * Counts logo taps for the life of the fragment and is never reset, so every tap after the
     * fifth opens another dialog.
     */
    int tapCount = 0;
    
    public interface AboutListener {
        public void onTermsClicked();

        public void onServerChanged(boolean devMode);
    }

    public void setSession(ServerManager session) {
        this.session = session;
        updateVersionText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Casts the host activity, so an activity that does not implement AboutListener fails here
        // with a ClassCastException.
        listener = (AboutListener)getActivity();
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about,
                container, false);

        TextView aboutView = (TextView)view.findViewById(
        		R.id.about_text);
        
        // The ImageGetter treats each img src value as the name of a drawable resource in the
        // app's own package.
        aboutView.setText(android.text.Html.fromHtml(
                getResources().getString(R.string.about_string),
                new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        int id;
                        id = getActivity().getResources().getIdentifier(source, "drawable",
                                getActivity().getPackageName());
                        Drawable d = null;
                        // getIdentifier returns 0 for an unknown name. The getter then only logs
                        // and returns null instead of a drawable.
                        if (id == 0) {
                            Log.d(TAG, "No path for showing image "
                                    + source + ", in package "
                                    + getActivity().getPackageName());
                        } else {
                            d = getActivity().getResources().getDrawable(id);
                            if (source.equals("bravenor_logo")) {
                                // Scales the brand logo to a 14dp height and sets its width from
                                // the integer width/height ratio. For example, a 300x100 image
                                // gets a width of 3 × dpToPx(14).
                                d.setBounds(
                                        0,
                                        0,
                                        d.getIntrinsicWidth() / d.getIntrinsicHeight()
                                                * DisplayUtils.dpToPx(14),
                                        DisplayUtils.dpToPx(14));
                            } else {
                                // Every other image keeps its intrinsic size.
                                d.setBounds(0, 0, d.getIntrinsicWidth(),
                                    d.getIntrinsicHeight());
                            }
                        }
                        return d;
                    }
                }, null));
        // Makes the links in the rendered about text respond to taps.
        aboutView.setMovementMethod(LinkMovementMethod.getInstance());

        versionView = (TextView)view.findViewById(R.id.about_version);
        logoView = (MyImageView)view.findViewById(R.id.app_logo);
        // The logo depends on the app_name string. Any other name keeps the image the layout
        // supplies.
        if (getResources().getString(R.string.app_name).equals("ht")) {
        	logoView.setImageResource(R.drawable.ht_logo);
        } else if (getResources().getString(R.string.app_name).equals("hindustan")) {
        	logoView.setImageResource(R.drawable.hindustan_logo);
        }

        termsView = (TextView)view.findViewById(R.id.terms);
        linkView = (TextView)view.findViewById(R.id.about_link);
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        String linkString = getResources().getString(R.string.about_link);
        // An empty about_link resource hides the link row instead of showing blank text.
        if (linkString.length() > 0) {
            linkView.setText(android.text.Html.fromHtml(linkString));
        } else {
            linkView.setVisibility(View.GONE);
        }
        termsView.setText(android.text.Html.fromHtml(getResources().getString(
                R.string.terms)));

        // The terms tap is forwarded only when onCreate obtained a listener.
        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTermsClicked();
                }
            }
        });
        
        // Fills in the version when setSession ran before the view existed.
        updateVersionText();
        return view;
    }
    
    protected void updateVersionText() {
        // A missing session or logo view means this call came too early. The later of setSession
        // and onCreateView fills in the text.
        if (session == null || logoView == null)
            return;
        Log.d(TAG, "devMode = " +getResources().getBoolean(R.bool.devMode));
        // Each call installs a new click listener on the logo and replaces any earlier one, while
        // tapCount keeps its value.
        if(getResources().getBoolean(R.bool.devMode)) {
            // Tapping the logo more than five times opens the server selection dialog
            logoView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    tapCount++;
                    Log.d(TAG, "Tap count = " +tapCount);
                    // The first tap that passes this check is the sixth.
                    if (tapCount > 5) {
                        final ServerDialog dialog = new ServerDialog();
                        dialog.setup(session, new ServerDialog.ServerListener() {
                            
                            @Override
                            public void onServerSelected(int environment) {
                                // The pick list does not close itself
                                dialog.dismiss();
                                if (listener != null) {
                                    // Reports devMode as true no matter which environment was
                                    // picked.
                                    listener.onServerChanged(true);
                                }
                            }
                        });
                        dialog.show(getActivity().getSupportFragmentManager(), "selectserver");
                    }
                }
            });
        }
        // Example: app_version 2.1 and build 45 give "2.1-Test (Build 45)" on the test server,
        // "2.1-Staging (Build 45)" on staging, and "2.1 (Build 45)" for any other index.
        if (session.getBaseUrlIndex() == ServerManager.SERVER_TEST) {
            versionView.setText(getResources().getString(R.string.app_version) + "-Test ("
                    + "Build " + getResources().getString(R.string.build) + ")");
        } else if (session.getBaseUrlIndex() == ServerManager.SERVER_STAGING) {
            versionView.setText(getResources().getString(R.string.app_version) + "-Staging ("
                    + "Build " + getResources().getString(R.string.build) + ")");
        } else {
            versionView.setText(getResources().getString(R.string.app_version) + " ("
                    + "Build " + getResources().getString(R.string.build) + ")");
        }
    }
}
