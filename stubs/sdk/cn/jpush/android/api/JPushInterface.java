/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (not available here). Only
 * the members the app calls. The action constants are the real JPush broadcast actions, which the
 * manifest's MyReceiver filter names; the EXTRA_* keys are the real extra names. It connects to no
 * push server and sends no broadcast: init and setDebugMode remember their state, and the
 * clear* calls cancel the app's notifications through NotificationManager.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	/** String: the registration id (ACTION_REGISTRATION_ID). */
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	/** String: the extras JSON of a message or notification. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	/** String: the text of a custom message. */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** int: the id of the notification. */
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	/** boolean: whether the push connection is up (ACTION_CONNECTION_CHANGE). */
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static boolean debugMode;
	private static Context appContext;

	public static void setDebugMode(boolean debug) {
		// This stub only stores the flag; JPush's setDebugMode turns its debug logging on or off.
		debugMode = debug;
	}

	/** Starts the push service for this app. */
	public static void init(Context context) {
		// This stub only keeps the application context, unlike JPush, whose init starts the push
		// service and connects it to the push server to obtain a registration id.
		appContext = context.getApplicationContext();
	}

	/** Removes the notification with this id from the tray. */
	public static void clearNotificationById(Context context, int notificationId) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationId);
	}

	/** Removes all of the app's notifications from the tray. */
	public static void clearAllNotifications(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
}
