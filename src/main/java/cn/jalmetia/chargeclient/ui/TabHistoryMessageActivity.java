/*
 * Pages through the member's messages. loadPage sends the page number both in the query and as the
 * request tag, so TaskHandler knows which page answered: it clears the list for page 1 and appends
 * for later pages. The scroll listener asks for the next page when the end of the list is visible,
 * no request is in flight and fewer messages are loaded than the server's total. The adapter
 * flattens each message into one row, plus a second row when there is a reply, every time it is
 * asked. If no messages load, the content view is swapped for an empty layout whose button opens
 * the leave-message screen. A result from that screen rebuilds the list view and reloads page 1.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.MessagesInfo;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史留言：会员的留言（左）和商家的回复（右），滚动到底部加载下一页；
 * 没有留言时显示空页面，可去留言。
 */
public class TabHistoryMessageActivity extends BaseActivity {

	private static final int REQUEST_LEAVE_MESSAGE = 1;

	private ListView listView;
	private View footer;
	private MessageAdapter adapter;
	/** 已加载的留言 */
	private List<MessagesInfo> messages = new ArrayList<MessagesInfo>();
	/**
	 * page is the last page number that returned a list, and total is the server's message count
	 * from the latest reply. loading blocks repeated onScroll calls from starting duplicate
	 * requests.
	 */
	private int page = 1;
	private int total = 0;
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initListView();
		loadPage(1);
	}

	private void initListView() {
		setContentView(R.layout.tabhistorymessage);
		setCurrentTitle(getString(R.string.history_lable));
		setLeftBack();
		listView = (ListView) findViewById(R.id.listView1);
		footer = LayoutInflater.from(this).inflate(R.layout.history_message_lv_footer_loading, null);
		// Added as a non-selectable footer. It counts in totalItemCount, so seeing it means the
		// list end is visible.
		listView.addFooterView(footer, null, false);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滚动到底部且还有未加载的留言时加载下一页
				if (!loading && messages.size() < total && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadPage(page + 1);
				}
			}
		});
	}

	/**
	 * 空页面：去留言
	 */
	private void showEmpty() {
		// Replaces the whole content view. listView and footer then refer to detached views until
		// initListView runs again.
		setContentView(R.layout.tabemptymessage);
		setCurrentTitle(getString(R.string.history_lable));
		setLeftBack();
		findViewById(R.id.toLeaveMessageBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TabHistoryMessageActivity.this, TabLeaveMessageActivity.class);
				intent.putExtra(Constants.FROM_TYPE, Constants.FROM_TYPE_MAIN);
				startActivityForResult(intent, REQUEST_LEAVE_MESSAGE);
			}
		});
	}

	private void loadPage(int pageNo) {
		loading = true;
		// The member id comes from preferences and is joined with the requested page number.
		String param = "memUserId=" + PrefHelper.getUserId(this) + "&page=" + pageNo;
		// pageNo is passed as the tag that TaskHandler reads back as msg.what.
		new HttpTask(buildUrl(Constants.URL.USER_MESSAGE_URL, param), null, new TaskHandler(), pageNo).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result carrying an Intent triggers the reload; returning without one leaves the
		// empty page in place.
		if (requestCode == REQUEST_LEAVE_MESSAGE && data != null) {
			// 留言成功后重新加载
			messages.clear();
			total = 0;
			// initListView recreates the layout, footer and adapter, because showEmpty replaced
			// the content view.
			initListView();
			loadPage(1);
		}
	}

	class TaskHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared first, so a failed reply still allows the next scroll to retry.
			loading = false;
			try {
				Response response = getResponse(msg);
				List<MessagesInfo> list = response.getMessagesList();
				// Recomputed from every reply. Missing page information gives 0, which stops
				// further paging and makes the footer removal below apply.
				total = response.getPage() == null ? 0 : response.getPage().getTotal();
				// msg.what carries the requested page number, so page 1 starts the list afresh.
				if (msg.what == 1) {
					messages.clear();
				}
				if (list != null) {
					messages.addAll(list);
					// page advances only when a list came back, so a page whose reply had no list
					// is requested again on the next scroll.
					page = msg.what;
				}
				// Checked after merging the page, so an empty first page switches to the empty
				// layout.
				if (messages.isEmpty()) {
					showEmpty();
					return;
				}
				// Example: once 25 of 25 messages are loaded the loading footer is removed and no
				// more pages are requested.
				if (messages.size() >= total) {
					listView.removeFooterView(footer);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				showToast(getString(R.string.no_error));
			}
		}
	}

	/**
	 * 每条留言一行（左），有回复时再加一行回复（右）
	 */
	class MessageAdapter extends BaseAdapter {

		/**
		 * Rebuilt from messages on every call, so getCount, getItemViewType and getView each walk
		 * the full list. Each row holds {text, time, isReply}, and a reply row is added only when
		 * the reply text is non-blank.
		 */
		private List<Object[]> rows() {
			List<Object[]> rows = new ArrayList<Object[]>();
			for (MessagesInfo info : messages) {
				rows.add(new Object[] { info.getContent(), info.getAddTime(), Boolean.FALSE });
				if (info.getReplyContent() != null && info.getReplyContent().trim().length() > 0) {
					rows.add(new Object[] { info.getReplyContent(), info.getReplyTime(), Boolean.TRUE });
				}
			}
			return rows;
		}

		@Override
		public int getCount() {
			return rows().size();
		}

		@Override
		public Object getItem(int position) {
			return rows().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make the ListView recycle message rows only into message rows and
			// reply rows only into reply rows. getView depends on this when it picks view ids by
			// row type.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return ((Boolean) rows().get(position)[2]) ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object[] row = rows().get(position);
			boolean reply = (Boolean) row[2];
			if (convertView == null) {
				convertView = LayoutInflater.from(TabHistoryMessageActivity.this).inflate(
						reply ? R.layout.tabhistorymessage_listview_item_right : R.layout.tabhistorymessage_listview_item_left,
						parent, false);
			}
			TextView content = (TextView) convertView.findViewById(reply ? R.id.leavemessage_right : R.id.message_left);
			TextView time = (TextView) convertView.findViewById(reply ? R.id.leavemessage_right_time : R.id.time_tv);
			content.setText((String) row[0]);
			// A null time is shown as empty text.
			time.setText(row[1] == null ? "" : (String) row[1]);
			return convertView;
		}
	}
}
