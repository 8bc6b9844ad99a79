/*
 * Sets up the ads screen for an AdsMainActivity when the presenter is constructed. It sets the
 * activity's layout, adds a new AdsFragment through ActivityUtils, and then calls the onReady
 * hook.
 */
package com.bravenor.ads.presenters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bravenor.R;
import com.bravenor.ads.controllers.AdsFragment;
import com.bravenor.ads.controllers.AdsMainActivity;
import com.bravenor.common.launcher.ActivityUtils;

public class AdsMainPresenter {

    private FragmentActivity mActivityContext ;
    private Context mContext;

    public Fragment ads;

    public AdsMainPresenter(AdsMainActivity adsMainActivity) {
        this.mContext = adsMainActivity;
        this.mActivityContext = adsMainActivity;
        setupContent();
        onReady();
    }

    public void setupContent(){
        ads = AdsFragment.newInstance();

        // The layout is set before addFragment is called, so the views it defines already exist
        // when the fragment is added.
        mActivityContext.setContentView(R.layout.activity_ads_main);

        ActivityUtils.addFragment(mActivityContext,ads);

    }

    public void onReady() {

    }
}
