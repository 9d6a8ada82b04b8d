/*
 * Reuses TagCloudLayout's wrapping layout and adapter handling, but reports clicks through its own
 * listener type together with the item's first TextView. Because it declares a separate
 * TagItemClickListener and its own setItemClickListener overload, a listener set through the
 * parent's Button-typed method is never called here.
 */
package com.galrodex.xspace.biz.person.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galrodex.xspace.biz.login.utils.TagCloudLayout;

/**
 * 个人资料的标签布局：排列同 TagCloudLayout（从左到右，放不下时换行）；
 * 适配器 notifyDataSetChanged 时重新生成；点击某项回调 TagItemClickListener。
 */
public class TagLayout extends TagCloudLayout {

    /** 标签点击回调，position 为适配器中的位置，btn 为该项的TextView */
    public interface TagItemClickListener {
        void itemClick(int position, TextView btn);
    }

    private TagItemClickListener mListener;

    public TagLayout(Context context) {
        super(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItemClickListener(TagItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void bindItemClick(final int position, View child) {
        final TextView text = findView(child, TextView.class);
        // Unlike in the parent, the whole item takes the click, and text is null when the item
        // contains no TextView.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemClick(position, text);
                }
            }
        });
    }
}
