/*
 * Shows one tab of a search screen, where the index given at construction picks topics (0), salons
 * (1) or weike (2) as the content source. initView builds the adapters and the pull-to-refresh
 * XListView, wires the tag cloud, then runs initData, which sets the request type and, for index 0
 * and 2, loads category tags. Tapping a tag at index 0 or 2 opens a classify activity with the
 * category id and name, while setSearchContent starts a keyword search. Refresh and load-more read
 * the shared flags, index, titleString, id and pageNumber to repeat or continue whichever source
 * is active. Each loader puts its own adapter on the list, fills its own backing list (appending
 * when isMore, replacing otherwise) and turns on load-more only while fewer items are held than
 * the server's count.
 */
package com.galrodex.xspace.biz.home.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.fragment.BaseFragment;
import com.galrodex.xspace.biz.home.activity.SearchTabClassifyActivity;
import com.galrodex.xspace.biz.home.activity.SearchTabClassifyWeiKeActivity;
import com.galrodex.xspace.biz.home.adapter.SearchContentAdapter;
import com.galrodex.xspace.biz.home.adapter.SearchContentSalonAdapter;
import com.galrodex.xspace.biz.home.adapter.SearchContentTopicAdapter;
import com.galrodex.xspace.biz.home.adapter.SearchContentWeikeAdapter;
import com.galrodex.xspace.biz.home.adapter.SearchTabAdapter;
import com.galrodex.xspace.biz.home.adapter.TopicHotmenAdapter;
import com.galrodex.xspace.biz.home.adapter.WeikeZuixinAdapter;
import com.galrodex.xspace.biz.login.utils.TagCloudLayout;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.common.widget.XListView;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.module.SearchContentDataModel;
import com.galrodex.xspace.module.SearchContentJsonModel;
import com.galrodex.xspace.module.SearchContentModel;
import com.galrodex.xspace.module.SearchSalonDataJsonModel;
import com.galrodex.xspace.module.SearchSalonDataModel;
import com.galrodex.xspace.module.SearchSalonModel;
import com.galrodex.xspace.module.SearchTabJsonModel;
import com.galrodex.xspace.module.SearchTabModel;
import com.galrodex.xspace.module.SearchTopicDataJsonModel;
import com.galrodex.xspace.module.SearchTopicDataModel;
import com.galrodex.xspace.module.SearchTopicModel;
import com.galrodex.xspace.module.SearchWeikeDataJsonModel;
import com.galrodex.xspace.module.SearchWeikeDataModel;
import com.galrodex.xspace.module.SearchWeikeModel;
import com.galrodex.xspace.module.TopicHotMenFgDataModel;
import com.galrodex.xspace.module.TopicHotMenFgJsonModel;
import com.galrodex.xspace.module.TopicHotMenFgModel;
import com.galrodex.xspace.module.WeiKeJsonModel;
import com.galrodex.xspace.module.WeiKeModel;
import com.galrodex.xspace.module.WeikeDataModel;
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
 * 搜索内容页面
 */
public class SearchContentFragment extends BaseFragment {
	/**
	 * Public so the host can reach it; initData gives it a heading only for index 0 and 2, the two
	 * tabs that show category tags.
	 */
	public TextView tagTitle;

	/**
	 * Shows the names in listString; a click passes back a position that is used to index
	 * listCategory.
	 */
	private TagCloudLayout tagCloudLayout;
	/**
	 * Selects the content source: 0 topics, 1 salons, 2 weike. Only the one-argument constructor
	 * sets it, so the no-argument constructor gives the topic tab.
	 */
	private int index = 0;
	/**
	 * Sent as the "type" parameter of the category request; initData maps index 0, 1, 2 to 1, 2,
	 * 3.
	 */
	private int type = 1;
	private XListView search_content_listview;
	/**
	 * No-data panel; it starts hidden and is shown by the "500" failure paths and by an empty
	 * weike category page.
	 */
	private RelativeLayout search_content_no_data_rl;
	
	private SearchTabAdapter tabAdapter; // 标签适配器
	private SearchContentAdapter searchAdapter;// 搜索内容适配器
	/**
	 * Backing list of searchAdapter; only getSearchData fills it, in place, with clear and addAll.
	 */
	private List<SearchContentJsonModel> dataModels = new ArrayList<SearchContentJsonModel>();// 搜索内容数据集合
	
