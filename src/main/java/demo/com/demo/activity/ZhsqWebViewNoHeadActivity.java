package demo.com.demo.activity;

import android.os.Bundle;
import android.view.View;

import demo.com.demo.R;

/**
 * Shows the page at the "url" extra with no title bar.
 */
public class ZhsqWebViewNoHeadActivity extends ZhsqWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.title_bar).setVisibility(View.GONE);
    }
}
