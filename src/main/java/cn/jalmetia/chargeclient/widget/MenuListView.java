/*
 * Shows a drop-down popup listing the application's columns by name; tapping a row opens a screen
 * for that column and closes the popup. The column list is read from the application on each call,
 * and nothing is shown when it is null. The same list backs both the adapter and the click
 * handler, so row n maps to alist.get(n). One shared instance is handed out by getMenuListView.
 */
package cn.jalmetia.chargeclient.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.ui.GiftsListActivity;
import cn.jalmetia.chargeclient.ui.InfoListActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;

public class MenuListView {
	
    public void showPopupWindow(final Context mContext,JalmetiaApplication application,View view){

			final PopupWindow window=new PopupWindow(mContext);

			if(application.getColumnList() == null)return;
			
            final ArrayList<Column> alist = (ArrayList<Column>) application.getColumnList();
            
            String[] columnNames = new String[alist.size()];

			for (int i = 0; i <alist.size(); i++) {
				String name =alist.get(i).getName();
                // Example: a six-character name shows its first four characters, and a name of
                // four or fewer is kept whole.
                if (name.length()>4){
                    name= name.substring(0, 4);
                }
                columnNames[i] = name;

			}
	
			ListView listView =  (ListView)View.inflate(mContext, R.layout.popupwindow_nav_list, null);
			
			listView.setAdapter(new ArrayAdapter<String>(mContext,R.layout.popwindow_nav_text,R.id.nav_text,columnNames));



			WindowManager.LayoutParams params=new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);

			listView.setLayoutParams(params);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					Intent intent = new Intent();
					Column column=alist.get(arg2);
					// A column whose data type is 7 opens GiftsListActivity with a URL built from
					// the gift-list constant and no parameters. Every other column opens
					// InfoListActivity with the column itself and page_flag -1.
					if(column.getDataType()==7){
						String url=JalmetiaUtils.getInstance().buildUrl(Constants.URL.GIFT_LIST_URL, null);
						Intent mIntent = new Intent(mContext,GiftsListActivity.class);	
						mIntent.putExtra("url", url);
						mContext.startActivity(mIntent);
					}else{
						intent.setClass(mContext, InfoListActivity.class);
						intent.putExtra("column",column);
						intent.putExtra("page_flag", -1);
						mContext.startActivity(intent);
					}
					window.dismiss();
				}
			});


			window.setContentView(listView);


			// 设置弹出窗口的高
			int heightPixels = PrefHelper.getScreenHeight(mContext);
			// The height is two thirds of the screen height, truncated, so a 1920-pixel screen
			// gives 1280.
			int popupHeight=(int) (heightPixels*2.0/3.0);
			Log.i("tag","le--->"+popupHeight);
			window.setHeight(popupHeight);

			// 设置弹出窗口的宽度

			float nav_size=mContext.getResources().getDimension(R.dimen.nav_text_size);
			Log.i("tag","nav_size--->"+nav_size);
			// The width comes from the nav_text_size dimension, already in pixels, truncated to
			// int.
			window.setWidth((int)(nav_size));

			window.setAnimationStyle(R.style.nav_inout); // 设置加载动画
			window.update();
			window.setOutsideTouchable(true);//外部允许点击消失
			// 设置弹出窗体可点击
			window.setFocusable(true);
			Drawable drawable=mContext.getResources().getDrawable(R.drawable.nav_bg);
			// A background drawable lets the outside-touch setting above close the window when the
			// user taps elsewhere.
			window.setBackgroundDrawable(drawable);

			// 显示popupwindow
			int width=PrefHelper.getScreenWidth(mContext);

			// The x offset is screen width minus 200 pixels from the anchor's left edge, for
			// example 880 on a 1080-wide screen.
			window.showAsDropDown(view,width-200,0);

	}



    
    private static MenuListView tool;
    
    /**
     * Creates the shared instance on the first call and returns it afterwards. No state is kept
     * between popups, because all of it lives in showPopupWindow's locals.
     */
    public static MenuListView getMenuListView(){
    	if(tool == null){
    		tool = new MenuListView();
    	}
    	return tool;
    	
    }


}
