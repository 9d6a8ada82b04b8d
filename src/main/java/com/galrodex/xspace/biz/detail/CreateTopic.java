/*
 * Lets the user pick between two kinds of new topic. Either option opens TopicCreateActivity with
 * the boolean extra is_ask_me (false for chatting, true for questions) and then calls
 * AnimationUtils.jumpActivity. The back icon and the back key both leave through
 * ActivityUtils.backActivity. buildTitle returns false, so the base title bar is hidden and the
 * layout's own header is used.
 */
package com.galrodex.xspace.biz.detail;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;

public class CreateTopic extends BaseActivity implements OnClickListener {
	
	/**
	 * Set to "7" or "8" by the chosen option in onClick.
	 */
	private String type = "";
	private ImageView createtopic_back;
	private RelativeLayout createtopic_title;
	private LinearLayout createtopic_chat_together;
	private LinearLayout createtopic_welcome_me;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_createtopic;
	}
	@Override
	protected boolean buildTitle(TitleBarRelativeLayout rl_titlebar) {
		// Returning false makes BaseActivity hide its shared title bar.
		return false;
	}
	@Override
	protected void findViewById() {
		// These ids come from activity_createtopic, which BaseActivity has already inflated into
		// its content holder.
		createtopic_back = (ImageView) findViewById(R.id.createtopic_back);
		createtopic_title = (RelativeLayout) findViewById(R.id.createtopic_title);
		createtopic_chat_together = (LinearLayout) findViewById(R.id.createtopic_chat_together);
		createtopic_welcome_me = (LinearLayout) findViewById(R.id.createtopic_welcome_me);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListeners() {
		
		// All three views share this activity as their listener; onClick tells them apart by view
		// id.
		createtopic_chat_together.setOnClickListener(this);
		createtopic_welcome_me.setOnClickListener(this);
		createtopic_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.createtopic_chat_together://我要和我的圈友聊聊
			
			type = "7";
			intent=new Intent(this, TopicCreateActivity.class);
			// false marks the chat option; the question option below sends true.
			intent.putExtra("is_ask_me", false);
			startActivity(intent);
			AnimationUtils.jumpActivity(this);
			break;
		case R.id.createtopic_welcome_me://欢迎向我提问
			
			type = "8";
			intent=new Intent(this, TopicCreateActivity.class);
			intent.putExtra("is_ask_me", true);
			startActivity(intent);
			AnimationUtils.jumpActivity(this);
			break;
		case R.id.createtopic_back://取消界面返回
			ActivityUtils.backActivity(this);
			break;

		}
	}
	
	@Override
	public void onBackPressed() {
		// The hardware back key takes the same exit path as the back icon.
		ActivityUtils.backActivity(this);
	}
}
