/*
 * Passes a page's file-chooser callback to the screen that picks the file.
 */
package com.galrodex.xspace.biz.html;

import android.net.Uri;
import android.webkit.ValueCallback;

public interface HtmlFileInterface {
    /**
     * 选择文件接口
     */
    public void fileWebViewChoromeClient(ValueCallback<Uri> uploadMessage);
}
