/*
 * Shows stored push messages in a list. load reads every row into memory as string arrays, and the
 * adapter renders them. Each row's delete button opens a confirmation dialog whose yes button
 * deletes by _id and reloads. The database is opened and closed around each read or write, so
 * messages arriving while the screen is open appear only after the next load.
 */
package cn.jalmetia.chargeclient.ui;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息列表：推送 SDK 收到的消息存在本地表 Constants.APN_TABLENAME 里，
 * 这里按最新在前列出，可通过确认框删除一条。
 */
public class ApnListActivity extends BaseActivity {

	/** 表的列：自增 id、标题、内容、收到时间（yyyy-MM-dd HH:mm:ss） */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + Constants.APN_TABLENAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, time TEXT)";

	private ListView listView;
	private View noData;
	/**
	 * Each entry is {_id, title, content, time}, in the column order queried by load; the adapter
	 * and the dialog index into it by position.
	 */
	private List<String[]> messages = new ArrayList<String[]>();
	private ApnAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apnlist);
		setCurrentTitle(getString(R.string.apns_title));
		listView = (ListView) findViewById(R.id.listview_apnlist);
		noData = findViewById(R.id.noDataLayout);
		adapter = new ApnAdapter();
		listView.setAdapter(adapter);
		Button back = (Button) findViewById(R.id.title_bar_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		load();
	}

	/**
	 * Opens or creates the app database and makes sure the table exists; the caller owns the
	 * returned handle and must close it.
	 */
	public static SQLiteDatabase openDb(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase(Constants.DBNAME, Context.MODE_PRIVATE, null);
		db.execSQL(CREATE_TABLE);
		return db;
	}

	/** 读出全部消息，最新的在前 */
	private void load() {
		messages.clear();
		SQLiteDatabase db = openDb(this);
		// The time text sorts in time order because its format is fixed-width; _id breaks ties
		// between messages received in the same second, newest insert first.
		Cursor c = db.query(Constants.APN_TABLENAME, new String[] { "_id", "title", "content", "time" }, null,
				null, null, null, "time DESC, _id DESC");
		try {
			while (c.moveToNext()) {
				messages.add(new String[] { c.getString(0), c.getString(1), c.getString(2), c.getString(3) });
			}
		} finally {
			c.close();
			db.close();
		}
		// Refreshes the rows and swaps the list and the empty view; with zero messages only
		// noDataLayout shows.
		adapter.notifyDataSetChanged();
		noData.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
		listView.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);
	}

	private void delete(String id) {
		SQLiteDatabase db = openDb(this);
		try {
			db.delete(Constants.APN_TABLENAME, "_id = ?", new String[] { id });
		} finally {
			db.close();
		}
		// Reloads instead of removing the entry in place, so the list mirrors the table after
		// every delete.
		load();
	}

	/** 删除确认框 */
	private void showDeleteDialog(final String[] message) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_apn_list);
		((TextView) dialog.findViewById(R.id.title_dialog_apn)).setText(message[1]);
		dialog.findViewById(R.id.yes_dialog_apn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before deleting, so the dialog is gone when load refreshes the list.
				dialog.dismiss();
				delete(message[0]);
			}
		});
		dialog.findViewById(R.id.no_dialog_apn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	class ApnAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; the row's real _id lives in message[0].
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every text and the delete listener are set again on each call;
			// otherwise a reused row would keep showing or deleting the previous message.
			if (convertView == null) {
				convertView = View.inflate(ApnListActivity.this, R.layout.item_apn_list, null);
			}
			final String[] message = messages.get(position);
			((TextView) convertView.findViewById(R.id.apnlist_title)).setText(message[1]);
			((TextView) convertView.findViewById(R.id.apnlist_content)).setText(message[2]);
			((TextView) convertView.findViewById(R.id.apnlist_time)).setText(message[3]);
			convertView.findViewById(R.id.apnlist_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteDialog(message);
				}
			});
			return convertView;
		}
	}
}
