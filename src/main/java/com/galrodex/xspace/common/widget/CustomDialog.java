/*
 * A plain Dialog whose only addition is that a theme resource id must be passed at construction.
 */
package com.galrodex.xspace.common.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义样式的对话框，见 CallBackListener。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }
}
