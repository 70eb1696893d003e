// Stand-in for com.wangjie.androidbucket.utils.ABTextUtil of the AndroidBucket library (not
// served): only dip2px, the one member the app calls.
package com.wangjie.androidbucket.utils;

import android.content.Context;

public class ABTextUtil {

    /**
     * dp to pixels by the display's density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }
}
