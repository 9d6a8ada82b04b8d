/*
 * Shows a paged, pull-to-refresh list of topics posted by one user, through a TopicHotmenAdapter
 * over the shared list field. The user is the "other_userid" extra if one was passed, otherwise
 * the logged-in user. The XListView listener sets isMore and pagenumber, then data builds the
 * request parameters and passes them to requestData. requestData's callback replaces rows on
 * refresh or appends them on load-more, and enables load-more only while fewer rows are held than
 * the server's count. The back arrow and system back both finish with the exit animation.
 */
package com.galrodex.xspace.biz.person.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.home.adapter.TopicHotmenAdapter;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.common.widget.XListView;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.module.TopicHotMenFgDataModel;
import com.galrodex.xspace.module.TopicHotMenFgJsonModel;
import com.galrodex.xspace.module.TopicHotMenFgModel;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.HttpResponseCallBack;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class MyPublishActivity extends BaseActivity implements View.OnClickListener {
	private XListView my_publish_listView;
	private ImageView my_publish_back;
	private TopicHotmenAdapter adapter;
	/**
	 * Backing list shared with the adapter; the success callback changes it in place before
	 * notifyDataSetChanged.
	 */
	private List<TopicHotMenFgJsonModel> list = new ArrayList<TopicHotMenFgJsonModel>();
	/**
	 * 1-based page. Example: refresh sets 1, and two load-mores ask for 2 then 3; a failed load of
	 * 3 sets it back to 2.
	 */
	private int pagenumber = 1;
	/**
	 * Chooses between append and replace in onSuccess, and whether onFailed rolls back pagenumber.
	 */
	private boolean isMore = false;
	/**
	 * Total row count from the last successful response.
	 */
	private int countNum;
	private TextView my_publish_tv;
	private String other_userid;
	private RelativeLayout my_publish_no_data_rl;
	@Override
	protected boolean buildTitle(TitleBarRelativeLayout titleBar) {
		return false;
	}
	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_publish;
	}
	@Override
	protected void findViewById() {
		other_userid=getIntent().getStringExtra("other_userid");
		my_publish_listView = (XListView) findViewById(R.id.my_publish_listView);
		my_publish_back = (ImageView) findViewById(R.id.my_publish_back);
		my_publish_tv=(TextView) findViewById(R.id.my_publish_tv);
		my_publish_no_data_rl=(RelativeLayout) findViewById(R.id.my_publish_no_data_rl);
		// With no user id passed the title keeps its layout text; otherwise it labels the posts as
		// the user's own or as another user's.
		if(!TextUtils.isEmpty(other_userid)){
			if(other_userid.equals(UserUtils.getUserId(MyPublishActivity.this))){
				my_publish_tv.setText("我发表的");
			}else{
				my_publish_tv.setText("TA发表的");
			}
		}
		adapter = new TopicHotmenAdapter(list, MyPublishActivity.this);
		my_publish_listView.setAdapter(adapter);
		my_publish_listView.setPullRefreshEnable(true);
		my_publish_listView.setPullLoadEnable(false);
		// Unlike the joined list, image loading here continues while scrolling and flinging.
		my_publish_listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false,false));
		my_publish_listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isMore = false;
				pagenumber = 1;
				// Refresh always restarts from page 1, and its rows replace the current ones.
				data(pagenumber);
			}

			@Override
			public void onLoadMore() {
				// The page number moves on before the request, and the success handler appends the
				// new rows; a failed request moves it back.
				isMore = true;
				pagenumber++;
				data(pagenumber);
				// Called as soon as the request is sent, before any response.
				my_publish_listView.stopLoadMore();
			}
		});
		my_publish_listView.setAutoRefresh();
	}
	@Override
	protected void initData() {
	}
	/**
	 * 获取数据
	 */
	private void data(int number) {
		// The page goes out as the given number, and the user id falls back to the logged-in one
		// when no extra was passed.
		String url = UrlHost.getHttpMainAddressTest()+InterfaceRoute.MY_TOPIC;
		RequestParams params = new RequestParams();
		if(!TextUtils.isEmpty(other_userid)){
			params.put("user_id", other_userid);
		}else{
			params.put("user_id", UserUtils.getUserId(MyPublishActivity.this));
		}
		LogUtils.w("----》TA的id"+other_userid+",--->我的id"+UserUtils.getUserId(MyPublishActivity.this));
		params.put("page", number);
		requestData(url, params);
	}
	/**
	 * 请求数据
	 */
	private void requestData(String url, RequestParams params) {
		// Every branch of this callback ends by stopping the refresh indicator.
		HttpRequest.sendPostRequest(params, url, TopicHotMenFgModel.class, new HttpResponseCallBack<TopicHotMenFgModel>() {

			@Override
			public void onSuccess(TopicHotMenFgModel t) {
				// Success shows the list even when it returns no rows, undoing an earlier
				// empty-state view.
				my_publish_no_data_rl.setVisibility(View.GONE);
				my_publish_listView.setVisibility(View.VISIBLE);
				TopicHotMenFgDataModel dataModel = t.getData();
				// The count string is parsed on every success, and the list size is checked
				// against it below.
				countNum = Integer.parseInt(dataModel.getCount());
				List<TopicHotMenFgJsonModel> listdata = dataModel.getList();
				// A null or empty page leaves the existing rows, so a refresh that finds nothing
				// keeps what was shown.
				if (listdata != null && listdata.size() > 0) {
					if (isMore) {
						list.addAll(list.size(), listdata);
					} else {
						list.clear();
						list.addAll(listdata);
					}

				}

				// Example: a count of 30 with 20 rows held turns load-more on, and reaching 30
				// turns it off. A list larger than the count hits neither branch and keeps the
				// current setting.
				if (countNum == 0) {
					my_publish_listView.setPullLoadEnable(false);
				} else {
					if (list.size() == countNum) {
						my_publish_listView.setPullLoadEnable(false);
					} else if (list.size() < countNum) {
						my_publish_listView.setPullLoadEnable(true);
					}
				}
				adapter.notifyDataSetChanged();
				my_publish_listView.postDelayStopRefresh();
			}
			@Override
			public void onDataFormatFail(I_MutiTypesModel model) {
				// A format failure hides the list and shows the no-data layout instead.
				my_publish_no_data_rl.setVisibility(View.VISIBLE);
				my_publish_listView.setVisibility(View.GONE);
				my_publish_listView.postDelayStopRefresh();
				
			}
			@Override
			public void onFailed(Throwable error) {
				my_publish_listView.postDelayStopRefresh();
				if (isMore) {
					pagenumber--;
				}
				// The app's network status decides whether the toast reports lost connectivity or
				// a failed load.
				if(AppCtx.getInstance().getNetworkStatus()){
					showShortToast(getResources().getString(R.string.loading_failed));
				}else{
					showShortToast(getResources().getString(R.string.net_failed));
				}
			}
		});
	}
	@Override
	protected void setListeners() {
		my_publish_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_publish_back:
			finish();
			AnimationUtils.endActivityAnim(MyPublishActivity.this);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// System back mirrors the back arrow: finish, then the exit animation.
		finish();
		AnimationUtils.endActivityAnim(MyPublishActivity.this);
	}
}
