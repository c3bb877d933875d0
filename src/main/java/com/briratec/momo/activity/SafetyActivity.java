/*
 * Shows the account screen, with the user name, the avatar and the phone binding state, and
 * handles logout, password change, feedback and phone binding. Changing the avatar takes several
 * activity results: the dialog starts the camera or the album, the picked image is saved as a PNG
 * in a fixed file, then cropped in place, shown round and uploaded. Server replies come back
 * through onBoardCast, which picks a branch by the request URL carried in the reply. The uriPhoto
 * and file fields carry the image between results, and file is deleted in onDestroy.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.utils.AnimationUtils;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.CustomTakePhotoDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 
 * 
 * 用来显示基本信息和登出的界面
 * 
 * 里面有两种类型 1.第三方登录的 2.系统登陆的
 * 
 */
public class SafetyActivity extends ITMOBaseActivity implements View.OnClickListener {
	// 标题文本
	private TextView tvLay, tvSave;
	// 返回
	private LinearLayout lay_back;
	// 登出
	private RelativeLayout log_out, rl_change;
	// 头像
	private ImageView mImageViewFace;
	// 用户名
	private EditText mTextName;
	// 标题总布局
	private RelativeLayout ry_title;
	// 用户意见反馈
	private RelativeLayout rl_suggestion;
	// 拍照或者打开相册
	private CustomTakePhotoDialog takePhotoDialog;
	//绑定手机号
	private LinearLayout ly_bind;
	private TextView txt_bind_phone;

