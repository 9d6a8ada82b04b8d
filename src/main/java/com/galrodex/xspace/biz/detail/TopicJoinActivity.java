/*
 * Runs a compose screen that posts a text reply, optionally with one picture, to the ADD_COMMENT
 * endpoint. The id, type, msg and pid intent extras set up the screen, and type "3" turns it into
 * a text-only form with no picture controls. A picture from the camera or gallery is shrunk to the
 * editor width, saved to a file and inserted into the EditText as the text "[path]" drawn by an
 * ImageSpan. On publish, dealExpression turns each such marker into an "<img src=[#i#]>"
 * placeholder and collects the paths in listFile, which publishTopic then uploads as multipart
 * "file[i]" entries. Back presses and the back icon go through isSaveDialog, which asks before
 * throwing away a non-empty draft.
 */
package com.galrodex.xspace.biz.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.biz.person.utils.UpdateDialog;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.BitmapUtils;
import com.galrodex.xspace.common.utils.DimensUtils;
import com.galrodex.xspace.common.utils.FileUtils;
import com.galrodex.xspace.common.utils.KeybroadUrils;
import com.galrodex.xspace.common.utils.ScreenUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.CallBackDialog;
import com.galrodex.xspace.common.widget.CustomPopwindow;
import com.galrodex.xspace.common.widget.PopupwindowCallBack;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.module.CodeModel;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for all six views wired in setListeners and as the soft-keyboard
 * listener registered in findViewById.
 */
public class TopicJoinActivity extends BaseActivity implements View.OnClickListener, KeybroadUrils.OnSoftKeyboardChangeListener {

	private RelativeLayout topic_join_titlebar_rl;
	private ImageView topic_join_back_iv;
	private TextView topic_join_publish;
	private ImageView topic_join_add_iv;
	/**
	 * Holds the whole draft: typed text plus any "[path]" picture markers inserted by
	 * insertIntoEditText.
	 */
	private EditText topic_join_add_pic;
	private TextView add_pic;
	private TextView title_center;
	private String id;
	private String type;
	private UpdateDialog saveDialog;
	/**
	 * Request code the gallery pick returns under in onActivityResult; it must differ from
	 * REQUEST_CODE_TAKE_PHOTO (201) so the two results are told apart.
	 */
	public static final int REQUEST_CODE_SELECT_PICTURE = 200;
	private CustomPopwindow popwindow;

	/**
	 * Target file handed to the camera app as EXTRA_OUTPUT; onActivityResult reads the photo back
	 * from this same path.
	 */
	private File cacheFile;
	//拍照选取照片
	public static final int REQUEST_CODE_TAKE_PHOTO = 201;
	/**
	 * Bar with the picture-upload and hide-keyboard buttons; onSoftKeyBoardChange hides it once
	 * the draft already holds a picture.
	 */
	private RelativeLayout topic_join_keybraod_rl;
	private ImageView topic_join_keybraod_upload_iv;
	private TextView topic_join_hide_keybraod;
	/**
	 * Last compressed picture, reused both for the saved file and for the ImageSpan shown in the
	 * editor.
	 */
	private Bitmap mReplyBitmap;
	/**
	 * Target picture width in pixels, set once by defaultImageSize; compressed pictures are scaled
	 * to this width.
	 */
	private int editWidth;
	private int w;
	private String msg;
	/**
	 * Lazy match of the shortest "[...]" run, so "[a] and [b]" yields two matches with groups "a"
	 * and "b", not one spanning both.
	 */
	String zhengze = "\\[(.*?)]";
	private int fileSize;
	/**
	 * Output of dealExpression, read by the publish branch; for type "3" it is set straight from
	 * the raw text instead.
	 */
	private String endStr;
	/**
	 * File paths found by the last dealExpression call, in placeholder order: index i matches
	 * "<img src=[#i#]>".
	 */
	private List<String> listFile = new ArrayList<>();
	/**
	 * The "0" default is overwritten in findViewById by the "pid" extra, which getStringExtra
	 * returns as null when absent.
	 */
	private String pid = "0";
	private int dimePadd;

	@Override
	protected boolean buildTitle(TitleBarRelativeLayout title) {
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_topic_join;
	}

