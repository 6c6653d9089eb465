/*
 * Creates a WebView in code, puts it into the layout's container and loads the nav document's URL
 * when it has one. The WebViewClient and the start and stop callbacks run the document's scripts
 * through runJs, which needs the web view to exist and skips empty scripts. A reload reloads the
 * current page, which runs the load script again when it finishes.
 */
package com.prirero.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirero.android.R;
import com.prirero.android.models.navdoc.WebViewNavDoc;
import com.prirero.android.ui.views.NavFragmentView;

/**
 * Shows the page of a web view nav doc ("url"), and runs its scripts: "onloadjs" when the page
 * has loaded, "willappearjs" / "willdisappearjs" when the screen starts and stops. Links leave
 * the app for the browser unless "webview_redirect_allowed".
 */
public class WebViewNavFragment extends NavFragment<WebViewNavDoc, NavFragmentView> {
    /**
     * Null until onCreateView; runJs and onReloadTriggered both check for that.
     */
    protected WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflateFragmentView(inflater, container, R.layout.fragment_webview_nav);
        webView = new WebView(inflater.getContext());
        // Needed both for the page's own scripts and for the scripts the document injects.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView follow the link itself; otherwise an
                // ACTION_VIEW intent hands the link to another app and the WebView stays on its
                // page.
                if (getNavDoc().getWebviewRedirectAllowed()) return false;
                startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, including reloads and links followed inside the
                // view.
                runJs(getNavDoc().getOnLoadJs());
            }
        });
        ((ViewGroup) rootView.findViewById(R.id.webview_container)).addView(webView);
        if (getNavDoc().getUrl() != null) {
            webView.loadUrl(getNavDoc().getUrl());
        }
        return rootView;
    }

    protected void runJs(String js) {
        if (webView != null && !TextUtils.isEmpty(js)) {
            // The result callback is null, so script results are ignored.
            webView.evaluateJavascript(js, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the base onStart; on the first start the page was only just requested and may
        // still be loading.
        runJs(getNavDoc().getWillAppearJs());
    }

    @Override
    public void onStop() {
        // Runs before the base onStop, while the fragment is still started.
        runJs(getNavDoc().getWillDisappearJs());
        super.onStop();
    }

    @Override
    protected void onReloadTriggered() {
        if (webView != null) webView.reload();
    }
}
