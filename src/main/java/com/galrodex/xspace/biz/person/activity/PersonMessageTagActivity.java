/*
 * Lets the user pick at most three tags from a tag cloud and hands the picks back to the calling
 * screen. On start, initData shows a loading dialog and data() posts a type "4" tag query. Its
 * reply reaches the handler, which fills mList with a "-1" placeholder, the server's tag names and
 * a trailing "" for the add item, then marks the tags passed in through "tagtosh". Taps toggle
 * positions in listJihe, and the add item opens a popup whose new name is sent to the server and
 * appended once confirmed. Saving posts the picks as JSON and, on success, forToPM returns their
 * names through setResult and finishes; back and the back image return them without posting.
 */
package com.galrodex.xspace.biz.person.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class PersonMessageTagActivity extends BaseActivity implements View.OnClickListener{
	private List<String> mList = new ArrayList<String>();// 标签名列表，首项为占位，末项为添加按钮
	private ClearEditText biaoqian ; 
	private TextView tiaoguo;
	private ImageView back;
	private CustomPopwindow popwindow;
	private Button cancle;
	private Button sure;
	private TagCloudLayout mContainer;
	private TagBaseAdapter mAdapter;
	/**
	 * Selected positions as indexes into mList, in the order they were picked and capped at three
	 * by the click code; getBiaoQian reads names back through these indexes, so any change that
	 * reorders mList would make them name other tags.
	 */
	private List<Integer> listJihe = new ArrayList<Integer>();
	private Button btnSave;
	/**
	 * Trimmed text from the popup input, checked for emptiness and by PhoneUtils.isBiaoQianNew
	 * before it is used.
	 */
	private String shurubiaoqian = "";
	/**
	 * Message codes for the handler: the tag query, adding a tag and saving the selection; each
	 * request passes its code to HttpRequest.sendPostRequest.
	 */
	private static final int SUCCESS = 8000;
	private static final int SUCCESS_ADD = 8001;
	private static final int SUCCESS_SET = 8002;
	/**
	 * Tags from the query reply; they are only appended here and never cleared, so
	 * fuzhiIntentComputer reads every reply received so far.
	 */
	private List<AttentionJsonModel> list = new ArrayList<AttentionJsonModel>();
	/**
	 * Tag names the caller passed in, used only to preselect them once the query reply arrives.
	 */
	private List<String> tagString = new ArrayList<String>();
	/**
	 * Names returned to the caller, rebuilt from setList on each forToPM call.
	 */
	private List<String> tagList = new ArrayList<String>();
	
	/**
	 * Receives each request's reply by its what code on the thread that created the activity, so
	 * it may touch views and the lists directly; each handled branch hides the loading dialog
	 * first.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (msg.what == SUCCESS){
				hideLoadingDialog();
				AttentionModel atModel = (AttentionModel) msg.obj;
				// Only a reply with code "200" builds the cloud; any other leaves mList empty, so
				// not even the add item shows.
				if (atModel != null && "200".equals(atModel.getCode())){
					List<AttentionJsonModel> listdata = atModel.getData();
					if (listdata != null && listdata.size() > 0){
						list.addAll(listdata);
						LogUtils.e(list.toString());
					}
					// Built even for an empty list, so the add item is there.
					fuzhiIntentComputer();
				}
			} else if(msg.what == SUCCESS_ADD){
				hideLoadingDialog();
				AttentionAddUserTagModel addModel = (AttentionAddUserTagModel) msg.obj;
				if (addModel != null && "200".equals(addModel.getCode())){// 增加用户标签成功
					showShortToast(getResources().getString(R.string.person_add_tag_success));
					// 先把空白删除，再添加
					mList.remove("");
					mList.add(addUserTagName);
					mList.add("");
					// Example: from ["-1","A","B",""] these steps give ["-1","A","B","C",""], so C
					// sits at 3, and it is selected only while fewer than three tags are picked.
					int index = mList.indexOf(addUserTagName);
					if (listJihe.size() < 3){
						listJihe.add(index);
					}
					mAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == SUCCESS_SET){
				hideLoadingDialog();
				AttentionSetUserTagModel setModel = (AttentionSetUserTagModel) msg.obj;
				if (setModel != null && "200".equals(setModel.getCode())){
					forToPM();
				}
			} else if (msg.what == HttpRequest.NET_FAILURE) {
				hideLoadingDialog();
				if (AppCtx.getInstance().getNetworkStatus()){
					showShortToast(getResources().getString(R.string.loading_failed));
				} else {
					showShortToast(getResources().getString(R.string.net_failed));
				}
			} else if (msg.what == HttpRequest.DATA_FORMAT_ERROR) {
				hideLoadingDialog();
				String message = (String)msg.obj;
				if (!TextUtils.isEmpty(message)){
					showShortToast(message);
				}
			}
		}
	};

	/**
	 * Selected tags built by getBiaoQian, each with status "1"; shared by the JSON upload and by
	 * the result for the caller.
	 */
	private List<AttentionJsonModel> setList = new ArrayList<AttentionJsonModel>();
	
	@Override
	protected boolean buildTitle(TitleBarRelativeLayout titleBar) {
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.ac_begongat;
	}
	
	/**
	 * 待添加的新标签名
	 */
	private String addUserTagName;

	@Override
	protected void findViewById() {
		btnSave = (Button) findViewById(R.id.btn_begongat_save);
		Intent intent = getIntent();
		// Given tags light the save button at once, and the "编辑" entry is dropped so it never
		// matches a tag name.
		if (intent.getStringArrayListExtra("tagtosh").size()>0){
			tagString.addAll(intent.getStringArrayListExtra("tagtosh"));
			tagString.remove("编辑");
			btnSave.setBackgroundResource(R.drawable.login_attention);
		}
		
		tiaoguo = (TextView) findViewById(R.id.texView_begongat_tiaoguo);
		tiaoguo.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.imageView_begongat_back);
		
		mContainer = (TagCloudLayout) findViewById(R.id.container_begongat);
		
		// mList and listJihe are changed in place throughout, and each change is followed by
		// notifyDataSetChanged or a direct restyle of the tapped button.
		mAdapter = new TagBaseAdapter(this, mList, listJihe);
		mContainer.setAdapter(mAdapter);
		mContainer.setItemClickListener(new TagCloudLayout.TagItemClickListener() {

			@Override
			public void itemClick(int position, Button btn) {
				// The last position is the add item; with three tags picked no popup opens.
				if (position == mList.size() - 1){
					if(listJihe.size() == 3){
						showShortToast(getResources().getString(R.string.person_selected_three_field));
					} else if (listJihe.size() < 3) {
						popwindow = new CustomPopwindow(PersonMessageTagActivity.this, R.layout.popupwindow_public_two);
						popwindow.setEnableBack(true, R.id.linearLayout_pw_publictwo_buju);
						popwindow.showAtLocation((View) findViewById(R.id.btn_begongat_save), Gravity.CENTER_VERTICAL, 0, 0);
						popwindow.setpopupwindowListener(new PopupwindowCallBack() {
							
							@Override
							public void popupwindowFindById(View view) {
								biaoqian = (ClearEditText) view.findViewById(R.id.btn_popupwindow_publictwo_shuru);
								// 设置显示软键盘
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
							      imm.showSoftInput(biaoqian, InputMethodManager.SHOW_FORCED);  
							      imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);  
								
								cancle = (Button) view.findViewById(R.id.btn_popupwindow_publictwo_cancle);
								sure = (Button) view.findViewById(R.id.btn_popupwindow_publictwo_sure);
							}
							
							@Override
							public void onclick(View view) {
								switch (view.getId()) {
								case R.id.btn_popupwindow_publictwo_cancle:
									if (popwindow != null) {
										popwindow.setpopupwindowDismiss(R.id.linearLayout_pw_publictwo_buju);
										popwindow.dismiss();
									}
									break;
								case R.id.btn_popupwindow_publictwo_sure:
									shurubiaoqian = biaoqian.getText().toString().trim();
									if (TextUtils.isEmpty(shurubiaoqian)) {
										showShortToast("标签不能为空");
									} else {
										boolean biaoqianFlag = PhoneUtils.isBiaoQianNew(shurubiaoqian);
										if (biaoqianFlag) {
											// 已有的标签直接选中，否则增加用户标签
											if (mList.contains(shurubiaoqian)){
												if (listJihe.size()< 3){
													if (!"".equals(shurubiaoqian)&& !"-1".equals(shurubiaoqian)) {
														// 已有标签的位置
														int xinIndex = mList.indexOf(shurubiaoqian);
														if (!listJihe.contains(xinIndex)) {
															listJihe.add(xinIndex);
														}
														// Overwrites the "-1" placeholder at position 0 with
														// the picked index as text, for example "2".
														mList.set(0,xinIndex+ "");
														showShortToast(getResources().getString(R.string.person_tag_existed));
														btnSave.setBackgroundResource(R.drawable.login_attention);
														mAdapter.notifyDataSetChanged();
													}
												}	else {
													showShortToast(getResources().getString(R.string.person_tag_existed));
												}
											} else {
												addUserTagName = shurubiaoqian;
												// The tag reaches mList only after the server
												// confirms it, in SUCCESS_ADD, which reads
												// addUserTagName, the name this request sends.
												addUserTagData();
											}
											// The popup closes after any valid name, whether it
											// was selected or sent; an invalid name keeps it open
											// with an error toast.
											popwindow.dismiss();
										} else {
											showShortToast(getResources().getString(R.string.person_tag_edit_error));
										}
									}
									break;
								default:
									break;
								}
							}
							
							@Override
							public void dialogsetListener(CustomPopwindow view) {
								cancle.setOnClickListener(view);
								sure.setOnClickListener(view);
							}
						});
					}
				} else {/* 选择或取消选择标签，最多选择3个 */
					// A fourth pick is refused, but tapping one of the three picked tags still
					// deselects it.
					if(listJihe.size() == 3 && !listJihe.contains(position)){
						showShortToast(getResources().getString(R.string.person_selected_three_field));
					} else {
						if (listJihe.size() <= 3) {
							if (listJihe.contains(position)) {
								int index = listJihe.indexOf(position);
								listJihe.remove(index);
								btn.setBackgroundResource(R.drawable.tag_view);
								btn.setTextColor(Color.BLACK);
								
							} else {
								listJihe.add(position);
								btn.setBackgroundResource(R.drawable.tag_view_xuanzhong);
								btn.setTextColor(Color.WHITE);
							}
						}
						
						// The save button looks active whenever at least one tag is picked.
						if (listJihe.size() >= 1) {
							btnSave.setBackgroundResource(R.drawable.login_attention);
						} else {
							btnSave.setBackgroundResource(R.drawable.login_attention_moren);
						}
					}
				}
				
			}

		});
	}
	
	/**
	 * 查询到的标签列表填充到对应的布局中
	 */
	private void fuzhiIntentComputer() {
		// The selection is rebuilt from tagString alone, so picks made before the reply arrives
		// are dropped.
		listJihe.clear();
		// Position 0 is the placeholder, so server tags start at index 1; example: tags A and B
		// give ["-1","A","B",""], and tagString ["B"] gives listJihe [2].
		mList.add("-1");
		//服务器返回的标签名加入列表
		for (int i = 0; i < list.size(); i++) {
			AttentionJsonModel atModle =list.get(i);
			String str = atModle.getTag_name();
			mList.add(str);
		}
		// The trailing "" is the add item, which itemClick finds as the last position.
		mList.add("");
		
		//之前已选标签的位置加入选中集合
		for (int j = 0; j < tagString.size(); j++) {
			String  strTag = tagString.get(j);
			// Positions are indexes into mList and so include the placeholder. A tag the server
			// list lacks is not selected.
			int tagIndex = mList.indexOf(strTag);
			if (tagIndex >= 0) {
				listJihe.add(tagIndex);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onBackPressed() {
		if (popwindow != null) {
			popwindow.setpopupwindowDismiss(R.id.linearlayout_popup_attention);
			popwindow.dismiss();
		}
		// The result is set before anything finishes the activity.
		forToPM();
		super.onBackPressed();
	}

	private void forToPM() {
		// Collects the picked names afresh on each call; it runs after a successful save and on
		// back, so back returns the picks even when they were never saved.
		tagList.clear();
		getBiaoQian();

		for (int i = 0; i < setList.size(); i++) {
			AttentionJsonModel atModel = setList.get(i);
			tagList.add(atModel.getTag_name());
		}
		Intent intentForResult = new Intent(PersonMessageTagActivity.this,PersonMessageActivity.class);
		intentForResult.putStringArrayListExtra("tagList",(ArrayList<String>) tagList);
		setResult(RESULT_OK, intentForResult);
		finish();
		AnimationUtils.endActivityAnim(this);
	}

	@Override
	protected void initData() {
		showDialog(getResources().getString(R.string.loading));
		data();
	}
	
	private void data(){
		// Queries this user's tags of type "4"; the reply reaches the handler as SUCCESS.
		String url = new StringBuilder(String.valueOf(UrlHost.getHttpMainAddressTest())).append(InterfaceRoute.USER_TAG).toString();
		RequestParams params = new RequestParams();
		params.put("user_id", UserUtils.getUserId(this));
		params.put("type", "4");
		HttpRequest.sendPostRequest(params, url, AttentionModel.class,handler,SUCCESS);
	}

	/**
	 * 添加新标签
	 */
	private void addUserTagData(){
		String url = new StringBuilder(String.valueOf(UrlHost.getHttpMainAddressTest())).append(InterfaceRoute.ADD_USER_TAG).toString();
		RequestParams params = new RequestParams();
		params.put("user_id", UserUtils.getUserId(this));
		// Sends addUserTagName, the same field the SUCCESS_ADD branch later appends to the cloud.
		params.put("tag_name", addUserTagName);
		params.put("type","4");
		HttpRequest.sendPostRequest(params, url, AttentionAddUserTagModel.class,handler,SUCCESS_ADD);
	}
	
	/**
	 * 设置提交
	 */
	private void setUserTagData(){
		String url = new StringBuilder(String.valueOf(UrlHost.getHttpMainAddressTest())).append(InterfaceRoute.SET_USER_TAG).toString();
		RequestParams params = new RequestParams();
		params.put("user_id", UserUtils.getUserId(this));
		// strSetTag is filled by jiexi, which onClick calls just before this request.
		params.put("tag", strSetTag);
		params.put("type","4");
		HttpRequest.sendPostRequest(params, url, AttentionSetUserTagModel.class,handler,SUCCESS_SET);
	}
	
	@Override
	protected void setListeners() {
		btnSave.setOnClickListener(this);
		tiaoguo.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_begongat_back:
				forToPM();
				break;
			case R.id.btn_begongat_save:
				// With nothing selected the tap does nothing; otherwise the picks are serialized
				// first, then posted.
				if (listJihe.size() == 0 && listJihe != null){
				} else {
					jiexi();
					showDialog(getResources().getString(R.string.loading));
					setUserTagData();
				}
				break;
		}
	}
	
	/**
	 * 根据选中的位置生成要提交的标签列表
	 */
	private List<AttentionJsonModel> getBiaoQian(){
		setList.clear();
		
		for (int i = 0; i < listJihe.size(); i++) {
			// Names follow listJihe's order, which is the order in which tags were picked.
			int index = listJihe.get(i);
			AttentionJsonModel att = new AttentionJsonModel();
			att.setTag_name(mList.get(index));
			att.setStatus("1");
			setList.add(att);
		}
		
		return setList;
	}
	
	private String strSetTag;
	private void jiexi() {
		Gson gson = new Gson();
		// Serializes the selected models into a JSON array string for the "tag" parameter.
		strSetTag = gson.toJson(getBiaoQian());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog that a pending request may still have open.
		hideLoadingDialog();
	}
}
