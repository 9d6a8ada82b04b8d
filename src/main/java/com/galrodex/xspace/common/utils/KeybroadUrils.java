/*
 * Hides the soft keyboard and tracks its height. observeSoftKeyboard listens to every global
 * layout of the activity's decor view and estimates the keyboard height from the visible frame. It
 * notifies the listener whenever that height changes. Heights measured while the keyboard is shown
 * are stored in private preferences, which getKeyBroadHeight reads back.
 */
package com.galrodex.xspace.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.galrodex.xspace.common.utils.log.LogUtils;

/**
 * 软键盘相关的方法
 *
 */
public class KeybroadUrils {



	public static void hideInput(Context context, View view) {
		InputMethodManager inputmanger = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 puts no extra condition on hiding the keyboard for the window that holds this
		// view.
		inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	static boolean isFirst = false;
	public static void observeSoftKeyboard(final Activity activity,
			final OnSoftKeyboardChangeListener listener) {
		final View decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					// Starts at -1 so the first layout reports even a height of 0.
					int previousKeyboardHeight = -1;
					public void onGlobalLayout() {
						Rect rect = new Rect();
						decorView.getWindowVisibleDisplayFrame(rect);
						int displayHeight = rect.bottom - rect.top;
						int height = decorView.getHeight();
						int keyboardHeight = height - displayHeight;
						if (previousKeyboardHeight != keyboardHeight) {
							// A visible frame above 80% of the decor height counts as hidden: with
							// a 1920 decor, a 1200 frame gives 0.625, so the keyboard is shown
							// with height 720, while a 1860 frame gives about 0.97 and counts as
							// hidden.
							boolean hide = (double) displayHeight / height > 0.8;
							LogUtils.w("------->键盘是否可见"+hide+",height"+keyboardHeight);
							listener.onSoftKeyBoardChange(keyboardHeight,
									!hide);
							// Only heights measured with the keyboard shown are stored, so the
							// last known keyboard height survives.
							if(!hide){
								saveKeybroadHeight(activity,keyboardHeight);
							}
						}
						previousKeyboardHeight = keyboardHeight;
					}
				});

	}
	//保存获取的键盘的高度
	public static void saveKeybroadHeight(Activity activity,int height){
		// Writes only while isFirst is false; commit writes synchronously to the "keybroad" file
		// under the key "height".
		if(!isFirst){
			SharedPreferences preference = activity.getSharedPreferences(
					"keybroad", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preference.edit();
			edit.putInt("height", height);
			edit.commit();
		}
	}
	//获取软键盘高度
	public static int  getKeyBroadHeight(Activity activity){
		SharedPreferences preferences = activity.getSharedPreferences("keybroad", Activity.MODE_PRIVATE);
		// Returns 0 until a height has been saved.
		return preferences.getInt("height",0);
	}

	public interface OnSoftKeyboardChangeListener {
		void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
	}

}
