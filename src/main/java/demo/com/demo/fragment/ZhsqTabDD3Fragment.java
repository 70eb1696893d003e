/*
 * Loads entry 2 of the host's urllist through WebPageFragment.
 */
package demo.com.demo.fragment;

/**
 * Page 3 of ZhsqTabSwitchDDActivity.
 */
public class ZhsqTabDD3Fragment extends WebPageFragment {
    public ZhsqTabDD3Fragment() {
        super(2);
    }
}
