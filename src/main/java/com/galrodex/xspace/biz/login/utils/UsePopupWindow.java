/*
 * Wraps a CustomPopwindow with a message and an anchor view. One private helper shows the popup
 * vertically centred on the anchor and fills its button with the message, and another tears it
 * down.
 */
package com.galrodex.xspace.biz.login.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.galrodex.xspace.R;
import com.galrodex.xspace.common.widget.CustomPopwindow;
import com.galrodex.xspace.common.widget.PopupwindowCallBack;

public class UsePopupWindow {
	 private Activity activity;
	 private View view;
	  private String message;
	  private CustomPopwindow popwindow;
	private Button btnmessage;

	public UsePopupWindow(Activity activity, View view, String message, CustomPopwindow popwindow) {
        this.activity = activity;
        this.view = view;
        this.message=message;
        this.popwindow=popwindow;
    }
	private void getPopupWindow() {

		           // The back-enable flag is set before showing, and the listener is attached
		           // after the popup is shown.
		           popwindow.setEnableBack(true,R.id.linearLayout_popupwindow_public_one);
		           
		           popwindow.showAtLocation(view,Gravity.CENTER_VERTICAL, 0, 0);
		          
		               popwindow.setpopupwindowListener(new PopupwindowCallBack() {
		                @Override
		                public void popupwindowFindById(View view) {//用于初始化控件
		                   btnmessage = (Button)view.findViewById(R.id.btn_popupwindow_public_one);
		                   btnmessage.setText(message);
		                }

		                @Override
		                public void onclick(View v) {
		                    switch (v.getId()){
		                        case  R.id.btn_popupwindow_public_one:
		                            break;
		                            
		                    }

		                }

						@Override
						public void dialogsetListener(CustomPopwindow customPopWindow) {
							// This relies on popupwindowFindById having already assigned
							// btnmessage. Otherwise btnmessage is still null here.
							btnmessage.setOnClickListener(customPopWindow);//指向初始化popupwindow的dialogsetListener接口
							
						}
		            });
	}
	private void dissmiss() {
		if (popwindow != null) {
			// The popup's dismiss setup is applied to the same layout id used when it was enabled,
			// before the popup is closed.
			popwindow.setpopupwindowDismiss(R.id.linearLayout_popupwindow_public_one);
			popwindow.dismiss();
		}
	}
}
