/*
 * Places the WebPageFragment view for url 0 inside a RefreshableView, so pulling down runs ToJs on
 * the page, and dismisses the host's dialog after each page load.
 */
package demo.com.demo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import demo.com.demo.activity.ZhsqWebViewRefreshActivity;
import demo.com.demo.asynctask.ToJs;
import demo.com.demo.myview.RefreshableView;

/**
 * The page of ZhsqWebViewRefreshActivity: its first url, refreshed by pulling down.
 */
public class ZhsqRefreshFragment extends WebPageFragment {
    public ZhsqRefreshFragment() {
        super(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super returns the WebView it created, already loading the host's url, so the cast holds.
        final WebView webView = (WebView) super.onCreateView(inflater, container, savedInstanceState);
        final RefreshableView refreshableView = new RefreshableView(getActivity(), null);
        // It is added after the header that RefreshableView creates, so it is the child checked
        // for being scrolled to the top.
        refreshableView.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Off the main thread: ToJs calls the page's onRefresh() back on it.
                new ToJs(webView).execute();
                // This is called without waiting for ToJs; finishRefreshing posts to the main
                // thread, so calling it from the listener thread is allowed.
                refreshableView.finishRefreshing();
            }
        }, 0);
        return refreshableView;
    }

    /**
     * This runs after every finished page, including links followed inside the WebView; the host
     * must be ZhsqWebViewRefreshActivity and must have a dialog.
     */
    @Override
    protected void onPageLoaded() {
        ((ZhsqWebViewRefreshActivity) getActivity()).getDialog().dismiss();
    }
}
