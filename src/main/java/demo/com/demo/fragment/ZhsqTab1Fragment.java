package demo.com.demo.fragment;

/**
 * First page of ZhsqTabSwitchActivity.
 */
public class ZhsqTab1Fragment extends WebPageFragment {
    public ZhsqTab1Fragment() {
        super(0);
    }
}
