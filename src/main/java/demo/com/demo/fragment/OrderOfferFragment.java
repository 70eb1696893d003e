/*
 * Shows the quote page of the order pager. It is a list filled by MyListViewAdapter inside a
 * RefreshableView, whose pull-to-refresh callback waits three seconds and then ends the refresh.
 */
package demo.com.demo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import demo.com.demo.R;
import demo.com.demo.myadapter.MyListViewAdapter;
import demo.com.demo.myview.RefreshableView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面报价界面
 */

public class OrderOfferFragment extends Fragment {
    RefreshableView refreshableView;
    ListView listView;
    List<String> group = new ArrayList<>();
    List<List<String>> child = new ArrayList<>();
    Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity serves as the adapter's context, and getActivity() is available
        // while the view is being created.
        context = getActivity();
        View view = inflater.inflate(R.layout.order_offer, container, false);
        refreshableView = (RefreshableView) view.findViewById(R.id.refreshable_view);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(new MyListViewAdapter(context));
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    Log.e("11111", "111111");
                    // Blocks whichever thread RefreshableView calls onRefresh on for 3000 ms; an
                    // interrupt cuts the wait short.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Ends the refresh on the RefreshableView once the delay is over, including after
                // an interrupted sleep.
                refreshableView.finishRefreshing();
            }
        }, 0);
        return view;
    }

}
