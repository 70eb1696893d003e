/*
 * Activity showing four fragment pages in a pager, driven by a bottom tab bar, along with a
 * community name label, a user icon and a separately sized image button. onCreate finds the views
 * and registers a broadcast receiver that relabels the community text. It then sizes the middle
 * button from the screen size and routes every clickable view to onClick. onClick either switches
 * the pager and repaints the tab icons and colours, or, for the label and user icon, checks a
 * stored user id and starts a JavaToAndroidAsyncTask for either the requested page or the login
 * page. Back must be pressed twice within two seconds to exit.
 */
package demo.com.demo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wangjie.androidbucket.utils.ABTextUtil;

import demo.com.demo.R;
import demo.com.demo.asynctask.JavaToAndroidAsyncTask;
import demo.com.demo.fragment.OrderPageFragment;
import demo.com.demo.fragment.PublicFragment;
import demo.com.demo.fragment.ZhsqFrame1Fragment;
import demo.com.demo.fragment.ZhsqFrame2Fragment;
import demo.com.demo.fragment.ZhsqFrame3Fragment;
import demo.com.demo.fragment.ZhsqFrame4Fragment;
import demo.com.demo.fragment.ZhsqFrame5Fragment;
import demo.com.demo.myadapter.MyViewPagerAdapter;
import demo.com.demo.myview.MyViewPager;
import demo.com.demo.util.CommonUtilClass;
import demo.com.demo.util.ShadowProperty;
import demo.com.demo.util.ShadowViewHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

//首页
public class Demo extends FragmentActivity implements View.OnClickListener {

    /**
     * This Demo's WebView. Every JavaToAndroidAsyncTask started from onClick receives it.
     */
    WebView mWebViewPubic;
    /**
     * Preferences file "demo", handed to every JavaToAndroidAsyncTask from onClick; the login
     * check in onClick reads a different file, "storage".
     */
    SharedPreferences mSharedPreferences;
    /**
     * Pages of the view pager; the order they are added in onCreate fixes the indices that onClick
     * passes to setCurrentItem.
     */
    private ArrayList<Fragment> mainListFragment;
    private PublicFragment publicFragment;
    private OrderPageFragment publicFragment2;
    private ZhsqFrame1Fragment zhsqFrame1Fragment;
    private ZhsqFrame2Fragment zhsqFrame2Fragment;
    private ZhsqFrame3Fragment zhsqFrame3Fragment;
    private ZhsqFrame4Fragment zhsqFrame4Fragment;
    private ZhsqFrame5Fragment zhsqFrame5Fragment;
    private MyViewPager myViewPager;

    /**
     * Bottom tab containers; frame1, frame2, frame4 and frame5 are click targets, while frame3
     * holds sqbImg and is resized in editSqbFrameLayout.
     */
    LinearLayout frame1;
    LinearLayout frame2;
    FrameLayout frame3;
    LinearLayout frame4;
    LinearLayout frame5;
    Context mContext;
    ImageView sqbImg;
    /**
     * Community label, set from stored "OUName" in onCreate and onResume and from the "name" extra
     * of a "changetxt" broadcast.
     */
    TextView txt_sq;

