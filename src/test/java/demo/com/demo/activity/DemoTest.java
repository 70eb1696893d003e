/*
 * Drives the Demo home activity under Robolectric on a fixed 360x640dp xxhdpi screen. Each test
 * starts from a freshly set-up activity with AsyncTask work run inline. tap clicks a view, drains
 * the main looper and returns the intent that click started; tests then build the target activity
 * to check the WebView URL and title it opens. Covered: tab switching and icon highlight, the
 * community label fed by storage and broadcast, login gating, the map launch, the two-press exit
 * timer, and title bar pixels and frame sizes.
 */
package demo.com.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import baidumapsdk.demo.IndexMap;
import demo.com.demo.R;
import demo.com.demo.util.CommonUtilClass;
import demo.com.demo.util.StringsUtil;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DemoTest {
    private final ActivityController<Demo> c = Robolectric.buildActivity(Demo.class);
    private Demo d;

    @Before
    public void launch() {
        // Runs AsyncTask bodies synchronously, so their effects are visible right after the looper
        // idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        d = c.setup().get();
    }

    private Intent tap(int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the next started intent, or returns null if the click started nothing.
        return shadowOf(d).getNextStartedActivity();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsShowTheirPageAndLightOnlyTheirIcon() {
        int[] frames = {R.id.frame1, R.id.frame2, R.id.frame4, R.id.frame5};
        int[] icons = {R.id.imageview1, R.id.imageview2, R.id.imageview4, R.id.imageview5};
        int[] labels = {R.id.t1, R.id.t2, R.id.t4, R.id.t5};
        int[][] art = {{R.drawable.menu1_1, R.drawable.menu1_2}, {R.drawable.menu2_1, R.drawable.menu2_2},
                {R.drawable.menu4_1, R.drawable.menu4_2}, {R.drawable.menu5_1, R.drawable.menu5_2}};
        ViewPager pager = d.findViewById(R.id.viewPager);
        // Visiting the tabs in reverse makes every click change page. Page fragments are found by
        // the pager-adapter tag form android:switcher:<pager id>:<position>.
        for (int i = 3; i >= 0; i--) {
            d.findViewById(frames[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            Fragment page = d.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
            // Each page is a bare TextView whose text equals its tab label.
            assertEquals(text(d, labels[i]), ((TextView) page.getView()).getText().toString());
            for (int j = 0; j < 4; j++) {
                ImageView icon = d.findViewById(icons[j]);
                // Only the selected tab shows its _2 drawable and red label; the others show _1
                // and grey. For example, at i=2 icon 2 uses art[2][1] while icons 0, 1 and 3 use
                // art[j][0].
                assertEquals(art[j][i == j ? 1 : 0], shadowOf(icon.getDrawable()).getCreatedFromResId());
                assertEquals(d.getResources().getColor(i == j ? R.color.colorRed : R.color.colorGray),
                        ((TextView) d.findViewById(labels[j])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void communityLabelFollowsStorageAndBroadcast() {
        // With nothing stored, the label shows its default prompt.
        assertEquals("请设置社区", text(d, R.id.txt_sq));
        CommonUtilClass.getInstance().setStorage(d, "OUName", "东城社区");
        // Storage is read again on resume, so the stored name appears only after pause and resume.
        c.pause().resume();
        assertEquals("东城社区", text(d, R.id.txt_sq));
        CommonUtilClass.getInstance().setStorage(d, StringsUtil.OUCode, "320102");
        c.pause().resume();
        // Storing the code alone leaves the shown name unchanged.
        assertEquals("东城社区", text(d, R.id.txt_sq));
        // A changetxt broadcast with a name extra sets the label directly, without storage; idling
        // the looper delivers it.
        d.sendBroadcast(new Intent("changetxt").putExtra("name", "西城社区"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("西城社区", text(d, R.id.txt_sq));
    }

    @Test
    public void labelAndUserOpenLoginUntilLoggedIn() {
        // With no userid stored, both the label and the user icon open the head-less web activity
        // on the login page, with its title bar gone.
        Intent login = tap(R.id.txt_sq);
        assertEquals(ZhsqWebViewNoHeadActivity.class.getName(), login.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(ZhsqWebViewNoHeadActivity.class, login).setup().get();
        assertEquals("file:///android_asset/commonLibrary/login/page/login.html",
                shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.title_bar).getVisibility());
        assertEquals(ZhsqWebViewNoHeadActivity.class.getName(), tap(R.id.img_user).getComponent().getClassName());

        // Once a userid is stored, the same taps open the headed web activity on the
        // community-selection and personal-centre pages.
        CommonUtilClass.getInstance().setStorage(d, "userid", "u1");
        assertOpens(tap(R.id.txt_sq), "commonLibrary/szsq/page/wdsq.html", "选择社区");
        assertOpens(tap(R.id.img_user), "modular/grzx/page/home.html", "个人中心");
    }

    private void assertOpens(Intent i, String page, String title) {
        // Checks the class, the asset URL, the header title, and that back finishes the activity.
        assertEquals(ZhsqWebViewActivity.class.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(ZhsqWebViewActivity.class, i).setup().get();
        assertEquals("file:///android_asset/" + page,
                shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(title, text(a, R.id.headname));
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void centreImageStartsMapStandIn() {
        Intent i = tap(R.id.imageView);
        assertEquals(IndexMap.class.getName(), i.getComponent().getClassName());
        // The map activity must still be open after setup.
        assertFalse(Robolectric.buildActivity(IndexMap.class, i).setup().get().isFinishing());
    }

    @Test
    public void backOnceArmsExitUntilTimerDisarms() throws Exception {
        // Never a second Back within 2 s: that calls System.exit.
        Field armed = Demo.class.getDeclaredField("isExit");
        // isExit is static, so it is read with get(null).
        armed.setAccessible(true);
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(true, armed.get(null));
        assertFalse(d.isFinishing());
        // The disarm runs on wall-clock time, so the test sleeps past it rather than idling the
        // looper.
        Thread.sleep(2500);
        assertEquals(false, armed.get(null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void titleBarShadowAndCentreFrameSize() {
        // xxhdpi: dy -0.5dp is 1 px of shadow above the bar; 20% and 10% of 1080x(1920-54).
        View main = d.findViewById(R.id.main);
        Bitmap b = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
        main.draw(new Canvas(b));
        // The top row is the shadow's semi-transparent black (alpha 0x77); one pixel below it, the
        // bar is opaque white.
        assertEquals(0x77000000, b.getPixel(5, 0));
        assertEquals(Color.WHITE, b.getPixel(5, 1));
        View centre = d.findViewById(R.id.sqb_frame);
        // 20% of 1080 is 216; 10% of 1866 is 186.6, which becomes 186.
        assertEquals(216, centre.getWidth());
        assertEquals(186, centre.getHeight());
    }
}
