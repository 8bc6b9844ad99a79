/*
 * Picks one of two players from the path of the "url" extra. When isMediaFile finds a match in
 * MEDIA_EXTENSIONS, the VideoView plays it with a MediaController; any other address opens in the
 * WebView with JavaScript on. A missing or blank address closes the screen at once. onDestroy
 * releases whichever player was set up, since only that one's field is assigned.
 */
package com.bravenor.common.youtube;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bravenor.R;

/**
 * Plays the video whose address comes in the intent extra "url". A media file (its path ends in a
 * video file extension) plays in a VideoView with playback controls; any other address is taken
 * for a page that shows the video, and opens in a WebView.
 */
public class YoutubeActivityNew extends Activity {

    private static final String[] MEDIA_EXTENSIONS = {".mp4", ".3gp", ".webm", ".mkv", ".m3u8"};

    private VideoView mVideoView;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        String url = getIntent().getStringExtra("url");
        // finish() alone doesn't stop onCreate, hence the return.
        if (url == null || url.trim().length() == 0) {
            finish();
            return;
        }
        // Trimmed before parsing so surrounding spaces don't end up in the path and spoil the
        // extension check.
        url = url.trim();
        Uri uri = Uri.parse(url);

        if (isMediaFile(uri)) {
            mVideoView = (VideoView) findViewById(R.id.video_view);
            mVideoView.setVisibility(View.VISIBLE);
            MediaController controller = new MediaController(this);
            controller.setAnchorView(mVideoView);
            mVideoView.setMediaController(controller);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once the media is prepared, not when the address is
                    // set.
                    mVideoView.start();
                }
            });
            mVideoView.setVideoURI(uri);
        } else {
            mWebView = (WebView) findViewById(R.id.web_view);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.getSettings().setJavaScriptEnabled(true);
            // A WebViewClient keeps followed links inside this view.
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.loadUrl(url);
        }
    }

    private static boolean isMediaFile(Uri uri) {
        // Only the path is tested, so a query or fragment doesn't hide the extension. Example:
        // path "/v/clip.MP4" with query "?t=5" lowercases to "/v/clip.mp4" and matches ".mp4". A
        // null path counts as not media.
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase();
        for (String extension : MEDIA_EXTENSIONS) {
            if (path.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
