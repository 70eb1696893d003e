/*
 * Loads entry 1 of the host's urllist through WebPageFragment.
 */
package demo.com.demo.fragment;

/**
 * Page 2 of ZhsqTabSwitchDDActivity.
 */
public class ZhsqTabDD2Fragment extends WebPageFragment {
    public ZhsqTabDD2Fragment() {
        super(1);
    }
}
