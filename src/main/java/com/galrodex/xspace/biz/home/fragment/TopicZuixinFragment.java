/*
 * Shows a pull-to-refresh list of the newest topics, paged with GET requests to NEW_TOPIC and
 * drawn with the same adapter and row model as the hot-topic list. initView binds the shared list,
 * wires refresh (page 1, replace) and load-more (next page, append), and starts an automatic
 * refresh. The success handler merges each page, then enables load-more only while fewer rows are
 * held than the server count. An empty refresh clears the rows, and a failure shows a toast only
 * when no network is reported.
 */
package com.galrodex.xspace.biz.home.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.fragment.BaseFragment;
import com.galrodex.xspace.biz.home.adapter.TopicHotmenAdapter;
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
 * 最新话题
 */
public class TopicZuixinFragment extends BaseFragment implements View.OnClickListener {

	private TopicHotmenAdapter adapter;
	private XListView fg_topic_zuixin_listview;
	private RelativeLayout zuixin_topic_no_data_rl;

	/**
	 * The adapter holds this same list, so rows must be changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<TopicHotMenFgJsonModel> list = new ArrayList<TopicHotMenFgJsonModel>();
	private int pagenumber = 1;
	private int countNum; // 控制列表的总条数
	private boolean isMore = false; // 是否加载更多数据


	@Override
	protected int getLayoutId() {
		return R.layout.fg_topic_zuixin;
	}

	@Override
	protected boolean buildTitle(TitleBarRelativeLayout mTitleBar) {
		return false;
	}

	@Override
	protected void initView(View content) {
		// Clears rows kept from an earlier initView so the new adapter starts empty.
		if (list != null && list.size() > 0) {
			list.clear();
		}
		fg_topic_zuixin_listview = (XListView) content.findViewById(R.id.fg_topic_zuixin_listview);
		zuixin_topic_no_data_rl = (RelativeLayout) content.findViewById(R.id.zuixin_topic_no_data_rl);

		// Load-more stays disabled until a success response shows more rows remain.
		adapter = new TopicHotmenAdapter(list, getActivity());
		fg_topic_zuixin_listview.setAdapter(adapter);
		fg_topic_zuixin_listview.setPullRefreshEnable(true);
		fg_topic_zuixin_listview.setPullLoadEnable(false);
		fg_topic_zuixin_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		fg_topic_zuixin_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isMore = false;
				pagenumber = 1;
				data(pagenumber);

			}

			@Override
			public void onLoadMore() {
				// The page number advances before the request; the success handler then appends
				// instead of replacing.
				isMore = true;
				pagenumber++;
				data(pagenumber);
				// The footer is stopped as soon as the request is sent, without waiting for the
				// response.
				fg_topic_zuixin_listview.stopLoadMore();

			}
		});
		// 进来就开始刷新数据
		fg_topic_zuixin_listview.setAutoRefresh();

	}

	/**
	 * Only the page number is sent; no user id is involved for the newest topics.
	 */
	private void data(int page) {
		String urls = UrlHost.getHttpMainAddressTest() + InterfaceRoute.NEW_TOPIC;
		RequestParams params = new RequestParams();
		params.put("page", page);
		requestData(urls, params);
	}



	private void requestData(String urls, RequestParams params) {
		HttpRequest.sendGetRequest(params, urls, TopicHotMenFgModel.class,
				new HttpResponseCallBack<TopicHotMenFgModel>() {
					@Override
					public void onSuccess(TopicHotMenFgModel topicHotMenFgModel) {
						zuixin_topic_no_data_rl.setVisibility(View.GONE);
						fg_topic_zuixin_listview.setVisibility(View.VISIBLE);
						TopicHotMenFgDataModel data = topicHotMenFgModel.getData();
						// Integer.parseInt throws NumberFormatException if the count string is
						// null or not numeric.
						countNum = Integer.parseInt(data.getCount());
						List<TopicHotMenFgJsonModel> listdata = data.getList();
						LogUtils.w(String.valueOf(listdata));
						// A null or empty page clears the list on refresh; on load-more it leaves
						// the loaded rows.
						if (listdata != null && listdata.size() > 0) {
							if (isMore) {
								list.addAll(list.size(), listdata);
							} else {
								list.clear();
								list.addAll(listdata);
							}
						} else if (!isMore) {
							list.clear();
						}
						// 和服务器相比 控制是否加载更多
						if (countNum == 0) {
							// A count of 0 disables load-more even when rows are present; a size
							// above the count matches no branch and keeps the previous setting.
							fg_topic_zuixin_listview.setPullLoadEnable(false);
						} else if (list.size() == countNum) {
							fg_topic_zuixin_listview.setPullLoadEnable(false);
						} else if (list.size() < countNum) {
							fg_topic_zuixin_listview.setPullLoadEnable(true);
						}
						// The adapter is notified before the refresh header is asked to hide.
						adapter.notifyDataSetChanged();
						// 通知刷新 如果刷新中 则隐藏刷新框
						fg_topic_zuixin_listview.postDelayStopRefresh();

					}

					@Override
					public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
						zuixin_topic_no_data_rl.setVisibility(View.VISIBLE);
						fg_topic_zuixin_listview.setVisibility(View.GONE);
						fg_topic_zuixin_listview.postDelayStopRefresh();

					}

					@Override
					public void onFailed(Throwable error) {
						fg_topic_zuixin_listview.postDelayStopRefresh();
						// When the network is reported up, a failure only stops the spinner and
						// shows no message.
						if (!AppCtx.getInstance().getNetworkStatus()) {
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
	public void onClick(View view) {

	}

	/**
	 * 刷新设置
	 * @param isAutoRefresh
	 */
	public void setAutoRefresh(boolean isAutoRefresh){
		LogUtils.w("----->zuixinTopicFragment 刷新"+isAutoRefresh);
		if(isAutoRefresh) {
			// Requires initView to have run, because the list view is used here without a null
			// check.
			fg_topic_zuixin_listview.setAutoRefresh();
		}
	}
}
