/*
 * Full-screen ads activity that hides the action bar and hands setup to AdsMainPresenter. When the
 * shared inListMode flag is set, the back key leaves list mode instead of closing the activity.
 */
package com.bravenor.ads.controllers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.bravenor.ads.presenters.AdsMainPresenter;

public class AdsMainActivity extends AppCompatActivity {

    public static boolean inListMode = false;

    private AdsMainPresenter mAdsImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this is the first step in
        // onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mAdsImpl = new AdsMainPresenter(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In list mode the back key reloads the presenter's ads fragment instead of leaving,
            // which requires that fragment to be an AdsFragment.
            if (!inListMode) {
                return super.onKeyDown(keyCode, event);
            } else {
                ((AdsFragment)mAdsImpl.ads).reload();
            }
        }
        return false;
    }
}
