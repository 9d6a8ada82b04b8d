package com.galrodex.xspace.common.widget;

import android.view.View;

public interface PopupwindowCallBack {
    /**
     * Receives the popup's inflated root view, despite the parameter name.
     */
    public void popupwindowFindById(View customDialog);
    public void dialogsetListener(CustomPopwindow customDialog);
    public void onclick(View v);
}
