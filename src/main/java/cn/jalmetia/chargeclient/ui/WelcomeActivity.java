/*
 * Shows a full-screen splash image, starts location tracking, and after a fixed delay routes to
 * the home tabs or the guide screen. With no network it instead shows a dialog whose button kills
 * the process. onCreate also initialises JPush and stores the screen width in preferences. Routing
 * depends on PrefHelper.getFirstInstall and the application's guide count, both read at the moment
 * of the decision. TaskHandler holds a separate path: it parses an XML Response and, when that
 * response carries client info and external storage is available, runs UpdateTask with a progress
 * dialog and the restart dialog from BuildExitDialog.
 */
package cn.jalmetia.chargeclient.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.ClientInfo;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.bean.RecommendBean;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.service.UpdateTask;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpUtils;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class WelcomeActivity extends InstrumentedActivity {
	private static final long serialVersionUID = 1L;
	private JalmetiaApplication application;
	private ArrayList<Column> columnList;
	private ArrayList<RecommendBean> recommendList;
	
	private LocationClient mLocClient;
	private Vibrator mVibrator = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JPushInterface.init(getApplicationContext());
		// requestWindowFeature must run before setContentView below, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView background = new ImageView(this);
		background.setImageResource(R.drawable.loading_image);
		background.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// FIT_XY stretches the splash to fill the screen whatever its aspect ratio.
		background.setScaleType(ImageView.ScaleType.FIT_XY);
		setContentView(background,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		application = (JalmetiaApplication) getApplication();
		initlocation();		
		// The timed routing starts only when a network is present; otherwise the only way out is
		// the dialog, which ends the process.
		if(JalmetiaUtils.getInstance(this).checkIsNetAvailable()){
			checkUpdate();
		}else{
			NetDisable(this);
		}	
		
		// Saved on every launch so other screens can read the width from preferences.
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int screenWidth = dm.widthPixels; 		
		PrefHelper.setScreenWidth(this, screenWidth);
	}
	
	private void initlocation(){
		// The location client and vibrator belong to the application object, so they outlive this
		// splash activity.
		mLocClient = ((JalmetiaApplication)getApplication()).mLocationClient;
		mVibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		((JalmetiaApplication)getApplication()).mVibrator = mVibrator;
		// Options are applied before start so the first request uses them.
		setLocationOption();
		mLocClient.start();
		mLocClient.requestLocation();
		mLocClient.requestPoi();
	}          
	
	   /**
	    * msg.obj must be the raw XML text of a Response; handling runs on the looper this handler
	    * was created on.
	    */
	   class TaskHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String resource = (String) msg.obj;
				Serializer serializer = new Persister();
				try {
					if (resource != null) {
						Response response = serializer.read(Response.class,resource);
						ClientInfo info = response.getClientInfo();
						Log.i("tag", "info------->"+info);
						// With no client info, getFirstInstall true leads straight to the tabs.
						// Otherwise the guide screen opens when the application reports guide
						// pages, and the tabs open when it does not.
						if (info == null) {						
							Log.i("tag", "-------》"+PrefHelper.getFirstInstall(WelcomeActivity.this));
							if(PrefHelper.getFirstInstall(WelcomeActivity.this)){
								startActivity(new Intent(WelcomeActivity.this, TabHomeActivity.class));
								overridePendingTransition(R.anim.fade, R.anim.hold);
								finish();
								
							}else{					
								Log.i("tag", "-------》"+application.getGuideNum());
								if(application.getGuideNum() > 0){
									startActivity(new Intent(WelcomeActivity.this, NavigaterActivity.class));
								}else{
									startActivity(new Intent(WelcomeActivity.this, TabHomeActivity.class));
								}							
								finish();
							}			
						} else {
							// With client info and external storage present, the activity stays
							// open while UpdateTask receives the response, the progress dialog and
							// the restart dialog.
							if (JalmetiaUtils.getInstance().isSDCardAvaliable()) {
								Log.i("tag", "-------》更新");
								ProgressDialog progress = ProgressDialog.show(WelcomeActivity.this, getString(R.string.update_title),getString(R.string.update_message));
								progress.show();
								new UpdateTask(BuildExitDialog(), progress,WelcomeActivity.this).execute(response);
							} else {	
								Log.i("tag", "first"+PrefHelper.getFirstInstall(WelcomeActivity.this));
								if(PrefHelper.getFirstInstall(WelcomeActivity.this)){								
									startActivity(new Intent(WelcomeActivity.this, TabHomeActivity.class));
									overridePendingTransition(R.anim.fade, R.anim.hold);
									finish();
								}else{
									if(application.getGuideNum() > 0){
										startActivity(new Intent(WelcomeActivity.this, NavigaterActivity.class));
									}else{
										startActivity(new Intent(WelcomeActivity.this, TabHomeActivity.class));
									}							
									finish();
								}	
							}
						}
					} else {
						// A null body only shows a toast and leaves the splash in place.
						Toast.makeText(WelcomeActivity.this, "网络状态不佳", 1000).show();
					}
				} catch (Exception e) {
					// Parse errors are printed and swallowed, so a malformed body also leaves the
					// splash showing.
					e.printStackTrace();
				}
			}

			/**
			 * Fetches the news XML on a new thread, then routes without checking the guide count.
			 * It goes to the tabs when getFirstInstall is true and to the guide screen otherwise.
			 * The parsed response is only logged.
			 */
			public void getNewsInformation(){
				new Thread(){
					public void run() {
						super.run();
						try {
							String newsString = HttpUtils.getInstance().executeHttpGet(JalmetiaUtils.getInstance(WelcomeActivity.this).buildUrl(Constants.URL.NEW_CONTENT_URL, null));
							Log.i("tag", "new--------->"+buildUrl(Constants.URL.NEW_CONTENT_URL, null));
							Serializer serializer = new Persister(); 
							Response newsResponse = serializer.read(Response.class,newsString);
							Log.i("tag", "new--------->"+newsResponse);
							if (PrefHelper.getFirstInstall(WelcomeActivity.this)) {
								startActivity(new Intent(WelcomeActivity.this,TabHomeActivity.class));
								overridePendingTransition(R.anim.fade, R.anim.hold);
								finish();
							} else {												
								startActivity(new Intent(WelcomeActivity.this, NavigaterActivity.class));
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}						
						
					};
				}.start();
			}
		}
		
		private void checkUpdate() {
			new Thread(new Runnable() {
				public void run() {
					try {
						// This three-second sleep is what keeps the splash visible; an interrupt
						// only cuts it short.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Skips routing if the activity is already finishing, for example when the
					// user left during the wait.
					if(isFinishing()){
						return;
					}
					if(PrefHelper.getFirstInstall(WelcomeActivity.this)){								
						startActivity(new Intent(WelcomeActivity.this, TabHomeActivity.class));
						overridePendingTransition(R.anim.fade, R.anim.hold);
						finish();
					}else{
						// A positive guide count sends users for whom getFirstInstall is false
						// through NavigaterActivity; with a count of zero they land on the tabs.
						if(application.getGuideNum() > 0){
							startActivity(new Intent(WelcomeActivity.this, NavigaterActivity.class));
						}else{
							startActivity(new Intent(WelcomeActivity.this, TabHomeActivity.class));
						}
						overridePendingTransition(R.anim.fade, R.anim.hold);
						finish();
					}		
				}
			}).start();
		}

		/**
		 * Returned unshown, so the caller decides when to display it. Its only button finishes the
		 * activity and ends the process.
		 */
		public AlertDialog.Builder BuildExitDialog() {
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld
					.setTitle(getString(R.string.update_tip))
					.setMessage(getString(R.string.reboot_message))
					.setPositiveButton( getString(R.string.tipword_confirm) , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								WelcomeActivity.this.finish();
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(0);
							}
					});
			return alt_bld;
		}
		
		/**
		 * Sets GPS on, a one-second scan interval, up to ten points of interest, full address data
		 * and no cache. mLocClient must already be assigned, which initlocation does before
		 * calling this.
		 */
		private void setLocationOption(){
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setServiceName("com.baidu.location.service_v2.9");
			option.setPriority(2);   
			option.setPoiNumber(10);
			option.disableCache(true);
			option.setScanSpan(1000);
			option.setAddrType("all");
			mLocClient.setLocOption(option);	
		}

		public void showToast(String text) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
		
		/**
		 * The passed activity is finished before the process is killed, while the dialog itself is
		 * built on this activity.
		 */
		public void NetDisable(final Activity activity) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(R.string.net_error_title);
			builder.setMessage(R.string.net_error_msg);
			builder.setPositiveButton(R.string.tipword_confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
							android.os.Process.killProcess(android.os.Process
									.myPid());
							System.exit(0);
						}
					});
			builder.create().show();
		}
		
		/**
		 * Delegates to JalmetiaUtils so log lines can show the same URL the request used.
		 */
		public String buildUrl(String path, String param) {
			return JalmetiaUtils.getInstance(this).buildUrl(path, param);
		}
	
}
