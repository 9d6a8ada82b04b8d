/*
 * The layout is inflated in onCreate, which runs on the first show, so the view fields are null
 * until then. The message is kept in a field and pushed into the text view whenever both exist.
 * The spinning animation runs only between onStart and onStop and restarts each time the dialog is
 * shown again.
 */
package com.galrodex.xspace.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrodex.xspace.R;

/**
 * 加载对话框：转动的图标和一行提示文字
 * setTitle(String) sets the text under the icon, not a window title; the text may be set before
 * or after the dialog is shown. Without text only the icon shows.
 */
public class LoadingDialog extends Dialog {

	private ImageView iv_loading_dialog;
	private TextView tv_loading_text;
	private String message;

	public LoadingDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public LoadingDialog(Context context, int themeResId, String message) {
		super(context, themeResId);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog);
		iv_loading_dialog = (ImageView) findViewById(R.id.iv_loading_dialog);
		tv_loading_text = (TextView) findViewById(R.id.tv_loading_text);
		showMessage();
	}

	@Override
	protected void onStart() {
		super.onStart();
		iv_loading_dialog.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.load_animation));
	}

	@Override
	protected void onStop() {
		// The animation is cleared before super.onStop, so it does not keep running while the
		// dialog is hidden.
		iv_loading_dialog.clearAnimation();
		super.onStop();
	}

	/**
	 * 设置提示文字
	 */
	public void setTitle(String title) {
		this.message = title;
		// Before the first show the text view does not exist yet, so the value waits in message
		// until onCreate applies it.
		if (tv_loading_text != null) {
			showMessage();
		}
	}

	private void showMessage() {
		tv_loading_text.setText(message);
		tv_loading_text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}
}
