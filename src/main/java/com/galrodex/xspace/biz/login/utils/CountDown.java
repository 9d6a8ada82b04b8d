/*
 * Counts down one tick per second and then dismisses a popup. All state is static, so each new
 * instance overwrites the count, timer and popup of any earlier one. Each tick uses a fresh
 * one-shot Timer on a background thread that decrements the count and posts to the handler. The
 * handler either schedules the next tick or, at zero, cancels, restores the start value and
 * dismisses the popup. For example, with a start of 3, the popup closes about three seconds after
 * construction.
 */
package com.galrodex.xspace.biz.login.utils;

import android.os.Handler;
import android.os.Message;

import com.galrodex.xspace.common.widget.CustomPopwindow;

import java.util.Timer;
import java.util.TimerTask;

public class CountDown {
	private static Timer timer;
	private static TimerTask timerTask;
	private static CustomPopwindow popwindow;
	private static int daojishi;
	private static int chongzhicountdown;//重置倒计时，用于还原

	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (daojishi == 0) {
				daojishi = 1;
				endTime();
				if (popwindow != null) {
					popwindow.dismiss();
				}
			} else {
				startTime();

			}
		}
	};

	public CountDown(CustomPopwindow mpopwindow, int mdaojishi) {
		popwindow = mpopwindow;
		daojishi = mdaojishi;
		chongzhicountdown = mdaojishi;//重置设置
		startTime();

	}

	/**
	 * 开始倒计时
	 */
	private static void startTime() {
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				--daojishi;
				Message me = handler.obtainMessage();
				me.arg1 = daojishi;
				handler.sendMessage(me);
			}
		};
		timer.schedule(timerTask, 1000);
	}

	/**
	 * 结束倒计时
	 */
	private static void endTime() {
		if (timer != null) {
			timer.cancel();
			daojishi=chongzhicountdown;//将重置倒计时再赋值到原本的数值
		}
	}
}
