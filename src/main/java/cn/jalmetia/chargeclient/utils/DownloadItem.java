/*
 * Holds one URL and a Context. startDownload hands the URL to the system DownloadManager and
 * returns its download id, or -1 when nothing was enqueued.
 */
package cn.jalmetia.chargeclient.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 一次文件下载：交给系统的 DownloadManager，存到公共下载目录，完成后在通知栏显示。
 */
public class DownloadItem {

	private Context context;
	private String url;

	public DownloadItem(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	/**
	 * 提交下载请求，返回 DownloadManager 的下载编号；地址无效或没有下载服务时返回 -1
	 */
	public long startDownload() {
		DownloadManager manager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		// A missing download service or a blank URL returns -1 without enqueuing anything.
		if (manager == null || url == null || url.trim().length() == 0) {
			return -1;
		}
		Uri uri = Uri.parse(url.trim());
		// The last path segment becomes both the notification title and the file name;
		// ".../files/app.apk" gives "app.apk". Without a segment, neither is set and
		// DownloadManager's defaults apply.
		String name = uri.getLastPathSegment();
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		if (name != null && name.length() > 0) {
			request.setTitle(name);
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
		}
		// The returned id is the handle the DownloadManager uses to query or remove this download
		// later.
		return manager.enqueue(request);
	}
}
