/*
 * Shows the logged-in member's saved items and reloads them on every onResume, so coming back from
 * login or a detail page refreshes the list. The list request and the delete request share
 * ListHandler, which tells them apart by msg.what. A delete reply always triggers a fresh list
 * load. The collects list is shared by the adapter, the click listeners and the handler; it is
 * replaced only in the handler or the logged-out branch, and always followed by
 * notifyDataSetChanged. When nobody is logged in, the empty-text view becomes a link to the member
 * centre.
 */
package cn.jalmetia.chargeclient.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.CollectInfo;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：列出当前会员的收藏，点击打开对应的详情页，长按删除。未登录时提示去会员中心登录。
 */
@SuppressLint("HandlerLeak")
public class TabCollectionActivity extends BaseActivity {

	/** 收藏的 infoType 对应的类型名，下标即 infoType */
	private static final String[] TYPE_NAMES = { "", "图文", "商品", "招聘", "展会", "企业", "供求", "礼品" };
	/**
	 * Passed to HttpTask as the request tag and compared with msg.what in ListHandler to choose
	 * between list and delete handling.
	 */
	private static final int WHAT_LIST = 0;
	private static final int WHAT_DELETE = 1;

	private ListView listView;
	private TextView noCollect;
	private ProgressBar proBar;
	private List<CollectInfo> collects = new ArrayList<CollectInfo>();
	private CollectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabcollection);
		setCurrentTitle(getString(R.string.tab_menu_collection));
		// 作为底部标签页时没有返回按钮
		if (getParent() == null) {
			setLeftBack();
		}
		listView = (ListView) findViewById(R.id.collect_listview);
		noCollect = (TextView) findViewById(R.id.no_collect);
		proBar = (ProgressBar) findViewById(R.id.progbar);
		adapter = new CollectAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header views, so the click position indexes collects directly.
				openDetail(collects.get(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				confirmDelete(collects.get(position));
				// Returning true consumes the long press, so no ordinary item click (opening the
				// detail page) follows it.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到这里都重新加载，登录回来后即可看到收藏
		loadCollects();
	}

	private void loadCollects() {
		String userId = isLogin();
		// Both null and "0" from isLogin count as logged out. Clearing the list and notifying the
		// adapter removes a previous member's items after logout.
		if (userId == null || "0".equals(userId)) {
			collects.clear();
			adapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			noCollect.setVisibility(View.VISIBLE);
			noCollect.setText(R.string.user_must_login_message);
			noCollect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TabCollectionActivity.this, UserCenterActivity.class);
					intent.putExtra(Constants.FROM_TYPE, "TabCollectionActivity");
					startActivity(intent);
				}
			});
			return;
		}
		// Removes the login link set in the logged-out branch, so the "no items" text shown later
		// is not clickable.
		noCollect.setOnClickListener(null);
		proBar.setVisibility(View.VISIBLE);
		String url = buildUrl(Constants.URL.USER_COLLECT_URL,
				"memUserId=" + userId + "&siteId=" + PrefHelper.getSiteId(this));
		// The progress bar stays visible until ListHandler hides it on the reply.
		new HttpTask(url, null, new ListHandler(), WHAT_LIST).start();
	}

	private void confirmDelete(final CollectInfo collect) {
		new AlertDialog.Builder(this).setTitle(R.string.collection_message)
				.setMessage(collect.getInfoTitle())
				.setPositiveButton(R.string.tipword_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The member id is read again when the dialog is confirmed and sent
						// together with the saved item's own id.
						String url = buildUrl(Constants.URL.DEL_COLLECT_URL,
								"memUserId=" + isLogin() + "&id=" + collect.getId());
						// Tagged WHAT_DELETE so the shared handler reports the result and reloads,
						// instead of reading the reply as a list.
						new HttpTask(url, null, new ListHandler(), WHAT_DELETE).start();
					}
				}).setNegativeButton(R.string.tipword_cancel, null).show();
	}

	/**
	 * 按收藏的 infoType 打开详情页，与搜索结果的对应关系相同
	 */
	private void openDetail(CollectInfo collect) {
		Intent intent = new Intent();
		// The detail page receives the item's infoId as "id" and its title as "rcolumn".
		intent.putExtra("id", collect.getInfoId());
		intent.putExtra("rcolumn", collect.getInfoTitle());
		// Starts at 1 so a null or non-numeric infoType falls through to the image-text page. For
		// example, " 4 " trims and parses to 4 and opens DetailFairActivity, while 1, 0 or 9 all
		// open ImgTxtDetailActivity.
		int infoType = 1;
		try {
			infoType = Integer.parseInt(collect.getInfoType().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (infoType) {
		case 2:
			intent.setClass(this, ProductDetailActivity.class);
			break;
		case 3:
			intent.setClass(this, DetailJoinUsActivity.class);
			break;
		case 4:
			intent.setClass(this, DetailFairActivity.class);
			break;
		case 5:
			intent.setClass(this, DetailEstabActivity.class);
			break;
		case 6:
			intent.setClass(this, DetailSupportActivity.class);
			break;
		case 7:
			intent.setClass(this, GiftDetailActivity.class);
			break;
		default:
			intent.setClass(this, ImgTxtDetailActivity.class);
			break;
		}
		startActivity(intent);
	}

	class ListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden on every reply, including failures. A null msg.obj is treated as a network
			// failure before any parsing is tried.
			proBar.setVisibility(View.GONE);
			if (msg.obj == null) {
				showToast("网络状态不佳，请重试");
				return;
			}
			try {
				Response response = getResponse(msg);
				// Reports delete success only for code 1, then reloads the list and returns, so
				// any list data in a delete reply is never used.
				if (msg.what == WHAT_DELETE) {
					// code 1 删除成功，其他为失败
					showToast(getString(response.getCode() == 1 ? R.string.collection_delect_success
							: R.string.collection_delect_faile));
					loadCollects();
					return;
				}
				// The list is replaced wholesale rather than appended to; a null collect list
				// leaves it empty.
				collects.clear();
				if (response.getCollectList() != null) {
					collects.addAll(response.getCollectList());
				}
				adapter.notifyDataSetChanged();
				// The same text view doubles as the "no saved items" message when a logged-in
				// member has none.
				if (collects.isEmpty()) {
					noCollect.setVisibility(View.VISIBLE);
					noCollect.setText(R.string.no_collect);
				} else {
					noCollect.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(getString(R.string.no_error));
			}
		}
	}

	class CollectAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return collects.size();
		}

		@Override
		public Object getItem(int position) {
			return collects.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id; CollectInfo ids are not used by the adapter.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, which is why both text views are set on every
			// call.
			if (convertView == null) {
				convertView = LayoutInflater.from(TabCollectionActivity.this).inflate(
						R.layout.tabcollection_gridview_item, null);
			}
			CollectInfo collect = collects.get(position);
			((TextView) convertView.findViewById(R.id.tv_griditem)).setText(collect.getInfoTitle());
			// Reset to empty for each row, so an unknown type clears the name left over from a
			// recycled view.
			String typeName = "";
			try {
				typeName = TYPE_NAMES[Integer.parseInt(collect.getInfoType().trim())];
			} catch (Exception e) {
				// 未知类型不显示类型名
			}
			((TextView) convertView.findViewById(R.id.collect_type)).setText(typeName);
			return convertView;
		}
	}
}
