/*
 * Builds each screen on a shared frame: onCreate loads the base layout, registers the activity
 * with AppManager, and finds the title bar, content holder and no-data panel. It then lets the
 * subclass fill the title, inflates the subclass layout into the content holder, and tints the
 * status bar when changeStatusColor is true. After that it calls the subclass hooks findViewById,
 * initData and setListeners, in that order. It also provides toast helpers and a loading dialog
 * that is created on demand and released on hide or destroy. Resume and pause are forwarded to
 * MobclickAgent.
 */
package com.galrodex.xspace.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrodex.xspace.R;
import com.galrodex.xspace.common.utils.AppManager;
import com.galrodex.xspace.common.utils.CustomToastUtils;
import com.galrodex.xspace.common.utils.TitleBarColorUtils;
import com.galrodex.xspace.common.widget.LoadingDialog;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.configuration.Config;
import com.umeng.analytics.MobclickAgent;

/**
 * 基类
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Set to null by hideLoadingDialog, so showDialog has to be able to rebuild it.
	 */
	private LoadingDialog dialog;
	private TitleBarRelativeLayout rl_titlebar;
	private CustomToastUtils toastUtils;
	private RelativeLayout content;
	/**
	 * Public so subclasses can fill or style the no-data panel that hideContentNoData reveals.
	 */
	public RelativeLayout rl_nodata;
	/**
	 * Read only once, during onCreate, so a subclass must set it to false before super.onCreate
	 * runs; changing it later has no effect.
	 */
	public boolean changeStatusColor = true ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载基础的布局
		setContentView(R.layout.ac_base);
		// The instance is handed to AppManager before any subclass hook runs.
		AppManager.getAppManager().addActivity(this);
		// 初始化对话框
		initDialog();
		// 查找id
		findId();
		// 构建标题
		buildTitles();
		// 绑定内容
		addContent();
		if(changeStatusColor){
			TitleBarColorUtils.setStatusColor(this, Color.rgb(Config.colorRed, Config.colorGreen, Config.colorBlue));
		}
		// Subclass hooks run only after addContent, so their lookups can reach views from the
		// getContentViewId layout; run earlier, those lookups would find nothing.
		findViewById();
		initData();
		setListeners();
	}

	private void initDialog() {
		dialog = new LoadingDialog(this, R.style.loading_dialog);
	}

	/**
	 * 绑定内容
	 */
	private void addContent() {
		// 获得内容布局的id
		int layoutId = getContentViewId();
		// A zero or negative id skips inflation and leaves the content holder empty, for example
		// for a screen that builds its views in code.
		if (layoutId > 0) {
			// 获得界面填充容器
			LayoutInflater inflater = LayoutInflater.from(this);
			// 填充子界面的布局到父界面上
			inflater.inflate(layoutId, content, true);
		}
	}

	/**
	 * 构建标题
	 */
	private void buildTitles() {
		// A false result from buildTitle hides the shared bar, so only screens that return true
		// show it.
		if (rl_titlebar != null) {
			// 绑定标题，这里调用这个方法的时候，需要设置标题
			if (!buildTitle(rl_titlebar)) {
				rl_titlebar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 查找id
	 */
	private void findId() {
		rl_titlebar = (TitleBarRelativeLayout) findViewById(R.id.rl_titlebar);
		content = (RelativeLayout) findViewById(R.id.content);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
	}

	/**
	 * 生成短吐司
	 * 
	 * @param text
	 */
	public void showShortToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 生成长吐司
	 * 
	 * @param text
	 */
	public void showLongToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 显示无数据界面
	 */
	public void hideContentNoData() {
		// Despite its name, this shows the no-data panel and hides the content; if the layout has
		// no rl_nodata, nothing changes.
		if (rl_nodata != null) {
			rl_nodata.setVisibility(View.VISIBLE);
			if (content != null) {
				content.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示对话框
	 * 
	 * @param str
	 */
	public void showDialog(String str) {
		// Because hideLoadingDialog sets the field to null, a second showDialog after a hide
		// builds a fresh dialog here.
		if (dialog == null) {
			dialog = new LoadingDialog(this, R.style.loading_dialog);
		}
		if (dialog != null) {
			dialog.setTitle(str);
			dialog.show();
		}
	}

	/**
	 * 隐藏加载对话框
	 */
	public void hideLoadingDialog() {
		// Clearing the reference means dialogSetCancelable does nothing until the next showDialog.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// Also tears down the most recent custom window toast, so one call cleans up both.
		if (toastUtils != null) {
			toastUtils.onDestroyToast();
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
	protected void onDestroy() {
		// Dismisses any open dialog and custom toast before the activity is torn down.
		hideLoadingDialog();
		super.onDestroy();
	}

	// 显示自定义的窗口吐司
	public void showCustomToast(String content) {
		// Each call makes a new CustomToastUtils and overwrites the field, so hideLoadingDialog
		// only reaches the latest one.
		toastUtils = new CustomToastUtils(this);
		toastUtils.setWindowCenter();
		toastUtils.setContent(content);
	}

	// 显示自定义的系统吐司
	public void showSystemCustomToast() {
		// Shows the fixed custom_toast layout; no text is passed in.
		Toast toast = new Toast(this);
		View view = View.inflate(this, R.layout.custom_toast, null);
		toast.setView(view);
		int duration = Toast.LENGTH_SHORT;
		toast.setDuration(duration);
		int gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	/**
	 * 获得内容View的资源文件
	 * 
	 * @return
	 */
	protected abstract int getContentViewId();

	/**
	 * 查找视图元素
	 */
	protected abstract void findViewById();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 设置监听器
	 */
	protected abstract void setListeners();

	/**
	 * 绑定父界面的标题 返回false表示没有标题 返回true表示创建了本界面的标题
	 * 
	 * @param rl_titlebar
	 */
	protected abstract boolean buildTitle(TitleBarRelativeLayout rl_titlebar);

	/**
	 * 友盟统计
	 * */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent sees each visible period of the activity.
		MobclickAgent.onResume(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

}
