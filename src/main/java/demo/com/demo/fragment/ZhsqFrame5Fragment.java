package demo.com.demo.fragment;

/**
 * The home screen's 我的 page.
 */
public class ZhsqFrame5Fragment extends PublicFragment {
    public ZhsqFrame5Fragment() {
        super("我的");
    }
}
