package demo.com.demo.asynctask;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.webkit.WebView;

public class JavaToAndroidAsyncTask extends AsyncTask<String, String, String> {
    private String res;
    private Context mContext;
    private WebView mWebView;
    private SharedPreferences mSharedPreferences;
    private String callBack;
    private String url;
    private String methodParam;
    String id;
    String activity;
    String urllist[];

    public JavaToAndroidAsyncTask(Context context, String url, String id, String activity, String methodParam, WebView webview, SharedPreferences sp, String urllist, String cb) {
        this.mContext = context;
        this.mWebView = webview;
        this.mSharedPreferences = sp;
        this.callBack = cb;
        this.url = url;
        this.methodParam = methodParam;
        this.id = id;
        this.activity = activity;
        // urllist must not be null. The string is split on ';', so "a.html;b.html" becomes
        // {"a.html", "b.html"}.
        this.urllist = urllist.split(";");
    }

    @Override
    protected String doInBackground(String... params) {
        // res is never assigned, so this returns null.
        return this.res;
    }

    @Override
    protected void onPostExecute(String result) {
        Intent intent = new Intent();
        // For example, "ZhsqWebViewActivity" resolves to
        // demo.com.demo.activity.ZhsqWebViewActivity.
        intent.setClassName(mContext, "demo.com.demo.activity." + activity);
        intent.putExtra("id", id);
        intent.putExtra("url", "file:///android_asset/" + url);
        intent.putExtra("parms", methodParam);
        intent.putExtra("callback", callBack);
        intent.putExtra("urllist", urllist);
        mContext.startActivity(intent);
    }
}
