/*
 * Supplies the finished-orders page of the order pager. It inflates the shared order_offer layout
 * and sets no adapter or listeners on it.
 */
package demo.com.demo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import demo.com.demo.R;

public class OderFinishedFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_offer, container, false);
        return view;
    }


}
