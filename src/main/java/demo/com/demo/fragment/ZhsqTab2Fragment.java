package demo.com.demo.fragment;

/**
 * Second page of ZhsqTabSwitchActivity.
 */
public class ZhsqTab2Fragment extends WebPageFragment {
    public ZhsqTab2Fragment() {
        super(1);
    }
}
