/*
 * Lets the user pick a web search engine from a drop-down list and type a keyword, then opens
 * WebViewActivity with both. The choice is held in the static searchType and tempPosition.
 * onCreate loads them from SharedPreferences, and searchButton writes them back only when a search
 * starts, so an engine picked before cancelling is replaced by the saved one on the next onCreate.
 * The list, the logo and the type strings all rely on the position constants matching the order of
 * the two menu arrays.
 */
package cn.jalmetia.chargeclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.ManageActivity;

/**
 * 关键字搜索界面
 */
public class KeyWordSearchActivity extends BaseActivity {

	ImageView arrows;
	private Button searchBtn;
	ListView lv;
	ImageView webLogo;
	LinearLayout lvLayout;
	AutoCompleteTextView autoTextView;
	
	// 保存搜索点击的位置
	private static int tempPosition;
	
	// 各搜索引擎在列表中的位置
	private static final int BAIDU = 0;	//	百度
	private static final int GOOGLE = 1;//	谷歌
	private static final int SOSO = 2;	//	搜搜 
	private static final int SOGOU = 3;	//	搜狗 
	private static final int BING = 4;	// 	必应 
	private static final int YOUDAO = 5;//	有道
	
	//菜单名字数组
	private String[] menu_name_array ={"百度","谷歌","搜搜","搜狗","必应","有道",""};
	
	//菜单图片数组
	int[] menu_image_array ={R.drawable.baidu,R.drawable.google,R.drawable.soso,R.drawable.sogou,R.drawable.bing,R.drawable.youdao,R.drawable.temp_white};	

	//声明SharedPreferences对象
	SharedPreferences shared;
	
	// 保存选中的搜索种类
	private static String searchType;
	
	/**
	 * Name of the preferences file holding Search_Type and Item_Position.
	 */
	String SHARED_NAME = "search_type";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.keyword_search);
		ManageActivity.getInstance().addActivity(this);
		
		//获取sharedPreferences对象
		shared = getSharedPreferences(SHARED_NAME, Activity.MODE_PRIVATE);
		
		//获取保存的搜索种类
		searchType = shared.getString("Search_Type","baidu");
		
		// Defaults to BAIDU, matching the default type baidu; it indexes menu_image_array directly
		// to pick the logo.
		tempPosition = shared.getInt("Item_Position", BAIDU);

		webLogo = (ImageView) findViewById(R.id.webLogo);
		webLogo.setImageResource(menu_image_array[tempPosition]);
		

		searchBtn = (Button) findViewById(R.id.search_gobtn);
		autoTextView = (AutoCompleteTextView) findViewById(R.id.autoTextView);
		// 获取默认listview对象
		lv = (ListView) findViewById(R.id.search_listview);
		lvLayout = (LinearLayout) findViewById(R.id.search_listViewParent);
		final MyAdapter myAdapter = new MyAdapter(); // 定义适配器
		lv.setAdapter(myAdapter); // 设置适配器

		// 列表点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The logo follows whichever row is clicked, before the switch runs.
				webLogo.setImageResource(menu_image_array[position]);
				// Each engine case sets the type string later sent to WebViewActivity, hides the
				// list and refreshes it so the check mark moves to the new row.
				switch (position) {
				case BAIDU:
					searchType = "baidu";
					lv.setVisibility(View.GONE);
					tempPosition = BAIDU;
					myAdapter.notifyDataSetChanged();
					break;
				case GOOGLE:
					searchType = "google";
					lv.setVisibility(View.GONE);
					tempPosition = GOOGLE;
					myAdapter.notifyDataSetChanged();
					break;
				case SOSO:
					searchType = "soso";
					lv.setVisibility(View.GONE);
					tempPosition = SOSO;
					myAdapter.notifyDataSetChanged();
					break;
				case SOGOU:
					searchType = "sogou";
					lv.setVisibility(View.GONE);
					tempPosition = SOGOU;
					myAdapter.notifyDataSetChanged();
					break;
				case BING:
					searchType = "bing";
					lv.setVisibility(View.GONE);
					tempPosition = BING;
					myAdapter.notifyDataSetChanged();
					break;
				case YOUDAO:
					searchType = "youdao";
					lv.setVisibility(View.GONE);
					tempPosition = YOUDAO;
					myAdapter.notifyDataSetChanged();
					break;
				default:
					searchType = "baidu";
					break;
				}
			}
		});
		
		// 文本输入框内容变化事件监听
		autoTextView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The label doubles as a mode flag read by searchButton: it reads 搜索 while there
				// is text and 取消 when the field is empty.
				if (s.length() > 0) {
					searchBtn.setText("搜索");
				} else {
					searchBtn.setText("取消");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 单击搜索图片事件
	public void webLogo(View view) {
		// webLogo and arrows both toggle the engine list between shown and gone.
		if (lv.getVisibility() == View.GONE) {
			lv.setVisibility(View.VISIBLE);
		}else{
			lv.setVisibility(View.GONE);
		}
	}

	// 点击箭头进行搜索引擎列表隐藏或显示
	public void arrows(View view) {
		if (lv.getVisibility() == View.GONE) {
			lv.setVisibility(View.VISIBLE);
		}else{
			lv.setVisibility(View.GONE);
		}
	}

	// 单击搜索按钮事件
	public void searchButton(View view) {
		// Prints the current button label to standard output.
		System.out.println(searchBtn.getText());

		Intent intent = new Intent(this,WebViewActivity.class);
		// A 取消 label means the field is empty, so the screen just closes.
		if (searchBtn.getText().toString().trim().equals("取消")) {
			finish();
		} else{

				//当搜索时，才保存当前搜索种类以及其在列表中的位置
				SharedPreferences.Editor editor = shared.edit();
				// The engine and its row are saved only here, when a search actually starts.
				editor.putString("Search_Type", searchType);
				editor.putInt("Item_Position", tempPosition);
				editor.commit();

			intent.putExtra(Constants.ACCESS_TYPE, Constants.KEYWORD_ACCESS);
			intent.putExtra("searchType", searchType);
			// Appending an empty string turns the Editable into a String.
			intent.putExtra("searchkey",autoTextView.getText()+"");
			startActivity(intent);
		}
	}

	// 继承BaseAdapter
	class MyAdapter extends BaseAdapter {

		// 得到item的总数
		public int getCount() {
			// Seven rows, the last with an empty name and a blank image.
			return menu_name_array.length;
		}

		// 得到item对象
		public Object getItem(int position) {
			return null;
		}

		//得到item的id
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// The last, blank row cannot be clicked.
			if (position == menu_name_array.length - 1) {
				return false;
			}
			return super.isEnabled(position);
		}

		//得到item的View视图
		public View getView(int position, View convertView,
				ViewGroup parent) {
			//得到LayoutInflater对象
			LayoutInflater inflater  = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  

			//获取布局文件内容
			convertView = inflater.inflate(R.layout.search_listview, null);
			
			//获取textview对象
			TextView tv = (TextView) convertView.findViewById(R.id.listview_textview);

			tv.setText(menu_name_array[position]);
			// 获取ImageView对象并设置图片
			ImageView iv = (ImageView) convertView.findViewById(R.id.listview_imageView);	

			iv.setImageResource(menu_image_array[position]);

			// A fresh row is inflated on every call and convertView is never reused, so only the
			// selected row shows its marker and the others keep the layout's default.
			if (tempPosition==position) {
				convertView.findViewById(R.id.listview_select).setVisibility(View.VISIBLE);
				
			}
			return convertView;
		}
	}
}
