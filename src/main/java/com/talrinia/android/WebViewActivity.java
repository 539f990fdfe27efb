/*
 * Builds a page screen from its intent. The toolbar's back button finishes the activity, the title
 * extra fills the toolbar, and the "undefined" extra is loaded into a JavaScript-enabled WebView.
 */
package com.talrinia.android;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows a live-score or news page ("undefined" is a URL) or a bundled page ("undefined" names
 * assets/<name>.html) under a toolbar with the "title" extra.
 */
public class WebViewActivity extends AbsActivity {

    @Override
    public View onFillContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.web_view_activity, container);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) toolbar.findViewById(R.id.tv_toolbar_title)).setText(getIntent().getStringExtra("title"));

        String page = getIntent().getStringExtra("undefined");
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load inside this WebView rather than
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        if (page.startsWith("http://") || page.startsWith("https://")) {
            webView.loadUrl(page);
        } else {
            webView.loadUrl("file:///android_asset/" + page + ".html");
        }
        return v;
    }
}
