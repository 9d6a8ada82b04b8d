/*
 * Wraps one MyWebView and forwards pause, resume and destroy to it. onPause and onResume are
 * called by reflection, and the isPause flag records whether a resume is due.
 */
package com.galrodex.xspace.biz.html;

import com.galrodex.xspace.common.utils.WebViewUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 统一管理h5的WebView
 */
public class HtmlWebViewManager {
    private MyWebView webView;
    private boolean isPause = false;

    public HtmlWebViewManager(MyWebView webView) {
        this.webView = webView;
    }

    /** 每个WebView各有一个管理器，不在静态处留住某个页面 */
    public static HtmlWebViewManager getInstance(MyWebView webView) {
        // Returns a new manager on each call, so two managers for the same view do not share the
        // isPause flag.
        return new HtmlWebViewManager(webView);
    }

    /**
     * 通过反射调用WebView的onPause
     */
    public void onPause() {
        LogUtils.w("webview--->onPause");
        if (webView != null) {
            try {
                if (webView != null) {
                    // getMethod finds the public no-argument onPause on the runtime class,
                    // including inherited methods. Any failure is printed and leaves isPause
                    // unchanged.
                    Class<MyWebView> aClass = (Class<MyWebView>) webView.getClass();
                    Method method = aClass.getMethod("onPause");
                    method.invoke(webView);
                }
                isPause = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onResume() {
        LogUtils.w("webview--->onResume");
        // Resume runs only after a recorded pause, so an onResume with no earlier onPause does
        // nothing.
        if (webView != null && isPause()) {
            try {
                Class<MyWebView> aClass = (Class<MyWebView>) webView.getClass();
                Method method = aClass.getMethod("onResume");
                method.invoke(webView);
                // The flag is cleared only after a successful invoke, so a failed resume is tried
                // again on the next onResume.
                isPause = false;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                LogUtils.e("---html" + e.getMessage());
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                LogUtils.e("---html" + e.getMessage());
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                LogUtils.e("---html" + e.getMessage());
            }
        }
    }

    public void onDestroy() {
        WebViewUtils.releaseAllWebViewCallback();
        webView.destroy();
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * Lets callers set the flag directly, which decides whether the next onResume runs.
     */
    public void setPause(boolean isPause) {
        this.isPause = isPause;
    }
}
