/*
 * Full-screen report menu inflated from report_window, whose five rows, cancel included, all send
 * their clicks to one CallBackDialog. That callback must tell the rows apart by view id. The
 * constructor looks up the rows, makes this popup their click listener, then configures the
 * window. The popup never closes itself on a row click; it closes only when the callback dismisses
 * it or on a release above report_outtouch.
 */
package com.galrodex.xspace.common.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galrodex.xspace.R;

public class ReportPopwindow extends PopupWindow implements View.OnClickListener{


    private CallBackDialog callBackListener;

    private Activity activity;
    /**
     * 布局管理对象
     */
    private LayoutInflater inflater;
    /**
     * 界面
     */
    private final View mMenuView;
    private LinearLayout report_cancel;
    private LinearLayout report_other;
    private LinearLayout report_shalongbuda;
    private LinearLayout report_weifanfalv;
    private LinearLayout report_xujiaxinxi;

    public ReportPopwindow(Activity context, CallBackDialog callBackListener) {
        super(context);
        this.activity=context;
        this.callBackListener=callBackListener;
        /**
         * 布局管理对象
         */
        inflater = LayoutInflater.from(context);
        /**
         * 界面
         */
        mMenuView = inflater.inflate(R.layout.report_window,null);
        // Order matters: setListener dereferences the fields that initView fills, and
        // initPopwindow installs the already wired root as content.
        initView(mMenuView);
        setListener();
        initPopwindow();
    }

    private void initView(View mMenuView){
        report_cancel = (LinearLayout) mMenuView.findViewById(R.id.report_cancel);
        report_other = (LinearLayout) mMenuView.findViewById(R.id.report_other);
        report_shalongbuda = (LinearLayout) mMenuView.findViewById(R.id.report_shalongbuda);
        report_weifanfalv = (LinearLayout) mMenuView.findViewById(R.id.report_weifanfalv);
        report_xujiaxinxi = (LinearLayout) mMenuView.findViewById(R.id.report_xujiaxinxi);
    }

    private void setListener(){
        report_cancel.setOnClickListener(this);
        report_other.setOnClickListener(this);
        report_shalongbuda.setOnClickListener(this);
        report_weifanfalv.setOnClickListener(this);
        report_xujiaxinxi.setOnClickListener(this);
    }

    private void initPopwindow(){
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // ARGB 0xe0000000 is black at alpha 224 of 255. It gives a heavy dim over the whole
        // screen, since the window matches its parent in both directions.
        ColorDrawable dw = new ColorDrawable(0xe0000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // report_outtouch is looked up on every touch, and y is in the root's coordinates.
                // A release at y 300 with report_outtouch's top at 800 dismisses. Touches consumed
                // by the clickable rows never reach this listener.
                int height = mMenuView.findViewById(R.id.report_outtouch).getTop();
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

    @Override
    public void onClick(View view) {
        // With a null callback the click is simply dropped.
        if(callBackListener!=null){
            callBackListener.onClick(view);
        }
    }
}