	private SearchContentSalonAdapter searchSalonAdapter;// 搜索内容沙龙adapter
	private SearchContentTopicAdapter searchTopicAdapter;// 搜索内容话题adapter
	private SearchContentWeikeAdapter searchWeikeAdapter;// 搜索内容微课adapter
	
	/**
	 * The three search lists below are handed to their adapters in initView and are only changed
	 * in place with clear and addAll, never reassigned.
	 */
	private List<SearchSalonDataJsonModel> listSearchSalon = new ArrayList<SearchSalonDataJsonModel>();// 搜索沙龙数据
	private List<SearchTopicDataJsonModel> listSearchTopic = new ArrayList<SearchTopicDataJsonModel>();// 搜索话题数据
	private List<SearchWeikeDataJsonModel> listSearchWeike = new ArrayList<SearchWeikeDataJsonModel>();// 搜索微课数据
	/**
	 * Replaced by each tag response; position j matches listString entry j, because initView
	 * clears listString and getTagData appends names in the same order.
	 */
	private List<SearchTabJsonModel> listCategory = new ArrayList<SearchTabJsonModel>();
	private List<String> listString = new ArrayList<String>();
	/**
	 * Backing list of adapterHuaTi, filled by getHuaTiData.
	 */
	private List<TopicHotMenFgJsonModel> listHuaTi = new ArrayList<TopicHotMenFgJsonModel>();
	private TopicHotmenAdapter adapterHuaTi;// 话题适配器
	/**
	 * These three flags choose which loader refresh and load-more call. setSearchContent sets only
	 * flagSearch, and a tag click sets only flagHuati (index 0) or only flagWeike (index 2), so at
	 * most one of them is true at any time.
	 */
	private boolean flagSearch = false;
	private boolean flagHuati = false;
	private boolean flagWeike = false;
	/**
	 * Page requested from the server, starting at 1. Refresh resets it and load-more adds one;
	 * getHuaTiData and getweikeData read this field directly, while the search loaders receive it
	 * as an argument.
	 */
	private int pageNumber = 1; // 当前页码
	/**
	 * Cleared by refresh and by setSearchContent so that the next response replaces the list
	 * instead of extending it.
	 */
	private boolean isMore=false; // 是否为加载更多

	private List<WeiKeJsonModel> listWeike = new ArrayList<WeiKeJsonModel>();
	private TopicHotmenAdapter weikeAdapter;
	
	/**
	 * Count reported by the last response, compared with the held list size to decide load-more.
	 * Example: count 25 with 20 items held turns load-more on, and 25 held turns it off.
	 */
	private int totalCount;// 总记录数
	private TextView search_content;// 无数据提示文字
	private TextView search_leixing;// 后面的类型
	
	/**
	 * id holds the category id of the last tapped tag; the category loaders send it as category_id
	 * on refresh and load-more.
	 */
	private String id, search_tag_content;
	private WeikeZuixinAdapter adapterWeike;
	/**
	 * Last keyword from setSearchContent; reused by refresh and load-more and placed in the
	 * no-result messages.
	 */
	private String titleString;
	
	/**
	 * True when UserUtils returns a non-empty user id; passed to the topic search adapter.
	 */
	private boolean isCollection = false;
	private LinearLayout layoutTag;

	public SearchContentFragment() {
		super();
	}

	/**
	 * index must be 0, 1 or 2. Any other value makes initData, tag clicks and searches do nothing.
	 */
	public SearchContentFragment(int index) {
		super();
		this.index = index;
	}

	@Override
	protected boolean buildTitle(TitleBarRelativeLayout mTitle) {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fg_search_content;
	}

