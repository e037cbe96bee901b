/*
 * Shows a paged grid of gifts loaded as XML from the URL passed in the intent's "url" extra. Each
 * request appends a page number to that URL and runs on an HttpTask. The reply reaches TaskHandler
 * on the main thread, which parses a Response with Simple XML. Page 1 replaces the list and later
 * pages append to it, and the page counter only advances when a reply has items. The scroll
 * listener and the handler share pages, isLoadMore and gifts: the listener asks for the next page,
 * and the handler decides whether paging stays on.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.adapter.GiftAdapter;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Gifts;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class GiftsListActivity extends BaseActivity {

	private GridView giftListview;
	private GiftAdapter adapter;
	private RelativeLayout progbar;
	private String urlStr;
	private String urlPart;
	/**
	 * Next page number to request; starts at 1 and is reset to 1 on every resume.
	 */
	private int pages = 1;
	private ArrayList<Gifts> gifts = new ArrayList<Gifts>();
	private Intent intent;
	/**
	 * Written by onScroll and read by onScrollStateChanged to decide whether the last row is on
	 * screen.
	 */
	private int lastVisiable;
	RelativeLayout nullLayout;
	private int visibleCount;
	private int totalCount;
	/**
	 * Cleared by the handler to stop further page requests and hide the loading footer.
	 */
	private boolean isLoadMore = true;
	private View loadingView;
	private int fromType;
	private String columnname;
	private String rColumn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_list);
		ManageActivity.getInstance().addActivity(this);
		loadingView = findViewById(R.id.loadmoreview);
		JalmetiaApplication application = (JalmetiaApplication) getApplication();
		initeView();
		setLeftBack();
		setCurrentTitle("赠品列表");
		setOnSearchClickListener(this);//搜索
		setOnRightClickListener(this,application);
		intent = getIntent();
		urlPart = intent.getStringExtra("url");// 接收从之前传过来的数据
		fromType = intent.getIntExtra(Constants.FROM_TYPE, -1);
		nullLayout = (RelativeLayout) findViewById(R.id.giftlist_null);
	}

	protected void onResume() {
		super.onResume();
		// Starts again from page 1, with paging on, on every resume. The first reply then replaces
		// the list instead of appending to it.
		pages = 1;
		isLoadMore = true;
		requestInfo();
		setDatas();

	}

	private void setDatas() {

		giftListview.setOnCreateContextMenuListener(this);

		// These listeners are installed again on every resume, replacing the previous ones.
		giftListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling has stopped on the adapter's last item,
				// not all rows fit on screen, and paging is still on. For example, with 18 items
				// the last visible index must be 17.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisiable == adapter.getCount() - 1
						&& visibleCount < totalCount && isLoadMore) {

					requestInfo();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first visible 6 with 12 visible gives a last visible index of 17.
				lastVisiable = firstVisibleItem + visibleItemCount - 1;
				visibleCount = visibleItemCount;
				totalCount = totalItemCount;
				if (visibleCount < totalCount && isLoadMore) {

					loadingView.setVisibility(View.VISIBLE);
				} else {
					loadingView.setVisibility(View.GONE);
				}
			}
		});

		giftListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(GiftsListActivity.this,
						GiftDetailActivity.class);
				// The position indexes gifts, which is the same list handed to the adapter in the
				// handler.
				i.putExtra("id", gifts.get(position).getId());
				startActivity(i);
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		finish();
	}

	private void initeView() {
		progbar = (RelativeLayout) findViewById(R.id.giftlist_progbar);
		giftListview = (GridView) findViewById(R.id.gift_item__lstview);
	}

	private void requestInfo() {
		// For example, the part "x?a=1" on page 2 becomes "x?a=1&page=2".
		urlStr = makeUrl(urlPart, pages);
		columnname = intent.getStringExtra("columnname");

		// Without a network connection no request is made, so the handler never runs for this
		// call.
		if (JalmetiaUtils.getInstance(this).checkIsNetAvailable()) {
			new HttpTask(urlStr, null, new TaskHandler()).start();
		}

	}

	class TaskHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String resource = (String) msg.obj;
			Serializer serializer = new Persister();
			try {
				Response response = null;
				// A null body is treated as a network failure, and nothing is parsed.
				if (resource == null) {
					Toast.makeText(GiftsListActivity.this, "网络状态不佳稍后再试",
							Toast.LENGTH_SHORT).show();
				}  else {
					// A parse error or a missing page element throws into the outer catch, which
					// hides the progress bar and shows an error toast.
					response = serializer.read(Response.class, resource);
					if (response.isResult()) {
						ArrayList<Gifts> tmpInfo = response.getGifts();
						int total = response.getPage().getTotal();
						// A total of 0 empties the list and shows the empty-result layout; any other
						// total hides that layout again.
						if(total==0){
							
							gifts.removeAll(gifts);
							nullLayout.setVisibility(View.VISIBLE);
							giftListview.setVisibility(View.GONE);
						} else {
							nullLayout.setVisibility(View.GONE);
						}
						
						if (tmpInfo != null && tmpInfo.size() > 0) {
							// Page 1 builds a fresh adapter over gifts and attaches it. Later
							// pages append into that same list and only notify.
							if (pages == 1) {
								gifts.removeAll(gifts);
								gifts.clear();
								gifts.addAll(tmpInfo);
								adapter = new GiftAdapter(GiftsListActivity.this);
								adapter.setData(gifts);
								adapter.notifyDataSetChanged();
								giftListview.setAdapter(adapter);
							} else {
								gifts.addAll(tmpInfo);
								adapter.notifyDataSetChanged();

							}
							// The counter moves on only after a reply that carried items, so an
							// empty reply is not skipped past.
							pages += 1;
						} else {
							gifts.remove(gifts);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							// An empty reply after the first page turns paging off. An empty first
							// page leaves it on.
							if (pages != 1) {
								loadingView.setVisibility(View.GONE);
								loadingView.setVisibility(View.GONE);
								isLoadMore = false;
							}
						} if (total <= 18) {
							loadingView.setVisibility(View.GONE);
							try {
								loadingView.setVisibility(View.GONE);
								isLoadMore = false;
							} catch (Exception e) {
								Log.e("tag", "e------" + e);
							}
						}
					}
					// Runs whenever the body parsed, whether or not the response reports a result.
					progbar.setVisibility(View.GONE);

					if (giftListview.getVisibility() != View.VISIBLE) {
						giftListview.setVisibility(View.VISIBLE);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				progbar.setVisibility(View.GONE);
				Toast.makeText(GiftsListActivity.this, R.string.no_error,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * The "&" separator assumes urlPart already carries a query string.
	 */
	private String makeUrl(String urlPart, int page) {
		StringBuffer re = new StringBuffer();
		re.append(urlPart).append("&page=").append(page);
		return re.toString();
	}
}
