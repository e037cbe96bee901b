/*
 * Downloads the update package on a background thread and hands the result to the UI thread.
 * doInBackground returns the saved file, or null on any failure. onPostExecute then closes the
 * caller's progress dialog and either shows an error toast or launches the system installer
 * followed by the caller's dialog. The caller must pass a Response as the first execute argument.
 */
package cn.jalmetia.chargeclient.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.ClientInfo;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 客户端更新：在后台把新版本安装包下载到 SD 卡，关掉进度框，交给系统安装，
 * 再弹出调用方给的"请重新启动"对话框。
 */
public class UpdateTask extends AsyncTask<Response, Integer, File> {

	private AlertDialog.Builder builder;
	private ProgressDialog progress;
	private Activity activity;

	public UpdateTask(AlertDialog.Builder builder, ProgressDialog progress, Activity activity) {
		this.builder = builder;
		this.progress = progress;
		this.activity = activity;
	}

	@Override
	protected File doInBackground(Response... params) {
		// Only the first Response is read: extra arguments are ignored, and a call with none
		// throws here.
		ClientInfo info = params[0].getClientInfo();
		if (info == null || info.getUrl() == null || info.getUrl().trim().length() == 0) {
			return null;
		}
		String path = info.getUrl().trim();
		// 相对地址按服务器地址拼接
		if (!path.startsWith("http://") && !path.startsWith("https://")) {
			path = JalmetiaUtils.getInstance(activity).buildUrl(path, null);
		}
		// The file has a fixed name in the storage root, so each download overwrites the previous
		// one.
		File apk = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + ".apk");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			// Timeouts are in milliseconds: 10 s to connect, and 30 s of silence while reading.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return apk;
		} catch (Exception e) {
			Log.e("tag", "update download failed", e);
			// Removes a partly written file, so a broken package is never handed to the installer.
			apk.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(File apk) {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		// Null covers every failure path (no URL, a non-200 reply, an exception), and all of them
		// get the same message.
		if (apk == null) {
			Toast.makeText(activity, R.string.update_sdcard_error, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		builder.show();
	}
}
