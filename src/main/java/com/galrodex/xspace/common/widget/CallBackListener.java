/*
 * Callback contract for a dialog: supply its layout id, look up its views, attach listeners and
 * handle clicks.
 */
package com.galrodex.xspace.common.widget;

import android.view.View;

public interface CallBackListener {
    public int dialogSetContentViewCall();
    public void dialogFindById(CustomDialog customDialog);
    public void dialogsetListener(CustomDialog customDialog);
    public void dialogOnclick(View v);

}
