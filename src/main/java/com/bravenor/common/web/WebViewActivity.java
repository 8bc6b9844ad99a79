package com.bravenor.common.web;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravenor.R;

/**
 * Shows one web page. The intent carries the page address in the extra "url" and the text for
 * the toolbar in the extra "title"; the toolbar's back arrow closes the screen.
 */
public class WebViewActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Either extra may be absent, so both are checked for null before use.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_w);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_back);
        }
        // A missing title extra shows an empty toolbar title instead of passing null.
        toolbar.setTitle(title != null ? title : "");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links followed on the page open in this view rather than in another app.
        mWebView.setWebViewClient(new WebViewClient());
        // With no url extra, or an empty one, nothing is loaded and the page stays blank.
        if (url != null && url.length() > 0) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView releases its resources. It must not be touched after this.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
