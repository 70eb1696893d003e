package demo.com.demo.asynctask;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import java.util.Objects;

public class ToJs extends AsyncTask<Objects,Objects,Objects> {
    WebView webView;
    public ToJs(WebView w){
        this.webView=w;
    }
    @Override
    protected Objects doInBackground(Objects... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Objects result) {
        Log.e("#####","######");
        // Runs on the main thread, which WebView calls require. The loaded page must define
        // onRefresh().
        webView.loadUrl("javascript:onRefresh()");
    }
}
