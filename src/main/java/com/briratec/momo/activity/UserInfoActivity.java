/*
 * Shows the current user's profile (name, avatar, points, sign-in state and a points log) and
 * offers logout, a sign-in calendar, an info popup, a VPN account request and an avatar change.
 * Network calls go through CommandHelper, and their results come back to onBoardCast, which tells
 * the requests apart by comparing a URL constant found in params[2] or params[3]. Changing the
 * avatar is a chain of two startActivityForResult calls: camera or gallery first, then a square
 * crop written to takePhotoUri or photoAlbumUri. onActivityResult then shows the rounded image and
 * uploads a file. The handler lets the calendar popup ask for the sign-in log and user detail to
 * be fetched again.
 */
package com.briratec.momo.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.AppManager;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.IntegralAdapter;
import com.briratec.momo.fragment.AlterDialogFragment;
import com.briratec.momo.model.LogListModel;
import com.briratec.momo.model.UserDetailModel;
import com.briratec.momo.model.VpnModel;
import com.briratec.momo.utils.AnimationUtils;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.CalendarViewPopup;
import com.briratec.momo.view.MyPopuWindow;
import com.briratec.momo.view.PicturesDialog;
import com.briratec.momo.view.hunk.MListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends ITMOBaseActivity implements View.OnClickListener ,PicturesDialog.OnPicturesClickListener {
	
	/**
	 * Message what 99, sent by CalendarViewPopup, which receives this handler, re-requests both
	 * the sign-in log and the user detail so the screen reflects a new sign-in.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 99) {
				CommandHelper.getSigninLog(aq, UserInfoActivity.this);
				CommandHelper.getUserDetail(aq, UserInfoActivity.this);
			}
			super.handleMessage(msg);
		}
	};
	
	private TextView mTextViewName, mTextViewIntegral, mTextViewSingnin, mTextViewNetworkAcceleration;
	private ImageView mImageViewBack, mImageViewFace, mImageViewSingnin;
	private Button mButtonExit;
	private RelativeLayout mRelativeLayoutSignin, mRelativeLayouITune, mRelativeLayoutIntegralHelp;
	private LinearLayout mLinearLayoutIntegral;
	private View mHeaderView;
	private MListView mListViewIntegral;
	private IntegralAdapter adapter;
	/**
	 * Backs the adapter; it is cleared and refilled in place rather than replaced, so the adapter
	 * keeps seeing the same list instance.
	 */
	private List<LogListModel> logList;
	private AQuery aq;
	/**
	 * Sign-in dates from the latest URL_SIGNIN_LOG result, handed to the calendar popup each time
	 * it opens.
	 */
	private List<String> signinList;
	private MyPopuWindow popuWindow;
	private PicturesDialog mPicturesDialog;
	private File file;
	/**
	 * Request codes tell the four activity results apart: 0 is the camera, 1 the gallery, 2 the
	 * crop of a camera photo and 3 the crop of a gallery pick.
	 */
	private static int TAKEPHOTOS_REQUEST_CODE = 0;
	private static int PHOTOALBUM_REQUEST_CODE = 1;
	private static int RESULT_REQUEST_CODE_T = 2;
	private static int RESULT_REQUEST_CODE_P = 3;
	/**
	 * Crop output targets; they must be set before a crop starts, because onActivityResult reads
	 * the cropped image back from them.
	 */
	private Uri takePhotoUri,photoAlbumUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		mImageViewBack = (ImageView) findViewById(R.id.iv_user_back);
		mImageViewFace = (ImageView) findViewById(R.id.iv_user_face);
		mTextViewName = (TextView) findViewById(R.id.tv_user_name);
		mTextViewIntegral = (TextView) findViewById(R.id.tv_user_integral);
		mTextViewSingnin = (TextView) findViewById(R.id.tv_user_signin);
		mImageViewSingnin = (ImageView) findViewById(R.id.iv_user_signin);
		mButtonExit = (Button) findViewById(R.id.btn_user_exit);
		mTextViewNetworkAcceleration = (TextView) findViewById(R.id.tv_network_acceleration);
		mRelativeLayoutIntegralHelp = (RelativeLayout) findViewById(R.id.rl_user_integral_help);
		mRelativeLayoutSignin = (RelativeLayout) findViewById(R.id.rl_user_signin);
		mRelativeLayouITune = (RelativeLayout) findViewById(R.id.rl_user_iTunes);
		mListViewIntegral = (MListView) findViewById(R.id.lv_integral_detail);
		mLinearLayoutIntegral = (LinearLayout) findViewById(R.id.ll_integral_detail);
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_integral_detail, null);
		// The header is added only when none exists, so a repeated call does not stack headers.
		// Adding it before setAdapter keeps it working on older platform versions that reject
		// headers added afterwards.
		int count = mListViewIntegral.getHeaderViewsCount();
		if(count == 0){
			mListViewIntegral.addHeaderView(mHeaderView);
		}
		AnimationUtils.addTouchDrak(mImageViewBack);
		logList = new ArrayList<LogListModel>();
		adapter = new IntegralAdapter(this, logList);
		mListViewIntegral.setAdapter(adapter);
		// Reads ITMOAppliaction.userModel directly, so this screen expects a user to have been
		// stored before it opens.
		mTextViewName.setText(ITMOAppliaction.userModel.getUsername());
		// Avatar precedence: a locally saved image URI comes first, falling back to the default
		// icon if it cannot be decoded. Otherwise, if a remote icon is stored in preferences, it
		// is loaded from the user model's icon.
		if(!TextUtils.isEmpty(PreferencesUtil.getIconLocal())){
			Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(UserInfoActivity.this, Uri.parse(PreferencesUtil.getIconLocal()));
			if(bitmap == null){
				mImageViewFace.setImageResource(R.drawable.icon_itmo);
			}else{
				mImageViewFace.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
			}
		}else if(!TextUtils.isEmpty(PreferencesUtil.getIcon())){
			PhotoUtil.loadPhoto(ITMOAppliaction.userModel.getIcon(), mImageViewFace);
		}
		popuWindow = MyPopuWindow.newInstance();
		popuWindow.initPopuWindow(this, R.layout.vpnaccout);
		mPicturesDialog = new PicturesDialog(this);
		mPicturesDialog.setmOnPicturesClickListener(this);
	}

	@Override
	public void doInitData() {
		aq = new AQuery(this);
		mImageViewBack.setOnClickListener(this);
		mImageViewFace.setOnClickListener(this);
		mButtonExit.setOnClickListener(this);
		mRelativeLayoutIntegralHelp.setOnClickListener(this);
		mRelativeLayoutSignin.setOnClickListener(this);
		mRelativeLayouITune.setOnClickListener(this);
		signinList = new ArrayList<String>();
		// Both requests start as soon as the screen opens; their results arrive in onBoardCast.
		CommandHelper.getSigninLog(aq, this);
		CommandHelper.getUserDetail(aq, this);
		// FileUtil is set up here, before takePhotos or onActivityResult ask it for picture paths.
		FileUtil.init(this);
		AnimationUtils.addTouchDrak(mImageViewFace);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onBoardCast(int what, Object... params) {
		if(what == 1 && params.length > 0 ){
			// The progress dialog is closed for every what == 1 result, before dispatching on the
			// URL.
			closeProgressDialog();
			// Logout: params[0] is the message and params[1] the status. Status 1 closes this
			// screen and the login-related screens via finishActivity.
			if( params[2]!= null && params[2].equals(CommandHelper.URL_LOGOUT)){
				closeProgressDialog();
				String msg = params[0].toString();
				int status = Integer.parseInt(params[1].toString());
				if (status == 1) {
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					finishActivity();
				} else {
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				}
			}else if(params[2] != null && params[2].equals(CommandHelper.URL_UPLOAD_PICTURES)){
				String msg = params[1].toString();
				int status = Integer.parseInt(params[0].toString());
				String icon = params[3].toString();
				Uri uri = (Uri) params[4];
				if(status == 1){
					ITMOAppliaction.userModel.setIcon(icon);
					PreferencesUtil.setIcon(icon);
					PreferencesUtil.setIconLocal(uri.toString());
					Toast.makeText(this, "上传成功", Toast.LENGTH_LONG).show();
				}else{
					mImageViewFace.setImageResource(R.drawable.icon_itmo);
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				}
			}else if( params[3] != null && params[3].equals(CommandHelper.URL_GET_VPN)){
				String msg = params[2].toString();
				int status = Integer.parseInt(params[1].toString());
				if(status == -2){
					Toast.makeText(UserInfoActivity.this, msg, Toast.LENGTH_LONG).show();
				}else if(status == -1){
					Toast.makeText(UserInfoActivity.this, msg, Toast.LENGTH_LONG).show();
				}else if(status == 2){					// 获取成功
					VpnModel vpnModels = (VpnModel) params[0];
					AlterDialogFragment dialogFragment = AlterDialogFragment.newInstance(
							vpnModels.getName(), vpnModels.getPassword(), vpnModels.getType(), 
							vpnModels.getHost(),vpnModels.getRemainning());
					dialogFragment.show(getFragmentManager(), "dialog");
				}else if(status == -3){
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(UserInfoActivity.this, msg, Toast.LENGTH_LONG).show();
				}
			} else if(params[3] != null && params[3].equals(CommandHelper.URL_SIGNIN_LOG)){
				int status = Integer.parseInt(params[1].toString());
				String msg = params[2].toString();
				// Status 2 replaces the stored sign-in dates; -2 empties them so the calendar
				// shows none.
				if(status == 2){
					List<String> temp = (List<String>) params[0];
					signinList.clear();
					signinList.addAll(temp);
				}else if(status == -1){
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				}else if(status == -2){
					signinList.clear();
				}
			} else if(params[3] != null && params[3].equals(CommandHelper.URL_USER_DETAIL)){
				String msg = params[2].toString();
				int status = Integer.parseInt(params[1].toString());
				if(status == -1){
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				}else if(status == 2){
					UserDetailModel models = (UserDetailModel) params[0];
					mTextViewIntegral.setText(models.getPoint());
					if(models.getSignin().intValue() == -1){
						mTextViewSingnin.setText("未签到");
						mTextViewSingnin.setTextColor(getResources().getColor(R.color.white));
						mImageViewSingnin.setImageResource(R.drawable.ic_no_signin);
					}else{
						mTextViewSingnin.setText("已签到");
						mTextViewSingnin.setTextColor(getResources().getColor(R.color.game_list_divider));
						mImageViewSingnin.setImageResource(R.drawable.ic_signin);
					}
					List<LogListModel> temp = new ArrayList<LogListModel>();
					if(temp != null && temp.size() >= 0){
						mLinearLayoutIntegral.setVisibility(View.VISIBLE);
					}else{
						mLinearLayoutIntegral.setVisibility(View.GONE);
					}
					temp = models.getLogList();
					System.out.print("get");
					logList.clear();
					logList.addAll(temp);
					adapter.notifyDataSetChanged();
				}
			}
		}
		// what 3 is treated as a network timeout; the dialog is closed here as well.
		if(what == 3) {
			closeProgressDialog();
			Toast.makeText(this, "网络超时，请重试!", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through finishActivity, so it also closes the login, register and avatar
		// screens, not only this one.
		finishActivity();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_face:
			mPicturesDialog.show();
			break;
		case R.id.iv_user_back:
			finishActivity();
			break;
		case R.id.btn_user_exit:
			showProgressDialog("退出中...");
			CommandHelper.logout(aq, this);
			break;
		case R.id.rl_user_integral_help:
			popuWindow.showPopuWindow(mTextViewNetworkAcceleration);
			break;
		case R.id.rl_user_signin:
			getSigninList();
			break;
		case R.id.rl_user_iTunes:
			showProgressDialog("获取中...");
			CommandHelper.getVpnAccount(aq, this);
			break;
		}
	}
	
	private void getSigninList() {
		CalendarViewPopup calendar = new CalendarViewPopup(this, mRelativeLayoutSignin,handler);
		calendar.setSigninList(signinList);
		calendar.showPopup();
	}
	
	/**
	 * Asks AppManager to finish the current activity and then any LoginActivity, RegisterActivity,
	 * RegisterSuccessActivity and AvatarSettingActivity, so leaving here does not return to the
	 * sign-up screens.
	 */
	public void finishActivity() {
		AppManager.getAppManager().finishActivity();
		AppManager.getAppManager().finishActivity(LoginActivity.class);
		AppManager.getAppManager().finishActivity(RegisterActivity.class);
		AppManager.getAppManager().finishActivity(RegisterSuccessActivity.class);
		AppManager.getAppManager().finishActivity(AvatarSettingActivity.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService is told of every resume and pause so it can track time spent on this screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void takePhotos() {
		// The camera writes the full photo to the FileUtil.getPicturePath location; the same URI
		// is kept in takePhotoUri for the crop step.
		takePhotoUri = Uri.parse(FileUtil.getPicturePath(this));
		Intent mCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
		startActivityForResult(mCameraIntent, TAKEPHOTOS_REQUEST_CODE);
	}

	@Override
	public void photoAlbum() {
		Intent mAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(mAlbumIntent, PHOTOALBUM_REQUEST_CODE);
	}

	@Override
	public void cancel() {
		mPicturesDialog.dismiss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Results other than RESULT_OK are ignored, so a cancelled camera, gallery or crop leaves
		// the avatar unchanged.
		if(TAKEPHOTOS_REQUEST_CODE == requestCode && RESULT_OK == resultCode){
			if(takePhotoUri != null){
				takePhotosZoom(takePhotoUri);
			}
		}else if(PHOTOALBUM_REQUEST_CODE == requestCode && RESULT_OK == resultCode){
			if (data != null) {
				// photoAlbumUri is set to a fixed path before the picked image is cropped into it.
				photoAlbumUri = Uri.parse(FileUtil.getPhotoPath(this));
				photoAlbumZoom(data.getData());
			}
		}else if(RESULT_REQUEST_CODE_T == requestCode && RESULT_OK == resultCode){
			// After a crop, the image is decoded from its output URI. If decoding fails, the
			// default icon is shown and nothing is uploaded. Otherwise the rounded bitmap is
			// shown, the file is uploaded and the picture dialog is dismissed.
			if(takePhotoUri != null){
				Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(UserInfoActivity.this, takePhotoUri);
				if(bitmap == null){
					mImageViewFace.setImageResource(R.drawable.icon_itmo);
				}else{
					mImageViewFace.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
					file = new File(FileUtil.getPicturePaths(this));
					CommandHelper.uploadPictures(aq, this, file,photoAlbumUri);
					mPicturesDialog.dismiss();
				}
			}
		}else if(RESULT_REQUEST_CODE_P == requestCode && RESULT_OK == resultCode){
			if(photoAlbumUri != null){
				Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(UserInfoActivity.this, photoAlbumUri);
				if(bitmap == null){
					mImageViewFace.setImageResource(R.drawable.icon_itmo);
				}else{
					mImageViewFace.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
					file = new File(FileUtil.getPhotoPaths(this));
					CommandHelper.uploadPictures(aq, this, file,photoAlbumUri);
					mPicturesDialog.dismiss();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Starts the crop activity on the captured photo with a 1:1 aspect and 200 by 200 pixel
	 * output. The result is written back over takePhotoUri instead of being returned as a bitmap,
	 * and it arrives under request code 2.
	 */
	public void takePhotosZoom(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        intent.putExtra("outputX", 200);  
        intent.putExtra("outputY", 200);  
        intent.putExtra("scale", true);
        intent.putExtra("output", takePhotoUri);	// 保存文件
        intent.putExtra("return-data", false);		// 是否返回bitmap对象
        intent.putExtra("noFaceDetection", true);  
        startActivityForResult(intent, RESULT_REQUEST_CODE_T);	// 设置裁减之后的结果	
	}
	
	/**
	 * Uses the same crop settings for a gallery image, writing to photoAlbumUri and answering
	 * under request code 3.
	 */
	public void photoAlbumZoom(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        intent.putExtra("outputX", 200);  
        intent.putExtra("outputY", 200);  
        intent.putExtra("scale", true);  
        intent.putExtra("output", photoAlbumUri);	// 保存
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);  
        startActivityForResult(intent, RESULT_REQUEST_CODE_P);	// 设置裁减之后的结果	
	}

}
