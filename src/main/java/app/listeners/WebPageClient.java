/*
 * Reacts to page loads in SimiWebPageActivity. It calls showNoNetworkDialog with true when a load
 * starts and with false when it finishes. URLs containing '#' are reloaded once without their
 * query, and http links are upgraded to https.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsaro.screenlock.SimiWebPageActivity;

/** The type Web client. */
public final class WebPageClient extends WebViewClient {
  public final SimiWebPageActivity activity;

  /**
   * Instantiates a new Web client.
   *
   * @param _activity the activity
   */
  public WebPageClient(SimiWebPageActivity _activity) {
    activity = _activity;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);

    activity.showNoNetworkDialog(null, true);

    if (!TextUtils.isEmpty(url) && url.startsWith("file")) {
      // JavaScript is turned off for file URLs, and nothing here turns it back on for later pages.
      activity.webSettings.setJavaScriptEnabled(false);
    }
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);

    activity.showNoNetworkDialog(null, false);

    if (activity.webView == null
        || TextUtils.isEmpty(url)
        || !url.contains("#")
        || activity.pageLoaded) {
      return;
    }

    // pageLoaded makes the reload happen only once per activity, so the reloaded page does not
    // trigger another.
    activity.pageLoaded = true;

    int end = url.indexOf("?");
    // Text from the first '?' onward is dropped, so path?q=1#top becomes path; a '?' at index 0 is
    // left in place.
    if (end > 0) {
      url = url.substring(0, end);
    }

    activity.webView.loadUrl(url);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (!TextUtils.isEmpty(url) && url.startsWith("http:")) {

      // Only a leading http: is replaced. Returning true stops the WebView from loading the
      // original URL.
      final String newUrl = url.replaceFirst("http:", "https:");

      activity.webView.loadUrl(newUrl);
      return true;
    }

    return super.shouldOverrideUrlLoading(view, url);
  }
}
