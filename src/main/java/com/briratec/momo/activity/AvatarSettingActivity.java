/*
 * Lets a user take a photo or pick one from the gallery, crop it to a 200x200 square, preview it
 * as a round bitmap and upload it, or skip ahead to the registration success screen. Picking runs
 * as a chain of startActivityForResult calls. The capture or pick result starts takePhotosZoom or
 * photoAlbumZoom, and the crop result decodes the image into the preview and sets file. Upload is
 * offered only once file names an existing file. The server reply reaches onBoardCast, which on
 * success stores the remote icon and the local URI and moves on. takePhotoUri and photoAlbumUri
 * carry state between these steps.
 */
package com.briratec.momo.activity;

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
import com.briratec.momo.AppManager;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;

import java.io.File;

public class AvatarSettingActivity extends ITMOBaseActivity implements
		View.OnClickListener {
	private LinearLayout mLinearLayoutBack;
	private Button mButtonTakePhotos, mButtonPhotoAlbum, mButtonNext, mButtonSkip;
	private ImageView mImageViewPicture;
	/**
	 * Codes 0 and 1 start camera capture or gallery pick, while 2 and 3 mark the crop results for
	 * the camera and gallery paths; onActivityResult branches on them.
	 */
	private static int TAKEPHOTOS_REQUEST_CODE = 0;
	private static int PHOTOALBUM_REQUEST_CODE = 1;
	private static int RESULT_REQUEST_CODE_T = 2;
	private static int RESULT_REQUEST_CODE_P = 3;
	/**
	 * These are the output targets for the camera shot and for the crops, and onBoardCast later
	 * records one of them as the local icon.
	 */
	private Uri takePhotoUri, photoAlbumUri;
	/**
	 * Set only after a crop returns RESULT_OK; the upload button checks that it is non-null and
	 * exists on disk.
	 */
	private File file;
	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.briratec.momo.R.layout.activity_avatar_setting);
		AppManager.getAppManager().addActivity(this);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		mLinearLayoutBack = (LinearLayout) findViewById(com.briratec.momo.R.id.ll_register_back);
		mButtonTakePhotos = (Button) findViewById(com.briratec.momo.R.id.btn_take_photos);
		mButtonPhotoAlbum = (Button) findViewById(com.briratec.momo.R.id.btn_photo_album);
		mButtonNext = (Button) findViewById(com.briratec.momo.R.id.btn_upload_pictures);
		mButtonSkip = (Button) findViewById(com.briratec.momo.R.id.btn_skip);
		mImageViewPicture = (ImageView) findViewById(com.briratec.momo.R.id.iv_user_picture);
	}

	@Override
	public void doInitData() {
		aq = new AQuery(this);
		mButtonTakePhotos.setOnClickListener(this);
		mButtonPhotoAlbum.setOnClickListener(this);
		mButtonNext.setOnClickListener(this);
		mButtonSkip.setOnClickListener(this);
		mLinearLayoutBack.setOnClickListener(this);
		// Runs once here, before the click and result handlers call FileUtil path methods.
		FileUtil.init(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.briratec.momo.R.id.btn_take_photos:
			// With EXTRA_OUTPUT the camera writes its image to this URI, so the result Intent need
			// not carry image data, and the crop step then reads the same URI.
			takePhotoUri = Uri.parse(FileUtil.getPicturePath(this));
			Intent mCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
			startActivityForResult(mCameraIntent, TAKEPHOTOS_REQUEST_CODE);
			break;
		case com.briratec.momo.R.id.btn_photo_album:
			Intent mAlbumIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(mAlbumIntent, PHOTOALBUM_REQUEST_CODE);
			break;
		case com.briratec.momo.R.id.btn_upload_pictures:
			// Upload needs a file produced by a finished crop; otherwise a toast asks the user to
			// pick an image.
			if (file != null && file.exists()) {
				showProgressDialog("上传中...");
				// The reply arrives in onBoardCast, which also closes this progress dialog.
				CommandHelper.uploadPictures(aq, this, file, null);
			} else {
				Toast.makeText(this, "请选择图片...", Toast.LENGTH_SHORT).show();
			}
			break;
		case com.briratec.momo.R.id.btn_skip:
			startActivity(new Intent(this, RegisterSuccessActivity.class));
			break;
		case com.briratec.momo.R.id.ll_register_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// For what 1 the reply is read positionally: params[0] is the status, params[1] the
		// message and params[3] the remote icon.
		if (1 == what && params.length > 0) {
			String msg = params[1].toString();
			String icon = params[3].toString();
			// A status of 1 counts as success; any other value only shows the server message.
			int status = Integer.parseInt(params[0].toString());
			if (status == 1) {
				ITMOAppliaction.userModel.setIcon(icon);
				PreferencesUtil.setIcon(icon);
				// The gallery URI wins when both are set. Example: the user takes a photo, then
				// picks from the gallery, so the gallery crop path is saved.
				if (photoAlbumUri != null) {
					PreferencesUtil.setIconLocal(photoAlbumUri.toString());
				} else if (takePhotoUri != null) {
					PreferencesUtil.setIconLocal(takePhotoUri.toString());
				}
				Toast.makeText(this, "上传成功", Toast.LENGTH_LONG).show();
				startActivity(new Intent(this, RegisterSuccessActivity.class));
			}
			// Shown for every what-1 reply, so a success shows two toasts.
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
		// Codes 2 and 3 both show the same generic failure string.
		if (what == 2 || what == 3) {
			String msg = getString(com.briratec.momo.R.string.get_server_version_fail);
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
		// Runs for every callback, so the upload dialog is dismissed whatever the outcome.
		closeProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (TAKEPHOTOS_REQUEST_CODE == requestCode
				&& Activity.RESULT_OK == resultCode) {
			// The camera shot is cropped in place, because takePhotosZoom reads from and writes to
			// takePhotoUri.
			takePhotosZoom(takePhotoUri);
		} else if (PHOTOALBUM_REQUEST_CODE == requestCode
				&& Activity.RESULT_OK == resultCode) {
			if (data != null) {
				// The gallery crop writes to an app path from FileUtil, and data.getData()
				// supplies the source image.
				photoAlbumUri = Uri.parse(FileUtil.getPhotoPath(this));
				photoAlbumZoom(data.getData());
			}
		} else if (RESULT_REQUEST_CODE_T == requestCode
				&& Activity.RESULT_OK == resultCode) {
			if (takePhotoUri != null) {
				Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(this, takePhotoUri);
				Bitmap roundBitmap = PhotoUtil.toRoundBitmap(bitmap);
				mImageViewPicture.setImageBitmap(roundBitmap);
				// The file to upload is built from FileUtil.getPicturePaths, not from
				// takePhotoUri.
				file = new File(FileUtil.getPicturePaths(this));
			}
		} else if (RESULT_REQUEST_CODE_P == requestCode
				&& Activity.RESULT_OK == resultCode) {
			if (photoAlbumUri != null) {
				Bitmap bitmap = PhotoUtil
						.decodeUriAsBitmap(this, photoAlbumUri);
				// If decoding yields null the old preview stays, but file is still set on the next
				// line.
				if (bitmap != null) {
					Bitmap roundBitmap = PhotoUtil.toRoundBitmap(bitmap);
					mImageViewPicture.setImageBitmap(roundBitmap);
				}
				file = new File(FileUtil.getPhotoPaths(this));
			}
		}
		// super runs after the handling above, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 200x200 pixels. The result is written
	 * to takePhotoUri rather than returned in the Intent (return-data false), with face detection
	 * turned off. The result comes back under RESULT_REQUEST_CODE_T.
	 */
	public void takePhotosZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE_T);
	}

	/**
	 * Uses the same crop settings, but writes to photoAlbumUri and reports under
	 * RESULT_REQUEST_CODE_P.
	 */
	public void photoAlbumZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoAlbumUri);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE_P);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause for the statistics SDK's page tracking.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
