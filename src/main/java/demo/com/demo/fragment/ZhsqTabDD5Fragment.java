/*
 * Loads entry 4 of the host's urllist through WebPageFragment.
 */
package demo.com.demo.fragment;

/**
 * Page 5 of ZhsqTabSwitchDDActivity.
 */
public class ZhsqTabDD5Fragment extends WebPageFragment {
    public ZhsqTabDD5Fragment() {
        super(4);
    }
}
