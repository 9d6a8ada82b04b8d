/*
 * Shows a short message, optionally with an image, in its own overlay window and removes it after
 * a delay. The constructor inflates the layout and prepares the window parameters.
 * setWindowLocation or setWindowCenter must be called before setContent, because the parameters
 * are only read when the view is added. setContent attaches the view if it has no parent and
 * schedules mackclose after windowGoneTime milliseconds. mackclose detaches the view and drops the
 * reference to it.
 */
package com.galrodex.xspace.common.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrodex.xspace.R;

/**
 * 描述：自定义位置和风格的toast
 */
public class CustomToastUtils {
    /**
     * Delay in milliseconds between setContent and automatic removal; the default is one second.
     */
    private long windowGoneTime = 1000;
    private WindowManager mWm;
    private   View view;
    private final WindowManager.LayoutParams params;
    private TextView toast_content;
    private ImageView toast_pic;

    public CustomToastUtils(Context context) {
        // 获取WindowManager
        mWm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // 获取View
        view = View.inflate(context, R.layout.custom_toast, null);
        toast_content = (TextView) view.findViewById(R.id.toast_content);
        toast_pic = (ImageView) view.findViewById(R.id.toast_pic);

        params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;// 所有|位置的最上面
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.CustomToastAnimBottom;
        // Not focusable and not touchable, so input goes to the windows underneath while the
        // message shows.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.format = PixelFormat.TRANSLUCENT;// 半透明
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
    }

    public void setContent(String content) {
        // Null or empty text leaves the window unchanged and schedules no removal.
        if (!TextUtils.isEmpty(content)) {
            if (toast_content != null) {
                toast_content.setText(content);
                // A parent means the view is already attached, so a second call before removal
                // only updates the text instead of adding the view twice.
                if (view != null && view.getParent() == null) {
                    mWm.addView(view, params);
                }
            }
            removeToastView();
        }
    }

    public void setContent(String content, int resAbovePic) {
        if (!TextUtils.isEmpty(content)) {
            if (toast_content != null) {
                toast_content.setText(content);
                // Zero means no image, and any earlier background stays in place.
                if (resAbovePic != 0 && toast_pic != null) {
                    toast_pic.setBackgroundResource(resAbovePic);
                }
                if (view != null && view.getParent() == null) {
                    mWm.addView(view, params);
                }
            }
            removeToastView();
        }
    }

    public void setWindowLocation(int x, int y) {
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.x = x;
        params.y = y;
    }

    public void setWindowCenter() {
        // Only gravity changes here; x and y set earlier remain and become offsets from the
        // center.
        params.gravity = Gravity.CENTER;
    }
    // 隐藏提示框
    public void mackclose() {
        if (view != null) {
            if (view.getParent() != null) {
                mWm.removeView(view);
            }
            // Once the view is dropped this instance never attaches again; later setContent calls
            // only change the text of the detached TextView.
            view = null;
        }
    }

    public void removeToastView() {
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mackclose();
            }
        }, getWindowGoneTime());

    }

    /**
     * @return the windowGoneTime
     */
    public long getWindowGoneTime() {
        return windowGoneTime;
    }

    /**
     * @param windowGoneTime the windowGoneTime to set
     */
    public void setWindowGoneTime(long windowGoneTime) {
        this.windowGoneTime = windowGoneTime;
    }

    public void onDestroyToast() {
        mackclose();
    }
}
