/*
 * Shows one paged list of items in an XListView, in a mode read from the fragment arguments.
 * Newest or hot items send type "new" or "hot" to LIST_WEIKE, and collected items send user_id to
 * MY_COLLECT_WEIKE. Pull-to-refresh and load-more both set page and isMore and call initData,
 * which builds the request and passes it to requestFromNoCollect. Its success callback hands the
 * reply to setDataToViewNoCollect, which replaces or appends rows depending on isMore. That method
 * also compares the row count with the server's total in countNum to decide whether load-more
 * stays enabled.
 */
package com.galrodex.xspace.biz.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.fragment.BaseFragment;
import com.galrodex.xspace.biz.home.adapter.WeikeZuixinAdapter;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.common.widget.XListView;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.module.WeiKeJsonModel;
import com.galrodex.xspace.module.WeiKeModel;
import com.galrodex.xspace.module.WeikeDataModel;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.HttpResponseCallBack;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课列表
 *
 */
public class WeikeZuixinFragment extends BaseFragment {

    private XListView fg_weike_zuixin_listview;
    private WeikeZuixinAdapter adapter;
    private List<WeiKeJsonModel> list = new ArrayList<WeiKeJsonModel>();
    /**
     * 1-based page number sent with every request; onRefresh resets it to 1.
     */
    private int page = 1;
    /**
     * True while the last request was a load-more: the reply is appended and a failed request
     * rolls page back. Only onRefresh sets it false again.
     */
    private boolean isMore = false;
    private int isZuiHot;
    private String other_userid;
    private String type;
    /**
     * Total rows the server reports; keeps its last value when a reply carries an empty, zero or
     * negative count.
     */
    private int countNum;
    private boolean isCollection;
    private boolean isAutoRefresh = true;
    private RelativeLayout weike_no_data_rl;

