/*
 * Shows a pull-to-refresh list of topics. When the "isCollection" argument is true, it loads
 * collected topics for a given user or the current user; otherwise it loads hot topics. initView
 * reads the arguments, binds the shared list to the adapter and starts an automatic refresh. The
 * refresh and load-more callbacks set isMore and pagenumber, then data builds the URL and params
 * and sends a POST for collections or a GET for hot topics. Both success handlers replace or
 * append rows according to isMore, and they enable load-more only while fewer rows are held than
 * the server's count.
 */
package com.galrodex.xspace.biz.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.fragment.BaseFragment;
import com.galrodex.xspace.biz.home.adapter.TopicHotmenAdapter;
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

/**
 * 热门话题与我的收藏 desc: 通过参数传递是否只显示我的收藏 如果为true 显示我的收藏内容 如果为false 显示热门话题
 */
public class TopicHotMenFragment extends BaseFragment{
	private TopicHotmenAdapter adapter;
	private XListView fg_topic_hotmen_listview;
	private RelativeLayout hotmen_topic_no_data_rl;
	private boolean isCollection; // 如果为true 显示我的收藏 如果为false 显示热门话题

	/**
	 * The adapter is built on this same list, which is only cleared and refilled in place in the
	 * shown code, so mutations show after notifyDataSetChanged.
	 */
	private List<TopicHotMenFgJsonModel> list = new ArrayList<TopicHotMenFgJsonModel>();
	/**
	 * Page to request: reset to 1 on refresh and incremented before each load-more.
	 */
	private int pagenumber = 1;
	private int countNum; // 控制列表的总条数
	private boolean isMore = false; // 是否加载更多数据
	/**
	 * When non-empty, this is sent as user_id in the collection request in place of the current
	 * user's id.
	 */
	private String other_userid; // 他人主页的我的收藏

	private boolean isAutoRefresh=true;//设置自动刷新数据
	@Override
	protected int getLayoutId() {
		return R.layout.fg_topic_hotmen;
	}

	@Override
	protected boolean buildTitle(TitleBarRelativeLayout mTitleBar) {
		return false;
	}

	@Override
	protected void initView(View content) {
		// Drops rows left by an earlier initView on this instance so the new adapter starts empty.
		if (list != null && list.size() > 0) {
			list.clear();
		}
		// Without arguments, isCollection stays false (hot topics) and other_userid stays null.
		Bundle data = getArguments();
		if (data != null) {
			isCollection = data.getBoolean("isCollection", false);
			other_userid = data.getString("other_userid");
		}

		fg_topic_hotmen_listview = (XListView) content.findViewById(R.id.fg_topic_hotmen_listview);
		hotmen_topic_no_data_rl = (RelativeLayout) content.findViewById(R.id.hotmen_topic_no_data_rl);
		adapter = new TopicHotmenAdapter(list, activity);
		fg_topic_hotmen_listview.setAdapter(adapter);
		fg_topic_hotmen_listview.setPullRefreshEnable(true);
		// Load-more stays off until a success response shows the server holds more rows than the
		// list.
		fg_topic_hotmen_listview.setPullLoadEnable(false);
		adapter.setIsCollection(isCollection);
		// The two true flags pause image loading both while touch-scrolling and while flinging.
		fg_topic_hotmen_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		fg_topic_hotmen_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts at page 1, and the success handler replaces the rows instead
				// of appending.
				isMore = false;
				pagenumber = 1;
				data(pagenumber);

			}

