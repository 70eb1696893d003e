package demo.com.demo.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import demo.com.demo.R;

/**
 * Pull-to-refresh container. A header sits hidden above the content (the child after it, e.g. a
 * ListView or WebView). Pulling down while the content is at its top draws the header in; letting
 * go once it is fully shown starts the refresh: the listener runs on a thread of its own and ends
 * it with finishRefreshing().
 */
public class RefreshableView extends LinearLayout {

    public interface PullToRefreshListener {
        /**
         * Runs off the main thread.
         */
        void onRefresh();
    }

    private static final int STATUS_DONE = 0;
    private static final int STATUS_PULL = 1;
    private static final int STATUS_RELEASE = 2;
    private static final int STATUS_REFRESHING = 3;

    private final TextView header;
    private final int headerHeight;
    private final int touchSlop;
    private PullToRefreshListener listener;
    private int status = STATUS_DONE;
    private float downY;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(0xFF757575);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        setStatus(STATUS_DONE, -headerHeight);
    }

    /**
     * id names the caller's list; one listener is kept per view, so it is not needed here.
     */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        this.listener = listener;
    }

    /**
     * Ends the refresh and hides the header. May be called from any thread.
     */
    public void finishRefreshing() {
        post(new Runnable() {
            @Override
            public void run() {
                setStatus(STATUS_DONE, -headerHeight);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return status == STATUS_DONE && ev.getY() - downY > touchSlop && contentAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int distance = (int) (ev.getY() - downY);
                if (status == STATUS_REFRESHING || status == STATUS_DONE && (distance <= 0 || !contentAtTop())) {
                    break;
                }
                int top = Math.max(distance, 0) - headerHeight;
                setStatus(top > 0 ? STATUS_RELEASE : STATUS_PULL, top);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (status == STATUS_RELEASE) {
                    setStatus(STATUS_REFRESHING, 0);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onRefresh();
                            }
                        }
                    }).start();
                } else if (status == STATUS_PULL) {
                    setStatus(STATUS_DONE, -headerHeight);
                }
                break;
        }
        // Taking the down event (when no child does) keeps the gesture coming here.
        return true;
    }

    private boolean contentAtTop() {
        View content = getChildAt(1);
        return content == null || !content.canScrollVertically(-1);
    }

    private void setStatus(int status, int headerTop) {
        this.status = status;
        header.setText(status == STATUS_RELEASE ? R.string.release_to_refresh
                : status == STATUS_REFRESHING ? R.string.refreshing : R.string.pull_to_refresh);
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.topMargin = headerTop;
        header.setLayoutParams(params);
    }
}
