/*
 * Loads pages of posts from the server into a pull-to-refresh list, showing either one listing
 * type or a user's collected posts, as chosen by the fragment arguments. initView reads the
 * arguments, wires the list view's refresh and load-more callbacks to initData, and starts an
 * automatic refresh. initData builds the URL and parameters from the shared page, isMore,
 * isCollection, isJingHua and other_userid fields, then posts the request. On success, either
 * request method hands the result to setDataNoCollectToView, which merges the page into list and
 * decides whether load more is enabled. On failure, a load more's page step is undone.
 */
package com.galrodex.xspace.biz.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.fragment.BaseFragment;
import com.galrodex.xspace.biz.home.adapter.SecutitySailAllAdapter;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.common.widget.XListView;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.module.SecutitySailArrayModel;
import com.galrodex.xspace.module.SecutitySailJsonModel;
import com.galrodex.xspace.module.SecutitySailModel;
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
 * 精华帖和最新帖子和我的收藏的帖子的fragment
 * 以及其他用户的帖子
 */
public class SecutitySailAllFragment extends BaseFragment {

    // listview
    private XListView fg_secutitysail_all_listview;
    // adapter
    private SecutitySailAllAdapter adapter;
    /**
     * Changed in place with clear and addAll and never reassigned. Every change is followed by
     * notifyDataSetChanged.
     */
    private List<SecutitySailArrayModel> list = new ArrayList<SecutitySailArrayModel>();
    /**
     * Empty-state layout. It is shown, with the list hidden, when a response cannot be parsed, and
     * hidden again on each successful response.
     */
    private RelativeLayout secutity_said_no_data_rl;
    /**
     * Server page number, starting at 1. A refresh resets it to 1. A load more raises it before
     * the request, and the failure handlers lower it again while isMore is set.
     */
    private int page = 1;
    // 判断是不是加载更多
    private boolean isMore = false;
    // 判断listView是否自动刷新
    private boolean isAutoRefresh = true;
    // 判断是不是收藏传过来的参数
    private boolean isCollection;

    // 判断是不是他人的
    private String other_userid;

    // type 0全部，1最新，2精华 , 传过来的0,1不用管
    private int isJingHua = 0;
    // 总的个数
    private int countNum;

