/*
 * Full-screen share menu inflated from share_popwindow, with seven rows (six share targets plus
 * cancel). Each row forwards its click to one CallBackDialog, which has to branch on the view id.
 * Construction finds the rows, makes this popup their listener, then configures the window. A
 * release above share_outtouch closes it, while row clicks, cancel included, leave closing to the
 * callback. Unlike the report menu, it sets no animation style and dims more lightly.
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

public class SharePopwindow extends PopupWindow implements View.OnClickListener{


    private CallBackDialog callBackPop;

    private Activity activity;
    /**
     * 布局管理对象
     */
    private LayoutInflater inflater;
    /**
     * 界面
     */
    private View mMenuView;
    private LinearLayout share_weixin_friend_ll;
    private LinearLayout share_pengyouquan_ll;
    private LinearLayout share_sina_ll;
    private LinearLayout share_qq_zone_ll;
    private LinearLayout share_mail_ll;
    private LinearLayout share_copy_ll;
    private LinearLayout share_cancel;

    public SharePopwindow(Activity context, CallBackDialog callBackPop) {
        super(context);
        this.callBackPop=callBackPop;
        this.activity=context;
        /**
         * 布局管理对象
         */
        inflater = LayoutInflater.from(context);
        /**
         * 界面
         */
        mMenuView = inflater.inflate(R.layout.share_popwindow,null);
        // initView must come first because setListener calls methods on the row fields it assigns;
        // reversing them throws NullPointerException.
        initView(mMenuView);
        setListener();
        initPopwindow();
    }

    private void initView(View mMenuView){
        share_weixin_friend_ll = (LinearLayout) mMenuView.findViewById(R.id.share_weixin_friend_ll);
        share_pengyouquan_ll = (LinearLayout) mMenuView.findViewById(R.id.share_pengyouquan_ll);
        share_sina_ll = (LinearLayout) mMenuView.findViewById(R.id.share_sina_ll);
        share_qq_zone_ll = (LinearLayout) mMenuView.findViewById(R.id.share_qq_zone_ll);
        share_mail_ll = (LinearLayout) mMenuView.findViewById(R.id.share_mail_ll);
        share_copy_ll = (LinearLayout) mMenuView.findViewById(R.id.share_copy_ll);
        share_cancel = (LinearLayout) mMenuView.findViewById(R.id.share_cancel);
    }

    private void setListener(){
        share_weixin_friend_ll.setOnClickListener(this);
        share_pengyouquan_ll.setOnClickListener(this);
        share_sina_ll.setOnClickListener(this);
        share_qq_zone_ll.setOnClickListener(this);
        share_mail_ll.setOnClickListener(this);
        share_copy_ll.setOnClickListener(this);
        share_cancel.setOnClickListener(this);
    }

    private void initPopwindow(){
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 0x80000000 is black at alpha 128 of 255, about half-transparent, spread over the whole
        // screen since width and height match the parent.
        ColorDrawable dw = new ColorDrawable(0x80000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_UP is compared, in root coordinates. A release at y 250 with
                // share_outtouch's top at 700 dismisses, and one at 750 does not. Returning true
                // on ACTION_DOWN is what keeps the later events, including ACTION_UP, coming to
                // this listener.
                int height = mMenuView.findViewById(R.id.share_outtouch).getTop();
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
        // Clicks are dropped when the constructor was given a null callback.
        if(callBackPop!=null){
            callBackPop.onClick(view);
        }
    }
}
