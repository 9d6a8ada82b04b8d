/*
 * Lays out children supplied by the adapter from left to right, with tagSpacing between them. A
 * new row starts lineSpacing below the tallest child of the previous row whenever the next child
 * would cross the right padding. A data-set observer rebuilds all children from the adapter on
 * every change, and each child gets a click handler that reports its position and its first
 * Button. onMeasure and onLayout run the same wrapping pass, so the rows they compute agree.
 */
package com.galrodex.xspace.biz.login.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.galrodex.xspace.R;

/**
 * 标签云：把适配器的每一项从左到右排列，一行放不下时换行。
 * 适配器 notifyDataSetChanged 时重新生成全部标签；点击标签回调 TagItemClickListener。
 * 属性：lineSpacing 行间距，tagSpacing 标签间距。
 */
public class TagCloudLayout extends ViewGroup {

    /** 标签点击回调，position 为适配器中的位置，btn 为该项的按钮 */
    public interface TagItemClickListener {
        void itemClick(int position, Button btn);
    }

    private int mLineSpacing;
    private int mTagSpacing;
    private BaseAdapter mAdapter;
    private TagItemClickListener mListener;
    private DataSetObserver mObserver;

    public TagCloudLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TagCloudLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagCloudLayout, defStyle, 0);
        // Both spacings default to 10 dp converted to pixels, for example 20 px at density 2.
        mLineSpacing = a.getDimensionPixelSize(R.styleable.TagCloudLayout_lineSpacing, (int) (10 * density));
        mTagSpacing = a.getDimensionPixelSize(R.styleable.TagCloudLayout_tagSpacing, (int) (10 * density));
        a.recycle();
    }

    public void setAdapter(BaseAdapter adapter) {
        // The old adapter loses the observer first, so its later changes no longer rebuild this
        // layout.
        if (mAdapter != null && mObserver != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            // A single observer is created on first need and reused for every adapter set later.
            if (mObserver == null) {
                mObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        drawLayout();
                    }

                    @Override
                    public void onInvalidated() {
                        drawLayout();
                    }
                };
            }
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Rebuilding here shows the new adapter's items at once, or clears the layout when the
        // adapter is null.
        drawLayout();
    }

    public void setItemClickListener(TagItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 按适配器重新生成标签
     */
    private void drawLayout() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Passing a null convertView means every item is freshly inflated on each rebuild; no
            // child view is recycled.
            View child = mAdapter.getView(i, null, this);
            bindItemClick(i, child);
            addView(child);
        }
    }

    /** 标签的点击：回调监听器，带上该项的按钮 */
    protected void bindItemClick(final int position, View child) {
        final Button btn = findView(child, Button.class);
        // When the item contains a Button, only that button takes clicks. Otherwise the whole item
        // does, and the listener receives null for btn.
        View clickView = btn != null ? btn : child;
        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemClick(position, btn);
                }
            }
        });
    }

    /** 该项里第一个 type 类的视图（包括它自己） */
    protected static <T extends View> T findView(View view, Class<T> type) {
        // The search is depth-first: the view itself is checked first, then each child subtree in
        // order, so the first match in that order wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width sets no limit, so all visible children stay on one row.
        int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingRight();

        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int usedRight = getPaddingLeft();
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The lineEmpty check puts a child wider than the whole row on a row of its own,
            // instead of wrapping ahead of it onto an empty row. For example, with width 300, no
            // padding, tagSpacing 10 and children 100 px wide, the first two end at 100 and 210;
            // the third would reach 320, so it wraps.
            if (!lineEmpty && x + cw > maxRight) {
                // 换行
                x = getPaddingLeft();
                y += lineHeight + mLineSpacing;
                lineHeight = 0;
            }
            x += cw;
            // usedRight is taken before the spacing is added, so the gap after the last tag does
            // not widen the measured width.
            usedRight = Math.max(usedRight, x);
            x += mTagSpacing;
            lineHeight = Math.max(lineHeight, ch);
            lineEmpty = false;
        }
        int height = y + lineHeight + getPaddingBottom();
        // EXACTLY keeps the given width. Otherwise the widest row plus the right padding is used,
        // cut down to the limit under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedRight + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The limit comes from the final width, so when that equals the measured width the rows
        // break exactly where onMeasure put them.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (!lineEmpty && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mLineSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + mTagSpacing;
            lineHeight = Math.max(lineHeight, ch);
            lineEmpty = false;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get WRAP_CONTENT in both directions, and measureChild then
        // uses that to size each tag.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
