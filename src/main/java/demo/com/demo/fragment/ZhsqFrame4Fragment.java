package demo.com.demo.fragment;

/**
 * The home screen's 消息 page.
 */
public class ZhsqFrame4Fragment extends PublicFragment {
    public ZhsqFrame4Fragment() {
        super("消息");
    }
}
