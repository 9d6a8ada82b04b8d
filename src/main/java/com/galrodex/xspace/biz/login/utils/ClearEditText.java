/*
 * An EditText that shows a clear icon on the right only while it has focus and holds text, and can
 * also show a left icon. init takes both icons from the XML compound drawables, or from fallback
 * resources, and registers this view as its own focus listener and text watcher. Those callbacks
 * route every icon change through setClearIconVisible. A touch inside the right icon's horizontal
 * band clears the text, notifies the delete listener, and shows or hides the optional history
 * views set by setListView. A static helper builds a horizontal shake animation.
 */
package com.galrodex.xspace.biz.login.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrodex.xspace.R;

import java.util.List;

/**
 * 自定义带清除按钮的输入框
 */
public class ClearEditText extends EditText
		implements View.OnFocusChangeListener, TextWatcher {

	/**
	 * 删除按钮的引用
	 */
	private Drawable mClearDrawable;
	private boolean isRightWhite;//判断右边图片，默认为false
	/**
	 * 左侧放大镜
	 */
	private Drawable mClearDrawableLeft;
	/**
	 * 为true时在按下时触发删除，否则在抬起时触发
	 */
	private boolean isActionDownDelete;

	/**
	 * These are assigned only through setListView and read only by onTouchEvent after a clear.
	 * When the history list is non-empty, both list views and the container must be non-null.
	 */
	private ListView mHistoryListview, mAssociationListview;//搜索框下方的历史记录和联想词
	private LinearLayout mLinearlayout_history_association;
	private List<String> mHistoryList;//搜索历史记录

	public void setListView(ListView historyListview,
							ListView associationListview,
							LinearLayout linearlayout_history_association,
							List<String> historyList) {
		this.mHistoryListview = historyListview;
		this.mAssociationListview = associationListview;
		this.mLinearlayout_history_association = linearlayout_history_association;
		this.mHistoryList = historyList;
	}

	/**
	 * The event is still passed on, but the method always reports it as handled. As a result, this
	 * view claims ACTION_DOWN and keeps receiving the later MOVE and UP events of the gesture.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		super.dispatchTouchEvent(event);
		return true;
	}

	/**
	 * 是否显示左侧按钮
	 */
	private boolean isLeftShow = false;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化控件，添加上放大镜，和清除按钮
	 */
	private void init() {
		// getCompoundDrawables returns left, top, right and bottom in that order. Icons set in XML
		// take priority over the fallback resources.
		mClearDrawable = getCompoundDrawables()[2];
		// 左侧图标
		mClearDrawableLeft = getCompoundDrawables()[0];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(
					R.drawable.search_clear_selector);
		}
		if (mClearDrawableLeft == null) {
			mClearDrawableLeft = getResources().getDrawable(
					R.drawable.icon_fangda);
		}
		// setCompoundDrawables draws with the bounds it is given, and a fresh drawable's bounds
		// are empty. Without this call neither icon would be visible.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		mClearDrawableLeft.setBounds(0, 0,
				mClearDrawableLeft.getIntrinsicWidth(),
				mClearDrawableLeft.getIntrinsicHeight());
		// 默认设置隐藏图标
		setClearIconVisible(false);
		// 设置焦点改变的监听
		setOnFocusChangeListener(this);
		// 设置输入框里面内容发生改变的监听
		addTextChangedListener(this);
	}

	/**
	 * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
	 * 当我们按下的位置 在 EditText的宽度 - 图标到控件右边的间距
	 * - 图标的宽度 和 EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标,竖直方向就没有考虑
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right slot is null whenever setClearIconVisible has hidden the icon, so taps there
		// fall through to normal editing.
		if (getCompoundDrawables()[2] != null) {
			// 按下或抬起时触发，取决于isActionDownDelete
			if (event.getAction() ==
					(isActionDownDelete ? MotionEvent.ACTION_DOWN
							: MotionEvent.ACTION_UP)) {
				// For example, with width 300, right padding 20 and icon width 40, a tap counts
				// only for x strictly between 240 and 280.
				boolean isInnerWidth =
						(event.getX() > (getWidth() - getPaddingRight()
								- mClearDrawable.getIntrinsicWidth()))
								&& (event.getX() < ((getWidth()
								- getPaddingRight())));
				// 判断触摸点
				if (isInnerWidth) {
					// Clearing the text triggers onTextChanged with length 0, which also hides the
					// clear icon.
					this.setText("");
					if (onDelteListener != null) {
						onDelteListener.onDelete();
					}
					if (mHistoryList != null && mHistoryList.size() > 0) {// 有历史记录时显示历史记录
						mHistoryListview.setVisibility(VISIBLE);
						mAssociationListview.setVisibility(INVISIBLE);
						mLinearlayout_history_association.setVisibility(VISIBLE);
						return true;
					}
					if (mLinearlayout_history_association != null) {
						mLinearlayout_history_association.setVisibility(GONE);// 没有历史记录时隐藏
					}
					// Returning true keeps the base EditText from handling this touch.
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	public void setHistoryList(List<String> historyList) {
		this.mHistoryList = historyList;
	}

	private OnDelteListener onDelteListener;

	public interface ClearEditTextFoucseChangeListener {
		void onFocusChange(View v, boolean hasFocus);
	}

	private ClearEditTextFoucseChangeListener clearEditTextFoucseChangeListener;

	public interface ClearETTextChangedListener {
		void onTextChanged(CharSequence s, int start, int count, int after);
	}

	private ClearETTextChangedListener clearETTextChangedListener;

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// While focused, the icon follows the current text length. On focus loss it is always
			// hidden, before the external listener runs.
			setClearIconVisible(getText().length() > 0);

		} else {
			// 不在输入状态下直接不显示
			setClearIconVisible(false);
		}

		if (clearEditTextFoucseChangeListener != null) {
			// 调用监听方法
			clearEditTextFoucseChangeListener.onFocusChange(v, hasFocus);
		}
	}

	/**
	 * 设置右边删除的icon是否显示
	 */
	protected void setClearIconVisible(boolean visible) {
		// This is the single place that rebuilds the compound drawables. It keeps the existing top
		// and bottom icons and attaches the left icon only once isLeftShow is set.
		Drawable right = visible ? mClearDrawable : null;
		// 设置图标
		setCompoundDrawables(isLeftShow ? mClearDrawableLeft : null,
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	// 显示左侧放大镜图标
	public void SetLeftVisible() {
		isLeftShow = true;
		// Passing true shows the clear icon even when the text is empty, until the next focus or
		// text change recomputes it.
		setClearIconVisible(true);
	}

	/*
	 * 输入框里面的内容发生改变的时候回调的方法
	 *
	 * @see
	 * android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
	 * int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setClearIconVisible(s.length() > 0);
		if (clearETTextChangedListener != null) {
			clearETTextChangedListener.onTextChanged(s, start, before, count);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 设置晃动动画
	 */
	public void setShakeAnimation() {
		setAnimation(shakeAnimation(5));
	}


	/**
	 * 晃动动画
	 *
	 * @param counts 1秒钟晃动多少下
	 */
	public static Animation shakeAnimation(int counts) {
		// The animation moves from 0 to 10 px on x. CycleInterpolator turns the progress into a
		// sine wave, so with counts 5 the view swings between -10 and +10 px five times over the
		// 1000 ms.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	public void setClearEditTextFoucseChangeListener(
			ClearEditTextFoucseChangeListener clearEditTextFoucseChangeListener) {
		this.clearEditTextFoucseChangeListener = clearEditTextFoucseChangeListener;
	}

	public interface OnDelteListener {
		void onDelete();
	}

	public void setOnDelteListener(OnDelteListener onDelteListener) {
		this.onDelteListener = onDelteListener;
	}

	public void setActionDownDelete(boolean actionDownDelete) {
		isActionDownDelete = actionDownDelete;

	}

	public void setClearETTextChangedListener(
			ClearETTextChangedListener clearETTextChangedListener) {
		this.clearETTextChangedListener = clearETTextChangedListener;
	}

	public void setRightmClearDrawable() {
		isRightWhite = true;
		// This only replaces the field. The shown icon changes on the next setClearIconVisible
		// call, for example on the next text or focus change.
		mClearDrawable = getResources().getDrawable(
				R.drawable.search_clear_selector);
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
	}

	public void setRightGone() {
		// Only the drawable's own visible flag changes here. setClearIconVisible still decides
		// whether the icon is attached to the view.
		if (mClearDrawable != null) {
			// 隐藏右侧图标
			mClearDrawable.setVisible(false, false);

		}
	}

	public void setRightVisable() {
		if (mClearDrawable != null) {
			mClearDrawable.setVisible(true, true);
		}
	}
}
