/*
 * Runs a paged user search and shows the results in an XListView through MyEyeAdapter. Typing a
 * non-empty keyword sends page 1. A pull to refresh sends page 1 again for the stored keyword, and
 * a pull to load more asks for the next page. The fields page, isMore and searchNickName are
 * shared between these triggers and the response callback, and isMore decides whether returned
 * rows replace or extend the list. Load-more stays enabled only while fewer rows are held than the
 * count the server reports.
 */
package com.galrodex.xspace.biz.person.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.person.adapter.MyEyeAdapter;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.common.widget.XListView;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.module.SearchUserArrayModel;
import com.galrodex.xspace.module.SearchUserJsonModel;
import com.galrodex.xspace.module.SearchUserModel;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.HttpResponseCallBack;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友
 */
public class AddUserActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{
    /**
     * The adapter is built on this same list object, which is never reassigned; it is changed in
     * place and then notifyDataSetChanged is called.
     */
    private List<SearchUserArrayModel> list = new ArrayList<SearchUserArrayModel>();
    private ImageView add_user_back;
    private XListView add_user_listview;
    private RelativeLayout add_user_no_data_rl;
    private TextView add_user_search_text;
    private EditText search_user_et;
    private MyEyeAdapter adapter;
    /**
     * Holds the last non-empty trimmed keyword, which onRefresh and onLoadMore search again.
     */
    private String searchNickName;//搜索关键字
    private int page = 1;
    /**
     * This is read inside the response callback, not when the request is sent. True means append
     * the returned rows; false means replace them.
     */
    private boolean isMore = false;
    @Override
    protected boolean buildTitle(TitleBarRelativeLayout bar) {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_user;
    }

    @Override
    protected void findViewById() {
        add_user_back = (ImageView) findViewById(R.id.add_user_back);
        add_user_search_text = (TextView) findViewById(R.id.add_user_search_text);
        add_user_no_data_rl = (RelativeLayout) findViewById(R.id.add_user_no_data_rl);
        add_user_listview = (XListView)findViewById(R.id.add_user_listview);
        search_user_et = (EditText)findViewById(R.id.search_user_et);
        
        //配置listview属性
        add_user_listview.setPullLoadEnable(false);
        add_user_listview.setPullRefreshEnable(false);
        add_user_listview.setXListViewListener(this);
        
        search_user_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3) {
				add_user_listview.setPullRefreshEnable(true);
				// Empty text sends no request and leaves the current rows as they are.
				if(!TextUtils.isEmpty(charSequence)){
					String userStr = charSequence.toString().trim();
						searchNickName = userStr;
						// A new keyword starts again from the first page and replaces the rows.
						page = 1;
						isMore = false;
						searchUserMethod(userStr, page+"");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				add_user_listview.setPullRefreshEnable(false);
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
        
        adapter = new MyEyeAdapter(list, this);
        add_user_listview.setAdapter(adapter);
    }

    /**
     * 搜索用户
     * @param searchNickname
     * @param page
     */
    private void searchUserMethod(String searchNickname,String page){
		String urlUserMessage = UrlHost.getHttpMainAddressTest() + InterfaceRoute.SEARCH_USER;
		RequestParams params = new RequestParams();
		params.put("keywords", searchNickname);
		params.put("page", page);
		// The reply is parsed into SearchUserModel, and the callbacks update the list, the pull
		// states and the no-data panel.
		HttpRequest.sendPostRequest(params, urlUserMessage,SearchUserModel.class, new HttpResponseCallBack<SearchUserModel>(){

			@Override
			public void onSuccess(SearchUserModel searchUserModel) {
				SearchUserJsonModel data = searchUserModel.getData();
				String count = data != null ? data.getCount() : null;
				LogUtils.w("---->adduser 数量"+count);
				if(data != null){
					List<SearchUserArrayModel> listUser = data.getList();
					// A null or empty page shows the no-data panel and turns refresh off, but
					// leaves the held rows and the adapter untouched.
					if(listUser == null){
						add_user_listview.setPullRefreshEnable(false);
						add_user_no_data_rl.setVisibility(View.VISIBLE);
					}else if(listUser.size() == 0){
						add_user_listview.setPullRefreshEnable(false);
						add_user_no_data_rl.setVisibility(View.VISIBLE);
					}else{
						add_user_listview.setPullRefreshEnable(true);
						add_user_no_data_rl.setVisibility(View.GONE);
							if(isMore){
								list.addAll( list.size(), listUser);
							}else{
								list.clear();
								list.addAll(listUser);
							}
						//总条数跟拉取到的条数做判断
						if(!TextUtils.isEmpty(count)){
							// count must parse as a decimal integer. For example, with a count of
							// "25", page 1 brings 20 rows, 20 < 25, so load-more is enabled. Page
							// 2 appends 5, giving 25 == 25, so it is disabled. If more rows are
							// held than the count, neither branch runs and the flag keeps its last
							// value.
							if(list.size() ==Integer.parseInt(count)){
								add_user_listview.setPullLoadEnable(false);
							}else if(list.size() < Integer.parseInt(count)){
								add_user_listview.setPullLoadEnable(true);
							}
						}

						adapter.notifyDataSetChanged();
					}
				}

			}

			@Override
			public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
				add_user_listview.setPullRefreshEnable(false);
				add_user_no_data_rl.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(i_mutiTypesModel.getMsg())){
					// The backend message is put into the search text view only for code "500"
					// with a non-empty message; the no-data panel is shown in every case.
					if("500".equals(i_mutiTypesModel.getCode())){//显示后台给出的错误
					add_user_search_text.setText(i_mutiTypesModel.getMsg());
					}
				}
			}
			
			@Override
			public void onFailed(Throwable error) {
				// A failed load-more page is asked for again by the next pull.
				if(isMore){
					// The qualified name is needed because the enclosing method's String parameter
					// is also called page.
					AddUserActivity.this.page--;
				}
				// The toast chosen depends on whether AppCtx reports the network as available.
				if(AppCtx.getInstance().getNetworkStatus()){
					showShortToast(getResources().getString(R.string.add_use_error));
				}else{
					showShortToast(getResources().getString(R.string.net_failed));
				}
			}
    	});
    }
    
	@Override
	protected void initData() {
	}

	@Override
	protected void setListeners() {
		add_user_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_user_back:
			finish();
			AnimationUtils.endActivityAnim(this);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		AnimationUtils.endActivityAnim(this);
	}

	@Override
	public void onRefresh() {
		// A refresh drops back to page 1 in replace mode, so the returned rows overwrite
		// everything loaded before.
		isMore = false;
		page = 1;
		searchUserMethod(searchNickName, page+"");
		//加载完成
		add_user_listview.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request is sent, so repeated pulls ask for 2, 3,
		// and so on; a failed request moves it back. The footer is stopped right after sending.
		page ++;
		isMore = true;
		searchUserMethod(searchNickName, page+"");
		//加载完成
		add_user_listview.stopLoadMore();
	}

}