    /**
     * Receives only between registerReceiver in onCreate and unregisterReceiver in onDestroy; the
     * action check repeats the filter, so any other action leaves the label unchanged.
     */
    BroadcastReceiver receiver=new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("changetxt")) {
                txt_sq.setText(intent.getStringExtra("name"));
            }

        }
    };
    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo);
        mContext = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("changetxt");
        registerReceiver(receiver,intentFilter);
        mSharedPreferences = getSharedPreferences("demo", MODE_PRIVATE);
        mainListFragment = new ArrayList<Fragment>();
        publicFragment = new PublicFragment();
        publicFragment2 = new OrderPageFragment();
        // Lookups like this one need setContentView to have run first, or findViewById returns
        // null.
        mWebViewPubic = (WebView) findViewById(R.id.index);
        zhsqFrame1Fragment = new ZhsqFrame1Fragment();
        zhsqFrame2Fragment = new ZhsqFrame2Fragment();
        zhsqFrame4Fragment = new ZhsqFrame4Fragment();
        zhsqFrame5Fragment = new ZhsqFrame5Fragment();

        myViewPager = (MyViewPager) findViewById(R.id.viewPager);

        frame1 = (LinearLayout) findViewById(R.id.frame1);
        frame2 = (LinearLayout) findViewById(R.id.frame2);
        sqbImg = (ImageView) findViewById(R.id.imageView);
        // frame3 must be found before editSqbFrameLayout runs, since that method writes frame3's
        // layout params.
        frame3 = (FrameLayout) findViewById(R.id.sqb_frame);
        frame4 = (LinearLayout) findViewById(R.id.frame4);
        frame5 = (LinearLayout) findViewById(R.id.frame5);

        ImageView img_user= (ImageView) findViewById(R.id.img_user) ;
        txt_sq = (TextView) findViewById(R.id.txt_sq);

        //改变社区帮图片的大小
        editSqbFrameLayout();

        // A non-empty stored name replaces the layout's text here; an empty one leaves it, and
        // onResume, which runs right after onCreate, then sets the placeholder.
        String txt=CommonUtilClass.getInstance().getStorage(this,"OUName");
        if (!txt.equals("")){
            txt_sq.setText(txt);
        }

        //标题栏阴影
        ShadowProperty sp = new ShadowProperty().setShadowColor(0x77000000).setShadowDy(ABTextUtil.dip2px(mContext, -0.5f)).setShadowRadius(ABTextUtil.dip2px(mContext, 0f));
        // The shadow is ARGB 0x77000000, a partly transparent black, offset 0.5 dp upward
        // (negative dy) with zero radius, each value converted from dp to pixels by dip2px.
        ShadowViewHelper.bindShadowHelper(sp, findViewById(R.id.main));

        // All these views share onClick, which dispatches on view id; frame3 gets no listener, so
        // only its sqbImg reacts there.
        frame1.setOnClickListener(this);
        frame2.setOnClickListener(this);
        sqbImg.setOnClickListener(this);
        frame4.setOnClickListener(this);
        frame5.setOnClickListener(this);
        img_user.setOnClickListener(this);
        txt_sq.setOnClickListener(this);

        // Index 0 is Frame1, 1 is Frame2, 2 is Frame4 and 3 is Frame5; the tab cases in onClick
        // rely on this order.
        mainListFragment.add(zhsqFrame1Fragment);
        mainListFragment.add(zhsqFrame2Fragment);
        mainListFragment.add(zhsqFrame4Fragment);
        mainListFragment.add(zhsqFrame5Fragment);

        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(
                getSupportFragmentManager(), mainListFragment);
        myViewPager.setAdapter(myViewPagerAdapter);
    }


    /**
     * Runs after onCreate and each time the activity returns to the foreground, so a name stored
     * by another screen appears, and an empty one restores the placeholder text.
     */
    @Override
    public void onResume(){
        super.onResume();
        String txt=CommonUtilClass.getInstance().getStorage(this,"OUName");
        if (!txt.equals("")){
            txt_sq.setText(txt);
        }else{
            txt_sq.setText("请设置社区");
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here match no case and the click does nothing.
        switch (v.getId()) {
            case R.id.txt_sq:
                //我的社区
                //判断是否登录，如果没登陆，先登录
                SharedPreferences settings =  mContext.getSharedPreferences("storage", Context.MODE_PRIVATE);
                // "userid" is read with "" as default, so a missing key counts as logged out.
                String values=settings.getString("userid", "");
                // Both a null and an empty id lead to the login page; only a non-empty id opens
                // the community page.
                if (values!=null){
                    if (!values.equals("")){
                        // The task gets the context, a page path passed twice, an activity name, a
                        // single-quoted JSON string with a headname, the shared web view and
                        // preferences, and two empty strings; execute starts it.
                        JavaToAndroidAsyncTask javaToAndroidAsyncTask2 = new JavaToAndroidAsyncTask(mContext,
                                "commonLibrary/szsq/page/wdsq.html", "commonLibrary/szsq/page/wdsq.html",
                                "ZhsqWebViewActivity", "{'headname':'选择社区'}", mWebViewPubic, mSharedPreferences, "","");
                        javaToAndroidAsyncTask2.execute("");
                    }else{
                        // Not logged in: the login page goes with ZhsqWebViewNoHeadActivity and an
                        // empty headname.
                        JavaToAndroidAsyncTask javaToAndroidAsyncTask2 = new JavaToAndroidAsyncTask(mContext,
                                "commonLibrary/login/page/login.html", "commonLibrary/login/page/login.html",
                                "ZhsqWebViewNoHeadActivity", "{'headname':''}", mWebViewPubic, mSharedPreferences, "","");
                        javaToAndroidAsyncTask2.execute("");
                    }
                }else{
                    JavaToAndroidAsyncTask javaToAndroidAsyncTask2 = new JavaToAndroidAsyncTask(mContext,
                            "commonLibrary/login/page/login.html", "commonLibrary/login/page/login.html",
                            "ZhsqWebViewNoHeadActivity", "{'headname':''}", mWebViewPubic, mSharedPreferences, "","");
                    javaToAndroidAsyncTask2.execute("");
                }


                break;
            case R.id.img_user:
                //个人中心
                //判断是否登录，如果没登陆，先登录
                SharedPreferences settings2 =  mContext.getSharedPreferences("storage", Context.MODE_PRIVATE);
                String values2=settings2.getString("userid", "");

                // Same login check as the community label, but a logged-in user gets the page
                // under modular/grzx instead.
                if (values2!=null){
                    if (!values2.equals("")){

                        JavaToAndroidAsyncTask javaToAndroidAsyncTask2 = new JavaToAndroidAsyncTask(mContext,
                                "modular/grzx/page/home.html", "modular/grzx/page/home.html", "ZhsqWebViewActivity",
                                "{'headname':'个人中心'}", mWebViewPubic, mSharedPreferences, "","");
                        javaToAndroidAsyncTask2.execute("");
                    }else{
                        JavaToAndroidAsyncTask javaToAndroidAsyncTask2 = new JavaToAndroidAsyncTask(mContext,
                                "commonLibrary/login/page/login.html", "commonLibrary/login/page/login.html",
                                "ZhsqWebViewNoHeadActivity", "{'headname':''}", mWebViewPubic, mSharedPreferences, "","");
                        javaToAndroidAsyncTask2.execute("");
                    }
                }else{
                    JavaToAndroidAsyncTask javaToAndroidAsyncTask2 = new JavaToAndroidAsyncTask(mContext,
                            "commonLibrary/login/page/login.html", "commonLibrary/login/page/login.html",
                            "ZhsqWebViewNoHeadActivity", "{'headname':''}", mWebViewPubic, mSharedPreferences, "","");
                    javaToAndroidAsyncTask2.execute("");
                }


                break;
            // Each tab case sets its own icon to the _2 drawable and its text to colorRed, every
            // other tab to _1 and colorGray, then jumps the pager without animation (false) to
            // that tab's index.
            case R.id.frame1:

                ImageView im1 = (ImageView) findViewById(R.id.imageview1);
                ImageView im2 = (ImageView) findViewById(R.id.imageview2);
                ImageView im4 = (ImageView) findViewById(R.id.imageview4);
                ImageView im5 = (ImageView) findViewById(R.id.imageview5);
                im1.setImageResource(R.drawable.menu1_2);
                im2.setImageResource(R.drawable.menu2_1);
                im4.setImageResource(R.drawable.menu4_1);
                im5.setImageResource(R.drawable.menu5_1);

                TextView t1 = (TextView) findViewById(R.id.t1);
                TextView t2 = (TextView) findViewById(R.id.t2);
                TextView t4 = (TextView) findViewById(R.id.t4);
                TextView t5 = (TextView) findViewById(R.id.t5);

                t1.setTextColor(getResources().getColor(R.color.colorRed));
                t2.setTextColor(getResources().getColor(R.color.colorGray));
                t4.setTextColor(getResources().getColor(R.color.colorGray));
                t5.setTextColor(getResources().getColor(R.color.colorGray));

                myViewPager.setCurrentItem(0, false);
                break;
            case R.id.frame2:

                ImageView im1b = (ImageView) findViewById(R.id.imageview1);
                ImageView im2b = (ImageView) findViewById(R.id.imageview2);
                ImageView im4b = (ImageView) findViewById(R.id.imageview4);
                ImageView im5b = (ImageView) findViewById(R.id.imageview5);
                im1b.setImageResource(R.drawable.menu1_1);
                im2b.setImageResource(R.drawable.menu2_2);
                im4b.setImageResource(R.drawable.menu4_1);
                im5b.setImageResource(R.drawable.menu5_1);

                TextView t1b = (TextView) findViewById(R.id.t1);
                TextView t2b = (TextView) findViewById(R.id.t2);
                TextView t4b = (TextView) findViewById(R.id.t4);
                TextView t5b = (TextView) findViewById(R.id.t5);

                t1b.setTextColor(getResources().getColor(R.color.colorGray));
                t2b.setTextColor(getResources().getColor(R.color.colorRed));
                t4b.setTextColor(getResources().getColor(R.color.colorGray));
                t5b.setTextColor(getResources().getColor(R.color.colorGray));
                myViewPager.setCurrentItem(1, false);
                break;
            case R.id.frame4:

                ImageView im1d = (ImageView) findViewById(R.id.imageview1);
                ImageView im2d = (ImageView) findViewById(R.id.imageview2);
                ImageView im4d = (ImageView) findViewById(R.id.imageview4);
                ImageView im5d = (ImageView) findViewById(R.id.imageview5);
                im1d.setImageResource(R.drawable.menu1_1);
                im2d.setImageResource(R.drawable.menu2_1);
                im4d.setImageResource(R.drawable.menu4_2);
                im5d.setImageResource(R.drawable.menu5_1);

                TextView t1d = (TextView) findViewById(R.id.t1);
                TextView t2d = (TextView) findViewById(R.id.t2);
                TextView t4d = (TextView) findViewById(R.id.t4);
                TextView t5d = (TextView) findViewById(R.id.t5);
                t1d.setTextColor(getResources().getColor(R.color.colorGray));
                t2d.setTextColor(getResources().getColor(R.color.colorGray));
                t4d.setTextColor(getResources().getColor(R.color.colorRed));
                t5d.setTextColor(getResources().getColor(R.color.colorGray));
                // frame4 maps to index 2, not 3, because no frame3 page is added to the pager.
                myViewPager.setCurrentItem(2, false);
                break;
            case R.id.frame5:

                ImageView im1f = (ImageView) findViewById(R.id.imageview1);
                ImageView im2f = (ImageView) findViewById(R.id.imageview2);
                ImageView im4f = (ImageView) findViewById(R.id.imageview4);
                ImageView im5f = (ImageView) findViewById(R.id.imageview5);
                im1f.setImageResource(R.drawable.menu1_1);
                im2f.setImageResource(R.drawable.menu2_1);
                im4f.setImageResource(R.drawable.menu4_1);
                im5f.setImageResource(R.drawable.menu5_2);

                TextView t1f = (TextView) findViewById(R.id.t1);
                TextView t2f = (TextView) findViewById(R.id.t2);
                TextView t4f = (TextView) findViewById(R.id.t4);
                TextView t5f = (TextView) findViewById(R.id.t5);
                t1f.setTextColor(getResources().getColor(R.color.colorGray));
                t2f.setTextColor(getResources().getColor(R.color.colorGray));
                t4f.setTextColor(getResources().getColor(R.color.colorGray));
                t5f.setTextColor(getResources().getColor(R.color.colorRed));
                myViewPager.setCurrentItem(3, false);
                break;
            // setClassName with a Context resolves the class name in this app's package;
            // startActivity throws ActivityNotFoundException if no such activity is declared.
            case R.id.imageView:
                Intent intent = new Intent();
                intent.setClassName(mContext, "baidumapsdk.demo.IndexMap");
                mContext.startActivity(intent);
                break;
        }
    }

    //设置社区帮按钮大小
    private void editSqbFrameLayout() {
        // 获取屏幕的宽和高
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        // getWidth and getHeight of the default display give its size in pixels.
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // Width becomes 20% of the screen width, height 10% of the screen height less 54 pixels,
        // both as doubles turned into strings.
        String tmp1 = String.valueOf(screenWidth * 0.2);
        String tmp2 = String.valueOf((screenHeight - 54) * 0.1);
        int w = 0;
        int h = 0;
        // For screen-sized values String.valueOf of a double contains a '.', so parseInt throws
        // and the catch keeps the digits before it: width 1080 gives "216.0" and 216; height 1920
        // gives 1866 * 0.1, about 186.6, and 186.
        try {
            w = Integer.parseInt(tmp1);
            h = Integer.parseInt(tmp2);
        } catch (Exception e) {
            w = Integer.parseInt(tmp1.substring(0, tmp1.indexOf(".")));
            h = Integer.parseInt(tmp2.substring(0, tmp2.indexOf(".")));
        }
        Log.e("=====================", String.valueOf(screenWidth) + ":" + String.valueOf(screenHeight));
        // Changing the layout params in place without requestLayout takes effect because onCreate
        // runs before the first layout pass.
        frame3.getLayoutParams().height = h;// 图片高度
        frame3.getLayoutParams().width = w;// 图片宽度
    }

    /**
     * Static, so the armed state belongs to the class, not to one activity instance; the first
     * Back press sets it and the timer clears it.
     */
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, so Back never reaches default handling, and the
        // activity closes only through exitBy2Click.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(); // 调用双击退出函数
        }
        return false;
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        final Timer tExit;
        // First press arms the flag, shows a toast and schedules a reset after 2000 ms; a press
        // while armed finishes the activity and ends the process with System.exit(0).
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            // Runs on the Timer's own thread, resets the flag and ends that thread.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    tExit.cancel();
                }
            }, 2000); // 如果2秒钟内没有再按返回键，则取消退出

        } else {
            finish();
            System.exit(0);
        }
    }

    // android手机内存回收
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // System.gc only requests a collection; the runtime decides whether one runs.
        System.gc();
    }
}
