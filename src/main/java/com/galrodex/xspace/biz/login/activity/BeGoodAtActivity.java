/*
 * Lets the user pick up to three tags for fields they are good at, from tags loaded from the
 * server plus tags they add, then saves the picks. initData posts a request whose reply reaches
 * the handler, which fills list and then mList through fuzhiComputer; mList gets a "-1" entry
 * first and an empty entry last, the last being the add-tag slot. listJihe holds the chosen mList
 * positions and is given to TagBaseAdapter, so changes are followed by notifyDataSetChanged or a
 * direct restyle of the clicked button. A new custom tag goes to the server first and joins mList
 * only when the SUCCESS_ADD reply arrives. Saving turns the chosen positions into a JSON list of
 * tag names, posts it, and closes the screen on success.
 */
package com.galrodex.xspace.biz.login.activity;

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

/**
 * 
 * 标题：比较擅长的问题
 *
 */
public class BeGoodAtActivity extends BaseActivity implements View.OnClickListener{
	/**比较擅长的领域标签*/
	private TagCloudLayout mContainer;
	private ImageView back;
	private TextView tiaoguo;
	/**自定义标签弹框*/
	private ClearEditText biaoqian;
	/**
	 * Created anew on each add-tag click; the cancel button and onBackPressed dismiss it.
	 */
	private CustomPopwindow popwindow;
	private Button cancle;
	private Button sure;
	private Button btnSave;
	/**数据数据*/
	private List<String> mList = new ArrayList<String>();
	/**标签集合，专门存设置过的*/
	private List<Integer> listJihe = new ArrayList<Integer>();
	private TagBaseAdapter mAdapter;
	/**添加标签的名字*/
	private String shurubiaoqian="";
	/**访问接口成功*/
	private static final int SUCCESS = 8000;
	/**添加自定义标签的网络判断*/
	private static final int SUCCESS_ADD = 8001;
	/**设置标签的网络判断*/
	private static final int SUCCESS_SET = 8002;
	/**用来装返回标签的*/
	private List<AttentionJsonModel> list =new ArrayList<AttentionJsonModel>();
	/**是不是原来得 true是原来得，false是登录后的*/
	private boolean requestTag=false;
	
	@Override
	protected boolean buildTitle(TitleBarRelativeLayout rl_title_bar) {
		return false;
	}
	@Override
	protected int getContentViewId() {
		return R.layout.ac_begongat;
	}

