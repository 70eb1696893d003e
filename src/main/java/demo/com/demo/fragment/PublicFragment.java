package demo.com.demo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A plain page: one centred line with the page's name. The home screen's tab pages extend it
 * with their tab's name.
 */
public class PublicFragment extends Fragment {
    private final String name;

    public PublicFragment() {
        this("");
    }

    protected PublicFragment(String name) {
        this.name = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView t = new TextView(getActivity());
        t.setGravity(Gravity.CENTER);
        t.setText(name);
        return t;
    }
}
