package demo.com.demo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import demo.com.demo.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the page at the "url" extra under a title bar with the "headname" of the "parms" extra
 * and a back button that closes the screen.
 */
public class ZhsqWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhsq_webview);
        String url = getIntent().getExtras().get("url").toString();
        String parms = getIntent().getExtras().get("parms").toString();

        String headname = "";
        try {
            headname = new JSONObject(parms).get("headname").toString();
        } catch (JSONException e) {
        }
        ((TextView) findViewById(R.id.headname)).setText(headname);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((WebView) findViewById(R.id.webview)).loadUrl(url);
    }
}
