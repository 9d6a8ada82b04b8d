/*
 * Persists the signed-in user as a Java-serialized object in the app's private files directory,
 * and keeps one channel id string in SharedPreferences. saveUser overwrites the file, getUser
 * reads it back, and removeUser (also reached through quit) deletes it. Every file operation
 * swallows its exceptions, so callers never see a failure, only a default user.
 */
package com.galrodex.xspace.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrodex.xspace.module.RoundTableUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserUtils {
    /**
     * 保存用户信息到本地
     *
     * @param context
     * @param user
     */
    public static void saveUser(Context context, RoundTableUser user) {
        try {
            // Opening the stream truncates any earlier user.txt. writeObject needs RoundTableUser
            // to be serializable, and any exception here is caught and ignored.
            FileOutputStream fos = new FileOutputStream(context.getFilesDir()
                    + "/user.txt");
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(user);// 将USER对象写入文件
            os.flush();
            os.close();
        } catch (Exception e) {
        }
    }

    /**
     * 从本地获取当前用户的信息
     *
     * @param context
     * @return
     */
    public static RoundTableUser getUser(Context context) {
        // This default is what the caller gets when the file is missing, unreadable or holds
        // another class. It is a freshly constructed user rather than null, so callers can
        // dereference the result.
        RoundTableUser user = new RoundTableUser();
        try {
            FileInputStream fos = new FileInputStream(context.getFilesDir()
                    + "/user.txt");
            ObjectInputStream os = new ObjectInputStream(fos);
            user = (RoundTableUser) os.readObject();// 从文件读取USER对象
            os.close();
        } catch (Exception e) {
        }
        return user;

    }

    /**
     * 获取当前用户的Id
     *
     * @param ctx
     * @return
     */
    public static String getUserId(Context ctx) {
        String userId = UserUtils.getUser(ctx).getUser_id();
        // A null id is turned into an empty string so callers can compare it without a null check.
        if (userId == null) {
            userId = "";
        }
        return userId;
    }

    /**
     * 删除用户信息
     *
     * @param context
     */
    public static void removeUser(Context context) {
        if (context != null) {
            File file = new File(context.getFilesDir() + "/user.txt");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 退出
     */
    public static void quit(Context context) {
        removeUser(context);
    }

    /**
     * 保存Channel ID
     * @param context
     * @param channelId
     */
    public static void putchannelId(Context context, String channelId){
        // commit writes synchronously. getchannelId reads the value back under the same
        // preferences name and key.
        SharedPreferences sharedPreferences = context.getSharedPreferences("PushYunReceiver", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("channelId",channelId);
        editor.commit();
    }

    public static String getchannelId(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PushYunReceiver", Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been stored yet.
        String channelId = sharedPreferences.getString("channelId", "");
        return channelId;
    }
}
