/*
 * A Handler bound to the thread that built the view drives the auto-scroll. Each delayed message
 * turns one page and schedules the next. The isAutoScroll flag, together with removing pending
 * messages before sending, keeps at most one message queued. Start, stop and touch all go through
 * the same remove-then-send step, so a touch restarts the full delay.
 */
package com.galrodex.xspace.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的ViewPager：startAutoScroll 后每隔一段时间翻到下一页，最后一页之后回到第一页；
 * 手指按下时重新计时。
 */
public class AutoScrollViewPager extends ViewPager {

    /** 翻页间隔 */
    private static final int INTERVAL = 3000;
    private static final int MSG_SCROLL = 0;

    private boolean isAutoScroll = false;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SCROLL && isAutoScroll) {
                scrollOnce();
                sendScrollMessage();
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始自动翻页
     */
    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage();
    }

    /**
     * 停止自动翻页
     */
    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(MSG_SCROLL);
    }

    private void sendScrollMessage() {
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, INTERVAL);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With no adapter, or only one page, nothing turns, but the timer keeps ticking, so pages
        // added later start moving without another start call.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            // Wrapping to the first page jumps without animation instead of scrolling back across
            // every page; with 3 pages the sequence is 0, 1, 2, 0.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 用户翻页时重新计时，避免刚翻完又自动翻
        if (isAutoScroll && ev.getAction() == MotionEvent.ACTION_DOWN) {
            sendScrollMessage();
        }
        return super.dispatchTouchEvent(ev);
    }
}
