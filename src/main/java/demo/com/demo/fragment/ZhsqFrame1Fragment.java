package demo.com.demo.fragment;

/**
 * The home screen's 首页 page.
 */
public class ZhsqFrame1Fragment extends PublicFragment {
    public ZhsqFrame1Fragment() {
        super("首页");
    }
}