	@Override
	protected void initView(View view) {
		tagTitle = (TextView) view.findViewById(R.id.tv_fg_search_tag_title);
		tagCloudLayout = (TagCloudLayout) view.findViewById(R.id.tag_fg_content);
		layoutTag = (LinearLayout) view.findViewById(R.id.layout_fg_search_tab);
		search_content_no_data_rl = (RelativeLayout) view
				.findViewById(R.id.search_content_no_data_rl);
		search_content_no_data_rl.setVisibility(View.GONE);
		search_content_listview = (XListView) view
				.findViewById(R.id.search_content_listview);
		search_content = (TextView) view.findViewById(R.id.search_text);
		search_leixing = (TextView) view
				.findViewById(R.id.tv_search_content_leixing);
		// All adapters are built once over the field lists, so each loader only has to swap one
		// onto the list view before fetching.
		adapterHuaTi = new TopicHotmenAdapter(listHuaTi, getActivity());
		adapterWeike = new WeikeZuixinAdapter(listWeike, getActivity());
		searchTopicAdapter = new SearchContentTopicAdapter(getActivity(), listSearchTopic);
		searchSalonAdapter = new SearchContentSalonAdapter(getActivity(), listSearchSalon);	
		searchWeikeAdapter = new SearchContentWeikeAdapter(getActivity(), listSearchWeike);	
		if (!TextUtils.isEmpty(UserUtils.getUserId(activity))) {
			isCollection = true;
		}
		searchTopicAdapter.setIsCollection(isCollection);
	
		// The general search adapter is the first one on the list; every loader replaces it with
		// its own.
		searchAdapter = new SearchContentAdapter(dataModels, getActivity());
		search_content_listview.setAdapter(searchAdapter);
		// Universal Image Loader pauses image loading while the list scrolls and while it flings
		// (the two true arguments).
		search_content_listview.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		
		// Load-more stays off until a response reports more items than the list holds;
		// pull-to-refresh is always on.
		search_content_listview.setPullLoadEnable(false);
		search_content_listview.setPullRefreshEnable(true);
		search_content_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
	
				// A refresh restarts from page 1 with isMore false, so the response replaces the
				// current list.
				isMore = false;
				pageNumber =1;
				// Keyword search takes priority only by order; the flags are never true together,
				// so at most one request goes out per refresh.
				if(flagSearch == true){
					if(index == 0){
						getSearchTopic(titleString, pageNumber);
					}
					if(index == 1){	
						getSearchSalon(titleString, pageNumber);
					}
					if(index == 2){
						getSearchweike(titleString, pageNumber);
					}
				}
				if(flagHuati == true){
					getHuaTiData(id);
				}
				if(flagWeike == true){
					getweikeData(id);
				}
				
			}

