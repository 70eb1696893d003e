/*
 * Page i is list element i, and the page count is the list size.
 */
package demo.com.demo.myadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages the given fragments in list order.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> list;

    public MyViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        // The caller's list is kept as it is, so later changes to it show up in getItem and
        // getCount.
        this.list = list;
    }

    @Override
    public Fragment getItem(int i) {
        return list.get(i);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
