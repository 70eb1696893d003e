/*
 * Loads entry 0 of the host's urllist through WebPageFragment.
 */
package demo.com.demo.fragment;

/**
 * Page 1 of ZhsqTabSwitchDDActivity.
 */
public class ZhsqTabDD1Fragment extends WebPageFragment {
    public ZhsqTabDD1Fragment() {
        super(0);
    }
}
