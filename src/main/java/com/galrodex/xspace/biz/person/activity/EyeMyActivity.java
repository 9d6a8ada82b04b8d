/*
 * Shows the followed-users screen: an XListView backed by MyEyeAdapter over a list of
 * SearchUserArrayModel, with pull-to-refresh on and load-more off. Its refresh listener only ends
 * the refresh indicator, and setAutoRefresh is called once the listener and adapter are in place.
 * The back icon and the system back key both leave through ActivityUtils.backActivity.
 */
package com.galrodex.xspace.biz.person.activity;

import android.view.View;
import android.widget.ImageView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.person.adapter.MyEyeAdapter;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.common.widget.XListView;
import com.galrodex.xspace.module.SearchUserArrayModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的人
 *
 */
public class EyeMyActivity extends BaseActivity implements View.OnClickListener{
	private XListView eye_my_listview;
	private ImageView eye_my_back;
	/**
	 * This starts empty, and no rows are added to it here.
	 */
	private List<SearchUserArrayModel> list = new ArrayList<SearchUserArrayModel>();

	@Override
	protected boolean buildTitle(TitleBarRelativeLayout bar) {
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_eye_my;
	}

	@Override
	protected void findViewById() {
		eye_my_listview = (XListView)findViewById(R.id.eye_my_listview);
		eye_my_back = (ImageView) findViewById(R.id.eye_my_back);
		
		eye_my_listview.setPullLoadEnable(false);
		eye_my_listview.setPullRefreshEnable(true);

		MyEyeAdapter adapter = new MyEyeAdapter(list, this);
		
		eye_my_listview.setAdapter(adapter);
		
		eye_my_listview.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Refreshing only stops the indicator; no data is fetched.
				eye_my_listview.stopRefresh();
			}
			
			@Override
			public void onLoadMore() {
			}
		});
		
		eye_my_listview.setAutoRefresh();
		
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListeners() {
		eye_my_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eye_my_back:
				ActivityUtils.backActivity(this);
				break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		ActivityUtils.backActivity(this);
	}
}
