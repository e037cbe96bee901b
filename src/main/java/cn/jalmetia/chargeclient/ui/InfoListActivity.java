/*
 * Shows the articles of one column as swipeable tabs. The first tab, titled 全部, holds the whole
 * column, and each further tab holds one of its second-level columns. onCreate wires the title bar
 * and the two style radio buttons, then toPager builds the tabs from the launching intent. Picking
 * another column in the nav popup removes the old fragments with removeAllFragment, clears both
 * lists and rebuilds them through startPager. The fragments and CONTENT lists stay parallel, one
 * title per fragment, and the pager adapter reads both, so they must grow and shrink together.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.ui.fragment.InfoFragment;
import cn.jalmetia.chargeclient.ui.main.BaseFragmentActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class InfoListActivity extends BaseFragmentActivity {
	
	/**
	 * Column currently shown; it is replaced when another column is picked from the nav popup.
	 */
	private Column column;
	/**
	 * Data type of the current column; only the value 2 shows the one/two style switch, checked in
	 * startPager and onResume.
	 */
	private int dataType;
	private List<Column> secondColumns;
	private Intent intent;
	private RadioButton one, two;
	/**
	 * Tab titles, index-aligned with fragments; its size is the adapter's page count.
	 */
	private List<String> CONTENT = new ArrayList<String>();
	
	private TabPageIndicator indicator;
	/**
	 * Pager pages; the style listeners cast every entry to InfoFragment.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	ViewPager pager;
	
	private TextView title;
	private Button title_bar_left;
	public RelativeLayout infolistStyle;
	private RelativeLayout title_bg;
	/**
	 * Tab index from the intent's page_flag extra, -1 when absent; it counts second-level columns
	 * only, so the pager shows it at page + 1.
	 */
	private int page;
	private String columnname;
	/**
	 * Current list style, 1 or 2, set by the two radio buttons; it starts at 1 to match one being
	 * checked.
	 */
	public int styleType = 1;
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_info_list);
		
		title = (TextView) findViewById(R.id.title_bar_text);
		
		title_bar_left = (Button) findViewById(R.id.title_bar_left);
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		
		title_bg = (RelativeLayout) findViewById(R.id.t);
		
		
		setOnNavClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		
		setOnSearchClickListener(this);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator)findViewById(R.id.indicator);
		
		infolistStyle = (RelativeLayout) findViewById(R.id.one_two_layout);
		infolistStyle.setVisibility(View.VISIBLE);
		one = (RadioButton) findViewById(R.id.one);
		// Checking one here happens before its listener is attached, so no fragment is touched at
		// startup.
		one.setChecked(true);
	
		two = (RadioButton) findViewById(R.id.two);
		
		one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the newly checked button acts; the callback with false for the unchecked
				// one is ignored, so each switch pushes its style to every existing fragment once.
				if (isChecked) {
					styleType = 1;
					for(int i = 0; i < fragments.size();i++)
					{
						InfoFragment fragment = (InfoFragment) fragments.get(i);
						fragment.setStyleTag(1);
					}
				}
			}
		});
		
		two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					styleType = 2;
					for(int i = 0; i < fragments.size();i++)
					{
						InfoFragment fragment = (InfoFragment) fragments.get(i);
						fragment.setStyleTag(2);
					}
				}
			}
		});
		
		toPager(styleType);
	}
	
	/**
	 * Rebuilds the tabs for a column picked in the nav popup; it appends to fragments and CONTENT,
	 * so the caller must clear both first. name is the popup label, and the column's own name is
	 * used when it is null.
	 */
	private void startPager(Column column, String name){
		myPagerAdapter adapter = new myPagerAdapter(
				getSupportFragmentManager());
		
		this.column = column;
		InfoListActivity.this.columnname = name;
		dataType = column.getDataType();
		secondColumns = column.getSecondColumns();
		CONTENT.add("全部");
		if (dataType != 2) {
			infolistStyle.setVisibility(View.GONE);
		}else {
			infolistStyle.setVisibility(View.VISIBLE);
		}
		
		if (InfoListActivity.this.columnname == null) {
			InfoListActivity.this.columnname = column.getName();
		}
		
		// Titles are cut to four characters, so a six-character name keeps only its first four.
		if (InfoListActivity.this.columnname.length() > 4) {
			InfoListActivity.this.columnname = InfoListActivity.this.columnname.substring(0, 4);
		}
		
		
		title.setText(InfoListActivity.this.columnname);	
		
		// columnId true marks the whole-column fragment and the sub-column fragments below get
		// false; every fragment built here starts with styleTag 1, matching one being re-checked
		// by the popup.
		Fragment infoFragment = new InfoFragment(InfoListActivity.this);
	    
		Bundle bundle = new Bundle();
		bundle.putBoolean("columnId", true);
		bundle.putSerializable("column", column);
		bundle.putInt("styleTag", 1);
		bundle.putString("rcolumn", InfoListActivity.this.columnname);
		infoFragment.setArguments(bundle);
		fragments.add(infoFragment);
		
		if(secondColumns != null && secondColumns.size()>0)
		{
			for(int i = 0; i < secondColumns.size();i++)
			{
				Column secondColumn = secondColumns.get(i);
				CONTENT.add(secondColumn.getName());
				
				Fragment infoFragment1 = new InfoFragment(InfoListActivity.this);
				Bundle bundle1 = new Bundle();
				bundle1.putBoolean("columnId", false);
				bundle1.putInt("styleTag", 1);
				bundle1.putSerializable("column", secondColumn);
				bundle1.putString("rcolumn", InfoListActivity.this.columnname);
				infoFragment1.setArguments(bundle1);
				fragments.add(infoFragment1);
			}
			// The tab strip is shown only when there are sub-columns; with none, the pager holds
			// the single 全部 page.
			indicator.setVisibility(View.VISIBLE);
			indicator.setViewPager(pager);	
		}else {
			indicator.setVisibility(View.GONE);
		}
		pager.setCurrentItem(0);
		pager.setAdapter(adapter);
	}
	
	/**
	 * Builds the first set of tabs from the launching intent, which must carry a column extra;
	 * unlike startPager it passes the page extra to each sub-column fragment and leaves styleTag
	 * out of the arguments.
	 */
	private void toPager(int styleType){
		myPagerAdapter adapter = new myPagerAdapter(
				getSupportFragmentManager());
		pager.setAdapter(adapter);
		
		intent = getIntent();
		page = intent.getIntExtra("page_flag", -1);
		column = (Column) intent.getSerializableExtra("column");
		columnname = intent.getStringExtra("name");
		dataType = column.getDataType();
		secondColumns = column.getSecondColumns();
		CONTENT.add("全部");
		
		if (columnname == null) {
			columnname = column.getName();
		}
		
		if (columnname.length() > 4) {
			columnname = columnname.substring(0, 4);
		}
		
		
		title.setText(columnname);	
		
		Fragment infoFragment = new InfoFragment(InfoListActivity.this);
	    
		Bundle bundle = new Bundle();
		bundle.putBoolean("columnId", true);
		bundle.putSerializable("column", column);
		bundle.putString("rcolumn", columnname);
		infoFragment.setArguments(bundle);
		fragments.add(infoFragment);
		
		if(secondColumns != null && secondColumns.size()>0)
		{
			for(int i = 0; i < secondColumns.size();i++)
			{
				Column secondColumn = secondColumns.get(i);
				CONTENT.add(secondColumn.getName());
				
				Fragment infoFragment1 = new InfoFragment(InfoListActivity.this);
				Bundle bundle1 = new Bundle();
				bundle1.putBoolean("columnId", false);
				bundle1.putSerializable("column", secondColumn);
				bundle1.putInt("page", page);
				bundle1.putString("rcolumn", columnname);
				infoFragment1.setArguments(bundle1);
				fragments.add(infoFragment1);
			}
			
			indicator.setViewPager(pager);	
		}else {
			indicator.setVisibility(View.GONE);
		}
		// The adapter was attached while the lists were empty.
		adapter.notifyDataSetChanged();
		// Page indexes skip the 全部 tab at 0, so page_flag 0 opens page 1, the first sub-column.
		if(page!=-1){
			pager.setCurrentItem(page+1);
			}
	}
	
	/**
	 * Removes every fragment the adapter currently counts, last first, in one transaction; it
	 * reads CONTENT's size through getCount, so it must run before CONTENT and fragments are
	 * cleared.
	 */
	public void removeAllFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i =pager.getAdapter().getCount(); i >0; i--) {
			ft.remove(fragments.get(i-1));
		}
		ft.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so it sets the style switch visibility after
		// toPager, which does not touch it.
		if (dataType != 2) {
			infolistStyle.setVisibility(View.GONE);
		}else {
			infolistStyle.setVisibility(View.VISIBLE);
		}


	}
	
	/**
	 * Lists the columns from the application as a drop-down under the title bar, with names cut to
	 * four characters like the title.
	 */
	private void showPopupWindow() {
		// 显示导航窗口
		final PopupWindow window = new PopupWindow(InfoListActivity.this);

		final ArrayList<Column> alist = ((ArrayList<Column>) ((JalmetiaApplication) InfoListActivity.this.getApplication())
				.getColumnList());
		
		final String[] columnNames = new String[alist.size()];
		for (int i = 0; i < alist.size(); i++) {
			String name = alist.get(i).getName();
			if(name.length()>4){
				name = name.substring(0, 4);
				}
			columnNames[i] = name;
		}

		ListView listView = (ListView) View.inflate(InfoListActivity.this,
				R.layout.popupwindow_nav_list, null);
		
		listView.setAdapter(new ArrayAdapter<String>(InfoListActivity.this,
				R.layout.popwindow_nav_text, R.id.nav_text, columnNames));

		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(params);
		

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Columns of data type 7 open the gift list in GiftsListActivity and close this
				// screen instead of rebuilding the tabs.
				if( alist.get(arg2).getDataType()== 7){
					
					
					
					String urlStr = JalmetiaUtils.getInstance().buildUrl(
							Constants.URL.GIFT_LIST_URL, null);
					Intent mIntent = new Intent(InfoListActivity.this,
					GiftsListActivity.class);
					mIntent.putExtra("url", urlStr);
					startActivity(mIntent);
					finish();
				}
				else {
					// Order matters: re-checking one pushes style 1 to the old fragments and
					// resets styleType, removeAllFragment still needs the old CONTENT size, and
					// only then are both lists emptied for startPager to refill.
					one.setChecked(true);
					
					removeAllFragment();
					// removeAll called with the list itself empties it.
					fragments.removeAll(fragments);
					CONTENT.removeAll(CONTENT);
					Column c = alist.get(arg2);
					startPager(c,columnNames[arg2]);
					// The indicator is refreshed only when sub-column tabs exist, that is, when
					// there is more than the single 全部 title.
					if(CONTENT.size() > 1){
						indicator.notifyDataSetChanged();
						
					}
				}
				window.dismiss();
			}
		});

		window.setContentView(listView);
		// The popup is two thirds of the screen height, e.g. 1920 px gives 1280.
		int height = (int) (2.0 * PrefHelper.getScreenHeight(InfoListActivity.this) / 3.0);
		window.setHeight(height);
		window.setWidth((int)InfoListActivity.this.getResources().getDimension(R.dimen.nav_text_size));
		window.setAnimationStyle(R.style.nav_inout);
		window.update();
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		Drawable drawable = InfoListActivity.this.getResources().getDrawable(
				R.drawable.nav_bg);
		window.setBackgroundDrawable(drawable);
		int width = PrefHelper.getScreenWidth(InfoListActivity.this);
		// Anchored below title_bg and shifted right to 200 px from the screen's right edge, e.g.
		// an x offset of 880 on a 1080 px wide screen.
		window.showAsDropDown(title_bg, width-200, 0);
	}
	
	
	/**
	 * Serves pages from fragments and titles from CONTENT; the count comes from CONTENT, so each
	 * counted position must exist in fragments.
	 */
	class myPagerAdapter extends FragmentPagerAdapter {

		public myPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// With an empty list it returns null instead of indexing.
			if (fragments != null && fragments.size() != 0) {
				return fragments.get(position);
			}
			return null;
		}

		@Override
		public CharSequence getPageTitle (int position) {
		// The modulo keeps the index inside CONTENT; for positions below its size it is the
		// position itself.
		return CONTENT.get(position%CONTENT.size());
		}
		
		@Override
		public int getCount() {
			return CONTENT.size();
		}
		
	}

	/**
	 * Only forwards to super, so the new intent is not read and the column on screen stays as it
	 * was.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
