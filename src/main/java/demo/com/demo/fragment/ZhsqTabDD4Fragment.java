/*
 * Loads entry 3 of the host's urllist through WebPageFragment.
 */
package demo.com.demo.fragment;

/**
 * Page 4 of ZhsqTabSwitchDDActivity.
 */
public class ZhsqTabDD4Fragment extends WebPageFragment {
    public ZhsqTabDD4Fragment() {
        super(3);
    }
}
