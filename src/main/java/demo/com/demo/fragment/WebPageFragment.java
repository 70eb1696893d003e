package demo.com.demo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import demo.com.demo.activity.ZhsqTabSwitchActivity;
import demo.com.demo.activity.ZhsqTabSwitchDDActivity;
import demo.com.demo.activity.ZhsqWebViewRefreshActivity;

/**
 * A page of the web screens: shows entry {@code page} of the host's urllist in a WebView that
 * keeps every link inside itself.
 */
public abstract class WebPageFragment extends Fragment {
    private final int page;

    protected WebPageFragment(int page) {
        this.page = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // The pages are scripts; ToJs calls into them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onPageLoaded();
            }
        });
        webView.loadUrl(hostUrl());
        return webView;
    }

    /**
     * Called on the main thread each time the WebView has finished loading a page.
     */
    protected void onPageLoaded() {
    }

    // The three hosts each offer getUrllist(int) but share no type.
    private String hostUrl() {
        FragmentActivity host = getActivity();
        if (host instanceof ZhsqTabSwitchActivity) {
            return ((ZhsqTabSwitchActivity) host).getUrllist(page);
        }
        if (host instanceof ZhsqTabSwitchDDActivity) {
            return ((ZhsqTabSwitchDDActivity) host).getUrllist(page);
        }
        return ((ZhsqWebViewRefreshActivity) host).getUrllist(page);
    }
}
