/*
 * Robolectric tests that host OrderPageFragment in a bare FragmentActivity and check its tab strip
 * and its pull-to-refresh list. setUp attaches the fragment with commitNow and idles the main
 * looper before each test, and child then finds the page fragments by class in the fragment's
 * child manager. pull sends a synthetic drag gesture, and top reads the header's top margin, which
 * the refresh test uses as the header's position.
 */
package demo.com.demo.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import demo.com.demo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderPageTest {
    private OrderPageFragment page;

    @Before
    public void setUp() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new OrderPageFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Idling runs the work posted to the main looper, so the child fragments and their views
        // exist before a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first child fragment that is an instance of c, or null; a null makes the callers
     * fail with NullPointerException rather than an assertion message.
     */
    private Fragment child(Class<?> c) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void topTabsShowTheirPages() {
        int[] tabs = {R.id.orderTopOffer, R.id.orderTopCommit, R.id.orderTopShow, R.id.orderTopPay,
                R.id.orderTopExpress, R.id.orderTopFinished};
        Class<?>[] pages = {OrderOfferFragment.class, OrderCommitFragment.class, OrderShowFragment.class,
                OrderPayFragment.class, OrderExpressFragment.class, OderFinishedFragment.class};
        ViewPager pager = page.getView().findViewById(R.id.orderViewPager);
        // Walks the tabs from last to first, so the final check clicks tab 0 after the pager has
        // moved away from it.
        for (int i = 5; i >= 0; i--) {
            page.getView().findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertNotNull(child(pages[i]).getView().findViewById(R.id.list_view));
        }
    }

    // Pulls down by dy and lets go; returns how long the letting go took.
    private static long pull(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Four moves split dy evenly with integer division: for dy = 40 the moves reach y = 20,
        // 30, 40 and 50 from the down at 10.
        for (int k = 1; k <= 4; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 10 + dy * k / 4, 0));
        }
        // Only the ACTION_UP dispatch is timed, by wall clock, so the result measures the work
        // done on release alone.
        long start = System.currentTimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 10 + dy, 0));
        return System.currentTimeMillis() - start;
    }

    private static int top(View header) {
        // The cast assumes the header's layout params are margin params; any other kind throws
        // ClassCastException.
        return ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin;
    }

    @Test
    public void offerListPullsToRefresh() throws Exception {
        View view = child(OrderOfferFragment.class).getView();
        ListView list = view.findViewById(R.id.list_view);
        String[] rows = view.getResources().getStringArray(R.array.order_offers);
        assertEquals(rows.length, list.getCount());
        assertEquals(rows[1], list.getItemAtPosition(1));

        ViewGroup refreshable = view.findViewById(R.id.refreshable_view);
        TextView header = (TextView) refreshable.getChildAt(0);
        int h = header.getLayoutParams().height;
        // A pull of half the header height is expected to snap back, with the top margin at -h,
        // which hides the header above the list.
        pull(refreshable, h / 2);
        assertEquals(-h, top(header));

        // A pull of twice the header height starts a refresh, and the release must return within
        // 1000 ms.
        assertTrue(pull(refreshable, 2 * h) < 1000);
        assertEquals(view.getResources().getString(R.string.refreshing), header.getText().toString());
        assertEquals(0, top(header));
        // Polls at most 100 times at 50 ms (about 5 s), idling the looper each time so that posted
        // work runs, until the header leaves margin 0.
        for (int n = 0; n < 100 && top(header) == 0; n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(-h, top(header));
    }
}
