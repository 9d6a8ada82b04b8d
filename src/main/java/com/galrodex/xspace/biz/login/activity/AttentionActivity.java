/*
 * Lets the user pick up to three interest tags from a server list, add a custom tag, and save the
 * choice before moving to BeGoodAtActivity. initData requests the list, and handler fills mList
 * via fuzhiComputer. Clicks toggle positions in listJihe, or on the last slot open a popup for a
 * new tag, which is posted and appended once SUCCESS_ADD arrives. Saving turns the selected names
 * into JSON and posts them, while skipping jumps straight on. The adapter shares mList and
 * listJihe, so changes are followed by notifyDataSetChanged or a direct button restyle.
 */
package com.galrodex.xspace.biz.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.login.utils.ClearEditText;
import com.galrodex.xspace.biz.login.utils.PhoneUtils;
import com.galrodex.xspace.biz.login.utils.TagBaseAdapter;
import com.galrodex.xspace.biz.login.utils.TagCloudLayout;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.CustomPopwindow;
import com.galrodex.xspace.common.widget.PopupwindowCallBack;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.configuration.Config;
import com.galrodex.xspace.module.AttentionAddUserTagModel;
import com.galrodex.xspace.module.AttentionJsonModel;
import com.galrodex.xspace.module.AttentionModel;
import com.galrodex.xspace.module.AttentionSetUserTagModel;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class AttentionActivity extends BaseActivity implements View.OnClickListener{

	private Button btnNext;
	private Button sure,cancle;
	private TextView tiaoguo;
	private static final int SUCCESS = 8000;
	private static final int SUCCESS_ADD = 8001;
	private static final int SUCCESS_SET = 8002;
	/**
	 * Display strings for the tag cloud: slot 0 starts as "-1", then come server and user tag
	 * names, and the last slot is always "", which acts as the add-tag button.
	 */
	private List<String> mList = new ArrayList<String>();
	/**
	 * Selected positions in mList, in click order, holding at most three entries. The adapter
	 * receives this same list.
	 */
	private List<Integer> listJihe = new ArrayList<Integer>();
	private TagCloudLayout mContainer;
	private CustomPopwindow popwindow;
	private ClearEditText biaoqian;
	private ImageView back;
	private String shurubiaoqian = "";
	private String strSetTag,addUserTagName;
	private List<AttentionJsonModel> list = new ArrayList<AttentionJsonModel>();
	private TagBaseAdapter mAdapter;
	/**
	 * Routes HttpRequest results by what: SUCCESS is the tag list, SUCCESS_ADD is a new tag,
	 * SUCCESS_SET is the save, NET_FAILURE is a failed request and DATA_FORMAT_ERROR is a server
	 * message. Every branch hides the loading dialog, and only code "200" counts as success.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SUCCESS) {
				hideLoadingDialog();
				AttentionModel model = (AttentionModel) msg.obj;
				if (model != null && Config.RESPONSE_SUCCESS.equals(model.getCode())) {
					List<AttentionJsonModel> listdata = model.getData();
					if(listdata !=null && listdata.size()>0){
						list.addAll(listdata);
						LogUtils.e(list.toString());
						fuzhiComputer();
					}
				}
			}else if(msg.what == SUCCESS_ADD){
				hideLoadingDialog();
				AttentionAddUserTagModel addUserTagModel = (AttentionAddUserTagModel) msg.obj;
				if (addUserTagModel != null && Config.RESPONSE_SUCCESS.equals(addUserTagModel.getCode())) {
					showShortToast(getResources().getString(R.string.person_add_tag_success));
					// Keeps the "" add slot last. For ["-1","A","B",""], removing "" and adding
					// "C" then "" gives ["-1","A","B","C",""], so index becomes 3.
					mList.remove("");
					mList.add(addUserTagName);
					mList.add("");
					int index = mList.indexOf(addUserTagName);
					// The new tag is auto-selected only while fewer than three are chosen.
					// Otherwise it is just shown.
					if(listJihe.size()<3){
						listJihe.add(index);
						btnNext.setBackgroundResource(R.drawable.login_attention);
					}
					mAdapter.notifyDataSetChanged();
				}
			}else if(msg.what == SUCCESS_SET){
				hideLoadingDialog();
				AttentionSetUserTagModel setUserTagModel = (AttentionSetUserTagModel) msg.obj;
				if (setUserTagModel != null && Config.RESPONSE_SUCCESS.equals(setUserTagModel.getCode())) {
					Intent intent = new Intent(AttentionActivity.this,BeGoodAtActivity.class);
					startActivity(intent);
					finish();
					AnimationUtils.jumpActivity(AttentionActivity.this);
				}
			}else if(msg.what == HttpRequest.NET_FAILURE){
				hideLoadingDialog();
				if (AppCtx.getInstance().getNetworkStatus()) {
					showShortToast(getResources().getString(R.string.loading_failed));
				} else {
					showShortToast(getResources().getString(R.string.net_failed));
				}
			}else if(msg.what == HttpRequest.DATA_FORMAT_ERROR){
				hideLoadingDialog();
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					showShortToast(message);
				} else {
					showShortToast(getResources().getString(R.string.loading_failed));
				}
			}
		};
	};
	/**
	 * Reused buffer for the save payload, cleared on each getBiaoQian call.
	 */
	private List<AttentionJsonModel> setList = new ArrayList<AttentionJsonModel>();
	
	@Override
	protected boolean buildTitle(TitleBarRelativeLayout titleBarRelativeLayout) {
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.ac_attention;
	}

	@Override
	protected void findViewById() {
		tiaoguo = (TextView) findViewById(R.id.texView_attention_tiaoguo);
		back = (ImageView) findViewById(R.id.imageView_attention_back);
		back.setVisibility(View.GONE);
		btnNext = (Button) findViewById(R.id.btn_attention_save);
		mContainer = (TagCloudLayout) findViewById(R.id.container);
		mAdapter = new TagBaseAdapter(this, mList,listJihe);
		mContainer.setAdapter(mAdapter);
		mContainer.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
			
			@Override
			public void itemClick(int position,Button btn) {
				// The last position is the "" add slot, so this branch opens the entry popup
				// instead of toggling a selection.
				if(position == mList.size()-1){
					if(listJihe.size() == 3){
						showShortToast("您已选择3个领域");
					}else if(listJihe.size()<3){
						popwindow = new CustomPopwindow(AttentionActivity.this, R.layout.popupwindow_public_two);
						popwindow.setEnableBack(true,R.id.linearLayout_pw_publictwo_buju);
						popwindow.showAtLocation((View) findViewById(R.id.btn_attention_save), Gravity.CENTER_VERTICAL, 0, 0);
						popwindow.setpopupwindowListener(new PopupwindowCallBack() {
							
							@Override
							public void popupwindowFindById(View popWinwidw) {
								biaoqian = (ClearEditText) popWinwidw.findViewById(R.id.btn_popupwindow_publictwo_shuru);
								cancle = (Button) popWinwidw.findViewById(R.id.btn_popupwindow_publictwo_cancle);
								sure = (Button) popWinwidw.findViewById(R.id.btn_popupwindow_publictwo_sure);
							}
							
							@Override
							public void onclick(View v) {
								switch (v.getId()) {
								case R.id.btn_popupwindow_publictwo_cancle:
									if(popwindow != null){
										popwindow.setpopupwindowDismiss(R.id.linearLayout_pw_publictwo_buju);
										popwindow.dismiss();
									}
									break;
								case R.id.btn_popupwindow_publictwo_sure:
									shurubiaoqian = biaoqian.getText().toString().trim();
									boolean biaoqianFlag = PhoneUtils.isBiaoQianNew(shurubiaoqian);
									if(biaoqianFlag){
										// Typing a name that already exists selects it rather than
										// creating a duplicate on the server.
										if(mList.contains(shurubiaoqian)){
											if(listJihe.size()<3){
												// Excludes the placeholder strings "" and "-1",
												// which also sit in mList and would otherwise match
												// as tags.
												if(!"".equals(shurubiaoqian) && !"-1".equals(shurubiaoqian)){
													int xinIndex = mList.indexOf(shurubiaoqian);
													if(!listJihe.contains(xinIndex)){
														listJihe.add(xinIndex);
													}
													// Overwrites slot 0, seeded with "-1", with the
													// matched index as text. For example, a match at
													// index 4 stores "4".
													mList.set(0, xinIndex+"");
													showShortToast(getResources().getString(R.string.person_tag_existed));
													btnNext.setBackgroundResource(R.drawable.login_attention);
													mAdapter.notifyDataSetChanged();
												}
											}else{
												showShortToast("当前标签已存在");
											}
										}else{
											// Unknown names go to the server. mList changes only
											// later, when the SUCCESS_ADD reply is handled.
											addUserTagName = shurubiaoqian;
											addUserTagData();
										}
										// Closes the popup whether the name matched locally or was
										// sent for adding. An invalid name keeps it open.
										popwindow.dismiss();
									}else{
										showShortToast("输入最长为8个汉字或16个字符");
									}
									break;

								default:
									break;
								}
							}
							
							@Override
							public void dialogsetListener(CustomPopwindow popwindow) {
								// The popup window itself becomes the click listener for both
								// buttons.
								cancle.setOnClickListener(popwindow);
								sure.setOnClickListener(popwindow);
							}
						});
						
					}
				}else{
					// With three already chosen, only a deselect is allowed. Returning here also
					// skips the save-button restyle below.
					if(listJihe.size() == 3 && !listJihe.contains(position)){
						showShortToast(getResources().getString(R.string.person_selected_three_field));
						return;
					}else if(listJihe.size()<=3){
						if (listJihe.contains(position)) {// 这里listJihe保存的是索引
							// Looks up the position's place in listJihe first, because remove(int)
							// removes by index, not by value. For listJihe [2,5], tapping 5 finds
							// index 1 and leaves [2].
							int index = listJihe.indexOf(position);
							listJihe.remove(index);
							btn.setBackgroundResource(R.drawable.tag_view);
							btn.setTextColor(Color.parseColor("#000000"));
						} else {
							listJihe.add(position);
							btn.setBackgroundResource(R.drawable.tag_view_xuanzhong);
							btn.setTextColor(Color.parseColor("#ffffff"));
						}
					}
				}
				// The save button looks active whenever at least one tag is selected.
				if(listJihe.size()>=1){
					btnNext.setBackgroundResource(R.drawable.login_attention);
				}else{
					btnNext.setBackgroundResource(R.drawable.login_attention_moren);
				}
			}
		});
		
	}
	/**
	 * Rebuilds the display list as "-1", each server tag name in order, and a trailing "" add
	 * slot. The list is appended to, not cleared.
	 */
	private void fuzhiComputer(){
		mList.add("-1");
		for (int i = 0; i < list.size(); i++) {
			AttentionJsonModel jsonModel = list.get(i);
			String str = jsonModel.getTag_name();
			mList.add(str);
		}
		mList.add("");
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initData() {
		showDialog(getResources().getString(R.string.loading));
		data();
	}

	private void data() {
		String url = UrlHost.getHttpMainAddressTest()
		             + InterfaceRoute.COMPUTER_ATTENTION;
		RequestParams params = new RequestParams();
		params.put("type", "1");
		HttpRequest.sendPostRequest(params, url, AttentionModel.class, handler, SUCCESS);
	}
	private void addUserTagData() {
		String url = UrlHost.getHttpMainAddressTest()
		             + InterfaceRoute.ADD_USER_TAG;
		RequestParams params = new RequestParams();
		params.put("user_id", UserUtils.getUserId(this));
		params.put("tag_name", addUserTagName);
		params.put("type", "3");
		HttpRequest.sendPostRequest(params, url, AttentionAddUserTagModel.class, handler, SUCCESS_ADD);
	}
	/**
	 * The dialog is made non-cancelable so it stays up until the handler gets a reply. Success
	 * opens BeGoodAtActivity.
	 */
	private void setUserTagData() {
		showDialog(getResources().getString(R.string.loading));
		dialogSetCancelable(false);
		String url = UrlHost.getHttpMainAddressTest()
		             + InterfaceRoute.SET_USER_TAG;
		RequestParams params = new RequestParams();
		params.put("user_id", UserUtils.getUserId(this));
		params.put("tag", strSetTag);
		params.put("type", "3");
		HttpRequest.sendPostRequest(params, url, AttentionSetUserTagModel.class, handler, SUCCESS_SET);
	}
	@Override
	protected void setListeners() {
		tiaoguo.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Lets the base class handle the back key first, then closes any open tag popup so it is not
	 * left showing.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(popwindow != null){
			popwindow.setpopupwindowDismiss(R.id.linearLayout_pw_publictwo_buju);
			popwindow.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_attention_back:
			finish();
			break;
		case R.id.texView_attention_tiaoguo:
			Intent intent = new Intent(AttentionActivity.this,BeGoodAtActivity.class);
			startActivity(intent);
			finish();
			AnimationUtils.jumpActivity(AttentionActivity.this);
			break;
		case R.id.btn_attention_save:	
			// With nothing selected, the save button does nothing and no request is sent.
			if (listJihe.size() == 0 || listJihe == null) {
				break;
			}
			strSetTag ="";
			// jiexi must run first, because setUserTagData reads strSetTag when building the
			// request.
			jiexi();
			setUserTagData();
			break;

		default:
			break;
		}
	}
	/**
	 * Builds one model per selected position, in selection order, with status "1". For listJihe
	 * [2,5] it yields the names at mList[2] and mList[5].
	 */
	private List<AttentionJsonModel> getBiaoQian(){
		setList.clear();
		for (int i = 0; i < listJihe.size(); i++) {
			int index = listJihe.get(i);
			AttentionJsonModel jsonModel = new AttentionJsonModel();
			jsonModel.setTag_name(mList.get(index));
			jsonModel.setStatus("1");
			setList.add(jsonModel);
		}
		return setList;
	}
	private void jiexi() {		
		Gson gson = new Gson();
		// Gson turns the model list into a JSON array, which is sent as the "tag" parameter.
		strSetTag = gson.toJson(getBiaoQian());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideLoadingDialog();
	}
}
