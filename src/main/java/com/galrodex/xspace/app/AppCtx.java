/*
 * Application subclass that Android creates once per process: onCreate publishes it as a static
 * instance, then sets up push messaging, image loading, log silencing, network-state tracking and
 * crash handling. When memory runs low it frees the image memory cache. Other code reaches network
 * status and the key through getInstance(), which returns null until onCreate has run.
 */
package com.galrodex.xspace.app;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.galrodex.xspace.biz.receive.NetWorkReceiverUtils;
import com.galrodex.xspace.common.utils.ImageLoadUtils;
import com.galrodex.xspace.common.utils.log.CrashHandler;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.configuration.Config;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppCtx extends Application {

    private String sectkey = Config.SECRET_KEY;// 加密秘钥

    private static AppCtx sAppCtx;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the setup calls so that any of them calling getInstance() gets this
        // instance rather than null.
        sAppCtx = this;
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        ImageLoadUtils.getInstance().setOpenImageloadLog(false);

        ImageLoadUtils.getInstance().configImageLoader(this);

        LogUtils.close();

        NetWorkReceiverUtils.getInstance().registerNetWorkReceiver(this);

        CrashHandler.getInstance().init(this);
    }

    public static AppCtx getInstance() {
        return sAppCtx;
    }

    /**
     * 低内存的时候执行
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.w("--->内存低");
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 程序在内存清理的时候执行 回收内存
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only moderate or more severe trim levels clear the cache; milder levels keep cached
        // images.
        if (level >= TRIM_MEMORY_MODERATE) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    public boolean getNetworkStatus() {
        return NetWorkReceiverUtils.getInstance().getNetwork();
    }

    public String getSectkey() {
        return sectkey;
    }

    public void setSectkey(String sectkey) {
        this.sectkey = sectkey;
    }
}