    private boolean isOneTiaoData = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fg_secutity_said_all;
    }

    @Override
    protected boolean buildTitle(TitleBarRelativeLayout titleBar) {
        return false;
    }

    @Override
    protected void initView(View view) {
        // Marks the fragment as visible to the user through the Fragment API as soon as its view
        // is built.
        setUserVisibleHint(true);
        fg_secutitysail_all_listview = (XListView) view.findViewById(R.id.fg_secutitysail_all_listview);
        secutity_said_no_data_rl = (RelativeLayout) view.findViewById(R.id.secutity_said_no_data_rl);

        // 防止刷新时多次添加数据
        if (list != null && list.size() > 0) {
            list.clear();
        }
        Bundle arguments = getArguments();

        if (arguments != null) {
            isCollection = arguments.getBoolean("isCollection", false);
            // isJingHua默认0
            isJingHua = arguments.getInt("isJingHua", 0);

            // other_userid stays null when absent. After the arguments are read, an isJingHua of 0
            // is sent as request type 1 and 1 as type 2; any other value is sent as it is.
            other_userid = arguments.getString("other_userid");
        }
        // 重新设置值
        if (isJingHua == 0) {
            // 全部
            isJingHua = 1;
        } else if (isJingHua == 1) {
            // 精华
            isJingHua = 2;
        }
        // 开启下拉刷新，关闭上拉加载
        fg_secutitysail_all_listview.setPullRefreshEnable(true);
        // Load more stays off until a successful response shows that the list holds fewer posts
        // than the server count.
        fg_secutitysail_all_listview.setPullLoadEnable(false);

        // Universal Image Loader's listener pauses image loading while the list is scrolled or
        // flung, and resumes it when scrolling stops.
        fg_secutitysail_all_listview.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true));

        adapter = new SecutitySailAllAdapter(list, getActivity());

        fg_secutitysail_all_listview.setAdapter(adapter);

        fg_secutitysail_all_listview
                .setXListViewListener(new XListView.IXListViewListener() {
                    @Override
                    public void onRefresh() {
                        // A pull-down refresh always asks for page 1 and replaces the posts rather
                        // than appending, so isMore is cleared before the request.
                        isMore = false;
                        // 下拉刷新
                        page = 1;

                        initData();
                    }

                    @Override
                    public void onLoadMore() {
                        // 上拉加载更多，请求失败时退回
                        page += 1;
                        // isMore makes the response handlers append on success and step page back
                        // by one on any failure.
                        isMore = true;
                        initData();
                        // stopLoadMore runs as soon as initData returns, so the footer does not
                        // wait for the response handlers.
                        fg_secutitysail_all_listview.stopLoadMore();
                    }
                });

        // 执行刷新
        fg_secutitysail_all_listview.setAutoRefresh();
    }

    /**
     * 获取帖子的数据
     */
    private void initData() {
        // Collected posts are requested by user_id: the other user's id when one was passed,
        // otherwise the stored user id. The other listings are requested by type. Both send page.
        String url;
        if (isCollection) {
            // 获取收藏帖子地址
            url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.MY_COLLECT_SECUTITY_SAID;
        } else {
            // 获取最新帖子的地址
            url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.SECUTITY_SAID_LIST_ITEM_MAIN;
        }
        RequestParams params = new RequestParams();
        params.put("page", page);
        if (isCollection) {
            if (!TextUtils.isEmpty(other_userid)) {
                params.put("user_id", other_userid);
            } else {
                params.put("user_id", UserUtils.getUserId(activity));
            }
        } else {
            params.put("type", isJingHua);
        }
        LogUtils.w("----------->" + isCollection + ",url" + url
                + ",isJingHua" + isJingHua
                + ",other_userid" + other_userid);
        if (isCollection) {
            // 如果是获取收藏
            getRequstListFromCollect(url, params);
        } else {
            // 不是获取收藏
            getRequestListNoCollect(url, params);
        }
    }

    /**
     * 只是获取收藏
     *
     * @param url
     * @param params
     */
    private void getRequstListFromCollect(String url, RequestParams params) {
        HttpRequest.sendPostRequest(params, url, SecutitySailModel.class,
                new HttpResponseCallBack<SecutitySailModel>() {

                    @Override
                    public void onSuccess(SecutitySailModel secutitySailModel) {
                        // Success hides the empty state before the data is merged, so a good
                        // response after an earlier parse failure makes the list visible again.
                        secutity_said_no_data_rl.setVisibility(View.GONE);
                        fg_secutitysail_all_listview.setVisibility(View.VISIBLE);
                        setDataNoCollectToView(secutitySailModel);
                    }

                    @Override
                    public void onDataFormatFail(I_MutiTypesModel model) {
                        // 数据解析失败
                        secutity_said_no_data_rl.setVisibility(View.VISIBLE);
                        fg_secutitysail_all_listview.setVisibility(View.GONE);
                        if (isAutoRefresh) {
                            isAutoRefresh = false;
                        }

                        // Ends the refresh animation. For a load more, it takes back the page step
                        // so the next load more asks for the same page again.
                        fg_secutitysail_all_listview.postDelayStopRefresh();
                        if (isMore) {
                            page -= 1;
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // On a failed request the current list and its visibility stay as they
                        // are. Only the refresh is stopped and the page stepped back, and the
                        // toast message is chosen by network status.
                        fg_secutitysail_all_listview.postDelayStopRefresh();
                        if (isMore) {
                            page -= 1;
                        }
                        // Network status picks the message: loading_failed when a connection is
                        // reported, net_failed otherwise. getActivity is checked so that no toast
                        // is shown once the fragment is detached.
                        boolean networkStatus = AppCtx.getInstance()
                                .getNetworkStatus();
                        if (networkStatus) {
                            // 有网络，加载数据失败
                            if (getActivity() != null) {
                                showShortToast(getResources().getString(
                                        R.string.loading_failed));
                            }
                        } else if (getActivity() != null) {
                            // 数据连接失败
                            showShortToast(getResources().getString(
                                    R.string.net_failed));

                        }
                    }
                });
    }

    /**
     * 来自非收藏的帖子
     *
     * @param url
     * @param params
     */
    private void getRequestListNoCollect(String url, RequestParams params) {
        // Same flow as the collection request, except that a parse failure leaves isAutoRefresh
        // alone and success also logs the type.
        HttpRequest.sendPostRequest(params, url, SecutitySailModel.class,
                new HttpResponseCallBack<SecutitySailModel>() {

                    @Override
                    public void onSuccess(SecutitySailModel secutitySailModel) {

                        secutity_said_no_data_rl.setVisibility(View.GONE);
                        fg_secutitysail_all_listview.setVisibility(View.VISIBLE);
                        LogUtils.w("---->isJingHua" + isJingHua);
                        setDataNoCollectToView(secutitySailModel);
                    }

                    @Override
                    public void onDataFormatFail(I_MutiTypesModel model) {
                        // 数据解析失败
                        secutity_said_no_data_rl.setVisibility(View.VISIBLE);
                        fg_secutitysail_all_listview.setVisibility(View.GONE);
                        fg_secutitysail_all_listview.postDelayStopRefresh();
                        if (isMore) {
                            page -= 1;
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        fg_secutitysail_all_listview.postDelayStopRefresh();
                        if (isMore) {
                            page -= 1;
                        }
                        boolean networkStatus = AppCtx.getInstance()
                                .getNetworkStatus();
                        if (networkStatus) {
                            // 有网络，加载数据失败

                            if (getActivity() != null) {
                                showShortToast(getActivity().getResources()
                                        .getString(R.string.loading_failed));
                            }
                        } else if (getActivity() != null) {
                            // 数据连接失败
                            showShortToast(getResources().getString(
                                    R.string.net_failed));
                        }
                    }
                });
    }

    /**
     * 显示联网获取的帖子数据
     *
     * @param secutitySailModel
     */
    private void setDataNoCollectToView(SecutitySailModel secutitySailModel) {
        // Merges one parsed page. When data is null nothing happens, and the refresh animation is
        // not stopped either.
        SecutitySailJsonModel secutitySailJsonModel = secutitySailModel
                .getData();
        if (secutitySailJsonModel != null) {
            // 总个数
            String count = secutitySailJsonModel.getCount();
            // count must be a decimal integer string; otherwise Integer.parseInt throws
            // NumberFormatException inside the success callback.
            countNum = Integer.parseInt(count);
            List<SecutitySailArrayModel> listSecutity = secutitySailJsonModel
                    .getList();
            // An empty or null page empties the list on refresh and leaves it unchanged otherwise;
            // countNum is still updated and load more is re-evaluated below.
            if (listSecutity != null && listSecutity.size() > 0) {
                // A load more appends the page after the posts already shown.
                if (isMore) {
                    list.addAll(list.size(), listSecutity);
                    adapter.notifyDataSetChanged();
                } else {
                    // 不是加载更多
                    if (isCollection) {
                        // Collected posts replace the list on every response that is not a load
                        // more, whatever the page number.
                        if (list != null && list.size() > 0) {
                            list.clear();
                        }
                        LogUtils.w("---->收藏的安全说 +");
                        list.addAll(listSecutity);
                        adapter.notifyDataSetChanged();
                    } else {
                        // page can be above 1 here without isMore only through the one-post case
                        // below, which raises page and calls initData directly.
                        if (page == 1) {
                            // 第一页数据
                            // 精华选项卡
                            if (isJingHua == 2) {
                                LogUtils.w("---->精华选项卡");
                                // Both branches replace the list with this page, whatever its
                                // size.
                                if (listSecutity.size() == 1) {
                                    if (list != null && list.size() > 0) {
                                        list.clear();
                                    }
                                    list.addAll(listSecutity);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    list.clear();
                                    list.addAll(listSecutity);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // 全部选项卡，第一页的数据总数是1,显示1个，且需要重新联网，还需加一页从第二页获取，
                                if (listSecutity.size() == 1
                                        && listSecutity.size() < countNum) {

                                    // On the full list, a first page with exactly one post while
                                    // the server count is larger is shown, and the next page is
                                    // then requested at once.
                                    LogUtils.w("--->第一页的数据" + listSecutity.size()
                                            + ",个数" + countNum);
                                    list.clear();
                                    list.addAll(listSecutity);
                                    adapter.notifyDataSetChanged();
                                    // Example: count 5 and a first page of one post give list [p1]
                                    // and page 2, then a new request with isMore still false. That
                                    // response reaches the page-not-1 branch and is appended, and
                                    // load more is then decided on the combined size.
                                    page += 1;
                                    initData();

                                } else {
                                    list.clear();
                                    list.addAll(listSecutity);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {// 不是第一页也不是加载更多、不是收藏,不是手动刷新
                            LogUtils.w("---->集合进来了吗" + list.size());
                            // Append path for the follow-up request made by the one-post case.
                            list.addAll(list.size(), listSecutity);
                            adapter.notifyDataSetChanged();
                        }

                    }
                }
            } else if (!isMore && page == 1) {
                // An empty first page on refresh empties the list but keeps the list view visible;
                // the empty-state layout is only shown on parse failure.
                list.clear();
                adapter.notifyDataSetChanged();
            }

            // 加载完数据判断是否有更多数据
            if (countNum == 0) {
                // 没有更多数据
                fg_secutitysail_all_listview.setPullLoadEnable(false);
            } else {
                // list集合里面有全部的数据(加载完数据判断是否有更多数据)
                if (list.size() == countNum) {
                    // 没有数据了。在listView不显示脚布局
                    fg_secutitysail_all_listview.setPullLoadEnable(false);
                } else if (list.size() < countNum) {
                    // 加载更多的功能
                    fg_secutitysail_all_listview.setPullLoadEnable(true);
                }

            }

            // Load more has just been set: off when count is 0 or equals the list size, on when
            // the list is shorter, and unchanged when the list is longer. For example, count 25
            // with 20 posts turns it on, and 25 posts turn it off.
            fg_secutitysail_all_listview.postDelayStopRefresh();
        }
    }

    /**
     * All listeners are attached in initView, so nothing is added here.
     */
    @Override
    protected void addListener() {
    }

    /**
     * Only true starts a refresh; false does nothing. The null check skips the call before
     * initView has found the list view.
     */
    public void setAutoRefresh(boolean isAutoRefresh) {

        LogUtils.w("----->SecutitySailAllFragment 刷新" + isAutoRefresh);
        if (isAutoRefresh) {
            // 点击帖子集中页进行刷新
            if (fg_secutitysail_all_listview != null)
                fg_secutitysail_all_listview.setAutoRefresh();
        }
    }

}
