/*
 * Single click callback through which the report and share popups forward every row tap.
 */
package com.galrodex.xspace.common.widget;

import android.view.View;

public interface CallBackDialog {
    public void onClick(View view);
}