			@Override
			public void onLoadMore() {
				// isMore decides whether the next successful response appends to the current list
				// or replaces it. It is set here, in onRefresh and in setSearchContent.
				isMore = true;
				pageNumber++;
				if(flagSearch == true){
					if(index == 0){
						getSearchTopic(titleString, pageNumber);
					}
					if(index == 1){	
						getSearchSalon(titleString, pageNumber);
					}
					if(index == 2){
						getSearchweike(titleString, pageNumber);
					}
				}
				if(flagHuati == true){
					getHuaTiData(id);
				}
				if(flagWeike == true){
					getweikeData(id);
				}
				// The load-more footer is stopped here as soon as the request is issued; the
				// success handlers only call stopRefresh.
				search_content_listview.stopLoadMore();
			}
		});
		// Emptied before it becomes the tag adapter's data so that tag positions line up with
		// listCategory once getTagData appends names.
		if (listString != null && listString.size() > 0) {
			listString.clear();
		}
		tabAdapter = new SearchTabAdapter(getActivity(), listString);
		tagCloudLayout.setAdapter(tabAdapter);
		// The click listener and adapter are in place before initData requests the tags.
		tabListtener();
		initData();
	}

	private void tabListtener() {
		tagCloudLayout.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
			@Override
			public void itemClick(int position, Button btn) {
				// For topics the flags switch refresh and load-more to category topics, and the
				// same id goes to SearchTabClassifyActivity together with the category name.
				if (index == 0) {
					flagSearch = false;
					flagHuati = true;
					flagWeike = false;
					// position comes from the tag cloud over listString, and that list is built in
					// the same order as listCategory.
					id = listCategory.get(position).getCategory_id();
					Intent intent = new Intent(getActivity(),SearchTabClassifyActivity.class);
					intent.putExtra("searchId", id);
					intent.putExtra("searchName", listCategory.get(position).getCategory_name());
					startActivity(intent);
					AnimationUtils.jumpActivity(getActivity());
				}
				// For salons no flag changes and no activity opens; the tag area is hidden and the
				// list shown, and the id is kept.
				if (index == 1) {
					layoutTag.setVisibility(View.GONE);
					search_content_listview.setVisibility(View.VISIBLE);
                    id = listCategory.get(position).getCategory_id();
				}
				// Same as index 0, but for weike: flagWeike routes refresh to getweikeData and
				// SearchTabClassifyWeiKeActivity opens.
				if (index == 2) {
					flagSearch = false;
					flagHuati = false;
					flagWeike = true;
					id = listCategory.get(position).getCategory_id();
					Intent intent = new Intent(getActivity(),SearchTabClassifyWeiKeActivity.class);
					intent.putExtra("searchId", id);
					intent.putExtra("searchName", listCategory.get(position).getCategory_name());
					startActivity(intent);
					AnimationUtils.jumpActivity(getActivity());
				}
			}
		});
	}

	private void initData() {
		// Index 0 and 2 show a loading dialog and fetch tags; each getTagData callback hides the
		// dialog again.
		if (index == 0) {
			showDialog(getResources().getString(R.string.loading));
			tagTitle.setText("按分类查看话题：");
			type = 1;
			getTagData();
		}
		// Salons show no tags, so the tag area is hidden and nothing is requested; content appears
		// only after setSearchContent.
		if (index == 1) {
            layoutTag.setVisibility(View.GONE);
			type = 2;
		}
		if (index == 2) {
			showDialog(getResources().getString(R.string.loading));
			tagTitle.setText("按分类查看微课：");
			type = 3;
			getTagData();
		}
	}

	@Override
	public void onResume() {
		// Nothing reloads on resume; the lists keep whatever the last request left in them.
		super.onResume();
		
	}

	/**
	 * 加载分类tab数据标签
	 */
	private void getTagData() {
		// 拼url
		String url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.CATE_GORY;
		// type comes from initData and picks which set of categories the server returns.
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("format", "json");
		HttpRequest.sendPostRequest(params, url, SearchTabModel.class,
				new HttpResponseCallBack<SearchTabModel>() {
					@Override
					public void onSuccess(SearchTabModel searchTabModel) {
						// Each callback of this request hides the dialog that initData opened.
						hideLoadingDialog();
						// The response list replaces listCategory, and its names are appended to
						// listString for the tag cloud. An empty or null list leaves the tags
						// unchanged.
						listCategory = searchTabModel.getData();
						if (listCategory != null && listCategory.size() > 0) {
							for (int j = 0; j < listCategory.size(); j++) {
								SearchTabJsonModel jsonModel = listCategory.get(j);
								listString.add(jsonModel.getCategory_name());
							}
							tabAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
						hideLoadingDialog();
						// A server message is shown only when it is non-null, non-empty and
						// differs from the fixed "暂无数据" text; that same rule is used by every
						// loader below.
						if (null != i_mutiTypesModel.getMsg()
								&& !"".equals(i_mutiTypesModel.getMsg())) {
							if (!"暂无数据".equals(i_mutiTypesModel.getMsg())) {
								showShortToast(i_mutiTypesModel.getMsg());
							}
						}
					}

					@Override
					public void onFailed(Throwable error) {
						hideLoadingDialog();
						// AppCtx's network status chooses the toast: loading failed when
						// connected, network failed when offline.
						if (AppCtx.getInstance().getNetworkStatus()) {
							showShortToast(getResources().getString(R.string.loading_failed));
						} else {
							showShortToast(getResources().getString(R.string.net_failed));
						}
					}
				});
	}

	/**
	 * 加载搜索数据
	 */
	private void getSearchData(String type, String titleString, int page) {
		// The type parameter is a String that shadows the int field of the same name and is sent
		// as given.
		search_content_listview.setAdapter(searchAdapter);
		search_content_no_data_rl.setVisibility(View.GONE);
		// 拼url
		String url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.SEARCH_TOPIC;
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("title", titleString);
		params.put("page", page);

		HttpRequest.sendPostRequest(params, url, SearchContentModel.class,
				new HttpResponseCallBack<SearchContentModel>() {
					@Override
					public void onSuccess(SearchContentModel searchContentModel) {
						hideLoadingDialog();
						SearchContentDataModel dataModel = searchContentModel.getData();
						// Items are merged only when the data object and its list are present and
						// non-empty; otherwise the current rows stay.
						if (dataModel != null) {
							List<SearchContentJsonModel> listdata = dataModel.getList();
							if (listdata != null && listdata.size() > 0) {
								if (isMore) {
									dataModels.addAll(listdata);
								} else {
							    dataModels.clear();
								dataModels.addAll(listdata);
								}
							}
						}
						// A missing data object counts as zero; otherwise getCount must hold a
						// decimal integer for parseInt.
						totalCount = dataModel == null ? 0 : Integer.parseInt(dataModel.getCount());

						// Load-more rule shared by all loaders: off when the count is 0 or equals
						// the held size, on when fewer are held. Holding more than the count
						// leaves it as it was.
						if(totalCount == 0){
						   search_content_listview.setPullLoadEnable(false);
					    }else if (dataModels.size() == totalCount) {
						   search_content_listview.setPullLoadEnable(false);
					    } else if (dataModels.size() < totalCount) {
						   search_content_listview.setPullLoadEnable(true);
					    }
						searchAdapter.notifyDataSetChanged();
						search_content_listview.stopRefresh();
					}

					@Override
					public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
						hideLoadingDialog();
						if (null != i_mutiTypesModel.getMsg()
								&& !"".equals(i_mutiTypesModel.getMsg())) {
							if (!"暂无数据".equals(i_mutiTypesModel.getMsg())) {
								showShortToast(i_mutiTypesModel.getMsg());
							}
							// Server code "500" is the only case that hides the tags and shows the
							// no-data panel.
							if ("500".equals(i_mutiTypesModel.getCode())) {
							    layoutTag.setVisibility(View.GONE);
								search_content_no_data_rl.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onFailed(Throwable error) {
						hideLoadingDialog();
						if (AppCtx.getInstance().getNetworkStatus()) {
							showShortToast(getResources().getString(R.string.loading_failed));
						} else {
							showShortToast(getResources().getString(R.string.net_failed));
					     }
					}
				});
	}
	
	/**
	 * 加载分类话题的数据
	 */
	private void getHuaTiData(String id) {
		// The category topic request takes its page from the pageNumber field rather than from a
		// parameter.
		search_content_listview.setAdapter (adapterHuaTi);
        search_content_no_data_rl.setVisibility(View.GONE);
		// 拼url
		String urlhuati = UrlHost.getHttpMainAddressTest() + InterfaceRoute.CATEGORY_TOPIC;
		RequestParams params = new RequestParams();
		params.put("category_id", id);
		params.put("page", pageNumber);
		HttpRequest.sendPostRequest(params, urlhuati, TopicHotMenFgModel.class,
				new HttpResponseCallBack<TopicHotMenFgModel>() {
					@Override
					public void onSuccess(TopicHotMenFgModel topicHotMenFgModel) {
						hideLoadingDialog();
						TopicHotMenFgDataModel dataModel = topicHotMenFgModel
								.getData();
						// Unlike the search loaders, the count is parsed here without checking the
						// data object.
						totalCount = Integer.parseInt(dataModel.getCount());
						List<TopicHotMenFgJsonModel> listdata = dataModel.getList();


						if (listdata != null && listdata.size() > 0) {
							if(isMore){
								// Inserting at the list's size adds the new page after the rows
								// already held.
								listHuaTi.addAll(listHuaTi.size(),listdata);
							}else{
							listHuaTi.clear();
							listHuaTi.addAll(listdata);
							}
						}
						// Example: count 12 with 10 topics held keeps load-more on; the next page
						// bringing 2 more makes 12 and turns it off.
						if(totalCount==0){
							search_content_listview.setPullLoadEnable(false);
						}else if(listHuaTi.size()==totalCount){
							search_content_listview.setPullLoadEnable(false);
						}else if(listHuaTi.size()<totalCount){
							search_content_listview.setPullLoadEnable(true);

						}
						adapterHuaTi.notifyDataSetChanged();
						search_content_listview.stopRefresh();
					}

					@Override
					public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
						hideLoadingDialog();
						if (null != i_mutiTypesModel.getMsg()
								&& !"".equals(i_mutiTypesModel.getMsg())) {
							if (!"暂无数据".equals(i_mutiTypesModel.getMsg())) {
								showShortToast(i_mutiTypesModel.getMsg());
							}
							// The no-data text is set from search_tag_content, and the type label
							// reads "话题".
							if ("500".equals(i_mutiTypesModel.getCode())) {
							    layoutTag.setVisibility(View.GONE);
								search_content.setText(search_tag_content);
								search_leixing.setText("话题");
								search_content_no_data_rl.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onFailed(Throwable error) {
						hideLoadingDialog();
						if (AppCtx.getInstance().getNetworkStatus()) {
							showShortToast(getResources().getString(R.string.loading_failed));
						} else {
							showShortToast(getResources().getString(R.string.net_failed));
						}
					}
				});
	}

	/**
	 * 加载分类微课的数据
	 */
	private void getweikeData(String id) {
		// The weike category loader swaps in adapterWeike but leaves the no-data panel's
		// visibility as it is before the request.
		search_content_listview.setAdapter(adapterWeike);

		// 拼url
		String urlweike = UrlHost.getHttpMainAddressTest() + InterfaceRoute.CATEGORY_WEIKE;
		RequestParams params = new RequestParams();
		params.put("category_id", id);
		params.put("page", pageNumber);
		HttpRequest.sendPostRequest(params, urlweike, WeiKeModel.class,
				new HttpResponseCallBack<WeiKeModel>() {
					@Override
					public void onSuccess(WeiKeModel weiKeModel) {
						hideLoadingDialog();
						WeikeDataModel dataModel = weiKeModel.getData();
						totalCount = Integer.parseInt(dataModel.getCount());
						List<WeiKeJsonModel> listdata = dataModel.getList();

						if (listdata != null && listdata.size() > 0) {
							if(isMore){
								listWeike.addAll(listWeike.size(),listdata);
							}else{
							   listWeike.clear();
							   listWeike.addAll(listdata);
							}
						} else {
							search_content_no_data_rl.setVisibility(View.VISIBLE);
						}
						if(totalCount==0){
							search_content_listview.setPullLoadEnable(false);
						}else if(listWeike.size()==totalCount){
							search_content_listview.setPullLoadEnable(false);
						}else if(listWeike.size()<totalCount){
							search_content_listview.setPullLoadEnable(true);

						}
						adapterWeike.notifyDataSetChanged();
						search_content_listview.stopRefresh();
					}

					@Override
					public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
						hideLoadingDialog();
						if (null != i_mutiTypesModel.getMsg()
								&& !"".equals(i_mutiTypesModel.getMsg())) {
							if (!"暂无数据".equals(i_mutiTypesModel.getMsg())) {
								showShortToast(i_mutiTypesModel.getMsg());
							}
							// A "500" code hides the tags and shows the no-data panel without
							// changing its texts.
							if ("500".equals(i_mutiTypesModel.getCode())) {
						        layoutTag.setVisibility(View.GONE);
								search_content_no_data_rl.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onFailed(Throwable error) {
						hideLoadingDialog();
						if (AppCtx.getInstance().getNetworkStatus()) {
							showShortToast(getResources().getString(R.string.loading_failed));
						} else {
							showShortToast(getResources().getString(R.string.net_failed));
						}
					}
				});
	}

	/**
	 * 加载搜索话题
	 */
	private void getSearchTopic(String title, int page) {
		// This uses the same SEARCH_TOPIC route as getSearchData but sends only title and page.
		search_content_listview.setAdapter(searchTopicAdapter);

		// 拼url
		String url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.SEARCH_TOPIC;
		RequestParams params = new RequestParams();
		params.put("title", title);
		params.put("page", page);
		HttpRequest.sendPostRequest(params, url, SearchTopicModel.class,
				new HttpResponseCallBack<SearchTopicModel>() {
					@Override
					public void onSuccess(SearchTopicModel model) {
						// Success undoes the "500" path: the panel is hidden and the list shown
						// before any data is checked.
						search_content_no_data_rl.setVisibility(View.GONE);
						search_content_listview.setVisibility(View.VISIBLE);
						hideLoadingDialog();
						SearchTopicDataModel dataModel = model.getData();
						if (dataModel != null) {
							List<SearchTopicDataJsonModel> listdata = dataModel.getList();
							if (listdata != null && listdata.size() > 0) {
								if(isMore){
									listSearchTopic.addAll(listdata);
								}else{
									listSearchTopic.clear();
									listSearchTopic.addAll(listdata);
								}
							}
						}
						// getCount must hold a decimal integer; a null or non-numeric count makes
						// parseInt throw NumberFormatException. No data object counts as none.
						totalCount = dataModel == null ? 0 : Integer.parseInt(dataModel.getCount());
						if(totalCount== 0){
							search_content_listview.setPullLoadEnable(false);
					     } else if (listSearchTopic.size() == totalCount) {
						    search_content_listview.setPullLoadEnable(false);
					     } else if (listSearchTopic.size() < totalCount) {
							search_content_listview.setPullLoadEnable(true);
					     }
						searchTopicAdapter.notifyDataSetChanged();
						search_content_listview.stopRefresh();
					}

					@Override
					public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
						hideLoadingDialog();
						if (null != i_mutiTypesModel.getMsg()
								&& !"".equals(i_mutiTypesModel.getMsg())) {
							if (!"暂无数据".equals(i_mutiTypesModel.getMsg())) {
								showShortToast(i_mutiTypesModel.getMsg());
							}
							// On "500" the list is hidden and the panel names titleString as a
							// topic search with no results.
							if ("500".equals(i_mutiTypesModel.getCode())) {
							    
								layoutTag.setVisibility(View.GONE);
								search_content.setText("没找到关于“" + titleString + "”的话题");
								search_content_no_data_rl.setVisibility(View.VISIBLE);
								search_content_listview.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFailed(Throwable error) {
						hideLoadingDialog();
						if (AppCtx.getInstance().getNetworkStatus()) {
							showShortToast(getResources().getString(R.string.loading_failed));
						} else {
							showShortToast(getResources().getString(R.string.net_failed));
						}
					}
				});
	}
	
	/**
	 * 加载搜索沙龙
	 */
	private void getSearchSalon(String title, int page) {
		// Same steps as getSearchTopic, against the salon route and listSearchSalon.
		search_content_listview.setAdapter(searchSalonAdapter);

		// 拼url
		String url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.SEARCH_SALON;
		RequestParams params = new RequestParams();
		params.put("title", title);
		params.put("page", page);
		HttpRequest.sendPostRequest(params, url, SearchSalonModel.class,
				new HttpResponseCallBack<SearchSalonModel>() {
					@Override
					public void onSuccess(SearchSalonModel model) {
						hideLoadingDialog();
						search_content_no_data_rl.setVisibility(View.GONE);
						search_content_listview.setVisibility(View.VISIBLE);
						SearchSalonDataModel dataModel = model.getData();
						if (dataModel != null) {
							List<SearchSalonDataJsonModel> listdata = dataModel.getList();
							if (listdata != null && listdata.size() > 0) {
								if(isMore){
									listSearchSalon.addAll(listdata);
								}else{
									listSearchSalon.clear();
									listSearchSalon.addAll(listdata);
								}
							}
						}
						// A missing data object gives a count of 0, which turns load-more off.
						totalCount = dataModel == null ? 0 : Integer.parseInt(dataModel.getCount());
						if(totalCount== 0){
							search_content_listview.setPullLoadEnable(false);
						} else if (listSearchSalon.size() == totalCount) {
							search_content_listview.setPullLoadEnable(false);
				        } else if (listSearchSalon.size() < totalCount) {
						    search_content_listview.setPullLoadEnable(true);
					    }
						searchSalonAdapter.notifyDataSetChanged();
						search_content_listview.stopRefresh();
					}

					@Override
					public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
						hideLoadingDialog();
						if (null != i_mutiTypesModel.getMsg()
								&& !"".equals(i_mutiTypesModel.getMsg())) {
							if (!"暂无数据".equals(i_mutiTypesModel.getMsg())) {
								showShortToast(i_mutiTypesModel.getMsg());
							}
							// The salon no-result text uses its own wording after titleString.
							if ("500".equals(i_mutiTypesModel.getCode())) {
								layoutTag.setVisibility(View.GONE);
								search_content.setText("没找到关于“" + titleString + "”的安全说");
								search_content_no_data_rl.setVisibility(View.VISIBLE);
								search_content_listview.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFailed(Throwable error) {
						hideLoadingDialog();
						if (AppCtx.getInstance().getNetworkStatus()) {
							showShortToast(getResources().getString(R.string.loading_failed));
						} else {
							showShortToast(getResources().getString(R.string.net_failed));
						}
					}
				});
	}
	
	/**
	 * 加载搜索微课
	 */
	private void getSearchweike(String title, int page) {
		// Same steps as getSearchTopic, against the weike route and listSearchWeike.
		search_content_listview.setAdapter(searchWeikeAdapter);

		// 拼url
		String url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.SEARCH_WEIKE;
		RequestParams params = new RequestParams();
		params.put("title", title);
		params.put("page", page);
		HttpRequest.sendPostRequest(params, url, SearchWeikeModel.class,
				new HttpResponseCallBack<SearchWeikeModel>() {
					@Override
					public void onSuccess(SearchWeikeModel model) {
						hideLoadingDialog();
						search_content_no_data_rl.setVisibility(View.GONE);
						search_content_listview.setVisibility(View.VISIBLE);
						SearchWeikeDataModel dataModel = model.getData();
						if (dataModel != null) {
							List<SearchWeikeDataJsonModel> listdata = dataModel.getList();
							if (listdata != null && listdata.size() > 0) {
								if(isMore){
									listSearchWeike.addAll(listdata);
								}else{
									listSearchWeike.clear();
									listSearchWeike.addAll(listdata);
								}
							}
						}
						// Example: count 30 with 10 held turns load-more on; after two more
						// 10-item pages, 30 equal 30 and turn it off.
						totalCount = dataModel == null ? 0 : Integer.parseInt(dataModel.getCount());
						if(totalCount== 0){
							search_content_listview.setPullLoadEnable(false);
						}else if (listSearchWeike.size() == totalCount) {
							search_content_listview.setPullLoadEnable(false);
				        } else if (listSearchWeike.size() < totalCount) {
						    search_content_listview.setPullLoadEnable(true);
					    }
						searchWeikeAdapter.notifyDataSetChanged();
						search_content_listview.stopRefresh();
					}

					@Override
					public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
						hideLoadingDialog();
						if (null != i_mutiTypesModel.getMsg()
								&& !"".equals(i_mutiTypesModel.getMsg())) {
							if (!"暂无数据".equals(i_mutiTypesModel.getMsg())) {
								showShortToast(i_mutiTypesModel.getMsg());
							}
							// The weike no-result text is built from titleString in the same way.
							if ("500".equals(i_mutiTypesModel.getCode())) {
							    layoutTag.setVisibility(View.GONE);
								search_content.setText("没找到关于“" + titleString + "”的微课");
								search_content_no_data_rl.setVisibility(View.VISIBLE);
								search_content_listview.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFailed(Throwable error) {
						hideLoadingDialog();
						if (AppCtx.getInstance().getNetworkStatus()) {
							showShortToast(getResources().getString(R.string.loading_failed));
						} else {
							showShortToast(getResources().getString(R.string.net_failed));
						}
					}
				});
	}

	/**
	 * Left empty; listeners are attached in initView and tabListtener.
	 */
	@Override
	protected void addListener() {
	}

	/**
	 * 设置搜索内容
	 */
	public void setSearchContent(String content) {
		// Starts a keyword search for the current index, and makes refresh and load-more follow
		// that search. initView must have run first, since layoutTag is used here.
		flagSearch =true;
		flagHuati = false;
		flagWeike = false;
		LogUtils.w("-------------->"+content);
		layoutTag.setVisibility(View.GONE);
		search_content_listview.setVisibility(View.VISIBLE);
		titleString = content;
	    // A new search always begins at page 1 and replaces the earlier results.
	    pageNumber = 1;
	    isMore = false;
	    if(index == 0){
	    	getSearchTopic(titleString, pageNumber);
	    }
	    if(index == 1){
	    	getSearchSalon(titleString, pageNumber);
	    }
	    if(index == 2){
	    	getSearchweike(titleString, pageNumber);
		}
	    // The dialog is shown after the request call returns; every callback of the three search
	    // loaders hides it.
	    showDialog(getResources().getString(R.string.loading));
	}
}
