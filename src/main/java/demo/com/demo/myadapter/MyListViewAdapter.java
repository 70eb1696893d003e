package demo.com.demo.myadapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import demo.com.demo.R;

/**
 * The order offers, one row each, from the order_offers string array.
 */
public class MyListViewAdapter extends ArrayAdapter<String> {
    public MyListViewAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1,
                context.getResources().getStringArray(R.array.order_offers));
    }
}
