/*
 * Calls the page's JavaScript function onRefresh in the given WebView from onPostExecute on the
 * main thread, after an empty background step.
 */
package demo.com.demo.asynctask;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

public class ToJs extends AsyncTask<Object,Object,Object> {
    WebView webView;
    public ToJs(WebView w){
        this.webView=w;
    }
    @Override
    protected Object doInBackground(Object... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        Log.e("#####","######");
        webView.loadUrl("javascript:onRefresh()");
    }
}
