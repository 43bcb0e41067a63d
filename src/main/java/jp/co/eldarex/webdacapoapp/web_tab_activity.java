/*
 * Base for tabs one to four: each subclass passes three resource ids to the constructor, and
 * onCreate turns them into the screen and the page it loads.
 */
package jp.co.eldarex.webdacapoapp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web tab: sets its layout and loads its page into the WebView there; links open inside the tab.
 */
public abstract class web_tab_activity extends Activity {

    private final int layout;
    private final int url_base;
    private final int dir_view;

    /**
     * Only ids are stored here because the strings can be read with getString only once the
     * activity has a context, which is in onCreate.
     */
    protected web_tab_activity(int layout, int url_base, int dir_view) {
        this.layout = layout;
        this.url_base = url_base;
        this.dir_view = dir_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layout);

        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        // No separator is added, so the two strings must already form one URL when joined as they
        // stand.
        webView.loadUrl(getString(url_base) + getString(dir_view));
    }
}
