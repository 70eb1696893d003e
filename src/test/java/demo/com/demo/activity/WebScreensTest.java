/*
 * Tests the web screens that the two JavaToAndroid async tasks launch. A bare FragmentActivity
 * acts as the caller: started runs a task inline and returns the intent it fired, and open builds
 * that intent into the target activity. Helpers find a fragment's WebView and read its last loaded
 * URL and the header title. Covered: the two-tab and five-tab pager screens, the pull-to-refresh
 * screen with its optional write icon, and how task arguments become intent extras.
 */
package demo.com.demo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import demo.com.demo.R;
import demo.com.demo.asynctask.JavaToAndroidAsyncTask;
import demo.com.demo.asynctask.JavaToAndroidHttpAsyncTask;
import demo.com.demo.fragment.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private FragmentActivity from;

    @Before
    public void setUp() {
        // AsyncTasks run inline, so the launch has happened by the time idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private Intent started(AsyncTask<String, String, String> task) {
        task.execute("");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends FragmentActivity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static WebView page(FragmentActivity a, Class<?> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                View v = f.getView();
                // A fragment's view is either the WebView itself or a group holding it at child
                // index 1; any other layout throws ClassCastException.
                return (WebView) (v instanceof WebView ? v : ((ViewGroup) v).getChildAt(1));
            }
        }
        // Returns null when no fragment of that class is attached.
        return null;
    }

    private static String url(WebView w) {
        return shadowOf(w).getLastLoadedUrl();
    }

    private static String title(FragmentActivity a) {
        return ((TextView) a.findViewById(R.id.headname)).getText().toString();
    }

    @Test
    public void tabSwitchScreen() {
        // The URL, id and callback pass into extras unchanged; the class name picks the activity,
        // the JSON-like parms give the header, and the semicolon list gives one URL per tab.
        Intent i = started(new JavaToAndroidHttpAsyncTask(from, "http://h/a", "7", "ZhsqTabSwitchActivity",
                "{'headname':'选择社区'}", null, null, "http://h/1;http://h/2", "cb"));
        assertEquals("demo.com.demo.activity.ZhsqTabSwitchActivity", i.getComponent().getClassName());
        assertEquals("http://h/a", i.getStringExtra("url"));
        assertEquals("7", i.getStringExtra("id"));
        assertEquals("cb", i.getStringExtra("callback"));
        ZhsqTabSwitchActivity a = open(ZhsqTabSwitchActivity.class, i);
        assertEquals("选择社区", title(a));
        ViewPager pager = a.findViewById(R.id.zhsq_tab_switch);
        WebView w = page(a, ZhsqTab1Fragment.class);
        assertEquals("http://h/1", url(w));
        // The WebViewClient keeps links inside the same WebView: it claims the URL and loads it
        // there.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://h/link"));
        assertEquals("http://h/link", url(w));
        a.findViewById(R.id.tab2).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("http://h/2", url(page(a, ZhsqTab2Fragment.class)));
        // Only the selected tab's marker is visible; the other is INVISIBLE, so it still keeps its
        // layout space.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv2).getVisibility());
        a.findViewById(R.id.tab1).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv1).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv2).getVisibility());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());

        // Reusing the intent with parms that are not JSON still opens the screen, just with an
        // empty title.
        i.putExtra("parms", "not json");
        assertEquals("", title(open(ZhsqTabSwitchActivity.class, i)));
    }

    @Test
    public void fivePageTabScreen() {
        Intent i = started(new JavaToAndroidAsyncTask(from, "m/a.html", "7", "ZhsqTabSwitchDDActivity",
                "{'headname':'订单'}", null, null, "p0;p1;p2;p3;p4", "cb"));
        assertEquals("file:///android_asset/m/a.html", i.getStringExtra("url"));
        ZhsqTabSwitchDDActivity a = open(ZhsqTabSwitchDDActivity.class, i);
        assertEquals("订单", title(a));
        int[] tabs = {R.id.dd_tab1, R.id.dd_tab2, R.id.dd_tab3, R.id.dd_tab4, R.id.dd_tab5};
        int[] marks = {R.id.dd_tv1, R.id.dd_tv2, R.id.dd_tv3, R.id.dd_tv4, R.id.dd_tv5};
        Class<?>[] pages = {ZhsqTabDD1Fragment.class, ZhsqTabDD2Fragment.class, ZhsqTabDD3Fragment.class,
                ZhsqTabDD4Fragment.class, ZhsqTabDD5Fragment.class};
        ViewPager pager = a.findViewById(R.id.zhsq_tab_switch_dd);
        // The p-th entry of the semicolon list lands on the p-th fragment; for example, p=3 shows
        // p3, and only dd_tv4 is visible.
        for (int p = 4; p >= 0; p--) {
            a.findViewById(tabs[p]).performClick();
            assertEquals(p, pager.getCurrentItem());
            assertEquals("p" + p, url(page(a, pages[p])));
            for (int m = 0; m < 5; m++) {
                assertEquals(m == p ? View.VISIBLE : View.INVISIBLE, a.findViewById(marks[m]).getVisibility());
            }
        }
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void refreshScreen() throws Exception {
        ZhsqWebViewRefreshActivity a = open(ZhsqWebViewRefreshActivity.class, started(new JavaToAndroidHttpAsyncTask(
                from, "http://h/a", "7", "ZhsqWebViewRefreshActivity", "{'headname':'论坛','imgtype':'1'}",
                null, null, "http://h/bbs", "cb")));
        assertEquals("论坛", title(a));
        WebView w = page(a, ZhsqRefreshFragment.class);
        assertEquals("http://h/bbs", url(w));
        // A progress dialog shows until the page reports that it has finished; the test calls
        // onPageFinished itself to dismiss it.
        assertTrue(a.getDialog().isShowing());
        shadowOf(w).getWebViewClient().onPageFinished(w, "http://h/bbs");
        assertFalse(a.getDialog().isShowing());

        // imgtype '1' gives the write icon a drawable. Clicking it opens the post page in the
        // headed web activity, with a JSON parms whose headname is the posting title.
        ImageView write = a.findViewById(R.id.right_top_img_2);
        assertNotNull(write.getDrawable());
        write.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent post = shadowOf(a).getNextStartedActivity();
        assertEquals("demo.com.demo.activity.ZhsqWebViewActivity", post.getComponent().getClassName());
        assertEquals("file:///android_asset/modular/newbbs/page/lttz_fb.html", post.getStringExtra("url"));
        assertEquals("发帖", new JSONObject(post.getStringExtra("parms")).get("headname"));

        // The refresh gesture goes to the WebView's parent: a downward drag from y=10 to y=400 in
        // 100 px steps, then a release.
        View rv = (View) w.getParent();
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 100; y <= 400; y += 100) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
        // The refresh may arrive late, so the loop idles for up to 200 x 10 ms = 2 s until the
        // WebView has loaded javascript:onRefresh().
        for (int n = 0; n < 200 && !"javascript:onRefresh()".equals(url(w)); n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("javascript:onRefresh()", url(w));
    }

    @Test
    public void refreshScreenWithoutImgtypeOneHasNoWriteImage() {
        // Both imgtype '0' and a missing imgtype leave the icon without a drawable, and clicking
        // it starts nothing.
        for (String parms : new String[] {"{'headname':'论坛','imgtype':'0'}", "{'headname':'论坛'}"}) {
            ZhsqWebViewRefreshActivity a = open(ZhsqWebViewRefreshActivity.class, started(new JavaToAndroidHttpAsyncTask(
                    from, "http://h/a", "7", "ZhsqWebViewRefreshActivity", parms, null, null, "http://h/bbs", "cb")));
            ImageView write = a.findViewById(R.id.right_top_img_2);
            assertNull(write.getDrawable());
            write.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }
}