	@Override
	protected void findViewById() {
		//tiaoguo显示的textView，back返回图标
		tiaoguo = (TextView) findViewById(R.id.texView_begongat_tiaoguo);
		back =(ImageView) findViewById(R.id.imageView_begongat_back);
		// Hidden here, so its case in onClick cannot be reached while it stays hidden.
		back.setVisibility(View.GONE);
		btnSave=(Button) findViewById(R.id.btn_begongat_save);
		mContainer =(TagCloudLayout) findViewById(R.id.container_begongat);
		// The adapter is given mList and listJihe, which this class keeps editing before calling
		// notifyDataSetChanged.
		mAdapter = new TagBaseAdapter(this, mList, listJihe);
		mContainer.setAdapter(mAdapter);
		mContainer.setItemClickListener(new TagCloudLayout.TagItemClickListener() {//标签点击事件
			
			@Override
			public void itemClick(int position, final Button btn) {//position是点击的位置，btn是正在点击的Button
				// The last position is the empty add slot appended by fuzhiComputer; with 5 loaded
				// tags mList has 7 entries and position 6 opens the add-tag popup.
				if(position == mList.size()-1){//添加标签
					// With three tags chosen, adding is refused outright.
					if(listJihe.size() == 3){
						showShortToast(getResources().getString(R.string.person_selected_three_field));
					}else if(listJihe.size() < 3){
						popwindow = new CustomPopwindow(BeGoodAtActivity.this, R.layout.popupwindow_public_two);
						popwindow.setEnableBack(true, R.id.linearLayout_pw_publictwo_buju);
						popwindow.showAtLocation((View) findViewById(R.id.btn_begongat_save), Gravity.CENTER_VERTICAL, 0, 0);
						popwindow.setpopupwindowListener(new PopupwindowCallBack() {
							
							@Override
							public void popupwindowFindById(View v) {
								biaoqian = (ClearEditText) v.findViewById(R.id.btn_popupwindow_publictwo_shuru);
								cancle = (Button) v.findViewById(R.id.btn_popupwindow_publictwo_cancle);
								sure = (Button) v.findViewById(R.id.btn_popupwindow_publictwo_sure);
							}
							
							@Override
							public void onclick(View v) {
								switch (v.getId()) {
								case R.id.btn_popupwindow_publictwo_cancle:
									if(popwindow!=null){
										popwindow.setpopupwindowDismiss(R.id.linearLayout_pw_publictwo_buju);
										popwindow.dismiss();
									}
									break;
								case R.id.btn_popupwindow_publictwo_sure:
									shurubiaoqian = biaoqian.getText().toString().trim();//获得输入框的新标签
										// Input failing isBiaoQianNew shows an edit error and
										// leaves the popup open, since dismiss is only reached in
										// the valid branch.
										boolean biaoqianFlag = PhoneUtils.isBiaoQianNew(shurubiaoqian);
										if(biaoqianFlag){
											// A name already in mList is not sent to the server;
											// its existing position is selected instead.
											if(mList.contains(shurubiaoqian)){//判断集合数据中是否包含输入的标签
												if(listJihe.size() < 3){
													//判断添加的标签是否和默认标签重复
													if(!"".equals(shurubiaoqian) && !"-1".equals(shurubiaoqian)){
														int xinIndex = mList.indexOf(shurubiaoqian);
														if(!listJihe.contains(xinIndex)){
															listJihe.add(xinIndex);//重复标签添加标签集合，不然不能够变色
														}
														// The first entry is overwritten with the position
														// as text, e.g. a match at position 4 puts "4" into
														// mList[0].
														mList.set(0, xinIndex+"");//重复标签定位到第一个
														showShortToast(getResources().getString(R.string.person_tag_existed));
														btnSave.setBackgroundResource(R.drawable.login_attention);
														mAdapter.notifyDataSetChanged();
													}
												}else{
													showShortToast(getResources().getString(R.string.person_tag_existed));
												}
											}else{
												// The SUCCESS_ADD branch reads addUserTagName, the
												// name this request sends.
												addUserTagName = shurubiaoqian;
												addUserTagData();
											}
											// Dismissed for both existing and new names; the
											// outcome for a new name arrives later in the handler.
											popwindow.dismiss();
										}else{
											showShortToast(getResources().getString(R.string.person_tag_edit_error));
										}
									break;
								}
							}
							@Override
							public void dialogsetListener(CustomPopwindow popwinow) {
								//自定义标签按钮监听
								cancle.setOnClickListener(popwinow);
								sure.setOnClickListener(popwinow);
							}
						});
					}
				}else{//其他标签点击事件
					// Only an unchosen tag is refused at the limit, so a chosen tag can still be
					// clicked to unselect it.
					if(listJihe.size() == 3 && !listJihe.contains(position)){
						showShortToast(getResources().getString(R.string.person_selected_three_field));
					}else{
						//控制只能选择三个不能进去
						if(listJihe.size() <= 3){
							if(listJihe.contains(position)){
								// indexOf is needed because listJihe.remove with an int removes by
								// index, not by value.
								int xuhao=listJihe.indexOf(position);
								listJihe.remove(xuhao);
								btn.setBackgroundResource(R.drawable.tag_view);
								btn.setTextColor(Color.BLACK);
							}else{
								listJihe.add(position);
								btn.setBackgroundResource(R.drawable.tag_view_xuanzhong);
								btn.setTextColor(Color.WHITE);
							}
						}
						//控制保存按钮背景
						if(listJihe.size() >= 1){
							btnSave.setBackgroundResource(R.drawable.login_attention);
						}else{
							btnSave.setBackgroundResource(R.drawable.login_attention_moren);
							}
					}
				}
			}
			
		});
		
	}
	//赋值Computer
	private void fuzhiComputer(){
		// Builds e.g. ["-1", a, b, c, ""] from three loaded tags, so loaded names sit at positions
		// 1 to n. It appends without clearing mList.
		mList.add("-1");//第一个标签
		for(int i=0;i<list.size();i++){
			AttentionJsonModel jsonModel= list.get(i);
			String str = jsonModel.getTag_name();
			mList.add(str);
		}
		mList.add("");//最后一个标签
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed runs first, then any popup is dismissed.
		if(popwindow!=null){
			popwindow.setpopupwindowDismiss(R.id.linearlayout_popup_attention);
			popwindow.dismiss();
		}
	}
	
	@Override
	protected void initData() {
		// This dialog is hidden in every handler branch, including the failure ones.
		showDialog(getResources().getString(R.string.loading));
		data();
	}
	//电脑办公数据
	private void data(){
		String url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.COMPUTER_ATTENTION;
		RequestParams params  = new RequestParams();
		params.put("type", "2");
		HttpRequest.sendPostRequest(params, url, AttentionModel.class, handler, SUCCESS);
	}
	
	//添加自定义标签数据
	private void addUserTagData(){
		String url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.ADD_USER_TAG;
		RequestParams params  = new RequestParams();
		params.put("user_id", UserUtils.getUserId(this));
		// Set in the popup's confirm branch just before this call.
		params.put("tag_name", addUserTagName);//添加标签的名字
		params.put("type", "4");
		HttpRequest.sendPostRequest(params, url, AttentionAddUserTagModel.class, handler, SUCCESS_ADD);
	}
	
