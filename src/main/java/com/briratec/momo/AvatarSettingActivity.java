/*
 * Lets the user pick an avatar by taking a photo or choosing one from the gallery, crops it to a
 * 200x200 square, shows a round preview and uploads the cropped file. onClick starts the camera
 * (request 0) or the gallery picker (request 1). onActivityResult sends those results to
 * takePhotosZoom or photoAlbumZoom, which start a crop with request 2 or 3. The crop results then
 * decode the image into the preview and set `file`. The upload button needs `file` to be set, and
 * the server's answer comes back through onBoardCast; takePhotoUri and photoAlbumUri carry the
 * target locations between these steps.
 */
package com.briratec.momo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;

import java.io.File;

/**
 * 头像设置
 */
public class AvatarSettingActivity extends ITMOBaseActivity implements
		View.OnClickListener {
	// 照相获取图片
	private static int TAKEPHOTOS_REQUEST_CODE = 0;
	// 相册获取图片
	private static int PHOTOALBUM_REQUEST_CODE = 1;
	// 截图
	private static int RESULT_REQUEST_CODE_T = 2;
	/**
	 * Request code for the crop of a gallery image; request code 2 is the crop of a camera photo.
	 */
	private static int RESULT_REQUEST_CODE_P = 3;

	private Button mButtonTakePhotos;
	private Button mButtonPhotoAlbum;
	private Button mButtonNext;
	private Button mButtonSkip;
	/**
	 * Where the gallery crop writes its output; it is set only once an image has been picked, and
	 * onBoardCast checks it first when recording the local icon.
	 */
	private Uri photoAlbumUri;
	/**
	 * Used three times: as the camera's output, as the crop's input and as the crop's output, so
	 * the crop overwrites the photo in place.
	 */
	private Uri takePhotoUri;
	private ImageView mImageViewPicture;
	/**
	 * Set only after a successful crop; the upload button refuses to send anything while this is
	 * null or the file does not exist.
	 */
	private File file;

	// 返回
	private LinearLayout mLinearLayoutBack;

	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avatar_setting);
		AppManager.getAppManager().addActivity(this);

		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		mLinearLayoutBack = (LinearLayout) findViewById(R.id.ll_register_back);
		
		mButtonTakePhotos = (Button) findViewById(R.id.btn_take_photos);
		mButtonPhotoAlbum = (Button) findViewById(R.id.btn_photo_album);
		mButtonNext = (Button) findViewById(R.id.btn_upload_pictures);
		mButtonSkip = (Button) findViewById(R.id.btn_skip);
		mImageViewPicture = (ImageView) findViewById(R.id.iv_user_picture);
	}

	@Override
	public void doInitData() {
		aq = new AQuery(this);

		mButtonTakePhotos.setOnClickListener(this);
		mButtonPhotoAlbum.setOnClickListener(this);
		mButtonNext.setOnClickListener(this);
		mButtonSkip.setOnClickListener(this);
		mLinearLayoutBack.setOnClickListener(this);
		// Runs during setup, before any click can call FileUtil's path getters.
		FileUtil.init(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photos:
			// The camera writes the full image to this URI through EXTRA_OUTPUT, so the result
			// intent's data is never read for this request.
			takePhotoUri = Uri.parse(FileUtil.getPicturePath(this));
			Intent mCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			mCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
			startActivityForResult(mCameraIntent, TAKEPHOTOS_REQUEST_CODE);
			break;
		case R.id.btn_photo_album:
			Intent mAlbumIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(mAlbumIntent, PHOTOALBUM_REQUEST_CODE);
			break;
		case R.id.btn_upload_pictures:
			// Uploads only when a crop has produced a file; otherwise the user is asked to choose
			// a picture.
			if (null != file && file.exists()) {
				showProgressDialog("上传中...");
				// The answer arrives later through onBoardCast, which closes this progress dialog.
				CommandHelper.uploadPictures(aq, this, file,null);
			} else {
				Toast.makeText(this, "请选择图片...", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.btn_skip:
			startActivity(new Intent(this, RegisterSuccessActivity.class));
			break;

		case R.id.ll_register_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBoardCast(int what, Object... arg) {
		// what 1 is the upload response: arg[0] holds the status, arg[1] the message and arg[3]
		// the server-side icon.
		if (what == 1 && arg.length > 0) {
			String msg = arg[1].toString();
			String icon = arg[3].toString();
			int status = Integer.parseInt(arg[0].toString());
			if (status == 1) {
				ITMOAppliaction.userModel.setIcon(icon);
				PreferencesUtil.setIcon(icon);
				// When both URIs are set, the gallery one wins. For example, if the user took a
				// photo and then picked from the gallery, the gallery URI is stored as the local
				// icon.
				if (null != photoAlbumUri) {
					PreferencesUtil.setIconLocal(photoAlbumUri.toString());
				} else if (null != takePhotoUri) {
					PreferencesUtil.setIconLocal(takePhotoUri.toString());
				}
				Toast.makeText(this, "上传成功", Toast.LENGTH_LONG).show();
				startActivity(new Intent(this, RegisterSuccessActivity.class));
			}

			// The server message is shown for every status, including after a success toast.
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

		}
		// Responses 2 and 3 show a generic failure string instead of server text.
		if (what == 2
				|| what == 3) {
			String msg = getString(R.string.get_server_version_fail);
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}

		// Runs for every callback, so a failed or unknown response also dismisses the upload
		// dialog.
		closeProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (TAKEPHOTOS_REQUEST_CODE == requestCode
				&& Activity.RESULT_OK == resultCode) {
			// The camera has saved the photo at takePhotoUri; it is now cropped in place.
			takePhotosZoom(takePhotoUri);
		} else if (PHOTOALBUM_REQUEST_CODE == requestCode
				&& Activity.RESULT_OK == resultCode) {
			if (null != data) {
				// The crop's destination is prepared before the crop starts, while data.getData()
				// is the picked image it reads from.
				photoAlbumUri = Uri.parse(FileUtil.getPhotoPath(this));
				photoAlbumZoom(data.getData());
			}
		} else if (RESULT_REQUEST_CODE_T == requestCode
				&& Activity.RESULT_OK == resultCode) {

			if (null != takePhotoUri) {
				Bitmap bitmap = PhotoUtil
						.decodeUriAsBitmap(this, takePhotoUri);
				Bitmap roundBitmap = PhotoUtil.toRoundBitmap(bitmap);
				mImageViewPicture.setImageBitmap(roundBitmap);
				// The upload file comes from FileUtil.getPicturePaths rather than from the URI,
				// and upload sends that file.
				file = new File(FileUtil.getPicturePaths(this));
			}

		} else if (RESULT_REQUEST_CODE_P == requestCode
				&& Activity.RESULT_OK == resultCode && null != photoAlbumUri) {
			// The album crop result is handled only when photoAlbumUri exists; the decoded bitmap
			// may be null, but `file` is still set.
			Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(this, photoAlbumUri);
			if (null != bitmap) {
				Bitmap roundBitmap = PhotoUtil.toRoundBitmap(bitmap);
				mImageViewPicture.setImageBitmap(roundBitmap);
			}
			file = new File(FileUtil.getPhotoPaths(this));
		}
		// The superclass sees every result, handled here or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Crops `uri` to a 1:1 square scaled to 200x200. Because return-data is false, the result is
	 * written to takePhotoUri instead of being returned in the intent, and it comes back as
	 * request 2.
	 */
	public void takePhotosZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, RESULT_REQUEST_CODE_T);
	}

	/**
	 * Same crop settings as takePhotosZoom, but it reads the picked gallery image and writes to
	 * photoAlbumUri, and the result comes back as request 3.
	 */
	public void photoAlbumZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoAlbumUri);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true); // no face detection

		startActivityForResult(intent, RESULT_REQUEST_CODE_P);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Baidu statistics need onResume and onPause to be paired on every screen being tracked.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