			@Override
			public void onLoadMore() {
				isMore = true;
				pagenumber++;
				data(pagenumber);
				// The load-more footer is stopped right after the request is sent, not in the
				// response callback.
				fg_topic_hotmen_listview.stopLoadMore();

			}
		});
		LogUtils.w("----->OnCreate--->setAutoRefresh 刷新");
		fg_topic_hotmen_listview.setAutoRefresh();

	}

	/**
	 * 接口请求
	 *
	 * @param page
	 *            页码
	 */
	private void data(final int page) {
		// The endpoint, the HTTP method and the user_id parameter all depend on isCollection; hot
		// topics send only the page number.
		String urls;
		if (isCollection) {
			urls = UrlHost.getHttpMainAddressTest() + InterfaceRoute.MY_TOPIC_COLLECT;
		} else {
			urls = UrlHost.getHttpMainAddressTest() + InterfaceRoute.HOT_TOPIC;
		}
		LogUtils.w("---->" + urls + "isCollection" + isCollection + ",other_userid" + other_userid);
		RequestParams params = new RequestParams();
		params.put("page", page);
		if (isCollection) {
			// Example: on another user's profile, that user's id is sent; with other_userid null
			// or empty, UserUtils supplies the logged-in user's id.
			if (!TextUtils.isEmpty(other_userid)) {
				params.put("user_id", other_userid);
			} else {
				params.put("user_id", UserUtils.getUserId(activity));
			}

		}

		if (isCollection) {
			myCollectionTopic(urls, params);
		} else {
			requestData(urls, params);
		}
	}

	/**
	 * Handles the POST for collected topics; it matches requestData except that it has no branch
	 * for more rows than the count and a format failure also clears isAutoRefresh.
	 */
	private void myCollectionTopic(String url, RequestParams params) {

		HttpRequest.sendPostRequest(params, url, TopicHotMenFgModel.class,
				new HttpResponseCallBack<TopicHotMenFgModel>() {
					@Override
					public void onSuccess(TopicHotMenFgModel topicHotMenFgModel) {
						hotmen_topic_no_data_rl.setVisibility(View.GONE);
						fg_topic_hotmen_listview.setVisibility(View.VISIBLE);
						TopicHotMenFgDataModel data = topicHotMenFgModel.getData();
						// The count arrives as a string; Integer.parseInt throws
						// NumberFormatException if it is null or not numeric.
						countNum = Integer.parseInt(data.getCount());
						List<TopicHotMenFgJsonModel> listdata = data.getList();
						// A null or empty page changes nothing, even on a refresh.
						if (listdata != null && listdata.size() > 0) {
							if (isMore) {
								list.addAll(list.size(), listdata);
							} else {
								list.clear();
								list.addAll(listdata);
							}
						}
						// 和服务器相比 控制是否加载更多
						if (countNum == 0) {
							// Example: count 25 with 20 rows held enables load-more; after a 5-row
							// page the size equals 25 and it is disabled. If the size exceeds the
							// count, no branch matches and the previous setting stays.
							fg_topic_hotmen_listview.setPullLoadEnable(false);
						} else if (list.size() == countNum) {
							fg_topic_hotmen_listview.setPullLoadEnable(false);
						} else if (list.size() < countNum) {
							fg_topic_hotmen_listview.setPullLoadEnable(true);
						}
						// 通知刷新 如果刷新中 则隐藏刷新框
						fg_topic_hotmen_listview.postDelayStopRefresh();
						// Needed because the adapter reads the same list that was just mutated.
						adapter.notifyDataSetChanged();

					}

					@Override
					public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
						// The empty-state view replaces the list; rows already held stay in the
						// list, only hidden.
						hotmen_topic_no_data_rl.setVisibility(View.VISIBLE);
						fg_topic_hotmen_listview.setVisibility(View.GONE);
						if (isAutoRefresh) {// 是否自定刷新
							isAutoRefresh = false;
						}
						fg_topic_hotmen_listview.postDelayStopRefresh();
					}

					@Override
					public void onFailed(Throwable error) {
						// The spinner is stopped first, whatever the network state.
						fg_topic_hotmen_listview.postDelayStopRefresh();
						// Network status picks the message: load failure when connected, network
						// failure otherwise. Only while attached.
						if (AppCtx.getInstance().getNetworkStatus()) {
							if (getActivity() != null) {
								showShortToast(getResources().getString(R.string.loading_failed));
							}
						} else {
							if (getActivity() != null) {
								showShortToast(getResources().getString(R.string.net_failed));
							}
						}
					}
				});
	}

	/**
	 * Handles the GET for hot topics with the same merge rules as myCollectionTopic, plus a branch
	 * that disables load-more when rows exceed the count.
	 */
	private void requestData(String urls, RequestParams params) {
		HttpRequest.sendGetRequest(params, urls, TopicHotMenFgModel.class,
				new HttpResponseCallBack<TopicHotMenFgModel>() {
					@Override
					public void onSuccess(TopicHotMenFgModel topicHotMenFgModel) {
						hotmen_topic_no_data_rl.setVisibility(View.GONE);
						fg_topic_hotmen_listview.setVisibility(View.VISIBLE);
						TopicHotMenFgDataModel data = topicHotMenFgModel.getData();
						countNum = Integer.parseInt(data.getCount());
						List<TopicHotMenFgJsonModel> listdata = data.getList();
						LogUtils.w("----" + countNum + ",listdata" + (listdata == null ? 0 : listdata.size()));
						if (listdata != null && listdata.size() > 0) {
							if (isMore) {
								list.addAll(list.size(), listdata);
							} else {
								list.clear();
								list.addAll(listdata);
							}
						}
						// 和服务器相比 控制是否加载更多
						if (countNum == 0) {
							fg_topic_hotmen_listview.setPullLoadEnable(false);
						} else if (list.size() == countNum) {
							fg_topic_hotmen_listview.setPullLoadEnable(false);
						} else if (list.size() < countNum) {
							fg_topic_hotmen_listview.setPullLoadEnable(true);
						} else if (list.size() > countNum) {
							fg_topic_hotmen_listview.setPullLoadEnable(false);
						}
						// 通知刷新 如果刷新中 则隐藏刷新框
						fg_topic_hotmen_listview.postDelayStopRefresh();
						adapter.notifyDataSetChanged();

					}

					@Override
					public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
						hotmen_topic_no_data_rl.setVisibility(View.VISIBLE);
						fg_topic_hotmen_listview.setVisibility(View.GONE);
						fg_topic_hotmen_listview.postDelayStopRefresh();

					}

					@Override
					public void onFailed(Throwable error) {
						fg_topic_hotmen_listview.postDelayStopRefresh();
						if (AppCtx.getInstance().getNetworkStatus()) {
							// Toasts only while attached.
							if (getActivity() != null) {
								showShortToast(getResources().getString(R.string.loading_failed));
							}
						} else {
							if (getActivity() != null) {
								showShortToast(getResources().getString(R.string.net_failed));
							}
						}
					}
				});
	}

	@Override
	protected void addListener() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideLoadingDialog();
	}

	/**
	 * Lets outside code trigger a reload; false does nothing, and the null check makes a call
	 * before initView a no-op.
	 */
	public void setAutoRefresh(boolean isAutoRefresh){
		LogUtils.w("----->hotmenFragment 刷新"+isAutoRefresh);
		if(isAutoRefresh){
			if(fg_topic_hotmen_listview != null)
				fg_topic_hotmen_listview.setAutoRefresh();
		}
	}
}
