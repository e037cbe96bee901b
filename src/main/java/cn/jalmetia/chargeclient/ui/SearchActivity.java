/*
 * Runs a paged keyword search against the server and lists the hits. Pressing Enter in the search
 * field or tapping the search button resets to page 1, empties alist and calls getData. getData
 * posts siteId, title and pageNo as XML through HttpTask, with a new TaskHandler stored in
 * pending. That handler parses the reply, appends its list to alist and advances pageNo. When
 * scrolling settles on the footer, the next page is fetched while isLoadMore holds and pending is
 * null. Tapping a row turns its element id prefix into a type number, and toDetailInfo uses that
 * number to open a detail screen.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.adapter.SearchListViewAdapter;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.SearchInfo;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class SearchActivity extends BaseActivity
{
    private AutoCompleteTextView autoTextView;
    private ImageView        searchBtn; // 搜索按钮
    /**
     * Backs the adapter and grows page by page. It is cleared only when a new search starts, so a
     * later page is appended to the hits already shown.
     */
    private ArrayList<SearchInfo> alist = new ArrayList<SearchInfo>();
    private ListView lv;
    private TextView tv1, tv2;
    private Button   search_cancle; // 取消按钮
    private SearchListViewAdapter adapter;
    private LinearLayout loadingView;// 加载更多
    /**
     * lastVisiable, visibleCount and totalCount are copied from the latest onScroll call. The
     * footer counts as one of the positions.
     */
    private int lastVisiable; // 最后一个可见项的位置
    private int visibleCount; // 当前可见的项数
    private int totalCount; // 列表的总项数
    /**
     * The page the next getData asks for. It is set to 1 for each new search and raised only after
     * a reply carries a non-null list.
     */
    private int pageNo = 1;
    /**
     * Read again on each getData call. The result header shows the text read by the most recent
     * request.
     */
    private String title;
    private ProgressBar proBar; // 加载数据的进度条
    /**
     * The list from the last parsed reply. It is null when the reply carries no search list.
     */
    private ArrayList<SearchInfo> tempAlist = new ArrayList<SearchInfo>();
    /**
     * Cleared only when a later page comes back without a list. After that the footer stays hidden
     * and scrolling fetches nothing until a new search sets it back to true.
     */
    private boolean isLoadMore = true; // 是否可以加载更多
    private TaskHandler pending; // 等待回复的请求；新的请求换掉它后，旧的回复不再处理
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        ManageActivity.getInstance().addActivity(this);
        initView();
    }

    private void initView()
    {
        lv = (ListView) findViewById(R.id.listView1);
        tv1 = (TextView) findViewById(R.id.textView1);
        tv2 = (TextView) findViewById(R.id.textView2);
        search_cancle = (Button) findViewById(R.id.search_cancle);
        search_cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// With the menu extra set, cancel opens TabHomeActivity with toFlag 0. Otherwise
            	// it just finishes this screen.
            	boolean isMenu = getIntent().getBooleanExtra("menu", false);
            	if (isMenu) {
					 Intent intent = new Intent();
					 intent.setClass(SearchActivity.this, TabHomeActivity.class);
					 intent.putExtra("toFlag", 0);
					 SearchActivity.this.startActivity(intent);     
				}
            	else {
				   finish();
				}
                
            }
        });
        proBar = (ProgressBar) findViewById(R.id.s_loading_bar);
        autoTextView = (AutoCompleteTextView) findViewById(R.id.auto_et_search);
        autoTextView.requestFocus();
        autoTextView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Enter reaches this listener on both press and release, so acting only on
                // ACTION_UP starts one search per key press. Returning false leaves the field's
                // own key handling in place.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && event.getAction() == KeyEvent.ACTION_UP)
                {
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive())
                    {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                                0);
                    }
                    // Resetting the paging and clearing the list before the fetch makes the first
                    // page replace the old hits. The notify call clears the old rows on screen
                    // while the request is still out.
                    pageNo = 1;
                    isLoadMore = true;
                    alist.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    getData();
                }
                return false;
            }
        });
        searchBtn = (ImageView) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(new MyClickListener());
        // 加载更多
		loadingView = getLoadingView();
		// The footer is added here, before any adapter is set. TaskHandler later attaches the
		// adapter, and the data rows then come before the footer.
		lv.addFooterView(loadingView);
		
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
            	// 点击底部加载项时不处理
            	if (position >= alist.size()) {
            		return;
            	}
            	String info = "";
                // idValue形如tw_109,其中tw代表infoType,
            	String infoId = alist.get(position).getElementId();
            	// Takes the prefix before the last "_", so tw_109 gives tw. An id with no "_"
            	// makes lastIndexOf return -1, and substring then throws.
            	String elementId = infoId.substring(0, alist.get(position).getElementId().lastIndexOf("_"));
            	Log.i("tag", "infoId-------->"+infoId);
            	/**
            	 * tw 图文
				 * sp 商品
				 * zp 招聘
				 * zh 展会
				 * qy 企业名录
				 * gq 供求
				 * fp 福利
            	 * 
            	 * */
    			if(elementId.equals("tw")){
    				info = "1";
    			}else if(elementId.equals("sp")){
    				info = "2";
    			}else if(elementId.equals("zp")){
    				info = "3";
    			}else if(elementId.equals("zh")){
    				info = "4";
    			}else if(elementId.equals("qy")){
    				info = "5";
    			}else if(elementId.equals("gq")){
    				info = "6";
    			}else if(elementId.equals("fp")){
    				info = "7";
    			}
                // A prefix that matches none of the seven leaves info empty, which toDetailInfo
                // treats as type 1.
                toDetailInfo(info,infoId);
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener()
        {
        	// Data rows take positions 0 to n-1 and the footer takes position n, where n =
        	// adapter.getCount(). So lastVisiable == n means the footer is on screen. The next
        	// page is fetched only once scrolling stops there, loading is still allowed and no
        	// request is on its way.
        	@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// 判断是否到了最下方
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& adapter != null && lastVisiable == adapter.getCount()
						&& visibleCount < totalCount && isLoadMore && pending == null)
				{
					getData();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// For example, with 10 data rows plus the footer and positions 5 to 10 on screen,
				// this gives 5 + 6 - 1 = 10, which equals a getCount() of 10.
				lastVisiable = firstVisibleItem + visibleItemCount - 1;
                visibleCount = visibleItemCount;
                totalCount = totalItemCount;
                // 当屏幕不够个数时，不显示加载更多,item能充满屏幕时，也没有修改新数据 但是加载更多altView却一直显示
                if (!(visibleCount < totalCount && isLoadMore))
                {
                    loadingView.setVisibility(View.GONE);
                }
                else {
                	loadingView.setVisibility(View.VISIBLE);
				}
				
			}
        });
        
    }
    
    private void getData() {
        // The field is read on every call, so a later page uses whatever text the field holds at
        // that moment.
        title = autoTextView.getText().toString().trim();
    	// The top progress bar is shown only for the first page. Later pages show the footer
    	// instead.
    	if (pageNo == 1) {
			proBar.setVisibility(View.VISIBLE);
		}
    	String siteId = PrefHelper.getSiteId(this);
    	ArrayList<Paramater> params = new ArrayList<Paramater>();
		Paramater siteIdPara = new Paramater("siteId", siteId);
		Paramater titlePara = new Paramater("title", title);
		Paramater pageNoPara = new Paramater("pageNo", String.valueOf(pageNo));
		params.add(siteIdPara);
		params.add(titlePara);
		params.add(pageNoPara);
		String paramXml = buildXML("search", params);
		// pending is replaced before the task starts. Any reply to an earlier request then fails
		// the identity check in TaskHandler and is dropped.
		pending = new TaskHandler();
		HttpTask task = new HttpTask(buildUrl(Constants.URL.USER_SEARCH_URL,null), paramXml, pending);
		task.start();
	}
    
    /**
     * An empty info falls back to type 1. from_type 3 tells the detail screen that it was opened
     * from search. The screen gets the id after the last "_" of infoId (sp_101 gives 101).
     */
    private void toDetailInfo(String info,String infoId) {
		
    	int infoType = 1;
    	if (info != null && !info.equals("")) {
    		// info is always one of "1" to "7" when it is not empty, so the parse succeeds and one
    		// of the switch cases matches.
    		infoType = Integer.parseInt(info);     
		}
    	Intent intent = new Intent();
    	intent.putExtra("id", infoId.substring(infoId.lastIndexOf("_") + 1));
    	intent.putExtra(Constants.FROM_TYPE, 3);
    	switch (infoType) {
    	case 1:
    		intent.setClass(this, ImgTxtDetailActivity.class);
    		break;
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
    	}
    	startActivity(intent);
	}
    
    /**
     * Handles the reply to getData. A null body means the request failed. A page that fails or
     * comes back empty leaves pageNo as it was. A null list on a later page stops any more
     * loading. The reply to a request that a newer one has replaced is dropped.
     */
    class TaskHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (this != pending) {
                return; // 之前那次搜索的回复
            }
            // Clearing pending lets the scroll listener ask for the next page again, even when
            // parsing below fails.
            pending = null;
            Serializer serializer = null;
            try
            {
                // deattach 获取接收的xml数据
                String resource = (String) msg.obj;
                // The top progress bar is hidden on every reply that is still current, whether it
                // succeeded or failed.
                proBar.setVisibility(View.GONE);
                if(resource == null){
                	showToast("网络状态不佳，请重试");
                }else {
                	
                serializer = new Persister();
                // Persister maps the reply XML onto Response. A read failure lands in the catch
                // below.
                Response response = serializer.read(Response.class, resource);
                tempAlist = (ArrayList<SearchInfo>) response.getSearchList();
    			//判断是否有数据，有的话在加载，否则，弹出不在加载的提示，加载更多item消失
                if (pageNo == 1)
	            {
	    			if (tempAlist == null) {
						showToast("对不起，没找到您想要的内容");
						if (adapter != null) {
							adapter.notifyDataSetChanged(); // alist was cleared for this search
						}
					}
					else {
						alist.addAll(tempAlist);
						// A new adapter is built on each first page, over the same alist object.
						// Later pages therefore only need notifyDataSetChanged.
						adapter = new SearchListViewAdapter(SearchActivity.this, alist);
						lv.setAdapter(adapter);
						pageNo++;
					}
	            }
                else {
                	if (tempAlist == null) {
						showToast("没有更多的数据了");
						loadingView.setVisibility(View.GONE);
						isLoadMore = false;
					} // 没有更多了
					else {
						alist.addAll(tempAlist);
						// adapter is non-null here, because pageNo rises above 1 only after the
						// first-page branch has set it.
						adapter.notifyDataSetChanged();
						pageNo++;
					}
				}
				// Shows the query and the number of rows loaded so far. For example, after pages
				// of 10 and 7 items it reads 17条.
				tv1.setText("“"+title+"”的搜索结果是：");
				tv2.setText(alist.size()+"条");
                }
            }
            catch (Exception e)
            {
            	// Errors are only printed. pending is already null, so a new search or a scroll
            	// can try again.
            	e.printStackTrace();
            }
        }
    }
		
	/**
	 * 创建底部加载view
	 * @return
	 */
	private LinearLayout getLoadingView() {
		// Inner row holding a spinner and the loading text, centred inside the outer layout that
		// becomes the list footer.
		LinearLayout searchLayout = new LinearLayout(this);
		searchLayout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		searchLayout.addView(progressBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		searchLayout.addView(textView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT));

		searchLayout.setGravity(Gravity.CENTER);

		LinearLayout loadingLayout = new LinearLayout(this);
		loadingLayout.addView(searchLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		loadingLayout.setGravity(Gravity.CENTER);
		return loadingLayout;
	}
	
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Applies the same reset as the Enter key path before fetching page 1.
			pageNo = 1;
			isLoadMore = true;
			alist.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			getData();
		}
	}
}
