/*
 * Collects feedback text, an optional contact and photos, then uploads them as one multipart
 * request. Two lists run side by side: list holds paths that the grid adapter displays, and
 * fileList holds compressed copies that are sent. A tap on the grid cell just past the last path
 * opens a popup. It offers the camera or the gallery, both started with startActivityForResult,
 * and onActivityResult appends to both lists and refreshes the grid. Submit checks the text,
 * builds the file[i], user_id, contact and content parameters, and returns from the screen after a
 * successful upload.
 */
package com.galrodex.xspace.biz.person.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.person.adapter.FeedbackGridAdapter;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.utils.FileUtils;
import com.galrodex.xspace.common.utils.KeybroadUrils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.CustomPopwindow;
import com.galrodex.xspace.common.widget.NoScrollGridView;
import com.galrodex.xspace.common.widget.PopupwindowCallBack;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.HttpResponseCallBack;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见建议
 *
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * onActivityResult matches this code and REQUEST_CODE_TAKE_PHOTO to tell a gallery pick from a
	 * camera shot.
	 */
	public static final int REQUEST_CODE_SELECT_PICTURE = 200;
	public static final int REQUEST_CODE_TAKE_PHOTO = 201;

	private CustomPopwindow popwindow;//pop
	private ImageView feed_back;//返回按钮
	private TitleBarRelativeLayout bar;
	/**
	 * This is set only when the camera is launched, and it is read again when the photo result
	 * comes back; onSaveInstanceState keeps it should the activity be recreated meanwhile.
	 */
	private File cacheFile; //拍照后转换的File文件
	private Button feed_back_submit;
	private GridView noScrollgridview;
	private EditText  EditText_Feedback,feed_back_contack;//建议
	private Context mContext;
    /**
     * Paths for the grid; for a camera shot this is the uncompressed file's path.
     */
    private ArrayList<String> list = new ArrayList<String >();
    private FeedbackGridAdapter adapter;
    /**
     * Compressed copies in the order they are added; index i is sent as "file[i]".
     */
    private List<File> fileList = new ArrayList<>();
    private Bitmap bitmap;
    private TextWatcher watcher;
	@Override
	protected boolean buildTitle(TitleBarRelativeLayout bar) {
		// The bar is kept as the anchor for the popup's showAtLocation; mContext is also set here.
		this.bar = bar;
		mContext = this;
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_feed_back;
	}

	@Override
	protected void findViewById() {
		feed_back = (ImageView) findViewById(R.id.feed_back);
		feed_back_submit = (Button) findViewById(R.id.feed_back_submit);
		adapter = new FeedbackGridAdapter(this, list);

		noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		noScrollgridview.setAdapter(adapter);

		//动态调整高度服务item
		noScrollgridview.setMinimumHeight(adapter.getAdapterImageItemWidth() * 3);

		EditText_Feedback = (EditText)findViewById(R.id.EditText_Feedback);
		feed_back_contack = (EditText)findViewById(R.id.feed_back_contack);
		
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0,View arg1,int position,long arg3) {
				// Only a tap at index list.size() opens the picker; taps on existing image cells
				// do nothing.
				if(position == list.size()){
					KeybroadUrils.hideInput( FeedbackActivity.this,EditText_Feedback);//隐藏软键盘	
					showpopwindow();
				}
			}
		});
		watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Typing more than 2000 characters only shows a toast; the text is not cut, and
				// submit repeats the check.
				if(!TextUtils.isEmpty(arg0) && arg0.length() > 2000){
					showShortToast("最大输入长度为2000个字符");
				}
				
			}
		};
		EditText_Feedback.addTextChangedListener(watcher);
	}
	
	private void  showpopwindow(){
		//step1:自定义popwindow 讷
		if(popwindow==null){
			//step2:设置popupwindows
			popwindow = new CustomPopwindow(this, R.layout.item_savepopupwindows);
			popwindow.setEnableBack(true, R.id.ll_popup);
			//step3:设置popupwindows ，pop监听事件
			popwindow.setpopupwindowListener(new PopupwindowCallBack() {

				@Override
				public void popupwindowFindById(View view) {
					view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									//检测sdcare是否正常
									if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
										cacheFile = FileUtils.getFilePath(FeedbackActivity.this);
										// 这个是activity带结果返回的 启动自己activity是没有的 只有系统的提供
										Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										// 照片的输出地址
										//将file转换成uri对象用拍照回来的数据来做操作
										in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cacheFile));
										startActivityForResult(in,REQUEST_CODE_TAKE_PHOTO);
										popwindow.dismiss();
									}else{
										showShortToast(getResources().getString(R.string.take_photo_no_sdcare));
									}
								}
							});
					view.findViewById(R.id.item_popupwindows_xiangce).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									//调用相册
									Intent intent = new Intent(Intent.ACTION_PICK,  MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE);
									popwindow.dismiss();
								}
							});
					view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									// 关闭popupwindows
									popwindow.dismiss();
								}
						
					});
				}

				@Override
				public void onclick(View view) {
				}

				@Override
				public void dialogsetListener(CustomPopwindow popupwindow) {
				}
			});
		}

		popwindow.showAtLocation(bar, Gravity.BOTTOM, 0, 0); 
		
	}

	@Override
	protected void initData() {
	}
	
	@Override
	protected void setListeners() {
		feed_back.setOnClickListener(this);
		feed_back_submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feed_back:
				ActivityUtils.backActivity(this);
				break;
		case R.id.feed_back_submit:
				String feedBackStr = EditText_Feedback.getText().toString().trim();
				String feedBackcontact = feed_back_contack.getText().toString().trim();
				// The checks use the trimmed text, so input of only spaces counts as empty, and
				// 2001 trimmed characters are rejected.
				if(TextUtils.isEmpty(feedBackStr)){
					showShortToast(getResources().getString(R.string.feed_back_toast));
				}else if(feedBackStr.length()>2000){
					showShortToast("最大输入长度为2000个字符");
				}else{
					showDialog(getResources().getString(R.string.loading_upload));
					String feedBackUrl = UrlHost.getHttpMainAddressTest() + InterfaceRoute.FEED_BACK;
					RequestParams params = new RequestParams();
					
					//把多张图片一前一后装饰进入files[]里面，让后台接收
					//多张图片前一前一期格式为：file[0]=,file[1]=,........01标识位
					if(fileList.size() > 0){
						// With two images, the parts are file[0] and file[1]. A file that throws
						// FileNotFoundException is left out, and the loop goes on with the rest.
						for (int i = 0; i < fileList.size(); i++) {
							try {
								params.put("file[" + i + "]", fileList.get(i));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
					params.put("user_id", UserUtils.getUserId(this));
					params.put("contact", feedBackcontact);
					params.put("content", feedBackStr);
					uploadFeedBack(feedBackUrl,params);
				}
				
				break;
		default:
			break;
		}
	}

	/**
	 * 上传图片信息
	 * @param feedBackUrl
	 */
	private void uploadFeedBack(String feedBackUrl, RequestParams params) {
		// Each of the three callbacks hides the loading dialog that showDialog opened before this
		// call.
		HttpRequest.uploadFile(FeedbackActivity.this, feedBackUrl, params, I_MutiTypesModel.class, new HttpResponseCallBack<I_MutiTypesModel>() {

			@Override
			public void onSuccess(I_MutiTypesModel i_MutiTypesModel) {
				hideLoadingDialog();
				if(!TextUtils.isEmpty(i_MutiTypesModel.getMsg())){
					showShortToast(i_MutiTypesModel.getMsg());
				}
				// This leaves the screen after any success, whether or not a message was shown.
				ActivityUtils.backActivity(FeedbackActivity.this);
			}

			@Override
			public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
				hideLoadingDialog();
				if(!TextUtils.isEmpty(i_mutiTypesModel.getMsg())){
					showShortToast(i_mutiTypesModel.getMsg());
				}
			}

			@Override
			public void onFailed(Throwable error) {
				hideLoadingDialog();
				if(AppCtx.getInstance().getNetworkStatus()){
					showShortToast(getResources().getString(R.string.upload_failed));
				}else{
					showShortToast(getResources().getString(R.string.loading_net_failed));
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		ActivityUtils.backActivity(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// File is Serializable, so the camera target can be stored in the Bundle.
		outState.putSerializable("cacheFile", cacheFile);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cacheFile = (File) savedInstanceState.getSerializable("cacheFile");
	}
	
	/**
	 * 获取图片的路径
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 当图片被选择之后，返回到当前的activity中
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK, such as a cancelled camera or gallery, change nothing.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			// 从相册获取图片
		case REQUEST_CODE_SELECT_PICTURE://选择照片
					if (data != null) {
						String avatar_path = FileUtils.getPickPhotoPath(FeedbackActivity.this,data);
						if (!TextUtils.isEmpty(avatar_path)) {
							// The picked image is compressed and saved as a new file, and only
							// that copy joins fileList.
							bitmap = FileUtils.compressImageFromFile(avatar_path);
							File files = FileUtils.saveBitmap(bitmap);
							LogUtils.w("----->files路径"+files.getAbsolutePath());
							fileList.add(files);
						}
						list.add(avatar_path);
						adapter.notifyDataSetChanged();
					}
					break;
		case REQUEST_CODE_TAKE_PHOTO:
					// 获取返回图片的路径 ，获取file对象
					if (!cacheFile.exists()) {
						showShortToast(FeedbackActivity.this.getResources().getString(R.string.take_photo_no_img));
						return;
					}
					// The grid shows the full camera file, while the compressed copy made below is
					// the one uploaded.
					list.add(Uri.fromFile(cacheFile).getPath());
					//把拍照的图片压缩加载到上传的集合
					String takePhotoStr = Uri.fromFile(cacheFile).getPath();
					LogUtils.w("----->files路径"+takePhotoStr);
					if (!TextUtils.isEmpty(takePhotoStr)) {
						bitmap = FileUtils.compressImageFromFile(takePhotoStr);
						File files = FileUtils.saveBitmap(bitmap);
						fileList.add(files);
					}
					adapter.notifyDataSetChanged();
					break;
			default:
					break;
			}
			
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the loading dialog if the activity is destroyed while it is still showing.
		hideLoadingDialog();
	}
}
