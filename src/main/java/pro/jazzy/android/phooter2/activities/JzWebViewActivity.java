/*
 * Shows the page named by the "url" extra in a full-screen WebView built in code, with JavaScript
 * on. SingleWebViewClient lets the WebView follow links only to the two Flickr hosts it checks;
 * any other link is not loaded.
 */
package pro.jazzy.android.phooter2.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class JzWebViewActivity extends JzActivity {

    WebView webView;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The starting intent must carry a "url" extra; getExtras returns null when the intent has
        // no extras at all.
        url = getIntent().getExtras().getString("url");

        RelativeLayout relativeLayout = new RelativeLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        relativeLayout.setLayoutParams(layoutParams);

        webView = new WebView(this);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        webView.setLayoutParams(webViewParams);

        relativeLayout.addView(webView);

        setContentView(relativeLayout);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SingleWebViewClient());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The url is loaded on every start, so returning to this screen reloads the starting page.
        webView.loadUrl(url);

    }

    private class SingleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link with no host parses to null and is blocked like any host outside the two
            // checked.
            String urlHost = Uri.parse(url).getHost();

            if (urlHost != null && (urlHost.equals("www.flickr.com")
                    || urlHost.equals("m.flickr.com"))) {
                return false;
            }

            // Returning true tells the WebView the link was handled. Since nothing else happens
            // here, the link is simply not followed.
            return true;
        }
    }
}
