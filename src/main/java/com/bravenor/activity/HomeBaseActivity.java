/*
 * Base for the home screen activity. Before handing off to the parent's onCreate, it makes sure
 * the app component exists, trims the fragment stack to its root entry and records whether the
 * camera has a flash. It then reads the launching intent, and an image that another app shares
 * through ACTION_SEND is passed to handleSharedImage. Any started activity that returns
 * RESULT_QUIT makes this activity finish.
 */
package com.bravenor.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.bravenor.audio.ServerManager;

public abstract class HomeBaseActivity extends PiQtoBaseActivity {
    String logTag = "HomeBaseActivity";
    public boolean hasFlash;

    /**
     * A child activity returns this result code to close the home screen as well.
     */
    public static final int RESULT_QUIT = 1024;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Initialize the app component if it is not set yet.
        if (appComponent == null) {
            // The component is created only once, with this activity as its context, and is kept
            // across later onCreate calls of the same instance.
            initAppComponent(new ServerManager(this));
        }

        clearToRoot();
        hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Log.v(logTag, "Received Type" + type + " >>>>>>>>>>>");
        Log.v(logTag, "Received Action" + action + " >>>>>>>>>>>");

        // Handle an image shared to this app from another one
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            Log.v(logTag, " picture ready at " + type + " >>>>>>>>>>>");
            // Only MIME types starting with "image/" are handled, such as image/jpeg; other shared
            // types are only logged.
            if (type.startsWith("image/")) {
                Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // The sender may omit EXTRA_STREAM; without it imageUri is null and nothing is
                // handled.
                if (imageUri != null) {
                    Log.v(logTag, "imageUritostring in outsideimage --> " + imageUri.toString());
                    handleSharedImage(imageUri);
                }
            }
        }
    }


    @Override
    protected void onResume() {

        Log.v(logTag, "resume");
        super.onResume();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(logTag, "back from:" + requestCode);
        Log.v(logTag, "data: " + data);
        // Only the result code is checked; the request code and data are logged and then ignored.
        switch (resultCode) {
            case RESULT_QUIT:
                finish();
                break;
            default:
                break;
        }
    }

}
