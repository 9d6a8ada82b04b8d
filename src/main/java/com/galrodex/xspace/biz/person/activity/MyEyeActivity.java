/*
 * Lists either the followers (eye_my extra 1) or the followed users (any other value, default 0)
 * of other_userid, or of the signed-in user when no id is given, in a paged XListView. Each
 * request posts uid and page to the FANS or FOLLOW endpoint. The page and isMore fields decide
 * whether a result replaces the list or is appended, and the server's count decides whether
 * pulling up can load another page. onResume and pull-to-refresh both restart from page 1, while
 * load-more advances the page and steps it back on failure.
 */
package com.galrodex.xspace.biz.person.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.person.adapter.MyEyeAdapter;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.UserUtils;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 关注、粉丝列表
 **/
public class MyEyeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView my_eye_back;
	private ImageView my_eye_add_user;

	private RelativeLayout my_eye_no_data_rl;

	private XListView my_eye_listview;

	/**
	 * Backing list shared with MyEyeAdapter; it is changed in place and followed by
	 * notifyDataSetChanged so the adapter sees the same instance.
	 */
	private List<SearchUserArrayModel> list = new ArrayList<SearchUserArrayModel>();

	private MyEyeAdapter adapter;

	/**
	 * The page sent with the next request, starting at 1. When isMore is true the response is
	 * appended rather than replacing the list.
	 */
	private int page = 1;
	private boolean isMore = false;
	//from_eye_my 1表示粉丝，0表示关注
	private int from_eye_my;
	private TextView titlebar_title;
	private String other_userid;
	public static int REQUEST_CODE = 88;

	@Override
	protected boolean buildTitle(TitleBarRelativeLayout titleBarRelativeLayout) {
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_eye;
	}

	@Override
	protected void findViewById() {
		from_eye_my = getIntent().getIntExtra("eye_my", 0);
		other_userid = getIntent().getStringExtra("other_userid");

		my_eye_back = (ImageView) findViewById(R.id.my_eye_back);
		my_eye_add_user = (ImageView) findViewById(R.id.my_eye_add_user);
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		my_eye_no_data_rl = (RelativeLayout) findViewById(R.id.my_eye_no_data_rl);

		// The add icon is hidden for any fans list and for another user's lists; for the user's
		// own following list it is left visible, or as the layout sets it when no id was passed.
		if (TextUtils.isEmpty(other_userid)) {
			//other_userid为空为查看我关注的人和我的粉丝状态
			if (from_eye_my == 1) {
				titlebar_title.setText(getResources().getString(R.string.person_eye_my));
				my_eye_add_user.setVisibility(View.GONE);
			} else {
				titlebar_title.setText(getResources().getString(R.string.person_my_eye));
			}
		} else {
			//查看指定用户的关注和粉丝列表
			if (other_userid.equals(UserUtils.getUserId(this))) {
				my_eye_add_user.setVisibility(View.VISIBLE);
				if (from_eye_my == 1) {
					titlebar_title.setText(getResources().getString(R.string.person_eye_my));
					my_eye_add_user.setVisibility(View.GONE);
				} else {
					titlebar_title.setText(getResources().getString(R.string.person_my_eye));
				}
			} else {
				my_eye_add_user.setVisibility(View.GONE);
				if (from_eye_my == 1) {
					titlebar_title.setText(getResources().getString(R.string.person_eye_ta));
					my_eye_add_user.setVisibility(View.GONE);
				} else {
					titlebar_title.setText(getResources().getString(R.string.person_ta_eye));
				}
			}
		}

		my_eye_listview = (XListView) findViewById(R.id.my_eye_listview);
		// Load-more starts disabled; setDataToView enables it only once the server count shows
		// more rows than are loaded.
		my_eye_listview.setPullLoadEnable(false);
		my_eye_listview.setPullRefreshEnable(true);

		// Pauses image loading while the list is scrolled or flung, so rows do not start loads
		// during fast scrolling.
		my_eye_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

		addHeadLine();

		my_eye_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resets to the first page so the response replaces the list instead of being
				// appended.
				page = 1;
				isMore = false;
				getMyEyeUser();
				my_eye_listview.postDelayStopRefresh();
			}

			@Override
			public void onLoadMore() {
				// The next page number; its rows are appended to the current list. A failed request
				// moves it back.
				page++;
				isMore = true;
				getMyEyeUser();
				my_eye_listview.stopLoadMore();
			}
		});

		adapter = new MyEyeAdapter(list, MyEyeActivity.this);
		my_eye_listview.setAdapter(adapter);
	}

	private void addHeadLine() {
		View headView = new View(this);
		// A one-pixel, full-width header in person_color_bg, drawn above the first row.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		headView.setLayoutParams(params);
		headView.setBackgroundColor(getResources().getColor(R.color.person_color_bg));
		my_eye_listview.addHeaderView(headView);
	}

	@Override
	protected void initData() {
		// Only the dialog is shown here. The data is requested in onResume, which also reloads
		// the first page each time the screen returns, for example from AddUserActivity.
		showDialog(getResources().getString(R.string.loading));
	}

	private void getMyEyeUser() {
		String urlMyEyeUser = null;
		//from_eye_my 1表示粉丝，0表示关注
		if (from_eye_my == 1) {
			urlMyEyeUser = UrlHost.getHttpMainAddressTest() + InterfaceRoute.FANS;
		} else {
			urlMyEyeUser = UrlHost.getHttpMainAddressTest() + InterfaceRoute.FOLLOW;
		}

		RequestParams params = new RequestParams();
		if (TextUtils.isEmpty(other_userid)) {
			params.put("uid", UserUtils.getUserId(this));
		} else {
			params.put("uid", other_userid);
		}
		params.put("page", page);

		HttpRequest.sendPostRequest(params, urlMyEyeUser, SearchUserModel.class, new HttpResponseCallBack<SearchUserModel>() {
			@Override
			public void onSuccess(SearchUserModel searchUserModel) {
				my_eye_no_data_rl.setVisibility(View.GONE);
				setDataToView(searchUserModel);
			}

			@Override
			public void onDataFormatFail(I_MutiTypesModel result) {
				my_eye_no_data_rl.setVisibility(View.VISIBLE);
				hideLoadingDialog();
				String code = result.getCode();
				// Code 500 clears the shown rows, so a list that became empty on the server does
				// not keep stale entries; other codes only show the empty view.
				if ("500".equals(code)) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailed(Throwable error) {
				hideLoadingDialog();
				// Steps a failed load-more back, so the next attempt requests the same page again,
				// e.g. page 3 fails and page returns to 2.
				if (isMore) {
					page--;
				}

				if (AppCtx.getInstance().getNetworkStatus()) {
					showShortToast(getResources().getString(R.string.loading_failed));
				} else {
					showShortToast(getResources().getString(R.string.loading_net_failed));
				}
			}
		});
	}

	private void setDataToView(SearchUserModel searchUserModel) {
		hideLoadingDialog();

		SearchUserJsonModel data = searchUserModel.getData();
		// count arrives as a string and may be null when data is absent; it is only logged here
		// and compared below.
		String count = data != null ? data.getCount() : null;
		LogUtils.w("---->我关注的 个数" + count);
		if (data != null) {
			List<SearchUserArrayModel> listTemp = data.getList();
			// A null or empty page turns off load-more and leaves the current rows and adapter
			// untouched.
			if (listTemp == null) {
				my_eye_listview.setPullLoadEnable(false);
			} else if (listTemp.size() == 0) {
				my_eye_listview.setPullLoadEnable(false);
			} else {
				my_eye_listview.setPullRefreshEnable(true);
				if (isMore) {
					list.addAll(list.size(), listTemp);
				} else {
					list.clear();
					list.addAll(listTemp);
				}

				// count is parsed as a decimal integer. For example, with count "25", page 1 of 20
				// rows enables load-more; appending 5 more reaches 25 and disables it. If the list
				// ever exceeds count, neither branch runs and the setting stays as it was.
				if (!TextUtils.isEmpty(count)) {
					if (list.size() == Integer.parseInt(count)) {
						my_eye_listview.setPullLoadEnable(false);
					} else if (list.size() < Integer.parseInt(count)) {
						my_eye_listview.setPullLoadEnable(true);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected void setListeners() {
		my_eye_back.setOnClickListener(this);
		my_eye_add_user.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_eye_back:
				ActivityUtils.backActivity(this);
				break;
			case R.id.my_eye_add_user:
				Intent intent = new Intent(MyEyeActivity.this, AddUserActivity.class);
				startActivity(intent);
				AnimationUtils.jumpActivity(this);
				break;

		}
	}

	@Override
	public void onBackPressed() {
		ActivityUtils.backActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideLoadingDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 each time the screen becomes visible, including the first start, so
		// rows added on AddUserActivity appear on return.
		page = 1;
		isMore = false;
		getMyEyeUser();
	}

}
