/*
 * Shows a five-page tab screen whose pager pages are fixed fragments and whose header title comes
 * from the launch Intent. onCreate reads the extras "url", "urllist", "id", "parms" and
 * "callback", which are the keys JavaToAndroidAsyncTask and JavaToAndroidHttpAsyncTask put. It
 * then builds the fragment list, attaches it to the pager through MyPagerAdapter and wires the tab
 * and back buttons. Tab clicks go through onClick, which moves the pager and the tab indicators
 * together. Fragments can read the passed URL list through getUrllist.
 */
package demo.com.demo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import demo.com.demo.R;
import demo.com.demo.fragment.ZhsqTabDD1Fragment;
import demo.com.demo.fragment.ZhsqTabDD2Fragment;
import demo.com.demo.fragment.ZhsqTabDD3Fragment;
import demo.com.demo.fragment.ZhsqTabDD4Fragment;
import demo.com.demo.fragment.ZhsqTabDD5Fragment;
import demo.com.demo.myview.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhsqTabSwitchDDActivity extends FragmentActivity implements View.OnClickListener {

    LinearLayout tab1, tab2, tab3, tab4, tab5;
    MyPagerAdapter myPagerAdapter;
    private MyViewPager viewPager;
    private ZhsqTabDD1Fragment zhsqTab1Fragment;
    private ZhsqTabDD2Fragment zhsqTab2Fragment;
    private ZhsqTabDD3Fragment zhsqTab3Fragment;
    private ZhsqTabDD4Fragment zhsqTab4Fragment;
    private ZhsqTabDD5Fragment zhsqTab5Fragment;
    private List<Fragment> tabListFragment;

    /**
     * Returns entry i of the URL list from the Intent. There is no range check, so i must be from
     * 0 to urllist.length - 1 or the array access throws.
     */
    public String getUrllist(int i) {
        return urllist[i];
    }

    /**
     * Stays null until onCreate assigns it from the "urllist" extra.
     */
    public String[] urllist;
    String url;
    String parms;
    String callback;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhsq_tab_switch_dd);
        // All four extras read with toString must be present and non-null, because calling
        // toString on a missing value throws before the layout is populated.
        url = getIntent().getExtras().get("url").toString();
        // The cast needs the extra to be a String[]. The async tasks in this package put it in
        // that form after splitting on ';'.
        urllist = (String[]) getIntent().getExtras().get("urllist");
        id = getIntent().getExtras().get("id").toString();
        parms = getIntent().getExtras().get("parms").toString();
        callback = getIntent().getExtras().get("callback").toString();
        TextView t = (TextView) findViewById(R.id.headname);
        String headname="";
        // The parms extra is read as a JSON object and only its "headname" value is used. If parms
        // is not valid JSON or has no "headname" key, JSONException is caught and the header shows
        // the empty string.
        try {
            headname = new JSONObject(parms).get("headname").toString();
        } catch (JSONException e) {

        }
        t.setText(headname);
        viewPager = (MyViewPager) findViewById(R.id.zhsq_tab_switch_dd);
        tab1 = (LinearLayout) findViewById(R.id.dd_tab1);
        tab2 = (LinearLayout) findViewById(R.id.dd_tab2);
        tab3 = (LinearLayout) findViewById(R.id.dd_tab3);
        tab4 = (LinearLayout) findViewById(R.id.dd_tab4);
        tab5 = (LinearLayout) findViewById(R.id.dd_tab5);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        tab5.setOnClickListener(this);

        // The order of adds fixes each page index: the DD1 fragment is page 0 and the DD5 fragment
        // is page 4. onClick relies on these indexes in its setCurrentItem calls.
        zhsqTab1Fragment = new ZhsqTabDD1Fragment();
        zhsqTab2Fragment = new ZhsqTabDD2Fragment();
        zhsqTab3Fragment = new ZhsqTabDD3Fragment();
        zhsqTab4Fragment = new ZhsqTabDD4Fragment();
        zhsqTab5Fragment = new ZhsqTabDD5Fragment();
        tabListFragment = new ArrayList<>();
        tabListFragment.add(zhsqTab1Fragment);
        tabListFragment.add(zhsqTab2Fragment);
        tabListFragment.add(zhsqTab3Fragment);
        tabListFragment.add(zhsqTab4Fragment);
        tabListFragment.add(zhsqTab5Fragment);
        try{
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            // The cast holds because tabListFragment was created as an ArrayList just above.
            this.myPagerAdapter = new MyPagerAdapter(fragmentManager, (ArrayList<Fragment>) tabListFragment);
            viewPager.setAdapter(myPagerAdapter);
            // None of the callbacks does anything, so the tab indicators change only through
            // onClick and not when the page changes another way.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } catch(Exception e){

        }


        // The back button closes this activity and returns to whatever started it.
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
        // Each tab case does two things: it jumps to its page without the scroll animation,
        // because the second argument is false, and it makes only its own indicator visible. For
        // example, clicking dd_tab3 selects page 2, shows dd_tv3 and hides dd_tv1, dd_tv2, dd_tv4
        // and dd_tv5. INVISIBLE keeps the hidden indicators' space in the layout. Ids matching no
        // case change nothing.
        switch (v.getId()) {
            case R.id.dd_tab1:
                viewPager.setCurrentItem(0, false);
                findViewById(R.id.dd_tv1).setVisibility(View.VISIBLE);
                findViewById(R.id.dd_tv2).setVisibility(View.INVISIBLE);
                findViewById(R.id.dd_tv3).setVisibility(View.INVISIBLE);
                findViewById(R.id.dd_tv4).setVisibility(View.INVISIBLE);
                findViewById(R.id.dd_tv5).setVisibility(View.INVISIBLE);
                break;
            case R.id.dd_tab2:
                viewPager.setCurrentItem(1, false);
                findViewById(R.id.dd_tv1).setVisibility(View.INVISIBLE);
                findViewById(R.id.dd_tv2).setVisibility(View.VISIBLE);
                findViewById(R.id.dd_tv3).setVisibility(View.INVISIBLE);
                findViewById(R.id.dd_tv4).setVisibility(View.INVISIBLE);
                findViewById(R.id.dd_tv5).setVisibility(View.INVISIBLE);
                break;
            case R.id.dd_tab3:
                viewPager.setCurrentItem(2, false);
                findViewById(R.id.dd_tv1).setVisibility(View.INVISIBLE);
                findViewById(R.id.dd_tv2).setVisibility(View.INVISIBLE);
                findViewById(R.id.dd_tv3).setVisibility(View.VISIBLE);
                findViewById(R.id.dd_tv4).setVisibility(View.INVISIBLE);
                findViewById(R.id.dd_tv5).setVisibility(View.INVISIBLE);
                break;
            case R.id.dd_tab4:
                viewPager.setCurrentItem(3, false);
                findViewById(R.id.dd_tv1).setVisibility(View.INVISIBLE);
                findViewById(R.id.dd_tv2).setVisibility(View.INVISIBLE);
                findViewById(R.id.dd_tv3).setVisibility(View.INVISIBLE);
                findViewById(R.id.dd_tv4).setVisibility(View.VISIBLE);
                findViewById(R.id.dd_tv5).setVisibility(View.INVISIBLE);
                break;
            case R.id.dd_tab5:
                viewPager.setCurrentItem(4, false);
                findViewById(R.id.dd_tv1).setVisibility(View.INVISIBLE);
                findViewById(R.id.dd_tv2).setVisibility(View.INVISIBLE);
                findViewById(R.id.dd_tv3).setVisibility(View.INVISIBLE);
                findViewById(R.id.dd_tv4).setVisibility(View.INVISIBLE);
                findViewById(R.id.dd_tv5).setVisibility(View.VISIBLE);
                break;
        }
    }

    //ViewPager移入fragment
    class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the same list instance built in onCreate, so the adapter serves those five
         * fragment objects.
         */
        ArrayList<Fragment> list;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }


        @Override
        public Fragment getItem(int i) {

            // FragmentPagerAdapter calls this only when the FragmentManager does not already hold
            // a fragment for position i. The returned object is the one created in onCreate.
            return list.get(i);
        }

        @Override
        public int getCount() {
            // Always 5 here, which is the number of fragments added in onCreate.
            return list.size();
        }


    }
}
