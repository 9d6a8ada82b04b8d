/*
 * Lists the topics of one category, given by the "searchId" and "searchName" extras, in the
 * fg_search_content layout with its header bar shown and its tag area hidden. The first page loads
 * when the screen opens, behind a loading dialog. Pulling down reloads page 1 and pulling up asks
 * for the next page, and isMore tells the shared callback whether to replace the rows or append
 * them. After each successful page, the server's row count decides whether load-more stays
 * enabled. A failure rolls back the page counter for load-more and shows a toast that depends on
 * the network state.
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
import com.galrodex.xspace.biz.home.adapter.TopicHotmenAdapter;
import com.galrodex.xspace.common.utils.AnimationUtils;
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
 * @Description: 个性搜索--搜索界面根据分类返回话题数据
 * @Title: SearchTabClassifyActivity.java
 */
public class SearchTabClassifyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView tv_toubu, search_contet, search_leixing;
    private RelativeLayout toubu;
    private RelativeLayout search_content_no_data_rl;
    private XListView search_content_listview;
    private TopicHotmenAdapter adapterHuaTi;
    /**
     * Backing list shared with adapterHuaTi; it changes only in onSuccess, which then calls
     * notifyDataSetChanged.
     */
    private List<TopicHotMenFgJsonModel> listHuaTi = new ArrayList<>();
    /**
     * id is sent as category_id on every request; toubuName titles the header bar and labels the
     * no-data panel.
     */
    private String id, toubuName;
    private LinearLayout layoutTag;
    /**
     * Total row count from the latest response, compared with listHuaTi's size to decide whether
     * to offer load-more.
     */
    private int totalCount;
    /**
     * The 1-based page sent as "page". Refresh resets it to 1, and load-more advances it before
     * the request; it is stepped back if that request fails.
     */
    private int pageNumber = 1;
    /**
     * Set by the refresh and load-more handlers just before each request so the callbacks can
     * choose between replacing and appending. The first load leaves it false, so it acts like a
     * refresh.
     */
    private boolean isMore = false;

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
        //接收分类好的数据Id
        id = intent.getStringExtra("searchId");
        toubuName = intent.getStringExtra("searchName");
        search_contet = (TextView) findViewById(R.id.search_text);
        search_leixing = (TextView) findViewById(R.id.tv_search_content_leixing);
        back = (ImageView) findViewById(R.id.iv_fg_search_content_back);
        //搜索异常时显示的布局
        search_content_no_data_rl = (RelativeLayout) findViewById(R.id.search_content_no_data_rl);
        search_content_no_data_rl.setVisibility(View.GONE);
        toubu = (RelativeLayout) findViewById(R.id.r1_fg_search_content);
        toubu.setVisibility(View.VISIBLE);
        tv_toubu = (TextView) findViewById(R.id.tv_fg_search_content_toubu);
        tv_toubu.setText(toubuName);
        //显示根据搜索条件返回的数据
        search_content_listview = (XListView) findViewById(R.id.search_content_listview);
        search_content_listview.setVisibility(View.VISIBLE);
        layoutTag = (LinearLayout) findViewById(R.id.layout_fg_search_tab);
        layoutTag.setVisibility(View.GONE);
        adapterHuaTi = new TopicHotmenAdapter(listHuaTi, this);
        search_content_listview.setAdapter(adapterHuaTi);
        search_content_listview.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true));
        // Load-more starts off and is turned on only once a response reports more rows than the
        // list holds.
        search_content_listview.setPullLoadEnable(false);
        search_content_listview.setPullRefreshEnable(true);
        search_content_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isMore = false;
                pageNumber = 1;
                getHuaTiData(id);
            }

            @Override
            public void onLoadMore() {
                isMore = true;
                pageNumber++;
                getHuaTiData(id);
                // The load-more footer is closed as soon as the request is sent, not in a
                // callback; the callbacks stop only the refresh header.
                search_content_listview.stopLoadMore();
            }
        });
        // Each of the three callbacks closes this dialog with hideLoadingDialog.
        showDialog("正在加载");
        getHuaTiData(id);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {
        back.setOnClickListener(this);
    }

    /**
     * 话题数据--根据分类
     */
    private void getHuaTiData(String id) {
        // 链接--根据分类获取话题
        String urlhuati = UrlHost.getHttpMainAddressTest() + InterfaceRoute.CATEGORY_TOPIC;
        RequestParams params = new RequestParams();
        params.put("category_id", id);
        params.put("page", pageNumber);
        HttpRequest.sendPostRequest(params, urlhuati, TopicHotMenFgModel.class, new HttpResponseCallBack<TopicHotMenFgModel>() {
            @Override
            public void onSuccess(TopicHotMenFgModel resultMsg) {
                hideLoadingDialog();
                search_content_no_data_rl.setVisibility(View.GONE);
                TopicHotMenFgDataModel datamodel = resultMsg.getData();
                // count arrives as a string, and Integer.parseInt throws NumberFormatException if
                // it is not a decimal integer.
                totalCount = Integer.parseInt(datamodel.getCount());
                List<TopicHotMenFgJsonModel> listdata = datamodel.getList();
                // An empty page on refresh empties the list and shows the no-data panel with the
                // category name. An empty page on load-more leaves the list as it is.
                if (listdata != null && listdata.size() > 0) {
                    if (isMore) {
                        listHuaTi.addAll(listHuaTi.size(), listdata);
                    } else {
                        listHuaTi.clear();
                        listHuaTi.addAll(listdata);
                    }
                } else if (!isMore) {
                    listHuaTi.clear();
                    search_contet.setText(toubuName);
                    search_leixing.setText("话题");
                    search_content_no_data_rl.setVisibility(View.VISIBLE);
                }
                // Example: with count "25" and pages of 10 rows, the list holds 10 and then 20
                // rows after pages 1 and 2, so load-more stays on; page 3 brings it to 25 and
                // load-more turns off. If the list ever holds more than totalCount, no branch runs
                // and the footer keeps its previous setting.
                if (totalCount == 0) {
                    search_content_listview.setPullLoadEnable(false);
                } else if (listHuaTi.size() == totalCount) {
                    //隐藏加载更多
                    search_content_listview.setPullLoadEnable(false);
                } else if (listHuaTi.size() < totalCount) {
                    //显示加载更多
                    search_content_listview.setPullLoadEnable(true);
                }
                // The adapter is notified after every success, including empty pages, so a cleared
                // list is redrawn.
                adapterHuaTi.notifyDataSetChanged();
                search_content_listview.stopRefresh();
            }

            @Override
            public void onDataFormatFail(I_MutiTypesModel model) {
                hideLoadingDialog();
                search_content_listview.stopRefresh();
                // Only a "500" code with a non-empty message shows the no-data panel. Any other
                // format failure just closes the dialog and the refresh header.
                if (!TextUtils.isEmpty(model.getMsg())) {
                    if ("500".equals(model.getCode())) {
                        layoutTag.setVisibility(View.GONE);
                        search_contet.setText(toubuName);
                        search_leixing.setText("话题");
                        search_content_no_data_rl.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailed(Throwable error) {
                hideLoadingDialog();
                search_content_listview.stopRefresh();
                // Only load-more advanced the counter, so only load-more undoes it; after a failed
                // refresh it stays at 1.
                if (isMore) {
                    pageNumber--;
                }
                // The network status decides between the loading-failed message and the no-network
                // message.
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
                // The back arrow closes the screen itself here, rather than going through
                // ActivityUtils.backActivity as SearchTabActivity does.
                finish();
                AnimationUtils.endActivityAnim(this);
                break;
            default:
                break;
        }
    }
}
