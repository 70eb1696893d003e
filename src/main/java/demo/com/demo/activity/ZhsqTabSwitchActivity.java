/*
 * Shows a titled screen with two fragment tabs in a pager, set up from the launching intent.
 * onCreate copies the extras url, urllist, id, parms and callback into fields and takes the title
 * from the headname key of parms parsed as JSON. It then builds the pager from the two fragments.
 * Tab clicks switch the pager page and show the matching indicator, the back view finishes the
 * activity, and getUrllist hands out urllist entries by index.
 */
package demo.com.demo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;

import demo.com.demo.R;
import demo.com.demo.fragment.ZhsqTab1Fragment;
import demo.com.demo.fragment.ZhsqTab2Fragment;
import demo.com.demo.myview.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:       tab切换
 */
public class ZhsqTabSwitchActivity extends FragmentActivity implements View.OnClickListener {
    private WebView mWebView;
    private MyViewPager viewPager;
    MyPagerAdapter myPagerAdapter;
    private List<Fragment> tabListFragment;
    LinearLayout tab1;
    LinearLayout tab2;
    String url;
    String id;
    String parms;
    String callback;

    private ZhsqTab1Fragment zhsqTab1Fragment;
    private ZhsqTab2Fragment zhsqTab2Fragment;

    private XRefreshView outView;

    /**
     * Static, so one value is shared across instances; nothing in this class writes it.
     */
    public static long lastRefreshTime;

    public String[] urllist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhsq_tab_switch);
        //获取传过来的值
        url = getIntent().getExtras().get("url").toString();
        // Every extra is read through getExtras, so the intent must carry extras; urllist must be
        // stored as a String array, or this cast throws ClassCastException.
        urllist = (String[]) getIntent().getExtras().get("urllist");
        id = getIntent().getExtras().get("id").toString();
        parms = getIntent().getExtras().get("parms").toString();
        callback = getIntent().getExtras().get("callback").toString();

        TextView t = (TextView) findViewById(R.id.headname);
        String headname = "";
        try {
            // parms must be JSON object text, and single-quoted input such as {'headname':'x'}
            // parses too; a parse failure or a missing headname key throws JSONException, leaving
            // the title empty.
            JSONObject o = new JSONObject(parms);
            headname = o.get("headname").toString();
        } catch (JSONException e) {

        }
        t.setText(headname);
        viewPager = (MyViewPager) findViewById(R.id.zhsq_tab_switch);
        tab1 = (LinearLayout) findViewById(R.id.tab1);
        tab2 = (LinearLayout) findViewById(R.id.tab2);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        zhsqTab1Fragment = new ZhsqTab1Fragment();
        zhsqTab2Fragment = new ZhsqTab2Fragment();
        tabListFragment = new ArrayList<>();
        tabListFragment.add(zhsqTab1Fragment);
        tabListFragment.add(zhsqTab2Fragment);


        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The cast holds because tabListFragment was created as an ArrayList above.
            myPagerAdapter = new MyPagerAdapter(fragmentManager, (ArrayList<Fragment>) tabListFragment);
            viewPager.setAdapter(myPagerAdapter);
        } catch (Exception e) {
        }

        //返回
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                viewPager.setCurrentItem(0, false);
                // INVISIBLE rather than GONE keeps each indicator's space, so the tab row does not
                // shift when the selection changes.
                findViewById(R.id.tv1).setVisibility(View.VISIBLE);
                findViewById(R.id.tv2).setVisibility(View.INVISIBLE);
                break;
            case R.id.tab2:
                viewPager.setCurrentItem(1, false);
                findViewById(R.id.tv1).setVisibility(View.INVISIBLE);
                findViewById(R.id.tv2).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * getItem reads the outer tabListFragment while getCount reads list; onCreate passes that same
     * object in, so both agree.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int i) {
            return tabListFragment.get(i);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    public String getUrllist(int i){
        // An index outside 0 to urllist.length - 1 throws ArrayIndexOutOfBoundsException, and a
        // null urllist throws NullPointerException.
        return  urllist[i];
    }

    // webview加载页面
    private static class SampleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in the same WebView; returning true marks the URL as handled, so no
            // browser or other app is started.
            view.loadUrl(url);
            return true;
        }
    }
}
