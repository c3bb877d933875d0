/*
 * Scans QR codes from the camera preview. The main thread asks the camera for one frame at a time.
 * Each frame goes to a HandlerThread, which decodes it and posts success or failure back to the
 * main handler, and a failure asks for the next frame, so at most one frame is in flight. An
 * autofocus cycle runs beside this, with each finished focus scheduling the next. The camera opens
 * only when the surface exists and permission is granted. onPause tears down the camera, the
 * queued messages and the decode thread, and onResume creates them again.
 */
package com.briratec.momo.dimensioncode;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.activity.WebViewActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码扫描：相机预览的帧一帧一帧交给解码线程，用 zxing 识别。识别出网址就在应用内打开，
 * 其他内容弹框显示；没有识别出来就取下一帧。
 */
public class CaptureActivity extends ITMOBaseActivity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final int REQUEST_CAMERA = 1;
	/** 自动对焦间隔（毫秒） */
	private static final long AUTO_FOCUS_INTERVAL = 1500L;

	private SurfaceView surfaceView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. It decides whether onResume can open the
	 * camera at once or must wait for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Null whenever the camera is closed. The frame and focus requests check it, so messages that
	 * arrive after closeCamera do nothing.
	 */
	private Camera camera;
	/** 预览帧的宽高，解码时按它读取帧数据 */
	private int previewWidth;
	private int previewHeight;

	private HandlerThread decodeThread;
	private Handler decodeHandler;

	/** 主线程：接收解码结果和对焦的定时消息 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread; results come from the decode thread.
			if (msg.what == R.id.decode_succeeded) {
				handleDecode((Result) msg.obj);
			} else if (msg.what == R.id.decode_failed) {
				requestPreviewFrame();
			} else if (msg.what == R.id.auto_focus) {
				requestAutoFocus();
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// The next focus is posted with a delay rather than started here, so attempts are
			// spaced by the interval whether or not the last one succeeded.
			handler.sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		SurfaceHolder holder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// Queued focus and decode messages are dropped first, so none of them touches the camera
		// after it is released.
		handler.removeCallbacksAndMessages(null);
		closeCamera();
		decodeThread.quit();
		// With the handler null, onPreviewFrame drops any late frame instead of posting to the
		// thread that has quit.
		decodeHandler = null;
		if (!hasSurface) {
			surfaceView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		// Without permission the request is made, and opening waits for
		// onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// The size is read once and sent with every frame, because decode needs the dimensions
			// to interpret the byte array.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			// 竖屏显示，帧数据仍是横向的，二维码识别与方向无关
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while opening releases what was opened and closes the screen.
			closeCamera();
			Toast.makeText(this, R.string.main1_capture_no_camera, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		requestPreviewFrame();
		requestAutoFocus();
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 取下一帧 */
	private void requestPreviewFrame() {
		if (camera != null) {
			// A one-shot callback delivers a single frame and then unregisters. The next frame is
			// taken only after a failed decode or when the result dialog is dismissed.
			camera.setOneShotPreviewCallback(this);
		}
	}

	private void requestAutoFocus() {
		if (camera != null) {
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// 不支持自动对焦的相机照常扫描
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decodeHandler != null) {
			decodeHandler.obtainMessage(R.id.decode, previewWidth, previewHeight, data).sendToTarget();
		}
	}

	/** 解码线程里运行：识别整帧的亮度数据 */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		// The source covers the whole frame from its top-left corner and reads the first width
		// times height bytes as luminance; false means no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		try {
			result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 这一帧里没有可识别的二维码
		}
		if (result != null) {
			handler.obtainMessage(R.id.decode_succeeded, result).sendToTarget();
		} else {
			handler.sendEmptyMessage(R.id.decode_failed);
		}
	}

	private void handleDecode(Result result) {
		String text = result.getText();
		// Only http and https text opens in the web view, and the screen then finishes.
		if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", text);
			intent.putExtra("title", getString(R.string.main1_capture_result));
			startActivity(intent);
			finish();
			return;
		}
		// The dialog cannot be cancelled, so scanning stays stopped until OK asks for the next
		// frame.
		new AlertDialog.Builder(this).setTitle(R.string.main1_capture_result).setMessage(text)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestPreviewFrame();
					}
				}).show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		// A denial, or an empty result when the request was interrupted, closes the screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// If the surface is not ready yet, surfaceCreated opens the camera instead.
			if (hasSurface) {
				initCamera(surfaceView.getHolder());
			}
		} else {
			Toast.makeText(this, R.string.main1_capture_no_camera, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
