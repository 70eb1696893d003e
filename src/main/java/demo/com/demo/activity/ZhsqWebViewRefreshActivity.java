/*
 * Shows a single-page screen that hosts one refresh fragment in a pager. The title and an optional
 * right-top action come from the JSON in the "parms" extra. onCreate reads the same extras the
 * async tasks put, then shows a loading dialog before attaching the fragment. Other code can reach
 * that dialog through getDialog. When imgtype is "1", the write icon starts
 * JavaToAndroidAsyncTask, which opens a post page in another activity.
 */
package demo.com.demo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;

import demo.com.demo.R;
import demo.com.demo.asynctask.JavaToAndroidAsyncTask;
import demo.com.demo.fragment.ZhsqRefreshFragment;
import demo.com.demo.myview.MyViewPager;
import demo.com.demo.util.CommonUtilClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhsqWebViewRefreshActivity extends FragmentActivity implements View.OnClickListener {

    MyPagerAdapter myPagerAdapter;
    private MyViewPager viewPager;
    private ZhsqRefreshFragment zhsqRefreshFragment;
    private List<Fragment> tabListFragment;

    private XRefreshView outView;

    /**
     * Returns the progress dialog created and shown in onCreate. It is null before onCreate runs.
     */
    public ProgressDialog getDialog() {
        return dialog;
    }

    ProgressDialog dialog = null;
    /**
     * "0" means no right-top action. onCreate overwrites it only when parms has an "imgtype" key.
     */
    String imgtype = "0";

    public String getUrllist(int i) {
        return urllist[i];
    }

    public String[] urllist;
    LinearLayout tab1, tab2;
    String url;
    String id;
    String parms;
    String callback;
    private WebView mWebView;
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhsq_refresh_switch);
        context = this;
        // As in the tab screen, the url, id, parms and callback extras must be present, because
        // toString is called on each one.
        url = getIntent().getExtras().get("url").toString();
        urllist = (String[]) getIntent().getExtras().get("urllist");
        id = getIntent().getExtras().get("id").toString();
        parms = getIntent().getExtras().get("parms").toString();
        callback = getIntent().getExtras().get("callback").toString();
        TextView t = (TextView) findViewById(R.id.headname);
        String headname = "";
        try {
            JSONObject result = new JSONObject(parms);
            // headname is assigned before imgtype is looked up, so the title survives when imgtype
            // is absent. JSONObject.get throws for a missing key, which leaves imgtype at "0"
            // through the empty catch.
            headname = result.get("headname").toString();
            Object obj = result.get("imgtype");
            if (obj != null) {
                imgtype = obj.toString();
            }
        } catch (JSONException e) {

        }
        t.setText(headname);

        // Only "1" adds behaviour. It puts the write icon on right_top_img_2 and makes it open the
        // post page. "0" and any other value leave that view untouched.
        if (imgtype.equals("0")) {
        } else if (imgtype.equals("1")) {
            ImageView iv = (ImageView) findViewById(R.id.right_top_img_2);
            iv.setImageResource(R.drawable.write);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new JavaToAndroidAsyncTask(context, "modular/newbbs/page/lttz_fb.html",
                            "modular/newbbs/page/lttz_fb.html", "ZhsqWebViewActivity", "{'headname':'发帖'}", null, null, "", "").execute("");

                }
            });
        }

        // The dialog is shown before the pager gets its adapter, so it is already on screen while
        // the fragment loads.
        dialog = CommonUtilClass.getInstance().getProgressDialog(
                "页面加载中，请稍后..", context);
        dialog.show();

        viewPager = (MyViewPager) findViewById(R.id.zhsq_refresh_switch);
        zhsqRefreshFragment = new ZhsqRefreshFragment();
        tabListFragment = new ArrayList<>();
        tabListFragment.add(zhsqRefreshFragment);
        try {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            this.myPagerAdapter = new MyPagerAdapter(fragmentManager, (ArrayList<Fragment>) tabListFragment);
            viewPager.setAdapter(myPagerAdapter);
        } catch (Exception e) {

        }

        findViewById(R.id.back)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Keeps link navigation inside the WebView: it loads the clicked URL itself and returns true,
     * so the system does not hand the URL elsewhere.
     */
    private static class SampleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // all links in the webview will be loaded in the webview
            view.loadUrl(url);
            return true;
        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }


        @Override
        public Fragment getItem(int position) {
            // This reads the activity's tabListFragment instead of the list field. Both refer to
            // the same list passed in onCreate, so getItem and getCount stay consistent.
            return tabListFragment.get(position);
        }


        @Override
        public int getCount() {
            // Returns 1, the single refresh fragment.
            return list.size();
        }
    }

    /**
     * Static, so one value is shared by every instance of this activity within the process.
     */
    public static long lastRefreshTime;
}
