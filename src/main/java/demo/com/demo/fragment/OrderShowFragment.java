/*
 * Supplies the show page of the order pager. It only inflates the shared order_offer layout,
 * leaving its list and refresh view without an adapter or listener.
 */
package demo.com.demo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import demo.com.demo.R;

public class OrderShowFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_offer, container, false);
    }
}
