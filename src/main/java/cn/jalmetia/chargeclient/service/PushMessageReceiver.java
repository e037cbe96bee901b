/*
 * Listens for push broadcasts and writes one row per custom message into the local table that
 * ApnListActivity lists. Each call opens the shared database through ApnListActivity.openDb, which
 * also creates the table, so this works even before that screen has ever been opened. The database
 * is closed again after the insert.
 */
package cn.jalmetia.chargeclient.service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import cn.jalmetia.chargeclient.ui.ApnListActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jpush.android.api.JPushInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 推送服务送来的自定义消息：标题、内容和收到时间存入本地表 Constants.APN_TABLENAME，
 * 推送消息列表（ApnListActivity）按最新在前列出。
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("title", intent.getStringExtra(JPushInterface.EXTRA_TITLE));
		values.put("content", intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		// Uses the same pattern as the table's time column; its fixed width makes text order match
		// time order, which the list's sort relies on.
		values.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		SQLiteDatabase db = ApnListActivity.openDb(context);
		try {
			db.insert(Constants.APN_TABLENAME, null, values);
		} finally {
			db.close();
		}
	}
}
