/*
 * Fragment counterpart of the activity base: onCreateView inflates a frame layout and finds its
 * title bar and content holder. It then lets the subclass build the title, inflates the subclass
 * layout into the holder, and calls initView and addListener before returning the frame. The
 * activity saved in onAttach is used for inflation, toasts, the dialog and analytics. showDialog
 * dismisses any previous dialog before creating a new one. Every subclass reports the same fixed
 * page name to MobclickAgent.
 */
package com.galrodex.xspace.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrodex.xspace.R;
import com.galrodex.xspace.common.widget.LoadingDialog;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

	// 存放Fragment根组件的视图
	protected View rootView;
	public TitleBarRelativeLayout titleBarRelativeLayout;

	/**
	 * Set in onAttach; inflation, toasts, dialogs and analytics all use it, so they depend on the
	 * fragment being attached.
	 */
	public Activity activity;
	private View rootViewBase;
	private RelativeLayout content_fragment_base;
	private Dialog dialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; this frame becomes the view returned to the fragment manager.
		rootViewBase = inflater.inflate(R.layout.fragment_base, null);
		findId();
		buildTitles();
		addContent();
		// initView receives the whole frame, so its lookups search both the title bar and the
		// inflated content.
		initView(rootViewBase);
		addListener();
		return rootViewBase;
	}

	private void addContent() {
		// 获得内容布局的id
		int layoutId = getLayoutId();
		// A zero or negative id leaves the content holder empty.
		if (layoutId > 0) {
			// 获得界面填充容器
			LayoutInflater inflater = LayoutInflater.from(activity);
			// 填充子界面的布局到父界面上
			inflater.inflate(layoutId, content_fragment_base, true);
		}
	}

	/**
	 * 构建标题
	 */
	private void buildTitles() {
		if (titleBarRelativeLayout != null) {
			// 绑定标题，这里调用这个方法的时候，需要设置标题
			if (!buildTitle(titleBarRelativeLayout)) {
				titleBarRelativeLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 查找id
	 */
	private void findId() {
		titleBarRelativeLayout = (TitleBarRelativeLayout) rootViewBase.findViewById(R.id.rl_titlebar_fragment_base);
		content_fragment_base = (RelativeLayout) rootViewBase.findViewById(R.id.content_fragment_base);
	}

	/**
	 * 绑定父界面的标题 返回false表示没有标题 返回true表示创建了本界面的标题
	 * 
	 * @return
	 */
	protected abstract boolean buildTitle(TitleBarRelativeLayout titleBarRelativeLayout);

	/**
	 * 获得xml资源文件的ID
	 * 
	 * @return
	 */
	protected abstract int getLayoutId();

	/**
	 * 初始化
	 */
	protected abstract void initView(View rootViewBase);

	/**
	 * 添加所有监听事件
	 */
	protected abstract void addListener();

	/**
	 * 生成短吐司
	 * 
	 * @param text
	 */
	public void showShortToast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 生成长吐司
	 * 
	 * @param text
	 */
	public void showLongToast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示对话框
	 * 
	 * @param str
	 */
	public void showDialog(String str) {
		// A dialog still showing is dismissed first, then a new one replaces the reference.
		hideLoadingDialog();
		dialog = new LoadingDialog(activity, R.style.loading_dialog, str);
		dialog.show();
	}

	/**
	 * 隐藏加载对话框
	 */
	public void hideLoadingDialog() {
		// The reference is kept after dismissing, so dialogSetCancelable still acts on the last
		// dialog, and onDestroy may dismiss it again.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 对话框设置
	 * @param cancel	true=可以推出  false=不可以退出
	 */
	public void dialogSetCancelable(boolean cancel) {
		if (dialog != null) {
			dialog.setCancelable(cancel);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideLoadingDialog();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart and onPageEnd use the same name so the start and end of each visit match up.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(activity);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(activity);
	}
}
