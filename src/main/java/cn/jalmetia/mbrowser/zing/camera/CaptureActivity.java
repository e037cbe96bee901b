/*
 * Scans QR codes from the camera preview. Once the preview surface exists, initCamera opens the
 * camera and asks for a single frame. Each frame is decoded on a new background thread, and
 * handler brings the result back to the main thread, which either asks for the next frame or
 * passes the text to handleDecode. A new frame is requested only after the previous one is
 * handled, so the shared reader decodes one frame at a time. onPause releases the camera and the
 * beep player, and onResume sets them up again.
 */
package cn.jalmetia.mbrowser.zing.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.ui.WebViewActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 二维码扫描：摄像头的预览帧交给 zxing 解码，网址用 WebViewActivity 打开，
 * 其他内容在结果框里显示。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Non-null only between a successful initCamera and closeCamera. requestFrame relies on this
	 * null check to stop the frame loop after a pause.
	 */
	private Camera camera;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed. It tells onResume whether the surface
	 * can be used right away.
	 */
	private boolean hasSurface;
	private SurfaceHolder surfaceHolder;
	private MultiFormatReader reader;
	private MediaPlayer beep;
	private AlertDialog resultDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		reader = new MultiFormatReader();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Only QR codes are tried, and UTF-8 is passed as the character set hint.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// 预览面已建好时直接开摄像头，否则等 surfaceCreated
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
		initBeep();
	}

	@Override
	protected void onPause() {
		// Releases the camera and the player whenever the activity leaves the foreground; onResume
		// creates both again.
		closeCamera();
		if (beep != null) {
			beep.release();
			beep = null;
		}
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			requestFrame();
		} catch (Exception e) {
			// 没有摄像头或被占用
			Log.e("tag", "camera open failed", e);
			// Releases a camera that opened but then failed, leaving camera null so no frames are
			// requested.
			closeCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping so no frame is delivered after release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 请求下一帧预览，解码完一帧再要下一帧 */
	private void requestFrame() {
		if (camera != null) {
			// Delivers exactly one frame. The loop continues only when the handler calls this
			// method again.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// The size is read here while cam is still open. The thread uses only these ints and the
		// frame buffer.
		Camera.Size size = cam.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		// 解码放到后台线程，结果交回主线程
		new Thread() {
			public void run() {
				// Starts as decode_failed, so any exception during decoding still sends a failure
				// message.
				Message msg = handler.obtainMessage(R.id.decode_failed);
				try {
					// Decodes the whole frame, from offset 0,0 at full preview width and height,
					// without mirroring.
					PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
							width, height, false);
					Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
					msg = handler.obtainMessage(R.id.decode_succeeded, result.getText());
				} catch (Exception e) {
					// 这一帧没有二维码
				} finally {
					// Clears the reader's state after every frame, whether decoding succeeded or
					// not.
					reader.reset();
				}
				// A failure message that arrives after onPause does no harm, because requestFrame
				// finds camera null and stops.
				msg.sendToTarget();
			}
		}.start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views and the camera.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.decode_succeeded:
				handleDecode((String) msg.obj);
				break;
			case R.id.decode_failed:
				requestFrame();
				break;
			}
		}
	};

	private void handleDecode(String text) {
		if (beep != null) {
			beep.start();
		}
		String t = text.trim();
		if (t.startsWith("http://") || t.startsWith("https://") || t.startsWith("www.")) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra(Constants.ACCESS_TYPE, Constants.URL_ACCESS);
			intent.putExtra("webUrl", t);
			startActivity(intent);
			// Finishing leads to onPause, which closes the camera, so no more frames are
			// requested.
			finish();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.capture_result, null);
		((TextView) view.findViewById(R.id.txtResult)).setText(text);
		// Not cancelable, so the user has to choose between scanning again and leaving; both
		// buttons dismiss the dialog first.
		resultDialog = builder.setTitle(R.string.erweima).setView(view).setCancelable(false).create();
		view.findViewById(R.id.restart_preview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultDialog.dismiss();
				// Restarts the frame loop, since no frame was requested after the successful
				// decode.
				requestFrame();
			}
		});
		view.findViewById(R.id.return_scan_result).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultDialog.dismiss();
				finish();
			}
		});
		resultDialog.show();
	}

	private void initBeep() {
		if (beep != null) {
			return;
		}
		try {
			// create returns null if the sound cannot be prepared, and handleDecode then skips the
			// beep.
			beep = MediaPlayer.create(this, R.raw.beep);
		} catch (Exception e) {
			// 没有提示音也照常扫描
			beep = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps the camera from being opened twice for the same surface.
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
		// Makes onResume wait for surfaceCreated again instead of using a surface that no longer
		// exists.
		hasSurface = false;
	}
}