	// 存储本地的截图后的uri
	private Uri uriPhoto;
	// 存储本地的照片
	private File file;
	/**
	 * Created lazily in doInitData and passed to every CommandHelper request made here.
	 */
	private AQuery aq;
	/**
	 * Request codes that onActivityResult uses to tell the camera, album and crop results apart.
	 */
	private static int REQUEST_CODE_CAMERA = 9;
	private static int REQUEST_CODE_ALBUM = 8;
	private static int REQUEST_CODE_CROP = 7;
	//跳转到绑定手机页面
	private static int REQUEST_CODE_BIND_PHONE = 99;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safety); 
		// Views must be found first, because doInitData writes into them.
		doInitFindView();
		doInitData();

	}

	@Override
	public void doInitFindView() {
		ry_title = (RelativeLayout) findViewById(R.id.action_bar_layer);
		ry_title.setBackgroundColor(UIUtils.getThemeColor());
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		tvLay = (TextView) findViewById(R.id.tv_title);
		tvSave = (TextView) findViewById(R.id.tv_download);
		log_out = (RelativeLayout) findViewById(R.id.rl_login_out);
		rl_change = (RelativeLayout) findViewById(R.id.rl_change);
		mImageViewFace = (ImageView) findViewById(R.id.iv_user_face);
		mTextName = (EditText) findViewById(R.id.tv_user_name);
		rl_suggestion = (RelativeLayout) findViewById(R.id.rl_userinfo_suggestion);
		rl_suggestion.setOnClickListener(this);
		// Made visible here but hidden again in doInitData, so the save click branch is only
		// reachable while the view is visible.
		tvSave.setVisibility(View.VISIBLE);
		//安全设置中使用
		tvLay.setText(getString(R.string.user_item3));
		ly_bind = (LinearLayout) findViewById(R.id.id_ly_bind_phone);
		ly_bind.setOnClickListener(this);

		tvSave.setOnClickListener(this);
		lay_back.setOnClickListener(this);
		log_out.setOnClickListener(this);
		rl_change.setOnClickListener(this);
		mImageViewFace.setOnClickListener(this);
		txt_bind_phone = (TextView)findViewById(R.id.id_txt_bind_phone);
	}

	@Override
	public void doInitData() {
		if (aq == null) {
			aq = new AQuery(this);
		}
		setBindPhoneInfo();
		
		// The name is shown read-only, since the field is made non-focusable.
		mTextName.setText(ITMOAppliaction.userModel.getUsername());
		mTextName.setFocusable(false);

		tvSave.setVisibility(View.GONE);
		AnimationUtils.addTouchDrak(mImageViewFace);
		// Uses the icon address stored in preferences when it is non-empty, otherwise the bundled
		// default icon.
		if (!TextUtils.isEmpty(PreferencesUtil.getIcon())) {
			PhotoUtil.displayUserIcon(PreferencesUtil.getIcon(), mImageViewFace);
		} else {
			mImageViewFace.setImageResource(R.drawable.icon_itmo);
		}
	}
	//设置绑定手机的Ui.
	private void setBindPhoneInfo(){
		// An unbound user gets a clickable row with a bind prompt. A bound user gets a disabled
		// row showing the mobile number with a bound marker in a separate colour, and the text
		// stays unchanged when the number is null.
		if(ITMOAppliaction.userModel != null && !ITMOAppliaction.userModel.isBindState()) {
			ly_bind.setEnabled(true);
			txt_bind_phone.setText("立即绑定");			
		}else{
			ly_bind.setEnabled(false);
			if(ITMOAppliaction.userModel.getMobile() != null){
				txt_bind_phone.setText(ITMOAppliaction.userModel.getMobile()+"(已绑定)");	
				txt_bind_phone.setTextColor(getResources().getColor(R.color.bind_phone_txt_color));
			}
		}
	}

	@Override
	public void onBoardCast(int status, Object... parms) {
		// Error statuses only close the progress dialog and show nothing.
		if (status == CommandHelper.WHAT_ERROR || status == CommandHelper.WHAT_NETWORK_ERROR) {
			closeProgressDialog();
		}
		// Status 1 is a server reply. The URL position depends on the request: logout and upload
		// replies carry it at index 2, and name change replies at index 0.
		if (status == 1) {
			if (parms.length > 0) {
				closeProgressDialog();
				if (parms[2] != null && parms[2].equals(CommandHelper.URL_LOGOUT)) {
					// 登出
					String msg;
					int ret;
					// Logout reply: index 0 is the message and index 1 the result. A result of 1
					// clears the global user model and returns RESULT_OK to the caller.
					msg = parms[0].toString();
					ret = Integer.parseInt(parms[1].toString());

					if (ret == 1) {
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
						ITMOAppliaction.userModel = null;
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					}
				} else if (parms[2] != null && parms[2].equals(CommandHelper.URL_UPLOAD_PICTURES)) {
					// 修改头像
					closeProgressDialog();
					String str = parms[1].toString();
					String icon_url;
					// Upload reply: index 0 is the result, index 1 the message and index 3 the new
					// icon address.
					int ret = Integer.parseInt(parms[0].toString());
					icon_url = parms[3].toString();
					//记录下修改的头像地址
					if (ret == 1) {
						// The old cached icon is cleared before preferences are overwritten,
						// because getIcon still returns the old address at this point.
						PhotoUtil.clearIcon(PreferencesUtil.getIcon());
						ITMOAppliaction.userModel.setIcon(icon_url);
						PreferencesUtil.setIcon(icon_url);
					}
					// The server message "OK" is replaced by a fixed success text, and any other
					// message is shown as it is.
					if (str.equals("OK")) {
						ToastUtil.showShort(this, "头像修改成功！");
					} else {
						ToastUtil.showShort(this, str);
					}

				} else if (parms[0] != null && parms[0].equals(CommandHelper.URL_UPLOAD_USERNAME)) {
					// Name change reply: index 1 is a flag and index 2 the message. A flag of 1
					// returns RESULT_OK and closes the screen.
					String mes = parms[2].toString();
					int isfrist = Integer.parseInt(parms[1].toString());
					if (isfrist == 1) {
						ToastUtil.showShort(this, mes);
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtil.showShort(this, mes);
					}
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		// 保存姓名
		case R.id.tv_download:
			String username = mTextName.getText().toString().trim();
			if (username != null && username.length() > 0) {
				// An unchanged name closes the screen without sending a request.
				if (username.equals(ITMOAppliaction.userModel.getUsername())) {
					finish();
					return;
				}
				showProgressDialog("正在保存...");
				CommandHelper.changeUser(aq, SafetyActivity.this, username);
			} else {
				ToastUtil.showShort(this, R.string.login_username_not_null);
			}
			break;
		// 头像，点击拍照或者打开相册
		case R.id.iv_user_face:
			// The dialog is built once and reused on later clicks.
			if (takePhotoDialog == null) {
				takePhotoDialog = new CustomTakePhotoDialog(SafetyActivity.this);
				takePhotoDialog.setCanceledOnTouchOutside(true);
				takePhotoDialog.setmOnPicturesClickListener(new CustomTakePhotoDialog.OnPicturesClickListener() {

					@Override
					public void takePhotos() {
						photo();
					}

					@Override
					public void photoAlbum() {
						Album();
					}
				});
			}
			takePhotoDialog.show();
			break;
		// 修改密码
		case R.id.rl_change:
			// Password change is allowed only when getIsqq returns 0, and otherwise a toast
			// explains it can't be changed.
			if (ITMOAppliaction.userModel.getIsqq() == 0) {
				Intent setPasswordIntent = new Intent(this, SetPasswordActivity.class);
				startActivity(setPasswordIntent);
			} else {
				ToastUtil.showShort(this, R.string.no_change_password);
			}
			break;
		// 跳转到反馈页面
		case R.id.rl_userinfo_suggestion:
			Intent suggestionIntent = new Intent();
			suggestionIntent.setClass(this, SuggestionsActivity.class);
			startActivity(suggestionIntent);
			break;
		// 跳转到绑定手机页面
		case R.id.id_ly_bind_phone:
			Intent bindPhoneIntent = new Intent(this, BindPhoneActivity.class);
			// The "from" extra tells BindPhoneActivity who opened it, and a RESULT_OK reply
			// refreshes the binding row.
			bindPhoneIntent.putExtra("from", "Safety");
			startActivityForResult(bindPhoneIntent, REQUEST_CODE_BIND_PHONE);
			break;
		// 登出
		case R.id.rl_login_out:
			showProgressDialog("退出中...");
			CommandHelper.logout(aq, SafetyActivity.this);
			break;
		}
	}

	// 拍照获取图片
	public void photo() {
		// No EXTRA_OUTPUT is given, so the camera returns only a small bitmap in the "data" extra,
		// which onActivityResult reads.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("orientation", 0);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	//打开相册
	public void Album() {
		Intent mAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(mAlbumIntent, REQUEST_CODE_ALBUM);
	}
	
	//截取图片的startActivity
	
	 public void photoZoom(Uri uri) {
		 // Asks for a 1:1 crop scaled to 200x200 and written back over the same uri. With
		 // return-data false, the result is read from the file and not from the extras.
		 Intent intent = new Intent("com.android.camera.action.CROP");
		 intent.setDataAndType(uri, "image/*");
	     intent.putExtra("crop", "true");
	     intent.putExtra("aspectX", 1);
	     intent.putExtra("aspectY", 1);
	     intent.putExtra("outputX", 200);
	     intent.putExtra("outputY", 200);
	     intent.putExtra("scale", true);
	     intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		 intent.putExtra("return-data",false);
	     intent.putExtra("noFaceDetection", true); // no face detection
	     startActivityForResult(intent,REQUEST_CODE_CROP);
	 }
	 
	 @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kept as a separate check, so a bind-phone result never reaches the image branches below.
		if (requestCode == REQUEST_CODE_BIND_PHONE && resultCode == RESULT_OK) {
			setBindPhoneInfo();
		}
		if (REQUEST_CODE_CAMERA == requestCode) {
			if (data == null) {
				return;
			} else {

				// The camera thumbnail is saved to the fixed file and then cropped from there.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = (Bitmap) extras.getParcelable("data");
					uriPhoto = saveBitmapToSdCard(bitmap);
					// 裁剪拍摄的图片
					photoZoom(uriPhoto);
				}
			}
		} else if (REQUEST_CODE_ALBUM == requestCode) {
			if (null != data) {
				// The picked image is copied into the same fixed file, so the crop and the upload
				// both work on a local copy.
				Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(this, data.getData());
				uriPhoto = saveBitmapToSdCard(bitmap);
				// 裁剪相册里的图片
				photoZoom(uriPhoto);
			}
		} else if (REQUEST_CODE_CROP == requestCode) {
			// A cancelled crop leaves the avatar and the server unchanged.
			if(resultCode == RESULT_OK){
			// 获取裁剪后的图片
			if (data != null && data.getData() != null) {
				uriPhoto = data.getData();
			}
			Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(this, uriPhoto);

			// If decoding fails, the default icon is shown and nothing is uploaded.
			if (bitmap == null) {
				mImageViewFace.setImageResource(R.drawable.icon_itmo);
				return;
			} else {
				mImageViewFace.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
				showProgressDialog("正在上传头像...");
				// Uploads the saved PNG file, which the crop has overwritten, and not the decoded
				// bitmap.
				CommandHelper.uploadPictures(aq, SafetyActivity.this, file);
			}
			takePhotoDialog.dismiss();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Writes the bitmap as a PNG, overwriting the same file in a fixed folder each time. It
	 * returns the file uri, or null if writing throws. The quality value 100 does not matter for
	 * lossless PNG.
	 */
	public Uri saveBitmapToSdCard(Bitmap bm) {

		String pathUrl = "";
		String photoDir = "/sdcard/Itmo/";
		String fileName = "itmo.png";
		File bitmapFile = null;
		// 判断文件夹是否存在，如果不存在则创建文件夹
		File dirFile = new File(photoDir);
		if (!dirFile.exists()) {
			// mkdir creates only the last folder level, not any missing parents.
			dirFile.mkdir();
		}
		pathUrl = photoDir + fileName;
		bitmapFile = new File(pathUrl);
		// Recorded before writing, so onDestroy removes the file even when the write fails
		// partway.
		file = bitmapFile;
		try {
			FileOutputStream out = new FileOutputStream(bitmapFile);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			return Uri.fromFile(bitmapFile);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	@Override
	protected void onDestroy() {
		// 删除截取后的头像文件
		super.onDestroy();
		// Removes the temporary avatar file, if one was made, when the screen goes away.
		if (file != null && file.exists()) {
			file.delete();
		}
	}



}
