/*
 * Sets up a WebView from switches read from Paper: fullscreen, keep-screen-on, JavaScript, image
 * loading, zoom controls and ad blocking. Window flags are applied before setContentView and the
 * settings before loading. A WebViewClient answers each request to a listed ad host with an empty
 * text/plain body, and Back walks the WebView's history before leaving the activity.
 */
package com.bralavio.worldnewspapers;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralavio.worldnewspapers.Common.Common;

import io.paperdb.Paper;

import java.io.ByteArrayInputStream;

/**
 * The in-app browser: opens the "news_orl" extra in a WebView, with the options SettingsActivity
 * stores.
 */
public class BrowserActivity extends AppCompatActivity {

    WebView webView;
    String[] adHosts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Paper.init(getApplicationContext());

        if (Paper.book().read("brows_fullscreen", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().hide();
        }
        // Keep-screen-on and ad blocking default to on when the key was never written. The other
        // switches default to off.
        if (Paper.book().read(Common.PREVENT_SLEEP, true))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_browser);
        webView = findViewById(R.id.webView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(Paper.book().read(Common.USE_JAVASCRIPT, false));
        // The switch reads "load without image" when on.
        settings.setLoadsImagesAutomatically(!Paper.book().read("load_with_image", false));
        settings.setBuiltInZoomControls(Paper.book().read("zoom_control_enable", false));

        // With ad blocking off, the empty array makes isAdHost false for every host, so no request
        // is blocked.
        adHosts = Paper.book().read("ad_block", true) ? getResources().getStringArray(R.array.ad_hosts) : new String[0];

        // With a client set, links open in this WebView instead of another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Uri.getHost can be null for URLs without a host. isAdHost then returns false and
                // the request goes through unchanged.
                if (isAdHost(Uri.parse(url).getHost()))
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                return super.shouldInterceptRequest(view, url);
            }
        });

        webView.loadUrl(getIntent().getStringExtra("news_orl"));
    }

    /**
     * Matches a host equal to an entry or any subdomain of it. With the entry ads.example, both
     * ads.example and x.ads.example match, but badads.example does not, because the suffix must
     * start with a dot.
     */
    boolean isAdHost(String host) {
        if (host != null)
            for (String adHost : adHosts)
                if (host.equals(adHost) || host.endsWith("." + adHost))
                    return true;
        return false;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }
}
