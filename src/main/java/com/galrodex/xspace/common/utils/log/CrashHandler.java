/*
 * Installs one singleton as the process's default handler for uncaught exceptions. init must run
 * once with a Context before any crash, because saving the log needs context.getFilesDir(). On a
 * crash the stack trace is built once and used for both logcat and the file. Control then passes
 * to the previous handler, so the usual crash behaviour still follows.
 */
package com.galrodex.xspace.common.utils.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获
 * Becomes the default uncaught-exception handler: logs the crash, saves its stack trace to
 * files/crash/ and then hands it on to the handler that was installed before (on Android the one
 * that ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler instance;

	private Context context;

	/**
	 * 系统默认的异常处理
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init (a new Application in the same process) must not make this handler its
		// own predecessor.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String trace = getStackTrace(ex);
		Log.e(TAG, "crash in thread " + thread.getName() + "\n" + trace);
		// The file is written before delegating, because the previous handler may end the process.
		saveCrashInfo(trace);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// What the VM does without any handler.
			System.err.print("Exception in thread \"" + thread.getName() + "\" ");
			ex.printStackTrace();
		}
	}

	private String getStackTrace(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		return writer.toString();
	}

	/**
	 * 保存错误信息到文件 files/crash/crash-时间.log
	 */
	private void saveCrashInfo(String trace) {
		try {
			File dir = new File(context.getFilesDir(), "crash");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// File names have one-second resolution, so two crashes within the same second write
			// the same file and the later one replaces the earlier.
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
			FileWriter writer = new FileWriter(new File(dir, "crash-" + time + ".log"));
			writer.write(trace);
			writer.close();
		} catch (Exception e) {
			// Any failure here, including a context that init never set, is only logged, so the
			// crash still reaches the previous handler.
			Log.e(TAG, "could not save the crash", e);
		}
	}
}
