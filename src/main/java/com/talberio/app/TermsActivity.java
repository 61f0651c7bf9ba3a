/*
 * Shows the page whose address arrives in the "url" intent extra inside a WebView; back steps
 * through the page history before leaving the screen.
 */
package com.talberio.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TermsActivity extends AppCompatActivity {

    WebView webView;
    Bundle bundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        String url = getIntent().getStringExtra("url");
        Log.d("TAG", "url=>" + url);
        webView = findViewById(R.id.webView);
        // With a WebViewClient set, tapped links load inside this WebView instead of opening a
        // browser.
        webView.setWebViewClient(new WebViewClient());

        webView.loadUrl(url);

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
