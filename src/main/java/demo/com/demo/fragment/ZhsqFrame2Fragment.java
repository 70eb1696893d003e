package demo.com.demo.fragment;

/**
 * The home screen's 服务 page.
 */
public class ZhsqFrame2Fragment extends PublicFragment {
    public ZhsqFrame2Fragment() {
        super("服务");
    }
}