	@Override
	protected void findViewById() {
		// Extras are read before the views are set up because the type "3" branch below depends on
		// type.
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		msg = getIntent().getStringExtra("msg");
		pid = getIntent().getStringExtra("pid");
		LogUtils.w("---->id"+id+",type"+type+",msg"+msg+",pid"+pid);


		topic_join_titlebar_rl = (RelativeLayout) findViewById(R.id.topic_join_titlebar_rl);
		topic_join_back_iv = (ImageView) findViewById(R.id.topic_join_back_iv);
		topic_join_add_iv = (ImageView) findViewById(R.id.topic_join_add_iv);
		topic_join_publish = (TextView) findViewById(R.id.topic_join_publish);
		add_pic = (TextView) findViewById(R.id.add_pic);
		title_center = (TextView) findViewById(R.id.title_center);
		topic_join_add_pic = (EditText) findViewById(R.id.topic_join_add_pic);
		topic_join_keybraod_rl = (RelativeLayout) findViewById(R.id.topic_join_keybraod_rl);
		topic_join_keybraod_upload_iv = (ImageView) findViewById(R.id.topic_join_keybraod_upload_iv);
		topic_join_hide_keybraod = (TextView) findViewById(R.id.topic_join_hide_keybraod);

		//默认大小
		defaultImageSize();

		//键盘监听
		KeybroadUrils.observeSoftKeyboard(this, this);

		if(!TextUtils.isEmpty(msg)){
			title_center.setText(msg);
		}

		// Runs after the msg check, so for type "3" the title is always replaced, whatever msg
		// holds.
		if("3".equals(type)){
			title_center.setText("评论");
			topic_join_add_pic.setHint("请表达你的想法");
			topic_join_add_iv.setVisibility(View.GONE);
			add_pic.setVisibility(View.GONE);
			topic_join_keybraod_rl.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListeners() {
		topic_join_add_iv.setOnClickListener(this);
		topic_join_back_iv.setOnClickListener(this);
		topic_join_publish.setOnClickListener(this);
		topic_join_hide_keybraod.setOnClickListener(this);
		topic_join_keybraod_upload_iv.setOnClickListener(this);
		topic_join_add_pic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.topic_join_back_iv:
				//是否编辑
				isSaveDialog();
				break;
			case R.id.topic_join_publish:

				String content = topic_join_add_pic.getText().toString();
				// Type "3" sends the raw text, with no placeholder conversion and no picture count
				// check; only a fully empty string is refused.
				if("3".equals(type)){
					LogUtils.w("---->这是Weike的"+pid+",type"+type);
					if(TextUtils.isEmpty(content)){
						showShortToast("请写点文字吧！");
						return;
					}
					endStr = content;
				}else {
					LogUtils.w("---->不是是Weike的"+pid+",type"+type);
					Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
					try {
						// Rebuilds endStr and listFile from the current text; any exception is
						// only printed, leaving endStr as it was.
						dealExpression(content, new SpannableString(content), sinaPatten, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if(TextUtils.isEmpty(endStr)){
						showShortToast("请写点文字吧！");
						return;
					}
					if(listFile != null){
						// A picture inserted twice counts twice, because dealExpression adds a
						// path for every matching marker.
						if(listFile.size() > 1){
							showShortToast("图片最多不能超过1张图片");
							return;
						}
					}
				}
				showDialog(getResources().getString(R.string.loading_upload));
				// The loading dialog shown just above is closed by each of the three callbacks in
				// publishTopic.
				publishTopic(endStr);
				break;
			case R.id.topic_join_add_iv:
			case R.id.topic_join_keybraod_upload_iv:
				//隐藏键盘
				KeybroadUrils.hideInput(this, topic_join_titlebar_rl);
				showpopwindow();
				break;
			case R.id.topic_join_add_pic:
				if("3".equals(type)){
					topic_join_keybraod_rl.setVisibility(View.GONE);
				}else {
					//默认显示键盘
					topic_join_keybraod_rl.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.topic_join_hide_keybraod:
				KeybroadUrils.hideInput(this, topic_join_titlebar_rl);
				break;
		}
	}
	private void publishTopic(String content) {
		LogUtils.w("----上传pid"+pid+",content_id"+id+",type"+type+",content"+content);
		// Every field, including pid, is sent as a form value; picture files go in the same
		// multipart request.
		String url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.ADD_COMMENT;
		RequestParams params = new RequestParams();
		params.put("user_id", UserUtils.getUserId(this));
		params.put("pid", pid);
		params.put("content_id", id);
		params.put("type", type);
		params.put("content", content);
		params.put("format","json");
		if(listFile != null && listFile.size() > 0){
			for (int z = 0;z < listFile.size();z++){
				File file = new File(listFile.get(z));
				try {
					// This builds keys such as "file[0]", "file[1]". A file that is not found
					// is logged and left out, and the request is still sent.
					params.put("file["+z+"]", file);
					LogUtils.w("----->文件路径" + file.getAbsolutePath());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					LogUtils.e("----文件没有找到");
				}
			}
		}
		HttpRequest.uploadFile(this, url, params, CodeModel.class, new HttpResponseCallBack<CodeModel>() {

			@Override
			public void onSuccess(CodeModel result) {
				hideLoadingDialog();
				showShortToast("发布成功");
				// The Intent only carries the is_success_fabu flag back to the caller through
				// setResult; no new activity is started.
				Intent intent = new Intent(TopicJoinActivity.this,WeikeDetailActivity.class);
				intent.putExtra("is_success_fabu", true);
				setResult(RESULT_OK, intent);
				finish();
				AnimationUtils.endActivityAnim(TopicJoinActivity.this);
			}

			@Override
			public void onDataFormatFail(I_MutiTypesModel result) {
				hideLoadingDialog();
				if (!TextUtils.isEmpty(result.getMsg()))
					showShortToast(result.getMsg());
			}

			@Override
			public void onFailed(Throwable error) {
				hideLoadingDialog();
				// Picks the message by network state: a generic load failure when connected, a
				// network error otherwise.
				if (AppCtx.getInstance().getNetworkStatus())
					showShortToast(getResources().getString(R.string.loading_failed));
				else
					showShortToast(getResources().getString(R.string.net_failed));
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; isSaveDialog decides whether to confirm first.
		isSaveDialog();
	}

	// 弹出拍照/相册选择框
	private void showpopwindow() {
		// The popup and its listeners are built once and reused by later calls.
		if (popwindow == null) {
			popwindow = new CustomPopwindow(this, R.layout.item_savepopupwindows);
			popwindow.setEnableBack(true, R.id.ll_popup);
			popwindow.setpopupwindowListener(new PopupwindowCallBack() {

				@Override
				public void popupwindowFindById(View popupwindow) {
					// 找到拍照控件,并设置监听
					popupwindow.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//拍照
							if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								showShortToast(getResources().getString(R.string.take_photo_no_sdcare));
								return;
							}
							cacheFile = FileUtils.getFilePath(TopicJoinActivity.this);
							Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cacheFile));
							startActivityForResult(in,REQUEST_CODE_TAKE_PHOTO);
							popwindow.dismiss();
						}
					});

					// 找到相册控件,并设置监听
					popupwindow.findViewById(R.id.item_popupwindows_xiangce).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//选择本地相册
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent,REQUEST_CODE_SELECT_PICTURE);
							popwindow.dismiss();
						}
					});

					// 找到取消控件,并设置监听
					popupwindow.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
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
		popwindow.showAtLocation(topic_join_titlebar_rl, Gravity.BOTTOM, 0, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, so the draft stays as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_SELECT_PICTURE: {
					//拿到数据,修改照片,并提交数据
					//必须在文字后面添加空格才能插入图片
					String edit = topic_join_add_pic.getText().toString();
					int starts = topic_join_add_pic.getSelectionStart();
					// The space is added only when the text is non-empty and the cursor is at or
					// past its end, and it is added before the data null check.
					if (!TextUtils.isEmpty(edit)) {
						if (starts >= edit.length()) {
							topic_join_add_pic.getText().append(" ");
						}else {
							LogUtils.w("-->长度");
						}
					}

					if (data == null)return;
					String avatar_path = FileUtils.getPickPhotoPath(this, data);
					if (!TextUtils.isEmpty(avatar_path)){
						//二次压缩
						w = editWidth;
						//1.压缩图片
						mReplyBitmap = FileUtils.compressImageFromFiles(avatar_path);

						// Integer maths before widening to double: w 900 with a 2000x1500 bitmap
						// gives 900*1500/2000 = 675.
						double h = (w * mReplyBitmap.getHeight() / mReplyBitmap.getWidth());
						mReplyBitmap = BitmapUtils.getBitmapCompressed(mReplyBitmap, w, h);
						File files = FileUtils.saveBitmap(mReplyBitmap);
						//3.获取文件路径
						avatar_path = files.getAbsolutePath();
						LogUtils.w("------文件路径"+avatar_path);
						//显示在edt上
						SpannableString spannableString = getBitmapMime(mReplyBitmap, avatar_path);
						insertIntoEditText(spannableString);
					}
					break;
				}
				case REQUEST_CODE_TAKE_PHOTO://拍照
					// Without cacheFile, for example when the photo was not started from this
					// screen's popup, the result is dropped without a message.
					if (cacheFile != null) {
						if (!cacheFile.exists()) {
							showShortToast(getResources().getString(R.string.take_photo_no_img));
							return;
						}
					}else {
						return;
					}
					String edits = topic_join_add_pic.getText().toString();
					int start = topic_join_add_pic.getSelectionStart();
					if (!TextUtils.isEmpty(edits)) {
						if (start >= edits.length()) {
							topic_join_add_pic.getText().append(" ");
						}else {
							LogUtils.w("-->长度");
						}
					}

					// Turns cacheFile into a file path string for compressImageFromFiles.
					String takePhotoStr = Uri.fromFile(cacheFile).getPath();
					LogUtils.w("----->files路径"+takePhotoStr);
					if (!TextUtils.isEmpty(takePhotoStr)){
						w = editWidth;
						//1.压缩图片
						mReplyBitmap = FileUtils.compressImageFromFiles(takePhotoStr);
						// Same height rule as the gallery branch, keeping the aspect ratio at
						// width w.
						double h = (w * mReplyBitmap.getHeight() / mReplyBitmap.getWidth());
						//2.压缩二次-宽度
						mReplyBitmap = BitmapUtils.getBitmapCompressed(mReplyBitmap, w, h);

						//3.获取文件
						File files = FileUtils.saveBitmap(mReplyBitmap);

						//3.获取文件路径
						takePhotoStr = files.getAbsolutePath();
						LogUtils.w("----->图片的宽高"+w+",h"+h+",takePhotoStr"+takePhotoStr);

						//4.显示在edt上
						SpannableString spannableString = getBitmapMime(mReplyBitmap, takePhotoStr);
						insertIntoEditText(spannableString);
					}
					break;
			}
		}
	}

