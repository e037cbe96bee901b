/*
 * A full-screen menu of the application's extra items. A tap dials the merchant phone, shares a
 * text, shows a version check, opens CaptureActivity or ApnListActivity, or reopens
 * TabHomeActivity with the chosen item. The constructor builds the view and its handlers, and the
 * view is displayed through a separate PopupWindow held in popupWindow rather than through this
 * instance. showAtLocation must run before any touch or tap, since the touch handler and several
 * item branches dismiss that field. The context must be a TabHomeActivity, as it is cast to one
 * for the application, the finishing check and the result launches.
 */
package cn.jalmetia.chargeclient.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.adapter.BottomMoreMenuAdapter;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.TabMenu;
import cn.jalmetia.chargeclient.ui.ApnListActivity;
import cn.jalmetia.chargeclient.ui.TabHomeActivity;
import cn.jalmetia.mbrowser.zing.camera.CaptureActivity;

import java.util.ArrayList;

public class MoreToolPopwindow extends PopupWindow {
	
	private Context mContext;
	private ArrayList<TabMenu> moreItemList;
	private JalmetiaApplication application;
	private LayoutInflater inflater;

	private View mMenuView;
	private ListView home_nav_listview;
	private LinearLayout popLayout;
	private PopupWindow popupWindow;
	public MoreToolPopwindow(Context  context){
		super(context);
		mContext=context;
		application = (JalmetiaApplication)((TabHomeActivity)mContext).getApplication();
		moreItemList= application.getMoreList();
		inflater = LayoutInflater.from(mContext);
		mMenuView = inflater.inflate(R.layout.menu_tool_popwindow, null);
		home_nav_listview=(ListView)mMenuView.findViewById(R.id.cat_list);
		popLayout=(LinearLayout)mMenuView.findViewById(R.id.pop_layout);
		
		// Touches that reach the root layout rather than a list row close the menu.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return true;
			}
		});
		home_nav_listview.setAdapter(new BottomMoreMenuAdapter(context,moreItemList));
		
		
		home_nav_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Items are told apart by display name: the call item by a fixed label and the
				// rest by string resources, so changing a label changes which branch runs.
				String itemName=moreItemList.get(arg2).getName();
             	if(itemName.equals("一键呼叫")){
             		String phoneString = application.getPhone();
             		if(phoneString==null||phoneString.length()==0){
             			Toast.makeText(mContext, "抱歉，商家没有留下电话!", Toast.LENGTH_SHORT).show();
             			return;
             		}
					StringBuffer sb = new StringBuffer("tel:");
					// Keeps digits only, so "0571-8888 1234" becomes tel:057188881234, and '+' or
					// any other sign is dropped.
					for (int i=0;i<phoneString.length();i++) {
						if(phoneString.charAt(i)<='9'&&phoneString.charAt(i)>='0'){
							sb.append(phoneString.charAt(i));
						}
					}
            		// ACTION_CALL starts the call directly rather than opening the dialer, which
            		// on Android requires the CALL_PHONE permission.
            		Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse(sb.toString()));
    				mContext.startActivity(intent);
    				return;
             	}
				if(itemName.equals(mContext.getResources().getString(R.string.more_share_lable))){
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.more_share_lable));
					intent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.more_share_message));
				
					mContext.startActivity(Intent.createChooser(intent, "分享"));
				}else if(itemName.equals(mContext.getResources().getString(R.string.more_check_lable))){
					// After a fixed 1000 ms the progress dialog closes and the latest-version
					// message is shown, unless the frame has been left.
					final ProgressDialog progress =ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.user_check_message));
					// The handler is made on the UI thread, so the delayed check runs there and
					// may touch dialogs.
					Handler mHandler=new Handler();
					mHandler.postDelayed(new Runnable() {
						public void run() {
							// A frame left meanwhile shows nothing.
							if(((TabHomeActivity)mContext).isFinishing()){
								return;
							}
							// The dialog is dismissed only while still showing, so one already
							// closed is left alone.
							if(progress.isShowing()){
								progress.dismiss();	
							}
							new AlertDialog.Builder(mContext)
							.setTitle(mContext.getResources().getString(R.string.check_version))
							.setMessage(mContext.getResources().getString(R.string.latest_version))
							.setPositiveButton(mContext.getResources().getString(R.string.tipword_confirm),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {								
								dialog.cancel();
						}})
							.show();
						}
					}, 1000);
				}else if(itemName.equals(mContext.getResources().getString(R.string.more_code_lable))){
					((TabHomeActivity)mContext).startActivityForResult(new Intent(mContext, CaptureActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 1);
				}else if(itemName.equals(mContext.getResources().getString(R.string.more_push_lable))){
					// This branch and the default one close the menu before leaving, while the
					// call, share, check and scan branches leave it open.
					popupWindow.dismiss();
					((TabHomeActivity)mContext).startActivityForResult(new Intent(mContext, ApnListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 1);
				}else{
					popupWindow.dismiss();
					TabMenu mTabMenu=moreItemList.get(arg2);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("menu", mTabMenu);
					// The activity is reached with CLEAR_TOP and given the chosen TabMenu under
					// "menu" and 4 under "toFlag".
					bundle.putInt("toFlag", 4);
					intent.putExtras(bundle);  	               	
					intent.setClass(mContext,TabHomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);								
				}					
 }
		});
	}
	
	public void showAtLocation(View view){
		
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// A new full-screen popup is built around the same mMenuView on every call and replaces
		// the earlier one in popupWindow.
		popupWindow = new PopupWindow(mMenuView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background is set so the focusable window closes on outside touches and on the back
		// key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		popupWindow.dismiss();
		popupWindow.showAtLocation(view, Gravity.RIGHT|Gravity.BOTTOM, 0, 0);
	}
	
	

}
