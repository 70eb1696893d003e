// Stand-in for com.andview.refreshview.XRefreshView, the pull-to-refresh view of the XRefreshView
// library (not served). The app only declares fields of this type and never makes or calls one.
package com.andview.refreshview;

import android.content.Context;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {
    public XRefreshView(Context context) {
        super(context);
    }
}
