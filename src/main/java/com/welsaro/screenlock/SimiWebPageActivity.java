/*
 * In-app web page viewer. openPage starts it from the application context with a title, a URL and
 * a page name. onCreate builds a WebView in code, adds it to root_container and configures it. If
 * building the WebView throws, the page opens outside the app, in a Custom Tab or else a plain
 * view intent, and the activity finishes. JavaScript is off for file URLs, is switched off in
 * onStop and is restored in onResume. onDestroy blanks and tears down the view, and in incognito
 * mode also wipes storage, cookies, cache and saved form data.
 */
package com.welsaro.screenlock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.RelativeLayout;

import java.util.Locale;

import app.boommenu.ScreenLockUtils;
import app.browser.CustomTabBuilder;
import app.launch.ActivityStarter;
import display.ScreenUtils;
import app.listeners.WebPageClient;
import app.tabs.CustomTab;

public class SimiWebPageActivity extends BaseActivity {
    public WebView webView;
    public WebSettings webSettings;
    public boolean incognitoMode;
    public boolean pageLoaded;
    public String pageName;

    public static void openPage(String name, String title, String url) {
        // The name and URL are required, and the title may be empty. Intents from here always
        // carry incognitoMode false.
        if (TextUtils.isEmpty(name)
                || TextUtils.isEmpty(url)) return;
        final Intent intent = new Intent(ScreenLockUtils.appContext, SimiWebPageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("pageName", name);
        intent.putExtra("incognitoMode", false);
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ScreenLockUtils.appContext.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simiwebpage);
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        final Intent callIntent = getIntent();
        incognitoMode = callIntent.getBooleanExtra("incognitoMode", false);
        String title = callIntent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (incognitoMode) {
            // Replaces any title set above, so "Help" becomes "Help (incognito mode)".
            setTitle(String.format(Locale.getDefault(), "%1$s (incognito mode)", title));
        }
        pageName = callIntent.getStringExtra("pageName");
        String url = callIntent.getStringExtra("url");
        final RelativeLayout.LayoutParams marams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        try {
            final Context context = getApplicationContext();
            // The WebView is built with the application context rather than the activity.
            webView = new WebView(context);
        } catch (final Exception e) {
            try {
                final CustomTab builder = new CustomTabBuilder().build();
                // This intent only tests whether Chrome can resolve a view intent; its URL is
                // never opened.
                final Intent chromeCheck = new Intent(Intent.ACTION_VIEW, Uri.parse("https://google.com"));
                chromeCheck.setPackage("com.android.chrome");
                chromeCheck.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                boolean isChromeInstalled = ScreenUtils.canResolveIntent(ScreenLockUtils.appContext, chromeCheck);
                final Intent customTabsIntent = builder.intent;
                if (isChromeInstalled) {
                    // Forcing the use of Custom Tabs only with Chrome
                    customTabsIntent.setPackage("com.android.chrome");
                }
                customTabsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                customTabsIntent.setData(Uri.parse(url));
                ActivityStarter.start(this, customTabsIntent, null);
            } catch (Exception ignore) {
                // Used when the Custom Tab launch throws; it hands the URL to any app that handles
                // ACTION_VIEW.
                final Intent internetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                internetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(internetIntent);
            }
            finish();
            return;
        }
        webView.setLayoutParams(marams);
        final ViewGroup hoster = findViewById(R.id.root_container);
        hoster.addView(webView);
        webSettings = webView.getSettings();
        // URLs starting with "file" load with JavaScript off; all other URLs, including an empty
        // one, get it on.
        if (!TextUtils.isEmpty(url) && url.startsWith("file")) {
            webSettings.setJavaScriptEnabled(false);
        } else {
            webSettings.setJavaScriptEnabled(true);
        }
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebPageClient(this));
        webView.loadUrl(url);
    }

    @Override
    public final void onDestroy() {
        if (incognitoMode) {
            // WebStorage and CookieManager are shared across the process, so this also clears data
            // used by any other WebView in the app.
            WebStorage.getInstance().deleteAllData();
            CookieManager.getInstance().removeSessionCookie();
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().flush();
        }
        if (webView != null) {
            // Loading an empty page stops the current content before history is cleared and the
            // view is destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            if (incognitoMode) {
                if (webSettings != null) {
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
                webView.clearCache(true);
                webView.clearFormData();
                webView.clearSslPreferences();
                webView.getSettings().setSaveFormData(false);
                WebViewDatabase.getInstance(this).clearFormData();
                WebViewDatabase.getInstance(this).clearHttpAuthUsernamePassword();
            }
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses timers for every WebView in the process; onResume calls
            // resumeTimers to undo it.
            webView.pauseTimers();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (webView != null) {
            if (webSettings != null) {
                final String url = getIntent().getStringExtra("url");
                // Applies the same rule as onCreate, reading the URL from the intent again.
                webSettings.setJavaScriptEnabled(TextUtils.isEmpty(url) || !url.startsWith("file"));
            }
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (webSettings != null) {
            // JavaScript is turned off on stop; onResume turns it back on for non-file URLs.
            webSettings.setJavaScriptEnabled(false);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back steps through the page history first; with no history left, the default
                // handling closes the activity.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final String getScreenName() {
        // Comes from the pageName extra, so it is null if the activity was started without one.
        return pageName;
    }
}
