/*
 * Wraps a WebView created in code and a 3dp horizontal progress bar inside a FrameLayout; the bar
 * is added second, so it draws over the page's top edge. The WebChromeClient feeds load progress
 * into the bar and hides it at 100, while the WebViewClient keeps link navigation inside this
 * view. Pages reach native code through JsBridge, which forwards each call to the WebJsListener.
 * The other public methods simply delegate to the WebView.
 */
package com.pelnemex.company.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pelnemex.company.components.WebJsListener;

/**
 * A WebView with a thin progress bar over its top edge, shown while a page loads. Pages open
 * inside the view.
 */
public class ProgressWebView extends FrameLayout {

    private WebView webView;
    private ProgressBar progressBar;
    private WebJsListener jsListener;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        // JavaScript must be on for pages to call the "app" bridge, and DOM storage lets pages use
        // localStorage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps every link inside this
                // WebView instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // progressBar is only assigned further down this constructor, but this callback
                // fires only once a page loads, which is after construction.
                progressBar.setProgress(newProgress);
                // For example, 40 shows the bar at 40 of 100, and 100 hides it until the next load
                // reports a lower value.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 matches the 0..100 range that onProgressChanged reports.
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        // Full width and 3dp tall; a FrameLayout places the bar at the top-left by default, so it
        // sits over the page.
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * context.getResources().getDisplayMetrics().density)));
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Pages call the listener through the JavaScript object "app", e.g. app.onShare(channel, type, id).
     * The calls arrive on the page's JavaScript thread.
     */
    public void setJsListener(WebJsListener jsListener) {
        // The listener is stored before the bridge is exposed, because every JsBridge method
        // dereferences it. The "app" object reaches pages loaded after this call; a page already
        // showing sees it only after a reload.
        this.jsListener = jsListener;
        webView.addJavascriptInterface(new JsBridge(), "app");
    }

    private class JsBridge {
        @JavascriptInterface
        public void onPageLoaded(String status) {
            jsListener.onPageLoaded(status);
        }

        @JavascriptInterface
        public void onOpenPage(String flag, String address) {
            jsListener.onOpenPage(flag, address);
        }

        @JavascriptInterface
        public void onShare(String channel, String type, String id) {
            jsListener.onShare(channel, type, id);
        }

        @JavascriptInterface
        public void onCall(String number) {
            jsListener.onCall(number);
        }

        @JavascriptInterface
        public void onBack() {
            jsListener.onBack();
        }

        @JavascriptInterface
        public void onClose() {
            jsListener.onClose();
        }

        @JavascriptInterface
        public void onReload() {
            jsListener.onReload();
        }

        @JavascriptInterface
        public void onPickImage() {
            jsListener.onPickImage();
        }

        @JavascriptInterface
        public void onCacheCleared() {
            jsListener.onCacheCleared();
        }

        @JavascriptInterface
        public void onResetPassword() {
            jsListener.onResetPassword();
        }

        @JavascriptInterface
        public void onExitRequest() {
            jsListener.onExitRequest();
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    /**
     * This method and goBackInHistory expose the WebView's page history, so a caller can step back
     * through pages before leaving the screen.
     */
    public boolean canGoBackInHistory() {
        return webView.canGoBack();
    }

    public void goBackInHistory() {
        webView.goBack();
    }
}
