/*
 * Lists the micro-lessons of one category, given by the "searchId" and "searchName" extras, using
 * the same fg_search_content layout as the topic version, with its header bar and separator shown
 * and its tag area hidden. The first page loads when the screen opens, behind a loading dialog.
 * Pull-to-refresh reloads page 1 and pull-up asks for the next page, and isMore lets the shared
 * callback choose between replacing the rows and appending them. Each successful response's total
 * count decides whether load-more stays available. A failure rolls back the page for load-more and
 * shows a toast chosen by the network state.
 */
package com.galrodex.xspace.biz.home.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.home.adapter.WeikeZuixinAdapter;
import com.galrodex.xspace.common.utils.AnimationUtils;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 个性搜索--搜索界面根据分类返回微课数据
 * @Title: SearchTabClassifyWeiKeActivity.java
 */
public class SearchTabClassifyWeiKeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout search_content_no_data_rl, toubu;
    private TextView tv_toubu, search_contet, search_leixing;
    private LinearLayout layoutTag;
    private ImageView back;
    private XListView search_content_listview;
    private WeikeZuixinAdapter adapterWeike;
    /**
     * Unlike the topic-by-category screen, this screen makes the separator below the header
     * visible.
     */
    private View separatorView;
    /**
     * The 1-based page sent as "page". Refresh resets it to 1, and load-more advances it before
     * the request; it is rolled back if that request fails.
     */
    private int pageNumber = 1;
    /**
     * Written by the pull handlers before each request and read by the callbacks; the first load
     * keeps it false, so it behaves as a refresh.
     */
    private boolean isMore = false;
    /**
     * Backing list of adapterWeike; only onSuccess changes it, and onSuccess then notifies the
     * adapter.
     */
    private List<WeiKeJsonModel> listWeike = new ArrayList<WeiKeJsonModel>();
    /**
     * id becomes category_id in every request; toubuName fills the header and the no-data panel
     * text.
     */
    private String id, toubuName;
    /**
     * Row total from the last successful response, used to decide whether more pages can be
     * requested.
     */
    private int totalCount;

    @Override
    protected boolean buildTitle(TitleBarRelativeLayout titleBarLayout) {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_search_content;
    }

    @Override
    protected void findViewById() {
        Intent intent = getIntent();
        id = intent.getStringExtra("searchId");
        toubuName = intent.getStringExtra("searchName");
        back = (ImageView) findViewById(R.id.iv_fg_search_content_back);
        separatorView = findViewById(R.id.view_fg_search_content_fenge);
        separatorView.setVisibility(View.VISIBLE);
        search_content_no_data_rl = (RelativeLayout) findViewById(R.id.search_content_no_data_rl);
        search_content_no_data_rl.setVisibility(View.GONE);
        search_contet = (TextView) findViewById(R.id.search_text);
        search_leixing = (TextView) findViewById(R.id.tv_search_content_leixing);
        toubu = (RelativeLayout) findViewById(R.id.r1_fg_search_content);
        toubu.setVisibility(View.VISIBLE);
        tv_toubu = (TextView) findViewById(R.id.tv_fg_search_content_toubu);
        tv_toubu.setText(toubuName);
        search_content_listview = (XListView) findViewById(R.id.search_content_listview);
        search_content_listview.setVisibility(View.VISIBLE);
        layoutTag = (LinearLayout) findViewById(R.id.layout_fg_search_tab);
        layoutTag.setVisibility(View.GONE);
        adapterWeike = new WeikeZuixinAdapter(listWeike, this);
        search_content_listview.setAdapter(adapterWeike);
        search_content_listview.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true));
        // Load-more stays disabled until a response shows the list holds fewer rows than the
        // total.
        search_content_listview.setPullLoadEnable(false);
        search_content_listview.setPullRefreshEnable(true);
        search_content_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isMore = false;
                pageNumber = 1;
                getweikeData(id);
            }

            @Override
            public void onLoadMore() {
                isMore = true;
                pageNumber++;
                getweikeData(id);
                // The footer is stopped right after the request is sent, before any response; the
                // callbacks stop only the refresh header.
                search_content_listview.stopLoadMore();
            }
        });
        // The dialog is closed in every callback, whether the request succeeds, fails or returns a
        // bad format.
        showDialog("正在加载");
        getweikeData(id);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {
        back.setOnClickListener(this);
    }

    /**
     * 微课数据--根据分类
     */
    private void getweikeData(String id) {
        // 链接--根据分类获取微课
        String urlweike = UrlHost.getHttpMainAddressTest() + InterfaceRoute.CATEGORY_WEIKE;
        RequestParams params = new RequestParams();
        params.put("category_id", id);
        params.put("page", pageNumber);
        HttpRequest.sendPostRequest(params, urlweike, WeiKeModel.class, new HttpResponseCallBack<WeiKeModel>() {
            @Override
            public void onSuccess(WeiKeModel resultMsg) {
                hideLoadingDialog();
                search_content_no_data_rl.setVisibility(View.GONE);
                WeikeDataModel data = resultMsg.getData();
                // Integer.parseInt throws NumberFormatException if count is missing or not a plain
                // integer string.
                totalCount = Integer.parseInt(data.getCount());
                List<WeiKeJsonModel> listdata = data.getList();
                // A page with no rows on refresh empties listWeike and shows the no-data panel
                // labelled "微课". On load-more it leaves listWeike as it is.
                if (listdata != null && listdata.size() > 0) {
                    if (isMore) {
                        listWeike.addAll(listWeike.size(), listdata);
                    } else {
                        listWeike.clear();
                        listWeike.addAll(listdata);
                    }
                } else if (!isMore) {
                    listWeike.clear();
                    search_contet.setText(toubuName);
                    search_leixing.setText("微课");
                    search_content_no_data_rl.setVisibility(View.VISIBLE);
                }
                // Example: a total of 12 with a first page of 10 rows leaves 10 < 12, so load-more
                // is enabled; the next page adds 2, the size equals 12, and it is disabled. A size
                // above totalCount matches no branch and leaves the footer as it was.
                if (totalCount == 0) {
                    search_content_listview.setPullLoadEnable(false);
                } else if (listWeike.size() == totalCount) {
                    //隐藏加载更多
                    search_content_listview.setPullLoadEnable(false);
                } else if (listWeike.size() < totalCount) {
                    //显示加载更多
                    search_content_listview.setPullLoadEnable(true);
                }
                // Called even when nothing was added, so a list cleared by an empty refresh is
                // redrawn.
                adapterWeike.notifyDataSetChanged();
                search_content_listview.stopRefresh();
            }

            @Override
            public void onDataFormatFail(I_MutiTypesModel model) {
                hideLoadingDialog();
                search_content_listview.stopRefresh();
                // The no-data panel appears only for a non-empty message with code "500". The
                // list, the page counter and the load-more state are left untouched.
                if (!TextUtils.isEmpty(model.getMsg())) {
                    if ("500".equals(model.getCode())) {
                        search_contet.setText(toubuName);
                        search_leixing.setText("微课");
                        search_content_no_data_rl.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailed(Throwable error) {
                hideLoadingDialog();
                search_content_listview.stopRefresh();
                // Only a load-more request advanced pageNumber, so only it is stepped back, and a
                // retry asks for the same page again.
                if (isMore) {
                    pageNumber--;
                }
                // getNetworkStatus selects the toast: loading_failed when a network is reported,
                // net_failed otherwise.
                if (AppCtx.getInstance().getNetworkStatus()) {
                    showShortToast(getResources().getString(
                            R.string.loading_failed));
                } else {
                    showShortToast(getResources().getString(
                            R.string.net_failed));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fg_search_content_back:
                // finish closes this screen and endActivityAnim is then called for the exit; there
                // is no other way out besides system back.
                finish();
                AnimationUtils.endActivityAnim(this);
                break;
            default:
                break;
        }
    }
}
