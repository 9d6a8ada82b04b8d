/*
 * A ListView with a stretchable header and footer, driven by its own touch handling. Moves at the
 * top grow the header, and moves at the bottom grow the footer's bottom padding. On release,
 * either may start a refresh or a load and then animate back using one shared Scroller stepped in
 * computeScroll; mScrollBack records which of the two it is driving. A refresh or load ends only
 * when the caller calls stopRefresh or stopLoadMore after its IXListViewListener callback, and
 * pulls in between do not call back again. The view installs itself as the scroll listener and
 * forwards events to the listener the caller sets.
 */
package com.galrodex.xspace.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.galrodex.xspace.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部(vw_header)下拉超过其高度后松开开始刷新，回调 onRefresh；
 * 底部(vw_footer)点击或上拉松开时，回调 onLoadMore（需 setPullLoadEnable(true)）。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 刷新、加载更多的回调 */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** 上拉超过该距离(px)松开即加载更多 */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /** 手指移动距离与头/底部拉伸距离之比 */
    private static final float OFFSET_RADIO = 1.8f;
    /** postDelayStopRefresh 的延时 */
    private static final int STOP_REFRESH_DELAY = 1000;

    /**
     * -1 means no gesture is in progress; each move is measured from the previous event's raw Y,
     * so deltas are per event.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    /**
     * Records which view the shared Scroller animates. Only one can animate at a time, and a new
     * startScroll replaces the running animation.
     */
    private int mScrollBack;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;
    /**
     * Bound to the main looper, so postDelayStopRefresh can be called from any thread and
     * stopRefresh still runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    // 头部
    private View mHeaderView;
    /** 高度随下拉变化的容器 */
    private View mHeaderViewContent;
    private TextView mHeaderHintText;
    private TextView mHeaderTimeText;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgressBar;
    /**
     * Full header height, taken from resources. Pulling past it arms a refresh, and a refreshing
     * header rests at this height.
     */
    private int mHeaderViewHeight;
    private int mHeaderState = STATE_NORMAL;
    private boolean mEnablePullRefresh = true;
    /**
     * True from the start of a refresh until stopRefresh; while set, the header's hint stays fixed
     * even if the user keeps dragging.
     */
    private boolean mPullRefreshing = false;

    // 底部
    private View mFooterView;
    private View mFooterViewContent;
    private TextView mFooterHintText;
    private ImageView mFooterArrow;
    private ProgressBar mFooterProgressBar;
    private boolean mEnablePullLoad;
    /**
     * True while a load is running; it blocks further onLoadMore calls until stopLoadMore or
     * setPullLoadEnable(false).
     */
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    private final Runnable mStopRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            stopRefresh();
        }
    };

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context);
        // super is called here because this class's own setOnScrollListener only stores the
        // caller's listener.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = inflater.inflate(R.layout.vw_header, null);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderViewContent = mHeaderView.findViewById(R.id.header_content);
        mHeaderHintText = (TextView) mHeaderView.findViewById(R.id.header_hint_text);
        mHeaderTimeText = (TextView) mHeaderView.findViewById(R.id.header_hint_time);
        mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.header_arrow);
        mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.header_progressbar);
        // The height is read from resources rather than measured, so it is known before the first
        // layout.
        mHeaderViewHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        addHeaderView(mHeaderView);

        mFooterView = inflater.inflate(R.layout.vw_footer, null);
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer's first child is the part that is shown, hidden and clicked; the outer footer
        // view holds the padding that the pull stretches.
        mFooterViewContent = ((ViewGroup) mFooterView).getChildAt(0);
        mFooterHintText = (TextView) mFooterView.findViewById(R.id.footer_hint_text);
        mFooterArrow = (ImageView) mFooterView.findViewById(R.id.footer_arrow);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressbar);
        mFooterViewContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // 默认不能加载更多，底部隐藏
        mEnablePullLoad = false;
        mFooterViewContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只添加一次，同一个列表可能多次更换适配器
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // The footer is added as a non-selectable item, and it is added before
            // super.setAdapter so that ListView wraps the adapter with it.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 是否可以下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 是否可以加载更多，不可以时隐藏底部
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mFooterViewContent.setVisibility(View.VISIBLE);
            if (!mPullLoading) {
                setFooterState(STATE_NORMAL);
            }
        } else {
            // Turning loading off also ends any load in progress and removes any pulled-out
            // padding at once, without animation.
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
            mFooterView.setPadding(0, 0, 0, 0);
            mFooterViewContent.setVisibility(View.GONE);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // 自身要监听滑动，调用者的监听保存下来并转发
        mScrollListener = l;
    }

    /**
     * 停止刷新，收起头部并记下刷新时间
     */
    public void stopRefresh() {
        // Any pending delayed stop is cancelled, so it cannot run again after this explicit call.
        mHandler.removeCallbacks(mStopRefreshRunnable);
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // The time is written only when a refresh was actually running, so repeated calls keep
            // the last refresh time.
            mHeaderTimeText.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
        }
        // Only a header animation is cut short; a running footer animation keeps going.
        if (mScrollBack == SCROLLBACK_HEADER) {
            mScroller.forceFinished(true);
        }
        setHeaderVisibleHeight(0);
        setHeaderState(STATE_NORMAL);
    }

    /**
     * 延时停止刷新
     */
    public void postDelayStopRefresh() {
        mHandler.removeCallbacks(mStopRefreshRunnable);
        // Replacing any pending post means several calls within the delay produce one stop, 1000
        // ms after the last call.
        mHandler.postDelayed(mStopRefreshRunnable, STOP_REFRESH_DELAY);
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        // Calling this when no load is running changes nothing.
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    /**
     * 显示正在刷新的头部并回调 onRefresh
     */
    public void setAutoRefresh() {
        // Opens the header fully without a gesture. Any pending stop and any running animation are
        // cancelled first, so neither can collapse the header just shown.
        mHandler.removeCallbacks(mStopRefreshRunnable);
        mScroller.forceFinished(true);
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        setHeaderVisibleHeight(mHeaderViewHeight);
        // Moves to position 0, the header row, so the opened header is on screen.
        setSelection(0);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Guards both entry points, the footer click and a release after a pull, against a
        // disabled footer and against a second load.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    // ---------------- 头部 ----------------

    private int getHeaderVisibleHeight() {
        // The header's visible height is its content view's layout-param height, which only
        // setHeaderVisibleHeight changes.
        return mHeaderViewContent.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = mHeaderViewContent.getLayoutParams();
        // Equal heights are skipped, so a move that does not change the size causes no relayout.
        if (lp.height != height) {
            lp.height = height;
            mHeaderViewContent.setLayoutParams(lp);
        }
    }

    private void setHeaderState(int state) {
        // Repeated calls with the same state leave the arrow image and the text untouched while
        // the user drags.
        if (state == mHeaderState) {
            return;
        }
        if (state == STATE_LOADING) {
            mHeaderArrow.setVisibility(View.INVISIBLE);
            mHeaderProgressBar.setVisibility(View.VISIBLE);
            mHeaderHintText.setText(R.string.header_hint_refresh_loading);
        } else {
            mHeaderArrow.setVisibility(View.VISIBLE);
            mHeaderProgressBar.setVisibility(View.INVISIBLE);
            if (state == STATE_READY) {
                mHeaderArrow.setImageResource(R.drawable.arrow_up);
                mHeaderHintText.setText(R.string.header_hint_refresh_ready);
            } else {
                mHeaderArrow.setImageResource(R.drawable.arrow_down);
                mHeaderHintText.setText(R.string.header_hint_refresh_normal);
            }
        }
        mHeaderState = state;
    }

    private void updateHeaderHeight(float delta) {
        // The delta has already been divided by 1.8 in onTouchEvent: a 90 px finger move grows the
        // header by 50 px.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!mPullRefreshing) {
            // With an 80 px header height, 81 px visible shows the ready hint, and 80 px or less
            // shows the normal hint.
            setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list pinned at the top, so the growing header pushes the rows down instead of
        // scrolling away.
        setSelection(0);
    }

    /**
     * 松开后头部回弹：刷新中停在头部高度，否则收起
     */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        if (height == 0) {
            return;
        }
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        // A refreshing header pulled beyond full height springs back to mHeaderViewHeight;
        // otherwise it collapses to 0. For example, refreshing at 150 px with an 80 px header
        // animates by -70 to 80, and not refreshing at 60 px animates to 0.
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        // Animates only y, from the current height by finalHeight - height over 400 ms;
        // computeScroll applies each step.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    // ---------------- 底部 ----------------

    private void setFooterState(int state) {
        if (state == STATE_LOADING) {
            mFooterHintText.setVisibility(View.INVISIBLE);
            mFooterArrow.setVisibility(View.INVISIBLE);
            mFooterProgressBar.setVisibility(View.VISIBLE);
        } else {
            mFooterHintText.setVisibility(View.VISIBLE);
            mFooterArrow.setVisibility(View.VISIBLE);
            mFooterProgressBar.setVisibility(View.INVISIBLE);
            if (state == STATE_READY) {
                mFooterArrow.setImageResource(R.drawable.arrow_down);
                mFooterHintText.setText(R.string.footer_hint_load_ready);
            } else {
                mFooterArrow.setImageResource(R.drawable.arrow_up);
                mFooterHintText.setText(R.string.footer_hint_load_normal);
            }
        }
    }

    private int getFooterBottom() {
        // The footer's bottom padding is how far it has been pulled up; 0 means it is at rest.
        return mFooterView.getPaddingBottom();
    }

    private void setFooterBottom(int bottom) {
        if (bottom < 0) {
            bottom = 0;
        }
        mFooterView.setPadding(0, 0, 0, bottom);
    }

    private void updateFooterHeight(float delta) {
        int height = getFooterBottom() + (int) delta;
        if (!mPullLoading) {
            // More than 50 px of padding shows the ready hint; with the 1.8 ratio that takes about
            // a 92 px upward finger move.
            setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
        }
        setFooterBottom(height);
    }

    private void resetFooterHeight() {
        int bottom = getFooterBottom();
        if (bottom > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            // The padding always animates back to 0, whether or not a load started.
            mScroller.startScroll(0, bottom, 0, -bottom, SCROLL_DURATION);
            invalidate();
        }
    }

    private boolean isFooterShown() {
        // True when the last row, which is the footer itself once setAdapter has added it, is on
        // screen.
        return getLastVisiblePosition() == getCount() - 1;
    }

    // ---------------- 手势与滑动 ----------------

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no DOWN reached this view first, the first event of the gesture seeds mLastY, so its
        // delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header takes the move when the list is at its top and either the header is
                // already open or the finger moves down; once open, an upward move shrinks it.
                // Otherwise the footer takes a move at the bottom in the same way, with the sign
                // reversed.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // 在顶部，拉伸头部
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && isFooterShown() && (getFooterBottom() > 0 || deltaY < 0)) {
                    // 在底部，拉伸底部
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // UP, CANCEL and any other action end the gesture. mLastY is reset, a header
                // pulled past full height starts a refresh, and each open view then springs back.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (isFooterShown()) {
                    // A release with more than 50 px of footer pull starts loading; anything less
                    // just springs back.
                    if (mEnablePullLoad && getFooterBottom() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event is always passed on to ListView as well, so normal scrolling and clicks keep
        // working during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // On each frame while the scroller runs, its current y is applied to the header height or
        // the footer padding, and another frame is requested.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottom(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The caller's listener receives every state change and scroll unchanged.
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
