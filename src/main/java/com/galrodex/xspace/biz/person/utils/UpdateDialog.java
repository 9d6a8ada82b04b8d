/*
 * A two-button dialog built on the activity_setting_checkupdate layout. Its optional message comes
 * from setTitle, and clicks on either button go straight to a CallBackDialog, which tells the
 * buttons apart by the clicked view. The message is applied only in onCreate, so setTitle must be
 * called before the dialog is first shown.
 */
package com.galrodex.xspace.biz.person.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.common.widget.CallBackDialog;


public class UpdateDialog extends Dialog implements android.view.View.OnClickListener{
	
	private TextView setting_checkupdate_submit;
	private TextView setting_checkupdate_cancel;
	/**
	 * Only the three-argument constructor sets this. onClick calls it without a check, so the
	 * buttons work only with a dialog built through that constructor.
	 */
	private CallBackDialog callBackDialog = null;
    private Context context;    
    private TextView dialog_content;
    private String title;

	public UpdateDialog(Context context) {
        super(context);
        this.context = context;    	
    }

    public UpdateDialog(Context context, int themeResId, CallBackDialog callBackDialog) {
        super(context, themeResId);
        this.context = context;    	
        this.callBackDialog = callBackDialog;
    }
    
    protected UpdateDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    /**
     * This String overload only stores the text, which is placed in the dialog_content view
     * instead of the window title. Calls with a String argument resolve here rather than to
     * Dialog's CharSequence version.
     */
    public void setTitle(String title)
    {
    	this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views, or findViewById returns null.
        setContentView(R.layout.activity_setting_checkupdate);
        initView();
        setListener();
    }
	
	private void initView() {
		setting_checkupdate_submit = (TextView) findViewById(R.id.setting_checkupdate_submit);
		setting_checkupdate_cancel = (TextView) findViewById(R.id.setting_checkupdate_cancel);
		dialog_content = (TextView) findViewById(R.id.dialog_content);
		// A null or empty title leaves the layout's own text in place.
		if (!TextUtils.isEmpty(title)) {
			dialog_content.setText(title);
		}
	}

	private void setListener() {
		setting_checkupdate_submit.setOnClickListener(this);
		setting_checkupdate_cancel.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		// The clicked view is passed through so the callback can compare its id with the submit
		// and cancel ids.
		callBackDialog.onClick(v);
	}

}