	//设置用户标签
	private void setUserTagData(){
		showDialog(getResources().getString(R.string.loading));
		String url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.SET_USER_TAG;
		RequestParams params  = new RequestParams();
		params.put("user_id", UserUtils.getUserId(this));
		// Holds the JSON made by jiexi, which onClick runs just before this method.
		params.put("tag", strSetTag);
		params.put("type", "4");//这里的type等于4 
		HttpRequest.sendPostRequest(params, url, AttentionSetUserTagModel.class, handler, SUCCESS_SET);
	}
	//用来控制loading结束
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each what value is the one passed to sendPostRequest; a reply whose code is not
			// RESPONSE_SUCCESS only hides the dialog.
			if(msg.what == SUCCESS){
				hideLoadingDialog();//电脑办公
				AttentionModel model = (AttentionModel) msg.obj;
				if(model != null && Config.RESPONSE_SUCCESS.equals(model.getCode())){
					List<AttentionJsonModel> listdata = model.getData();
						if(listdata != null && listdata.size() > 0){
							// fuzhiComputer runs only for a non-empty reply, so an empty reply
							// leaves mList empty with no add slot.
							list.addAll(listdata);
							LogUtils.e(list.toString());
							fuzhiComputer();
						}
				}
			}else if(msg.what == SUCCESS_ADD){//添加自定义标签
				hideLoadingDialog();//自定义成功的隐藏
				AttentionAddUserTagModel addUserTagModel = (AttentionAddUserTagModel) msg.obj;
				if(addUserTagModel != null && Config.RESPONSE_SUCCESS.equals(addUserTagModel.getCode())){
					showShortToast(getResources().getString(R.string.person_add_tag_success));
					//1.删除最后一个标签的位置
					mList.remove("");
					//2.加到最后一个
					mList.add(addUserTagName);
					//3.给最后一个位置添加
					mList.add("");
					//加入集合
					int xinIndex = mList.indexOf(addUserTagName);
					// The name goes just before the re-added empty slot: ["-1", a, b, ""] becomes
					// ["-1", a, b, x, ""], so x is at 3; it is selected only while fewer than
					// three are chosen.
					if(listJihe.size() < 3){
						listJihe.add(xinIndex);//添加标签后直接选中加入集合
						btnSave.setBackgroundResource(R.drawable.login_attention);
					}
					mAdapter.notifyDataSetChanged();
				}
			}else if(msg.what == SUCCESS_SET){//设置用户标签的隐藏
				hideLoadingDialog();
				AttentionSetUserTagModel setUserTagModel = (AttentionSetUserTagModel) msg.obj;
				if(setUserTagModel != null && Config.RESPONSE_SUCCESS.equals(setUserTagModel.getCode())){
					// Only a successful save closes the screen; otherwise it stays open for
					// another try.
					finish();
				}
			}else if(msg.what == HttpRequest.NET_FAILURE){
				hideLoadingDialog();
				// A true network status means the request failed for another reason, so the
				// message differs from the no-network one.
				if(AppCtx.getInstance().getNetworkStatus()){
					showShortToast(getResources().getString(R.string.loading_failed));
				}
				else{
					showShortToast(getResources().getString(R.string.net_failed));
				}
			}else if(msg.what == HttpRequest.DATA_FORMAT_ERROR){
				hideLoadingDialog();
				// For this code the message obj is a String; an empty one falls back to the
				// generic failure text.
				String message = (String) msg.obj;
				if(!TextUtils.isEmpty(message)){
					showShortToast(message);
				}else{
					showShortToast(getResources().getString(R.string.loading_failed));
				}
				
			}
		};
	};
	
	@Override
	protected void setListeners() {
		btnSave.setOnClickListener(this);
		tiaoguo.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	//用来装Attentionmodel标签的list
	private List<AttentionJsonModel> setList = new ArrayList<AttentionJsonModel>();
	private String addUserTagName;
	//设置用户标签的string
	private String strSetTag;
	private String userId=UserUtils.getUserId(BeGoodAtActivity.this);
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_begongat_back:
			finish();
			break;
		case R.id.texView_begongat_tiaoguo:
			finish();
			break;
		case R.id.btn_begongat_save:
			// With nothing chosen, save does nothing.
			if(listJihe.size() == 0 && listJihe != null){
			}else{
				jiexi();
				setUserTagData();
			}
			break;
		}
	}
	//用来确认是否选中标签
	private List<AttentionJsonModel> getBiaoQian(){
		// setList is cleared, then each chosen index is turned back into its tag name from mList.
		setList.clear();
		// Keeps selection order: listJihe [2, 4] gives two models named mList[2] and mList[4],
		// each with status "1".
		for(int i=0;i<listJihe.size();i++){
			int moren = listJihe.get(i);
			AttentionJsonModel jsonModel = new AttentionJsonModel();
			jsonModel.setTag_name(mList.get(moren));
			jsonModel.setStatus("1");//0为没有选中，1为选中
			setList.add(jsonModel);
		}
		return setList;
	}
	//选中标签转成json
	private void jiexi(){
		Gson gson = new Gson();
		// Serializes the chosen tags for the "tag" parameter sent by setUserTagData.
		strSetTag = gson.toJson(getBiaoQian());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides a loading dialog still showing, e.g. when the screen is destroyed while a request
		// is pending.
		hideLoadingDialog();
	}

}
