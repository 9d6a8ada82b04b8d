/*
 * Receives grid item clicks that TopicCatagoryPopwindow forwards unchanged, with position and id.
 */
package com.galrodex.xspace.common.widget;

import android.view.View;
import android.widget.AdapterView;

public interface TopicCatagoryInter {
    public void setOnItemListener(AdapterView<?> adapterView, View view, int i, long l);
}