    @Override
    protected boolean buildTitle(TitleBarRelativeLayout titleBar) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_weike_zuixin;
    }

    @Override
    protected void initView(View view) {
        // The row list is a field, so it is cleared to avoid showing rows from an earlier view.
        if (list != null && list.size() > 0) {
            list.clear();
        }
        Bundle bundle = this.getArguments();
        // Without arguments, isZuiHot stays 0 and isCollection false, so the fragment lists newest
        // items.
        if (bundle != null) {
            isZuiHot = bundle.getInt("isZuiHot", 0);
            isCollection = bundle.getBoolean("isCollection", false);
            other_userid = bundle.getString("other_userid");
        }
        // Any isZuiHot value other than 0 or 1 leaves type unset.
        if (isZuiHot == 0) {
            type = "new";
        } else if (isZuiHot == 1) {
            type = "hot";
        }
        fg_weike_zuixin_listview = (XListView) view.findViewById(R.id.fg_weike_zuixin_listview);
        weike_no_data_rl = (RelativeLayout) view.findViewById(R.id.weike_no_data_rl);
        fg_weike_zuixin_listview.setPullRefreshEnable(true);
        fg_weike_zuixin_listview.setPullLoadEnable(true);
        adapter = new WeikeZuixinAdapter(list, getActivity());
        fg_weike_zuixin_listview.setAdapter(adapter);
        fg_weike_zuixin_listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Page 1 with isMore false makes the reply replace the current rows.
                page = 1;
                isMore = false;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page, and its rows are appended. page goes up before
                // the request is answered, and back down if it fails.
                page += 1;
                isMore = true;
                initData();
                // stopLoadMore runs as soon as initData returns, without waiting for the request's
                // callback.
                fg_weike_zuixin_listview.stopLoadMore();
            }
        });
        // Triggers the list's auto refresh once the listener above is in place.
        fg_weike_zuixin_listview.setAutoRefresh();

    }

    private void initData() {
        String url;
        if (isCollection) {
            url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.MY_COLLECT_WEIKE;
        } else {
            url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.LIST_WEIKE;
        }
        RequestParams params = new RequestParams();
        // Collection mode sends user_id instead of type: other_userid when given, otherwise the
        // logged-in user's id from UserUtils. Example: the hot list's second page sends type=hot
        // and page=2 to LIST_WEIKE.
        if (!isCollection) {
            params.put("type", type);
        } else {
            if (!TextUtils.isEmpty(other_userid)) {
                params.put("user_id", other_userid);
            } else {
                params.put("user_id", UserUtils.getUserId(activity));
            }
        }
        params.put("page", page);
        LogUtils.w("-----paramstype" + type + ",page" + page + ",isCollection" + isCollection + ",url" + url + ",other_userid" + other_userid);
        requestFromNoCollect(params, url);
    }

    private void requestFromNoCollect(RequestParams params, final String url) {
        HttpRequest.sendPostRequest(params, url, WeiKeModel.class, new HttpResponseCallBack<WeiKeModel>() {
            @Override
            public void onSuccess(WeiKeModel weiKeModel) {
                weike_no_data_rl.setVisibility(View.GONE);
                fg_weike_zuixin_listview.setVisibility(View.VISIBLE);
                setDataToViewNoCollect(weiKeModel);

            }

            @Override
            public void onDataFormatFail(I_MutiTypesModel model) {
                // A reply in the wrong format shows the no-data layout, turns load-more off and
                // ends the refresh animation.
                weike_no_data_rl.setVisibility(View.VISIBLE);
                fg_weike_zuixin_listview.setVisibility(View.GONE);
                if (isAutoRefresh) {
                    isAutoRefresh = false;
                }
                fg_weike_zuixin_listview.setPullLoadEnable(false);
                fg_weike_zuixin_listview.postDelayStopRefresh();
                // Undoes the early increment from onLoadMore so the next load-more asks for the
                // same page again.
                if (isMore) {
                    page -= 1;
                }

            }

            @Override
            public void onFailed(Throwable error) {
                fg_weike_zuixin_listview.postDelayStopRefresh();
                if (isMore) {
                    page -= 1;
                }

                // Picks the message by network status; the getActivity check avoids calling
                // getResources on a fragment that is no longer attached.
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

    private void setDataToViewNoCollect(WeiKeModel model) {
        WeikeDataModel weikeDataModel = model.getData();
        if (weikeDataModel != null) {
            String sumStr = weikeDataModel.getCount();
            // A non-numeric count makes parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(sumStr) && Integer.parseInt(sumStr) > 0) {
                countNum = Integer.parseInt(weikeDataModel.getCount());
            }
            List<WeiKeJsonModel> listData = weikeDataModel.getList();
            // An empty or null page leaves the rows as they were, even on a refresh.
            if (listData != null && listData.size() > 0) {
                if (isMore) {
                    list.addAll(list.size(), listData);
                } else {
                    list.clear();
                    list.addAll(listData);
                }
            }

            // Example: countNum 25 with 10-row pages keeps load-more on after pages 1 and 2 (10,
            // then 20 rows) and turns it off at 25. A row count above countNum matches no branch
            // and leaves the setting unchanged.
            if (countNum == 0) {
                fg_weike_zuixin_listview.setPullLoadEnable(false);
            } else if (list.size() == countNum) {
                fg_weike_zuixin_listview.setPullLoadEnable(false);

            } else if (list.size() < countNum) {
                fg_weike_zuixin_listview.setPullLoadEnable(true);
            }
            adapter.notifyDataSetChanged();
            fg_weike_zuixin_listview.postDelayStopRefresh();
        }
    }

    @Override
    protected void addListener() {

    }

    /**
     * Only true has an effect, and only after initView has created the list view.
     */
    public void setAutoRefresh(boolean isAutoRefresh) {
        LogUtils.w("----->weike_zuixin 刷新" + isAutoRefresh);
        if (isAutoRefresh) {
            if (fg_weike_zuixin_listview != null) {
                fg_weike_zuixin_listview.setAutoRefresh();
            }
        }
    }


}
