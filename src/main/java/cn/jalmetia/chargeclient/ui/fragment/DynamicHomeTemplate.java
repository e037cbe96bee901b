/*
 * Builds a home-page section whose layout is chosen by how many columns it is given, then fills up
 * to four image slots with pictures for the fifth through eighth columns, each opening that
 * column's list when tapped. newInstance hands the column list in, onCreate prepares the image
 * loader and display options that onCreateView later uses, and gotoColumnList routes a tapped
 * column by its data type.
 */
package cn.jalmetia.chargeclient.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.ui.GiftsListActivity;
import cn.jalmetia.chargeclient.ui.InfoListActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DynamicHomeTemplate extends Fragment{
	/**
	 * 存放栏目的列表
	 */
	private ArrayList<Column> columnList;
	private View view;
	private ImageLoader loader;
	private DisplayImageOptions options;

	/**
	 * Slot i-4 shows column i, so column 4 fills the first image and column 7 the fourth.
	 */
	int[] image = { R.id.home_nav_imageView1, R.id.home_nav_imageView2,
			R.id.home_nav_imageView3, R.id.home_nav_imageView4 };
	public static DynamicHomeTemplate newInstance( ArrayList<Column> columnList) {
		DynamicHomeTemplate fragment = new DynamicHomeTemplate();
		fragment.columnList = columnList;
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (columnList != null) {
			// Sizes 5 to 8 pick templates 1 to 4; any other size, including fewer than 5 or more
			// than 8, falls back to template 1.
			if (columnList.size() == 5) {
				view = inflater.inflate(R.layout.dynamic_home_template_1, null);
			} else if(columnList.size() == 6){
				view = inflater.inflate(R.layout.dynamic_home_template_2, null);
			} else if(columnList.size() == 7){
				view = inflater.inflate(R.layout.dynamic_home_template_3, null);
			}else if(columnList.size() == 8){
				view = inflater.inflate(R.layout.dynamic_home_template_4, null);
			}else{
				view = inflater.inflate(R.layout.dynamic_home_template_1, null);
			}
			// With 6 columns, indices 4 and 5 fill the first two slots and the other two are left
			// untouched.
			for (int i = 4; i < 8; i++) {
				if (columnList.size() > i) {
					ImageView imageview = (ImageView) view
							.findViewById(image[i - 4]);
					// The first eight characters of picUrl are dropped and the rest appended to a
					// fixed host; null or shorter URLs load nothing, but the slot still gets its
					// click handler.
					if (columnList.get(i).getPicUrl() != null
							&& columnList.get(i).getPicUrl().length() > 8) {
						loader.displayImage(
								"http://imgs.example"
										+ columnList.get(i)
												.getPicUrl()
												.substring(
														8),
								imageview, options);
					}
					// The anonymous listener can only capture a final copy of the loop index.
					final int index = i;
					imageview
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									gotoColumnList(columnList.get(index));
								}
							});
				}
			}
		}
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.gallery_default)
				.showImageForEmptyUri(R.drawable.gallery_default)
				.cacheInMemory().cacheOnDisc().build();
	}
	/**
	 * 根据datatype打开不同的栏目列表
	 * @param column
	 */
	private void gotoColumnList(Column column){
		// Data type 7 opens the gift list with a URL built without parameters; every other type
		// opens InfoListActivity with the column, page flag 0 and the column name as header text.
		if(column.getDataType()==7){
			String urlStr = JalmetiaUtils.getInstance().buildUrl(Constants.URL.GIFT_LIST_URL, null);
			Intent intent;
			intent = new Intent(getActivity(),GiftsListActivity.class);
			intent.putExtra("url", urlStr);
			startActivity(intent);
		
		}else{
			String headText= column.getName();
			Intent intent = new Intent();
			intent.putExtra("column", column);
			intent.setClass(getActivity(), InfoListActivity.class);
			intent.putExtra("column", column);
			intent.putExtra("page_flag", 0);
			intent.putExtra("name", headText);
			getActivity().startActivity(intent);
		}
	}
}
