package demo.com.demo.fragment;

/**
 * The home screen's 社区帮 page.
 */
public class ZhsqFrame3Fragment extends PublicFragment {
    public ZhsqFrame3Fragment() {
        super("社区帮");
    }
}
