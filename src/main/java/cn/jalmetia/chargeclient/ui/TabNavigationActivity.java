/*
 * Fetches navigation columns from the server once on create and shows the first-level columns as
 * groups of an expandable list. When the network is available it shows a progress dialog and
 * starts an HttpTask that replies to mHandler. The handler parses the XML with Simple into a
 * Response, installs the adapter and a group-click listener, and always closes the dialog. The
 * dialog field is shared by the loader, the handler's finally block and onDestroy.
 */
package cn.jalmetia.chargeclient.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.adapter.NavExpandableAdapter;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TabNavigationActivity extends BaseActivity {

	private ExpandableListView exListView;

	private ProgressDialog dialog;

	private String hasHead;
	private String name;
	private Serializable secondColumns;
	private String urlStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tabnavigation);
		name = getString(R.string.tab_menu_navigation);
		getIntent().getBooleanExtra("menu", false);
		initView();

		if (JalmetiaUtils.getInstance(this).checkIsNetAvailable()) {
			// The only path that creates the dialog; without network it stays null, which the
			// handler and onDestroy both check for.
			getDateFromNet();
		} else {
			NetDisable(this);
		}
	}

	private void getDateFromNet() {
		dialog = new ProgressDialog(this);
		dialog.show();
		String url = buildUrl(Constants.URL.NAVIGATION_1008, null);

		new HttpTask(url, null, mHandler).start();
	}

	/**
	 * Created as a field initializer on the UI thread, so replies from HttpTask are handled on
	 * that thread.
	 */
	private Handler mHandler = new Handler() {
		// Kept on the handler so the group-click listener reads the same list the adapter was
		// built from.
		private List<Column> alist;

		@Override
		public void handleMessage(Message msg) {
			// The message object is expected to be the XML reply. Anything that fails to parse or
			// read ends in the catch, which logs it and says the load failed.
			String result = (String) msg.obj;

			Serializer serializer = new Persister();

			try {
				Response response = serializer.read(Response.class, result);
				alist = response.getFirstColumns();
				// A null or empty column list only shows a "no navigation" toast and leaves the
				// list empty.
				if (alist != null && alist.size() > 0) {
					NavExpandableAdapter mAdapter = new NavExpandableAdapter(TabNavigationActivity.this, alist);
					exListView.setAdapter(mAdapter);
					exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						private int type;
						private String columnId;

						@Override
						public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

							boolean isOK = false;

							Intent intent = new Intent();

							Column column = alist.get(groupPosition);

							// Only leaf groups are handled here. Returning false for groups with
							// second columns lets the list expand them as usual, and returning
							// true consumes the click.
							if (column.getSecondColumns() == null) {

								type = column.getDataType();
								// Data type 7 opens the gift list with a URL built from
								// GIFT_LIST_URL. Every other type opens InfoListActivity with the
								// column and a page_flag of -1.
								if(type==7)
								{
									String urlStr = JalmetiaUtils.getInstance().buildUrl(Constants.URL.GIFT_LIST_URL, null);
									Intent mIntent = new Intent(TabNavigationActivity.this, GiftsListActivity.class);
									mIntent.putExtra("url", urlStr);
									startActivity(mIntent);

								}else{
								intent.setClass(TabNavigationActivity.this, InfoListActivity.class);
								intent.putExtra("column", column);
								intent.putExtra("page_flag", -1);
								startActivity(intent);
								}
								isOK = true;
							}

							return isOK;
						}
					});

				} else {
					Toast.makeText(TabNavigationActivity.this, "暂无导航信息", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(TabNavigationActivity.this, R.string.no_error, Toast.LENGTH_SHORT).show();
			} finally {
				// Runs on success, on an empty list and on a parse failure alike.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
	};

	@Override
	protected void onDestroy() {
		// 关闭页面时收起进度框，回复晚到时就不再去关一个已离开窗口的对话框
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private void initView() {
		setCurrentTitle(name);
		exListView = (ExpandableListView) findViewById(R.id.expandableLv);
		// Removes the default expand/collapse arrow from every group.
		exListView.setGroupIndicator(null);

	}
}
