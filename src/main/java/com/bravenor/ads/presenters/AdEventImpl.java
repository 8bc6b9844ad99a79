/*
 * Turns an AdEvent chosen from an ad option into an action on the given Activity. The actions open
 * a web page for info and commerce, a video player, the phone dialer, the gallery screen or an
 * audio dialog. handleEvent stores the activity and the option first, and the action methods read
 * those fields. The public action methods therefore depend on a prior handleEvent call.
 */
package com.bravenor.ads.presenters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.bravenor.ads.controllers.GalleryActivity;
import com.bravenor.ads.controllers.MusicDialogFragment;
import com.bravenor.common.launcher.ActivityUtils;
import com.bravenor.common.models.AdEvent;
import com.bravenor.common.models.AdsOptionsData;
import com.bravenor.common.web.WebViewActivity;
import com.bravenor.common.youtube.YoutubeActivityNew;

public class AdEventImpl {

    private Activity mActivityContext;
    AdsOptionsData adsOptions;

    /**
     * The Log call uses event.name(), so a null event throws before any action runs. Events
     * without a case in the switch do nothing.
     */
    public void handleEvent(Activity activityContext, AdEvent event, AdsOptionsData adsOptions) {
        this.mActivityContext = activityContext;
        this.adsOptions = adsOptions;

        Log.v("Ad Event Impl", event.name());

        switch (event) {

            case SHARE:
                onShare();
                break;

            case INFO:
                openInfo();
                break;

            case COMMERCE:
                openCommerce();
                break;

            case AUDIO:
                showAudio();
                break;

            case BOOKMARK:
                onBookmark();
                break;

            case CALL:
                dialPhone();
                break;

            case COMMENT:
                onComment();
                break;

            case VIDEO:
                playVideo();
                break;

            case GALLERY:
                openGallery();
                break;

            case TEXT_SIZE:
                onTextSize();
                break;
            case REMOVE_BOOKMARK:
                onRemoveBookmark();
                break;

        }
    }

    /**
     * Passes the option's value as the "url" extra and its tag as the "title" extra to
     * WebViewActivity; both the info and commerce events use this.
     */
    private void openWebView() {
        Intent intent = new Intent(mActivityContext, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url",adsOptions.getValue());
        bundle.putString("title",adsOptions.getTag());
        intent.putExtras(bundle);
        mActivityContext.startActivity(intent);
    }

    public void playVideo() {
        // The option's value is the video address; the player reads it from the "url" extra.
        Intent intent = new Intent(mActivityContext, YoutubeActivityNew.class);
        intent.putExtra("url", adsOptions.getValue());
        mActivityContext.startActivity(intent);
    }

    public void onBookmark() {

    }

    public void onRemoveBookmark() {

    }

    /**
     * Unlike the other actions, this one passes nothing from the stored option to the new screen.
     */
    public void openGallery() {
        ActivityUtils.startActivity(mActivityContext, GalleryActivity.class, false);
    }

    /**
     * ACTION_DIAL only fills in the number in the dialer. For example, a value of 5551234 becomes
     * the data "tel:5551234".
     */
    public void dialPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+adsOptions.getValue()));
        mActivityContext.startActivity(intent);
    }

    public void openCommerce() {
        openWebView();
    }

    public void onShare() {

    }

    public void onTextSize() {

    }

    public void onComment() {

    }

    public void openInfo() {
        openWebView();
    }

    /**
     * The dialog is shown through the framework FragmentManager from getFragmentManager, not the
     * support one, so MusicDialogFragment's show must accept the framework manager.
     */
    public void showAudio() {
        MusicDialogFragment newFragment = (MusicDialogFragment) MusicDialogFragment.newInstance();
        newFragment.show(mActivityContext.getFragmentManager(), "Audio");
    }
}
