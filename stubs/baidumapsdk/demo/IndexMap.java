// Stand-in for baidumapsdk.demo.IndexMap, the Baidu map SDK's screen that Demo opens by class
// name. No map is rendered: it shows one line saying it is the stand-in.
package baidumapsdk.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class IndexMap extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView t = new TextView(this);
        t.setGravity(Gravity.CENTER);
        t.setText("地图（替身页面，未接入地图SDK）");
        setContentView(t);
    }
}
