/*
 * Handles JPush broadcasts for the app. A new registration id is stored through UserUtils and
 * posted, together with the current user id, to the server's bind route. When a notification is
 * opened, it is cleared, and its JSON extra picks which WeikeDetailActivity screen to open; with
 * no extra, the app is brought up instead. The static MainActivity.isActive flag decides whether
 * MainActivity is started beneath the detail screen. Other actions are only logged.
 */
package com.galrodex.xspace.biz.receive;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.galrodex.xspace.biz.home.activity.MainActivity;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

        // The extras are read without a null check. Each branch reads only the keys that its
        // action carries.
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtils.w("--->[MyReceiver] 接收Registration Id : " + regId);
            // The id is saved locally before the network call, so it is kept even if the bind
            // request fails.
            UserUtils.putchannelId(context,regId);
            sendRegisterIdMethod(context,regId);
            
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtils.w("--->[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            // The message text is read, but its value is discarded.
            bundle.getString(JPushInterface.EXTRA_MESSAGE);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            LogUtils.w("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String notifyMessage = bundle.getString(JPushInterface.EXTRA_EXTRA);
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            LogUtils.w("---->推送的消息" + notifyMessage + ",notifactionId" + notifactionId);
            // This removes the opened notification from the tray by its id.
            JPushInterface.clearNotificationById(context, notifactionId);
            LogUtils.w("--->[MyReceiver] 用户点击打开了通知");
            if (!TextUtils.isEmpty(notifyMessage)) {
                resolutionJsonNotify(notifyMessage, context);
            } else {
        		// With no extra, the app is launched only when no running task belongs to its
        		// package.
        		if(!isRunningMyapp(context)){
        			Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage("com.galrodex.xspace");
        			context.startActivity(LaunchIntent);
        		}
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogUtils.w("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LogUtils.w("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LogUtils.w("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * The payload must be a JSON object. optString gives "" for a missing key, so absent fields go
     * out as empty extras. Only the type values "1", "2" and "3" navigate; any other non-empty
     * type, such as "4", does nothing. Text that is not valid JSON is logged and ignored.
     */
    private void resolutionJsonNotify(String notifyMessage, final Context context) {
        try {
            final JSONObject jsonObject = new JSONObject(notifyMessage);
            String type = jsonObject.optString("type");
            final String content_user_id = jsonObject.optString("content_user_id");
            final String content_id = jsonObject.optString("content_id");
            final String video = jsonObject.optString("video");
            final String content_type = jsonObject.optString("content_type");
            if (!TextUtils.isEmpty(type)) {
            	if("1".equals(type)){
                	// When MainActivity is not active, startActivities launches it and then the
                	// detail screen, so pressing back from the detail lands on the main screen.
                	// NEW_TASK on the first intent is needed because this context is not an
                	// Activity.
                	if(!MainActivity.isActive){
                		Intent homeIntent = new Intent(context, MainActivity.class);
                		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        				Intent newIntent = new Intent(context, WeikeDetailActivity.class);
        				newIntent.putExtra("type", "1");
        				newIntent.putExtra("other_userId", content_user_id);
        				newIntent.putExtra("content_id", content_id);
        				Intent[] intentarray = { homeIntent, newIntent };
        				context.startActivities(intentarray);
                	}else{
        				Intent newIntent = new Intent(context, WeikeDetailActivity.class);
        				newIntent.putExtra("type", "1");
        				newIntent.putExtra("other_userId", content_user_id);
        				newIntent.putExtra("content_id", content_id);
                		// When the app is already up, CLEAR_TOP removes any activities above an
                		// existing WeikeDetailActivity in the task. NEW_TASK is required because
                		// the start comes from a receiver context.
                		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                		context.startActivity(newIntent);
                	}
                
	            }else if("2".equals(type)){
	            	if(!MainActivity.isActive){
	            		Intent homeIntent = new Intent(context, MainActivity.class);
	            		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                Intent newIntent = new Intent(context, WeikeDetailActivity.class);
		                newIntent.putExtra("type",  "2");
		                newIntent.putExtra("content_id", content_id);
		                newIntent.putExtra("video", video);
		                Intent[] intentarray = { homeIntent, newIntent };
		                context.startActivities(intentarray);
	            	}else{
	            		Intent newIntent = new Intent(context, WeikeDetailActivity.class);
		                newIntent.putExtra("type",  "2");
		                newIntent.putExtra("content_id", content_id);
		                newIntent.putExtra("video", video);
	            		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	            		context.startActivity(newIntent);
	            	}
	            }else if("3".equals(type)){
	            	if(!MainActivity.isActive){
	            		Intent homeIntent = new Intent(context, MainActivity.class);
	            		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                Intent newIntent = new Intent(context, WeikeDetailActivity.class);
		                // Type 3 adds the integer extra isWeike = 1 and derives is_video from
		                // content_type. For example, {"type":"3","content_type":"3"} gives true,
		                // while content_type "1" or a missing value gives false.
		                newIntent.putExtra("isWeike",1);
		                newIntent.putExtra("type",  "3");
		                newIntent.putExtra("content_id",content_id);
		                if("3".equals(content_type)){
		                	newIntent.putExtra("is_video", true);
		                }else{
		                	newIntent.putExtra("is_video", false);
		                }
		                Intent[] intentarray = { homeIntent, newIntent };
		                context.startActivities(intentarray);
	            	}else{
	            		Intent newIntent = new Intent(context, WeikeDetailActivity.class);
		                newIntent.putExtra("isWeike",1);
		                newIntent.putExtra("type",  "3");
		                newIntent.putExtra("content_id",content_id);
		                if("3".equals(content_type)){
		                	newIntent.putExtra("is_video", true);
		                }else{
		                	newIntent.putExtra("is_video", false);
		                }
	            		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	            		context.startActivity(newIntent);
	            	}
	            }
            }else{
            	// A notification with no type only launches the app, and only when MainActivity is
            	// not active.
            	LogUtils.w("----普通的消息");
            	if(!MainActivity.isActive){
            		Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage("com.galrodex.xspace");
        			context.startActivity(LaunchIntent);
            	}
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("data not json");
        }
	}

    /**
     * Posts user_id, registration_id and bind_type 1 to the bind route on the host returned by
     * getHttpMainAddressTest. Each call creates its own client. The request is asynchronous, and
     * its outcome is only logged, with no retry.
     */
    private void sendRegisterIdMethod(Context context, String registration_id) {
        AsyncHttpClient client=new AsyncHttpClient();
        String urlBind = UrlHost.getHttpMainAddressTest()+InterfaceRoute.BIND_PUSH_ID;
        LogUtils.w("---->绑定url"+urlBind);
        RequestParams params = new RequestParams();
        params.put("user_id", UserUtils.getUserId(context));
        params.put("registration_id", registration_id);
        params.put("bind_type", 1);
        client.post(urlBind, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.w("---->发送Jpush id---> onSuccess");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.w("---->发送Jpush id---> onFailure");
            }
        });
    }


    /**
     * Builds a debug string with one line per bundle key. The notification id is read as an int
     * and the connection flag as a boolean. The JSON extra is expanded into one line per inner
     * key, and every other key is read as a string.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra adds no lines, and the loop moves on to the next key.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed extra is logged and skipped, and the remaining keys are still
                    // printed.
                    LogUtils.e("Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
    /**
     * Scans up to 100 running tasks and returns true at the first one whose top or base activity
     * belongs to the package. On newer Android versions, getRunningTasks reports only the caller's
     * own tasks.
     */
    public boolean isRunningMyapp(Context mContext) {
		String MY_PKG_NAME = "com.galrodex.xspace";
		ActivityManager mActivityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> mRunningActivities = mActivityManager.getRunningTasks(100);

		boolean isAppRunning = false;
		for (ActivityManager.RunningTaskInfo info : mRunningActivities) {
			// Matching either end of the task counts, so a task started by the app is found even
			// while another app's activity is on top of it.
			if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
					|| info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
				isAppRunning = true;
				LogUtils.d(info.topActivity.getPackageName() + " info.baseActivity.getPackageName()="+ info.baseActivity.getPackageName() +",isAppRunning"+isAppRunning);
				break;
			}
		}
		return isAppRunning;
	}
}
