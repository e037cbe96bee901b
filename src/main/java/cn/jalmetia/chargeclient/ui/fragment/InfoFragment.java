/*
 * Shows one column's content as a paged list that loads more rows as the user scrolls to the end,
 * and hides or shows the host activity's bottom bar while scrolling. onCreate reads the column and
 * flags from the arguments, onCreateView sets up the list and requests page 1, requestInfo starts
 * an HttpTask for page pi, and TaskHandler parses the XML reply and fills or extends the shared
 * news list. The fields pi and loading tie these together: pi is the next page to fetch, and
 * loading blocks a second request while one is pending. Tapping a row opens a detail screen chosen
 * by the column's data type.
 */
package cn.jalmetia.chargeclient.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.adapter.CommodityStyleOneAdapter;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.bean.News;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.DetailEstabActivity;
import cn.jalmetia.chargeclient.ui.DetailFairActivity;
import cn.jalmetia.chargeclient.ui.DetailJoinUsActivity;
import cn.jalmetia.chargeclient.ui.DetailSupportActivity;
import cn.jalmetia.chargeclient.ui.ImgTxtDetailActivity;
import cn.jalmetia.chargeclient.ui.InfoListActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.AdapterFactory;
import cn.jalmetia.chargeclient.utils.AnimationManager;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * The lint check is suppressed because the only constructor takes the host InfoListActivity, whose
 * style type onCreate reads.
 */
