/*
 * Hosts the six order-stage pages in a MyViewPager and lets a row of six top tabs jump between
 * them. onCreateView inflates the layout and registers this fragment as the click listener on each
 * tab. It then builds the page fragments into a list whose order fixes each page's index, and
 * hands that list to an inner FragmentPagerAdapter. onClick maps each tab's view id back to the
 * index of its page.
 */
package demo.com.demo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import demo.com.demo.R;
import demo.com.demo.myview.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单页面
 */
public class OrderPageFragment extends Fragment implements View.OnClickListener {
    private MyViewPager orderViewPager;
    MyPagerAdapter myPagerAdapter;
    /**
     * Page list shared by the adapter and by onClick's indexes: offer 0, commit 1, show 2, pay 3,
     * express 4, finished 5.
     */
    private List<Fragment> orderListFragment;
    private OrderOfferFragment orderOfferFragment;//报价
    private OrderCommitFragment orderCommitFragment;//订单
    private OrderShowFragment orderShowFragment;//洗衣
    private OrderPayFragment orderPayFragment;//支付
    private OrderExpressFragment orderExpressFragment;//配送
    private OderFinishedFragment oderFinishedFragment;      //已完成

    //顶部标签布局
    LinearLayout linearLayoutTopOffer, linearLayoutTopCommit, linearLayoutTopShow,
            linearLayoutTopPay, linearLayoutTopExpress, linearLayoutTopFinished;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one has
     * to stay.
     */
    public OrderPageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_page_order, container, false);
        orderViewPager = (MyViewPager) view.findViewById(R.id.orderViewPager);
        linearLayoutTopOffer = (LinearLayout) view.findViewById(R.id.orderTopOffer);
        linearLayoutTopCommit = (LinearLayout) view.findViewById(R.id.orderTopCommit);
        linearLayoutTopPay = (LinearLayout) view.findViewById(R.id.orderTopPay);
        linearLayoutTopExpress = (LinearLayout) view.findViewById(R.id.orderTopExpress);
        linearLayoutTopFinished = (LinearLayout) view.findViewById(R.id.orderTopFinished);
        linearLayoutTopShow = (LinearLayout) view.findViewById(R.id.orderTopShow);
        // Each tab reports to onClick below, which tells them apart by view id.
        linearLayoutTopOffer.setOnClickListener(this);
        linearLayoutTopCommit.setOnClickListener(this);
        linearLayoutTopPay.setOnClickListener(this);
        linearLayoutTopExpress.setOnClickListener(this);
        linearLayoutTopFinished.setOnClickListener(this);
        linearLayoutTopShow.setOnClickListener(this);

        //初始化viewPager相关内容
        orderPayFragment = new OrderPayFragment();
        orderShowFragment = new OrderShowFragment();
        orderOfferFragment = new OrderOfferFragment();
        orderExpressFragment = new OrderExpressFragment();
        orderCommitFragment = new OrderCommitFragment();
        oderFinishedFragment = new OderFinishedFragment();

        // Insertion order here is the page order; changing it would shift every index used in
        // onClick.
        orderListFragment = new ArrayList<>();
        orderListFragment.add(orderOfferFragment);
        orderListFragment.add(orderCommitFragment);
        orderListFragment.add(orderShowFragment);
        orderListFragment.add(orderPayFragment);
        orderListFragment.add(orderExpressFragment);
        orderListFragment.add(oderFinishedFragment);
        try {

            // The child fragment manager is used because the pages live inside this fragment
            // rather than directly in the activity.
            FragmentManager child = getChildFragmentManager();
            myPagerAdapter = new MyPagerAdapter(child, (ArrayList<Fragment>) orderListFragment);
        } catch (Exception e) {
        }
        try {
            // Exceptions from building or setting the adapter are caught and dropped, so the view
            // is returned even if the pager got no adapter.
            orderViewPager.setAdapter(myPagerAdapter);

        } catch (Exception e) {
        }
        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.orderTopOffer:
                orderViewPager.setCurrentItem(0);
                break;
            case R.id.orderTopCommit:
                orderViewPager.setCurrentItem(1);
                break;
            // Example: tapping orderTopShow selects index 2, the OrderShowFragment added third to
            // the list.
            case R.id.orderTopShow:
                orderViewPager.setCurrentItem(2);
                break;
            case R.id.orderTopPay:
                orderViewPager.setCurrentItem(3);
                break;
            case R.id.orderTopExpress:
                orderViewPager.setCurrentItem(4);
                break;
            case R.id.orderTopFinished:
                orderViewPager.setCurrentItem(5);
                break;
            default:
                break;
        }
    }

    /**
     * Feeds pages to the pager from the fragment list. getItem reads the outer orderListFragment
     * while getCount reads list, and as constructed here both refer to the same ArrayList.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is yet attached for that
            // position, so the instance stored in the list becomes the page.
            return orderListFragment.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