	/**
	 * 获取mime图片
	 */
	private SpannableString getBitmapMime(Bitmap pic, String path) {
		//判断路径是否为空
		SpannableString ss = null;
		// Returns null for an empty path, which insertIntoEditText does not check.
		if (!TextUtils.isEmpty(path)) {
			//将图片转为mime码显示
			ss = new SpannableString("["+path+"]");
			// The span covers the whole "[path]" text, so the picture is drawn in place of the
			// path while the path stays in the string for dealExpression.
			ImageSpan span = new ImageSpan(this,pic);
			ss.setSpan(span,0,ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/**
	 * 添加图片spannablestring到edittext中
	 * @param ss 图片
	 */
	private void insertIntoEditText(SpannableString ss) {
		Editable et = topic_join_add_pic.getText();
		int start = topic_join_add_pic.getSelectionStart();
		// Inserts at the cursor, then puts the cursor just after the marker.
		et.insert(start, ss);
		//修改后
		topic_join_add_pic.setText(et);
		topic_join_add_pic.setSelection(start + ss.length());
		//获取起始位置
		Editable ets = topic_join_add_pic.getText();
		int starts = topic_join_add_pic.getSelectionStart();
		LogUtils.w("------>现在光标的位置"+starts+",start + ss.length()"+ets.length());
		//在后面添加回车
		if (starts >= ets.length()) {
			ets.insert(starts, "\n");
			topic_join_add_pic.setText(ets);
			topic_join_add_pic.setSelection(starts + "\n".length());
		}
	}

	/**
	 * Each bracketed span that names an existing file becomes "<img src=[#i#]>" and its inner text
	 * is added to listFile as a file path; other bracketed text stays as typed. For example, "hi
	 * [/a.jpg] ok" gives endStr "hi <img src=[#0#]> ok" and listFile ["/a.jpg"]. The matcher scans
	 * the untouched spannableString, so the brackets in the inserted markers are never matched
	 * again.
	 */
	public void dealExpression(String draftinfo, SpannableString spannableString,
							   Pattern patten, int start) throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		LogUtils.w("--全部的数据"+draftinfo+",spannableString"+spannableString);
		// Clearing here keeps repeated publish taps from piling up paths from earlier attempts.
		if(listFile.size() >0){
			listFile.clear();
		}
		String key = "";
		int i = -1;

		while (matcher.find()) {
			// Bracketed text that is not an existing file, such as "[hi]", is skipped and stays in
			// the text as typed.
			if (!new File(matcher.group(1)).isFile()) {
				continue;
			}
			i++;
			key = matcher.group();
			// replace swaps every copy of the same marker at once; a second copy of one path then
			// still adds a second listFile entry.
			draftinfo = draftinfo.replace(key, "<img src=[#"+i+"#]>");
			if (key.contains("[")) {
				key = key.replace("[", "");
			}
			if (key.contains("]")) {
				key = key.replace("]", "");
			}
			listFile.add(key);
			LogUtils.w("----"+key);
			LogUtils.w("---->i"+i+","+"s"+draftinfo);
			if (matcher.start() < start) {

			}
		}
		endStr = draftinfo;
		for (int j = 0;j < listFile.size();j++){
			LogUtils.w("---->文件"+listFile.get(j));
		}
		LogUtils.w("----->最后的字符串"+endStr);
	}
	//获取文件个数
	private void getImageSize(String draftinfo){

		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		SpannableString spannableString = new SpannableString(draftinfo);
		fileSize = 0;
		Matcher matcher = sinaPatten.matcher(spannableString);

		while (matcher.find()) {
			if (new File(matcher.group(1)).isFile()) {
				fileSize++;
			}
		}
	}




	@Override
	public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
		//软键盘显示：获取焦点、软键盘移动
		if(!visible){
			topic_join_keybraod_rl.setVisibility(View.GONE);
		}else if(topic_join_add_pic.isFocused()){
			if("3".equals(type)){
				topic_join_keybraod_rl.setVisibility(View.GONE);
			}else {
				String content = topic_join_add_pic.getText().toString();
				//获取图片
				getImageSize(content);
				LogUtils.w("---->图片个数"+fileSize);
				// Only one picture is allowed, matching the limit checked on publish.
				if(fileSize >= 1){
					//超出图片不显示
					topic_join_keybraod_rl.setVisibility(View.GONE);
				}else {
					//默认显示键盘
					topic_join_keybraod_rl.setVisibility(View.VISIBLE);
				}
			}

		}
	}
	/**
	 * 设定默认的图片大小
	 */
	private void defaultImageSize() {
		// If the screen is 1080 pixels wide and dp2px returns 180, editWidth is 900.
		int screenWidth = ScreenUtils.getScreenWidth(this);
		dimePadd = DimensUtils.dp2px(60, this);
		editWidth = screenWidth - dimePadd;
	}

	public void isSaveDialog() {
		// Trimmed, so a draft of only spaces or line breaks leaves without asking.
		String content_is_sava = topic_join_add_pic.getText().toString().trim();
		/**
		 *是否需要保存
		 */
		if (!TextUtils.isEmpty(content_is_sava)) {
			if (saveDialog == null) {
				// Built once and reused; confirming dismisses it before leaving the screen.
				saveDialog = new UpdateDialog(this, R.style.MyDialog,new CallBackDialog() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
							case R.id.setting_checkupdate_cancel:
								saveDialog.dismiss(); //取消
								break;
							case R.id.setting_checkupdate_submit:
								saveDialog.dismiss();
								ActivityUtils.backActivity(TopicJoinActivity.this);
								break;
						}

					}
				});
			}
			saveDialog.setTitle("您是否放弃编辑？");
			saveDialog.show();
		} else {
			ActivityUtils.backActivity(this);
		}
	}
	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog is not left showing when the activity is destroyed.
		if (saveDialog != null) {
			saveDialog.dismiss();
		}
		super.onDestroy();
	}

}
