/*
 * Shows a paged, pull-to-refresh list of joined items for one user. The user is the "other_userid"
 * extra if one was passed, otherwise the logged-in user. findViewById wires the XListView, an
 * adapter over the shared list field, and a refresh/load-more listener that sets page and isMore
 * before calling getData, then triggers an automatic refresh. A successful response goes to
 * setDataToView, which replaces or appends rows and enables load-more only while fewer rows are
 * held than the server's count. The back arrow and system back both finish with the exit
 * animation.
 */
package com.galrodex.xspace.biz.person.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.person.adapter.MyJoinAdapter;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.common.widget.XListView;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.module.MyJoinArrayModel;
import com.galrodex.xspace.module.MyJoinJsonModel;
import com.galrodex.xspace.module.MyJoinModel;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.HttpResponseCallBack;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class MyJoinActivity extends BaseActivity implements View.OnClickListener{

	private ImageView my_join_back;
	private XListView my_join_listView;
	private MyJoinAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is changed in place so that notifyDataSetChanged
	 * picks up the new rows.
	 */
	private List<MyJoinArrayModel> list=new ArrayList<MyJoinArrayModel>();
	/**
	 * 1-based page sent with each request; refresh resets it to 1 and load-more increments it
	 * before the call.
	 */
	private int page=1;
	/**
	 * Tells setDataToView whether to append rows (load-more) or replace them (refresh).
	 */
	private boolean isMore=false;
	/**
	 * Total row count last reported by the server, compared against list.size() to decide whether
	 * more pages exist.
	 */
	private int countNum;
	private RelativeLayout my_join_no_data_rl;
	private String other_userid;
	private TextView canyu;
	@Override
	protected boolean buildTitle(TitleBarRelativeLayout titleBar) {
		return false;
	}
	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_join;
	}
	@Override
	protected void findViewById() {
		other_userid=getIntent().getStringExtra("other_userid");
		canyu=(TextView) findViewById(R.id.tv_my_join_canyu);
		my_join_no_data_rl=(RelativeLayout) findViewById(R.id.my_join_no_data_rl);
		// With no extra the title keeps its layout text; the user's own id gets the fixed
		// own-label, and any other id gets the other_canyu string.
		if(!TextUtils.isEmpty(other_userid)){
			if(other_userid.equals(UserUtils.getUserId(MyJoinActivity.this))){
				canyu.setText("我参与的");
			}else{
				canyu.setText(getResources().getString(R.string.other_canyu));
			}
		}
		my_join_back=(ImageView) findViewById(R.id.my_join_back);
		my_join_listView=(XListView) findViewById(R.id.my_join_listView);
		// A 1-pixel light grey header view draws a divider line above the first row.
		ImageView divider=new ImageView(this);
		divider.setBackgroundColor(Color.rgb(231,231,231));
		AbsListView.LayoutParams dividerparams=new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 1);
		divider.setLayoutParams(dividerparams);
		my_join_listView.addHeaderView(divider);
		my_join_listView.setPullRefreshEnable(true);
		// Load-more stays off until a response shows fewer rows held than the total count.
		my_join_listView.setPullLoadEnable(false);
		// Image loading pauses both while scrolling and while flinging.
		my_join_listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,true));
		adapter=new MyJoinAdapter(list, MyJoinActivity.this);
		my_join_listView.setAdapter(adapter);
		my_join_listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				isMore = false;
				getData();
			}

			@Override
			public void onLoadMore() {
				page++;
				isMore = true;
				getData();
				// stopLoadMore runs right after the request is sent, not when the response
				// arrives.
				my_join_listView.stopLoadMore();
			}
		});
		// initData is empty, so the first load of page 1 depends on this automatic refresh.
		my_join_listView.setAutoRefresh();
	}
	@Override
	protected void initData() {
	}
	//获取数据
	private void getData(){
		String url=UrlHost.getHttpMainAddressTest()+InterfaceRoute.MY_COMMENT;
		RequestParams params=new RequestParams();
		// An empty or missing extra falls back to the logged-in user's id.
		if(!TextUtils.isEmpty(other_userid)){
			params.put("user_id", other_userid);
		}else{
			params.put("user_id", UserUtils.getUserId(MyJoinActivity.this));
		}
		params.put("page", page);
		LogUtils.w("--->url"+url+",other_userid"+other_userid);
		HttpRequest.sendPostRequest(params, url, MyJoinModel.class, new HttpResponseCallBack<MyJoinModel>() {


			@Override
			public void onSuccess(MyJoinModel t) {
				// Success shows the list and hides the empty-state layout, even when the page
				// holds no rows.
				my_join_no_data_rl.setVisibility(View.GONE);
				my_join_listView.setVisibility(View.VISIBLE);
				setDataToView(t);
			}
			@Override
			public void onDataFormatFail(I_MutiTypesModel model) {
				// A data format failure swaps in the empty-state layout in place of the list.
				my_join_no_data_rl.setVisibility(View.VISIBLE);
				my_join_listView.setVisibility(View.GONE);
				my_join_listView.postDelayStopRefresh();
			}
			@Override
			public void onFailed(Throwable error) {
				my_join_listView.postDelayStopRefresh();
				// The app's network status decides whether the toast reports lost connectivity or
				// a failed load.
				if(AppCtx.getInstance().getNetworkStatus()){
					showShortToast(getResources().getString(R.string.gain_person_message_failed));
				}else{
					showShortToast(getResources().getString(R.string.net_failed));
				}
			}
		});
	}
	//把数据设置到界面
	private void setDataToView(MyJoinModel t){
		// With null data none of the steps below run, including stopping the refresh indicator.
		MyJoinJsonModel jsonmodel=t.getData();
		if(jsonmodel!=null){
			List<MyJoinArrayModel> listdata=jsonmodel.getList();
			String countstr=jsonmodel.getCount();
			LogUtils.w("---->我参与的个数"+countstr);
			// An empty count string keeps the previous countNum.
			if(!TextUtils.isEmpty(countstr)){
				countNum=Integer.parseInt(countstr);
			}
			// A null or empty page changes nothing, so a refresh that returns no rows keeps the
			// rows already shown.
			if(listdata!=null&&listdata.size()>0){
				if(isMore){
					list.addAll(list.size(), listdata);
				}else{
					list.clear();
					list.addAll(listdata);
				}
			}
			// Example: a count of 25 with 10 rows held enables load-more, and once appends reach
			// 25 it is disabled. If the list ever exceeds the count, neither branch runs and the
			// current setting stays.
			if(countNum==0){
				my_join_listView.setPullLoadEnable(false);
			}else{
				if(list.size()==countNum){
					my_join_listView.setPullLoadEnable(false);
				}else if(list.size()<countNum){
					my_join_listView.setPullLoadEnable(true);
				}
			}
			my_join_listView.postDelayStopRefresh();
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void setListeners() {
		my_join_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.my_join_back:
			finish();
			AnimationUtils.endActivityAnim(MyJoinActivity.this);
			break;
		}
	}
	@Override
	public void onBackPressed() {	
		// System back follows the same finish-then-animate sequence as the back arrow.
		finish();
		AnimationUtils.endActivityAnim(MyJoinActivity.this);
	}
}