@SuppressLint("ValidFragment")
public class InfoFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View view;
	private ListView listView;
	private BaseAdapter adapter;
	/**
	 * The adapter is built on this same list, so appending to it and calling notifyDataSetChanged
	 * shows the new rows.
	 */
	private ArrayList<News> news = new ArrayList<News>();
	private ProgressBar pb;
	private LinearLayout loadmore;
	private ImageView other_img;
	private TextView other_text;
	private Column column;
	private boolean isColumnId;
	private int page_flag;
	private String rcolumn;
	/**
	 * Static, so one value is shared by every instance; onCreate and setStyleTag both overwrite
	 * it.
	 */
	private static int styleType = 1;
	/**
	 * Minimum change in pixels of the first visible row's top needed to toggle the bottom bar.
	 */
	private static int OFFESTY = 20;
	private View buttomView;
	// 最后可显示的条目
	private int visibleLastIndex = 0;
	private boolean scrollStateFlg = true;
	// 有一页正在请求，回复到达前不再请求
	private boolean loading = false;

	private int total;

	/**
	 * Next page to request; reset to 1 in onCreateView and advanced only after a page that
	 * contains news.
	 */
	private int pi;

	private int dataType;

	InfoListActivity activity;

	public InfoFragment(InfoListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold a serializable "column"; missing "columnId", "page" or "rcolumn"
		// entries read as false, 0 and null.
		Bundle bundle = this.getArguments();
		column = (Column) bundle.getSerializable("column");
		isColumnId = bundle.getBoolean("columnId");
		page_flag = bundle.getInt("page");
		dataType = column.getDataType();
		styleType = activity.styleType;
		rcolumn = bundle.getString("rcolumn");
	}

	@Override
	public void onResume() {
		super.onResume();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		loadmore = (LinearLayout) inflater.inflate(R.layout.loadmore, null,
				false);
		view = inflater.inflate(R.layout.fragment_infolist, null);
		listView = (ListView) view
				.findViewById(R.id.fragment_infolist_listview);

		// Looked up in the activity's layout, not this fragment's, so the host must contain
		// one_two_layout.
		buttomView = getActivity().findViewById(R.id.one_two_layout);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滑动开始值
			private int startScroll = 0;
			private int endScroll = 0;
			// 滑动开始的item
			private int startItem = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					scrollStateFlg = true;
					startScroll = 0;
					endScroll = 0;
					break;
				}
				
				// A new page is requested only once scrolling stops with the last data row
				// visible and no page is on its way. The footer is shown again and is removed when
				// the response is handled.
				if (adapter != null) {
					int itemsLastIndex = adapter.getCount() - 1;
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& visibleLastIndex == itemsLastIndex && !loading) {
						listView.addFooterView(loadmore);
						// 加载更多
						requestInfo();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 最后一个可见条目的位置
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
				// 第一个item不同时
				if (startItem != firstVisibleItem) {
					startScroll = 0;
					endScroll = 0;
				}
				// 这里的firstVisibleItem,每次滑动完都会改变是一个变换的值
				if (view.getChildAt(0) != null) {
					// 记录第一次显示的高度
					if (startScroll == 0) {
						startScroll = Math.abs(view.getChildAt(0).getTop());
					}
					endScroll = Math.abs(view.getChildAt(0).getTop());

					// For example, start 5 and end 30 give 25, which is over 20 and hides the bar;
					// -25 would show it again, but only on commodity lists (dataType 2). The flag
					// allows one toggle per scroll gesture until the list goes idle again.
					if (scrollStateFlg) {
						if ((endScroll - startScroll) > OFFESTY
								&& buttomView.getVisibility() == View.VISIBLE) {
							getActivity().findViewById(R.id.one_two_layout)
									.startAnimation(
											AnimationManager.getInstance()
													.getBottomBarHideAnimation());
							getActivity().findViewById(R.id.one_two_layout)
									.setVisibility(View.GONE);
							scrollStateFlg = false;
							return;

						} else if (dataType == 2 && (endScroll - startScroll) < -OFFESTY
								&& buttomView.getVisibility() == View.GONE) {
							getActivity().findViewById(R.id.one_two_layout)
									.startAnimation(
											AnimationManager.getInstance()
													.getBottomBarShowAnimation());
							getActivity().findViewById(R.id.one_two_layout)
									.setVisibility(View.VISIBLE);
							scrollStateFlg = false;
							return;
						}
					}
				}
				// Both toggle branches return early, so after a toggle the first row is not
				// recorded here.
				startItem = firstVisibleItem;
			}
		});
		// Commodity lists get a transparent selector, no dividers and no item click handler; other
		// types open details on tap.
		if (dataType == 2) {
			listView.setSelector(android.R.color.transparent);
			listView.setDividerHeight(0);
		} else {
			listView.setOnItemClickListener(this);
		}
		// The footer is added before the first request so it shows while page 1 loads.
		listView.addFooterView(loadmore);
		
		pb = (ProgressBar) view.findViewById(R.id.pb);
		pb.setVisibility(View.VISIBLE);
		// Starting from page 1 makes TaskHandler treat the reply as a fresh load that replaces the
		// list.
		pi = 1;
		other_img = (ImageView) view.findViewById(R.id.other_img);
		other_text = (TextView) view.findViewById(R.id.other_text);
		other_img.setVisibility(View.GONE);
		other_text.setVisibility(View.GONE);
		requestInfo(); // 加载数据

		return view;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 请求新闻
	 */
	private void requestInfo() {
		// For example, column id 12, data type 1 and page 3 give columnId=12&dataType=1&page=3;
		// isColumnId picks getColumnId over getId.
		StringBuffer sb = new StringBuffer();
		if (isColumnId) {
			sb = sb.append("columnId=" + column.getColumnId());
		} else {
			sb = sb.append("columnId=" + column.getId());
		}
		sb = sb.append("&dataType=" + column.getDataType());
		sb = sb.append("&page=" + pi);
		String urlParams = sb.toString();
		String urlStr = JalmetiaUtils.getInstance().buildUrl(
				Constants.URL.CONTENT_LIST_URL, urlParams);
		if (JalmetiaUtils.getInstance().checkIsNetAvailable()) {
			HttpTask task = new HttpTask(urlStr, null, new TaskHandler());
			// Set before the task starts so an idle scroll at the bottom cannot request the same
			// page twice; when offline nothing is sent and loading stays as it was.
			loading = true;
			task.start();
		} else {
			pb.setVisibility(View.GONE);
			// 显示无网络图片
			other_img.setVisibility(View.VISIBLE);
			other_img.setImageResource(R.drawable.no_net);
			other_text.setVisibility(View.VISIBLE);
			other_text.setText(R.string.no_net);
		}
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 点击底部加载项时不处理
		if (arg2 >= news.size()) {
			return;
		}
		News mnews = news.get(arg2);
		Intent intent = new Intent();
		intent.putExtra("rcolumn",rcolumn);
		intent.putExtra("id",mnews.getId());
		
		
		// Data types 1 and 3 to 6 each map to a detail screen; type 2 lists never get here because
		// no item click listener is set for them.
		switch (dataType)
		{
		case 1:
			intent.setClass(getActivity(), ImgTxtDetailActivity.class);
			break;
		case 3:
			intent.setClass(getActivity(), DetailJoinUsActivity.class);
			break;
		case 4:
			intent.setClass(getActivity(), DetailFairActivity.class);
			break;
		case 5:
			intent.setClass(getActivity(), DetailEstabActivity.class);
			break;
		case 6:
			intent.setClass(getActivity(), DetailSupportActivity.class);
			break;
		}

		startActivity(intent);
	}

	/**
	 * Created in requestInfo, which runs on the main thread, so replies are handled there and may
	 * touch views directly; msg.obj carries the raw reply text.
	 */
	public class TaskHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Cleared first so every outcome, including a parse error, lets the next page be
			// requested.
			loading = false;
			String resource = (String) msg.obj;
			Serializer serializer = new Persister();
			try {
				// The reply is parsed from XML into a Response with the Simple XML Persister.
				Response response = serializer.read(Response.class, resource);
				if (resource != null) {
					List<News> tempNews = response.getNews();
					if (tempNews != null) {
						// Page 1 reads the total and either shows the no-data image when it is 0
						// or replaces the list contents and builds a fresh adapter for the data
						// and style type.
						if (pi == 1) {
							total = response.getPage().getTotal();
							if (total == 0) {
								// 没有数据
								other_img.setVisibility(View.VISIBLE);
								other_img.setImageResource(R.drawable.no_date);
								other_text.setVisibility(View.VISIBLE);
								other_text.setText(R.string.no_date);
							} else {
								news.removeAll(news);
								news.addAll(tempNews);
								adapter = AdapterFactory.createAdapter(getActivity(), news, dataType, styleType);
								listView.setAdapter(adapter);
							}
						} else {
							// Later pages append to the existing list and refresh the same
							// adapter.
							news.addAll(tempNews);
							adapter.notifyDataSetChanged();
						}
						pb.setVisibility(View.GONE);
						listView.removeFooterView(loadmore);
						// After pages 1 and 2 have loaded, pi is 3.
						pi++;
					} else {
						// A reply without news shows the no-data image on page 1; on later pages
						// it removes the footer and shows a toast instead.
						if (pi == 1) {
							pb.setVisibility(View.GONE);
							// 显示没有新闻图片
							other_img.setVisibility(View.VISIBLE);
							other_img.setImageResource(R.drawable.no_date);
							other_text.setVisibility(View.VISIBLE);
							other_text.setText(R.string.no_date);
						} else {
							listView.removeFooterView(loadmore);
							Toast.makeText(getActivity(), "没有更多数据了！！！",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					other_img.setVisibility(View.VISIBLE);
					other_img.setImageResource(R.drawable.no_error);
					other_text.setVisibility(View.VISIBLE);
					other_text.setText(R.string.no_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
				other_img.setVisibility(View.VISIBLE);
				other_img.setImageResource(R.drawable.no_error);
				other_text.setVisibility(View.VISIBLE);
				other_text.setText(R.string.no_error);
			}

		}
	}

	/**
	 * Only a CommodityStyleOneAdapter switches style; other list types ignore it.
	 * The static style is updated even with no adapter, so adapters built later use it.
	 */
	public void setStyleTag(int styleTag) {
		CommodityStyleOneAdapter mAdapter = this.adapter instanceof CommodityStyleOneAdapter
				? (CommodityStyleOneAdapter) this.adapter : null;
		if (mAdapter != null) {
			mAdapter.setStyleType(styleTag);
		}
		styleType = styleTag;
	}
}
