/*
 * Shows the user's points with their history, plus a paged list of referred friends. Both lists
 * are fetched by HttpTask into one shared handler, told apart by the what codes 12 and 13. Each
 * friend page is shown in two steps: the first nine entries right away, the rest held in
 * tmpFreeUsers. Scrolling to the end appends that remainder without a request; the next scroll to
 * the end fetches page currentPage, which advances after each page reply.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.adapter.FreeUserAdapter;
import cn.jalmetia.chargeclient.adapter.PointLogAdapter;
import cn.jalmetia.chargeclient.bean.FreeUser;
import cn.jalmetia.chargeclient.bean.PointLog;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.LogZt;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class PointsActivity extends BaseActivity {

	private String userid;
	private Button score_rule;
	private TextView total_score;

	private ListView score_adds;// 积分历史列表
	private List<PointLog> pointLogs;// 积分历史列表
	private PointLogAdapter pointLogAdapter;// 积分历史列表adapter

	private ListView score_historys;// 介绍好友成功列表listview
	private FreeUserAdapter freeUserAdapter;// 介绍好友成功列表adapter
	/**
	 * The adapter is built on this same list instance, so appending to it and notifying shows new
	 * rows.
	 */
	private List<FreeUser> freeUsers = new ArrayList<FreeUser>();//介绍好友成功列表

	/**
	 * Holds the last page from the server; entries from index 9 on are still waiting to be shown.
	 */
	private List<FreeUser> tmpFreeUsers = new ArrayList<FreeUser>();
	/**
	 * Total number of referred friends reported by the server, checked by the scroll listener.
	 */
	private int totalCount ;//介绍好友成功列表总个数
	private int freeuser_index ;
	/**
	 * Next friend page to request; starts at 1 and moves forward after each page reply.
	 */
	private int currentPage = 1;
	private int totalItems;//介绍好友成功列表显示个数
	private int itemNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		ManageActivity.getInstance().addActivity(this);
		
		setCurrentTitle(getString(R.string.score_title));
		
		total_score = (TextView) findViewById(R.id.score_layout_text2);
		score_adds = (ListView) findViewById(R.id.list_score_add);
		score_historys = (ListView) findViewById(R.id.list_score_history);
		score_rule = (Button) findViewById(R.id.score_rule);
		new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

		userid = PrefHelper.getUserId(this);
		
		// One dialog covers both starting requests; only the friend page reply or an error
		// dismisses it.
		buildProgrssDialog("请稍候", "加载中。。。");

		requestPointLogs();
		requestFreeUsers();
		setOnLeftBtnClickListener();
		
		score_historys.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					//当滚动到最后一个
					if(score_historys.getLastVisiblePosition() == freeUsers.size() - 1){
						// More friends exist when the loaded count is below the total; for
						// example, last position 17 with totalCount 25 gives 18 < 25, so more are
						// loaded.
						if(score_historys.getLastVisiblePosition() + 1 < totalCount){
							buildProgrssDialog("请稍候", "加载中。。。");
							requestFreeUsers();
						}else{
							showToast("没有更多数据了");
						}
					LogZt.log("last="+score_historys.getLastVisiblePosition()+",size="+freeUsers.size()+",total="+totalCount);
					}
				
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});

		score_rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PointsActivity.this, HelperActivity.class);
				startActivity(intent);
			}
		});
		
		setLeftBack();
	}

	private void requestPointLogs() {
		String param = "memUserId=" + userid;
		new HttpTask(buildUrl(Constants.URL.POINTS_POINTLOG, param), null,
				handler, 12).start();
	}

	private void requestFreeUsers() {
		// A non-empty buffer means the current page still has unshown entries, so they are
		// appended locally and no request is sent.
		if(tmpFreeUsers.size() != 0){
			if(progress != null && progress.isShowing()){
				progress.dismiss();
			}
			
			// Starts at 9 because the handler already added the first nine; a page of 15 adds its
			// last 6 here.
			for(int i=9;i<tmpFreeUsers.size();i++){
				freeUsers.add(tmpFreeUsers.get(i));
			}
			freeUserAdapter.notifyDataSetChanged();
			// Emptying the buffer makes the next call go to the server for the following page.
			tmpFreeUsers.removeAll(tmpFreeUsers);
			LogZt.log("freeusers后半段");
			return;
		}
		String param = "memUserId=" + userid + "&page=" + currentPage;
		new HttpTask(buildUrl(Constants.URL.POINTS_FREEUSER, param), null,
				handler, 13).start();
	}

	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				String resource = (String) msg.obj;
				Serializer serializer = new Persister();
				Response response = serializer.read(Response.class,resource);
				// The what codes come from the HttpTask calls: 12 is the point history and 13 is a
				// friend page. A failed request or a reply that can't be parsed is caught: the dialog
				// is dismissed and a toast says so.
				switch (msg.what) {
				case 12:	
					if(pointLogs == null){
						pointLogs = new ArrayList<PointLog>();
					}
					// 获取积分历史列表
					pointLogs = response.getPointLogs();
					// An absent history becomes an empty list so the adapter always gets a list.
					if(pointLogs == null){
						pointLogs = new ArrayList<PointLog>();
					}
					pointLogAdapter = new PointLogAdapter(PointsActivity.this,
							pointLogs);
					score_adds.setAdapter(pointLogAdapter);

					// 获取当前积分
					int points = response.getMember().getPoints();// 积分

					// For 120 points the text is "120个": indices 0 to 3 get red and 20dp, and
					// index 3 to 4, the last character, gets black.
					SpannableString spannableString = new SpannableString(
							points + "个");
					spannableString.setSpan(new ForegroundColorSpan(Color.RED),
							0, spannableString.length() - 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new AbsoluteSizeSpan(20, true), 0,
							spannableString.length() - 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(
							new ForegroundColorSpan(Color.BLACK),
							spannableString.length() - 1,
							spannableString.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					total_score.setText(spannableString);

					break;
					
					case 13:
						
						if(progress != null){
							if(progress.isShowing()){
								progress.dismiss();
							}
						}
						
					// 获取介绍好友成功列表
					totalCount = response.getPage().getTotal();
					tmpFreeUsers = response.getFreeUsers();
					if(tmpFreeUsers == null){
						tmpFreeUsers = new ArrayList<FreeUser>();
					}
					//显示个数
					int size = tmpFreeUsers.size()<9?tmpFreeUsers.size():9;
					LogZt.log("size="+size);
					for(int i=0;i<size;i++){
						freeUsers.add(tmpFreeUsers.get(i));
					}
					// The adapter is created only for the first page; later pages reuse it because
					// freeUsers is the same list.
					if(currentPage == 1){
					freeUserAdapter = new FreeUserAdapter(PointsActivity.this,
							freeUsers);
					score_historys.setAdapter(freeUserAdapter);
					}else{
						freeUserAdapter.notifyDataSetChanged();
					}
					// Advanced only after a page parses, so a failed request is retried with the
					// same page number.
					currentPage++;
					
					break;

				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
				if(progress != null && progress.isShowing()){
					progress.dismiss();
				}
				// Any parse failure, including a null body, lands here with one generic toast.
				showToast(getString(R.string.no_error));
			}
		};
	};
	
	public void setOnLeftBtnClickListener() {
		// The title bar's left button closes this screen.
		Button backButton = (Button) findViewById(R.id.title_bar_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
