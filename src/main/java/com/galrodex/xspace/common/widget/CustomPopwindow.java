/*
 * Generic full-screen popup built from any layout id, with its setup and clicks delegated to a
 * PopupwindowCallBack. After construction the caller passes in the callback. That triggers a view
 * lookup on the inflated root and lets the callback register this popup as the click listener of
 * its views. Those clicks then come back through onclick. Tap-outside dismissal is opt-in through
 * setEnableBack.
 */
package com.galrodex.xspace.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 类名: CustomPopwindow </BR>
 *
 * </BR>  描述: 封装自定义PopWindow 在使用的时候 不用写什么代码 重写PopupwindowCallBack这个接口就行
 */
public class CustomPopwindow extends PopupWindow implements View.OnClickListener {

    private View mMenuView;

    private PopupwindowCallBack listener;
    public void setpopupwindowListener(PopupwindowCallBack listener) {
        this.listener = listener;
        // The constructor always sets mMenuView, so both hooks run immediately. Only views the
        // callback wires to this popup send clicks to onClick.
        if (mMenuView != null) {
            listener.popupwindowFindById(mMenuView);
            listener.dialogsetListener(this);
        }
    }

    public CustomPopwindow(Activity context,int viewLayout) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(viewLayout, null);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        // There is no null check here, so setpopupwindowListener must run before any wired view
        // can be clicked.
        listener.onclick(v);
    }

    public void setEnableBack(boolean isBack,final int idPopwindow){
        if(isBack){
            ColorDrawable dw = new ColorDrawable(0x00000000);
            setBackgroundDrawable(dw);
            setpopupwindowDismiss(idPopwindow);
        }
    }

    public void setpopupwindowDismiss(final int idpopwindow){
        if (mMenuView != null) {
            mMenuView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // The popup dismisses only when the finger lifts above the top of the given
                    // child. For example, with that child's top at 900 px, a release at y 400
                    // dismisses and a release at 1000 does not.
                    int height = mMenuView.findViewById(idpopwindow).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }

    }

}
