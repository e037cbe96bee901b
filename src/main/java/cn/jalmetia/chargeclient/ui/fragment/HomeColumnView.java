/*
 * Shows the first four columns of a list as picture tiles with names in a fixed grid layout, each
 * tile opening its column's list when tapped. newInstance stores the list on the fragment,
 * onCreate sets up the image loader and display options that onCreateView uses to load pictures,
 * and gotoColumnList decides which screen a tapped column opens.
 */
package cn.jalmetia.chargeclient.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.ui.GiftsListActivity;
import cn.jalmetia.chargeclient.ui.InfoListActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页栏目显示的fragement
 */

public class HomeColumnView extends Fragment{
	/**
	 * 存放栏目的列表
	 */
	private ArrayList<Column> columnList;
	private ImageLoader loader;
	private DisplayImageOptions options;
	
	public static HomeColumnView newInstance(ArrayList<Column> columnList) {
		HomeColumnView fragment = new HomeColumnView();
		fragment.columnList = columnList;
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = ImageLoader.getInstance();
		// Missing or empty image URIs and images still loading show the default gallery picture;
		// loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.gallery_default)
				.showImageForEmptyUri(R.drawable.gallery_default)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_recomment_gridview,null);
		
		ImageView imageView1 = (ImageView) view.findViewById(R.id.image1);
		ImageView imageView2 = (ImageView) view.findViewById(R.id.image2);
		ImageView imageView3 = (ImageView) view.findViewById(R.id.image3);
		ImageView imageView4 = (ImageView) view.findViewById(R.id.image4);
		
		TextView textView1 = (TextView) view.findViewById(R.id.textview1);
		TextView textView2 = (TextView) view.findViewById(R.id.textview2);
		TextView textView3 = (TextView) view.findViewById(R.id.textview3);
		TextView textView4 = (TextView) view.findViewById(R.id.textview4);
		// The views go into lists so the loop below can address tile i by index.
		ArrayList<ImageView> image = new ArrayList<ImageView>();
		image.add(imageView1);
		image.add(imageView2);
		image.add(imageView3);
		image.add(imageView4);
		

		ArrayList<TextView> text = new ArrayList<TextView>();
		
		text.add(textView1);
		text.add(textView2);
		text.add(textView3);
		text.add(textView4);
		
		
		 // A null list leaves all four tiles as the layout defines them, with no names, pictures
		 // or click handlers.
		 if (columnList != null) {
			 System.out.println("columnList==="+columnList);
			 // Only the first four columns are used; with two columns, tiles 3 and 4 stay empty
			 // and unclickable.
			 for (int i = 0; i < 4; i++) {
					if (columnList.size() > i) {
						text.get(i).setText(columnList.get(i).getName()); //设置栏目的名字
						// The picUrl loses its first eight characters before being appended to a
						// fixed host, so a 12-character picUrl contributes its last four; null or
						// short URLs skip loading, but the tile still gets its name and click
						// handler.
						if (columnList.get(i).getPicUrl() != null
								&& columnList.get(i).getPicUrl().length() > 8) {
							loader.displayImage(
									"http://imgs.example"+ columnList.get(i).getPicUrl().substring(8),
											image.get(i), options);
						}
						final int index = i;
						image.get(i).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										gotoColumnList(columnList.get(index)); //打开栏目的列表
									}
								});
					}
				}
			
		}
		return view;
	} 


	/**
	 * 根据datatype打开不同的栏目列表
	 * @param column
	 */
	private void gotoColumnList(Column column){
		// Data type 7 opens the gift list; all other types open InfoListActivity with page flag 0
		// and the column name as header.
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


	/**
	 * A public no-argument constructor lets the framework recreate the fragment; such an instance
	 * has no column list and shows empty tiles.
	 */
	public HomeColumnView() {
		super();
	}
	

	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	
}
