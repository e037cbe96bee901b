/*
 * Sets up app-wide state when the process starts: push messaging, the image loader, config-driven
 * menus, province and city lookup data, a location client, and a background shopping-cart fetch
 * when a user id is stored. initApplication reads the Config once. The first three configured
 * menus become bottom tabs. The remaining configured menus, plus three fixed entries, become the
 * "more" grid. The phone number and map coordinates are parsed from menu config JSON while these
 * lists are built. The current province and city live in preferences: the location listener writes
 * them and getCurPro/getCurCity read them back. Activities share the lists, coordinates and cart
 * through the getters on this single Application instance.
 */
package cn.jalmetia.chargeclient.application;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jpush.android.api.JPushInterface;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.bean.Config;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.ShoppingCart;
import cn.jalmetia.chargeclient.bean.TabMenu;
import cn.jalmetia.chargeclient.ui.ApnListActivity;
import cn.jalmetia.chargeclient.ui.LoginActivity;
import cn.jalmetia.chargeclient.ui.JalmetiaServiceActivity;
import cn.jalmetia.chargeclient.ui.QiYeMapActivity;
import cn.jalmetia.chargeclient.ui.SearchActivity;
import cn.jalmetia.chargeclient.ui.ShoppingCartActivity;
import cn.jalmetia.chargeclient.ui.TabAboutActivity;
import cn.jalmetia.chargeclient.ui.TabCollectionActivity;
import cn.jalmetia.chargeclient.ui.TabFeedbackActivity;
import cn.jalmetia.chargeclient.ui.TabLeaveMessageActivity;
import cn.jalmetia.chargeclient.ui.TabNavigationActivity;
import cn.jalmetia.chargeclient.ui.UserCenterActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.utils.ProvinceCityDao;
import cn.jalmetia.mbrowser.zing.camera.CaptureActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class JalmetiaApplication extends Application {
	public TextView mTv;
	
	/**
	 * Created in onCreate; the listener below stops it after the first fix that carries a usable
	 * province.
	 */
	public LocationClient mLocationClient = null;//百度地图
	/**
	 * Built at field initialisation so that it already exists when onCreate registers it with the
	 * location client.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	public NotifyLister mNotifyer=null;//百度地图
	public Vibrator mVibrator;		  //百度地图

	/**
	 * Replaced by config.getColumns() in initApplication; if loading the config throws first, it
	 * stays the empty list made there.
	 */
	private List<Column> columnList;
	private String mData;
	private Config config;
	private ArrayList<TabMenu> menuList;//菜单
	private ArrayList<ShoppingCart> shoppingCarts;
	/**
	 * Kept apart from shoppingCarts: only setcarts writes this list, while the server response
	 * handler writes shoppingCarts.
	 */
	private ArrayList<ShoppingCart> carts;
	private String phone;
	/**
	 * These three start empty and are replaced by query(). When the database has to be copied,
	 * query() fills them from a worker thread, so they can still be empty just after startup.
	 */
	private HashMap<String, ArrayList<String>> data = new HashMap<String, ArrayList<String>>();//所有省市县
	private ArrayList<String> pros = new ArrayList<String>();// 所有省份
	private HashMap<String, Integer> proCityBean = new HashMap<String, Integer>();// 省的id

	private String curPro = null;
	
	private String curCity = null;
	
	/**
	 * Default coordinates, used until setLaLo parses a map menu's config.
	 */
	private Double la = 36.90923;
	
	private Double lo = 116.397428;
	
	/**
	 * Stays 0 unless the loaded config lists at least one guide.
	 */
	private int guideNum = 0;
	
	
	
	/**
	 * Backed by preferences rather than the curPro field, so the value survives restarts; the
	 * location listener writes the same preference through setCurPro.
	 */
	public String getCurPro() {
		return PrefHelper.getCurPro(this);
	}
	
	public void setCurPro(String curPro) {
		PrefHelper.setCurPro(this, curPro);
	}

	public String getCurCity() {
		return PrefHelper.getCurCity(this);
	}

	public void setCurCity(String curCity) {
		PrefHelper.setCurCity(this, curCity);
	}
	public ArrayList<TabMenu> getMenuList() {
		return menuList;
	}

	public void setMenuList(ArrayList<TabMenu> menuList) {
		this.menuList = menuList;
	}
	public ArrayList<ShoppingCart> getShoppingCarts() {
		return shoppingCarts;
	}

	public void setShoppingCarts(ArrayList<ShoppingCart> shoppingCarts) {
		this.shoppingCarts = shoppingCarts;
	}
	/**
	 * Returns the separate carts list, not the server-loaded shoppingCarts.
	 */
	public ArrayList<ShoppingCart> getcarts() {
		return carts;
	}

	public void setcarts(ArrayList<ShoppingCart> shoppingCarts) {
		this.carts = shoppingCarts ;
	}

	@Override
	public void onCreate() {
		// Steps run in order: push init, image loader, config and menus, province data, file
		// paths, location client, then the optional cart request.
		super.onCreate();
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);// 消息推送初始化init
		
		initImageLoad();
		initApplication();
		query();//省份等查询
		Constants.PROP_PATH = getApplicationContext().getFilesDir().getAbsolutePath();//授权文件路径
		
		mLocationClient = new LocationClient(this);      //声明LocationClient类
		mLocationClient.registerLocationListener( myListener );    //注册监听函数
		
		Constants.cacheDir = getCacheDir();
		// Assumes PrefHelper returns a non-null id; the string "0" is treated as having no stored
		// user, so no cart request is made.
		String userId = PrefHelper.getUserId(this);
		if (!userId.equals("0")) {
			StringBuffer buffer = new StringBuffer();
			buffer = buffer.append("memUserId="+userId);
			// Appends the query string "memUserId=<id>" to the cart URL.
			String path = JalmetiaUtils.getInstance(this).buildUrl(Constants.URL.SELECT_SHOPPINGCART_URL, buffer.toString());
			// The handler is created here on the main thread, so the HTTP result is handled on the
			// main looper.
			new HttpTask(path, null, new shopcartHandler()).start();
		}
	}
	
	public List<Column> getColumnList() {
		return columnList;
	}

	public void setColumnList(List<Column> columnList) {
		this.columnList = columnList;
	}

	/**
	 * 初始化系统imageload
	 */

	private void initImageLoad() {
		// Memory cache is 15,000,000 bytes and disc cache 50,000,000 bytes; thread priority is
		// NORM_PRIORITY - 2 = 3, below normal so image loading yields to UI work.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())//
				.threadPoolSize(5)// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)//
				.memoryCacheSize(15 * 1000 * 1000)//
				.discCacheSize(50 * 1000 * 1000)//
				.denyCacheImageMultipleSizesInMemory()//
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Every step shares one try block, so the first exception skips all later steps. For example,
	 * a config with fewer than three menus makes buildTabBottomItem throw, and then buildMoreItem
	 * never runs and moreList stays null.
	 */
	private void initApplication() {
		columnList = new ArrayList<Column>();
		try {
			config = JalmetiaUtils.getInstance(this).getConfig();
			columnList = config.getColumns();
			PrefHelper.setClientKeyword(this, config.getClientInfo().getKeyword());
			// The site id is trimmed before storing; a null site id throws and is swallowed by the
			// catch below.
			PrefHelper.setSiteId(this, config.getClientInfo().getSiteId().trim());
			PrefHelper.setIsFirstInit(this, false);
			buildTabBottomItem();
			buildMoreItem();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try block; a config that failed to load leaves guideNum at 0.
		if (config != null && config.getGuides() != null && config.getGuides().size() > 0) {
			setGuideNum(config.getGuides().size());
		}
			
	}
	
	@SuppressWarnings("unused")
	private void buildTabBottomItem() {
		menuList = new ArrayList<TabMenu>();
		List<TabMenu> tempList = config.getMenus();
		int len = menuList.size();
		for (int i = 0; i < len; i++) {
			Log.i("tag", "buildTabBottomItem------->"+menuList.get(i).getName());
			TabMenu item = tempList.get(i);
			if (getString(R.string.tab_menu_feedback).equals(item.getName().trim())) {
				tempList.remove(i);
			}
		}
		// Requires config.getMenus() to hold at least three entries, or get(i) throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < 3; i++) {
			TabMenu item = tempList.get(i);
			// 导航
			if (getString(R.string.tab_menu_navigation).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.tab_navigation_selected_item);
				item.setMenuNormalId(R.drawable.tab_navigation_normal_item);
				item.setInstance(TabNavigationActivity.class);
			}
			// 会员登录
			if (getString(R.string.tab_menu_member).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.tab_member_selected_item);
				item.setMenuNormalId(R.drawable.tab_member_normal_item);
				item.setInstance(UserCenterActivity.class);
			}
			// 留言
			if (getString(R.string.tab_menu_message).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.tab_message_selected_item);
				item.setMenuNormalId(R.drawable.tab_message_normal_item);
				item.setInstance(TabLeaveMessageActivity.class);
			}
			// 搜索
			if (getString(R.string.tab_menu_search).equals((item.getName()).trim())) {
				item.setMenuId(R.drawable.tab_search_selected_item);
				item.setMenuNormalId(R.drawable.tab_search_normal_item);
				item.setInstance(SearchActivity.class);
			}
			//意见反馈
			if (getString(R.string.tab_menu_feedback).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.tab_feedback_selected_item);
				item.setMenuNormalId(R.drawable.tab_feedback_normal_item);
				item.setInstance(TabFeedbackActivity.class);
			}
			//关于我们
			if (getString(R.string.tab_menu_about).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.tab_about_selected_item);
				item.setMenuNormalId(R.drawable.tab_about_normal_item);
				item.setInstance(TabAboutActivity.class);
			}
			//e联
			if (getString(R.string.tab_menu_service).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.tab_service_selected_item);
				item.setMenuNormalId(R.drawable.tab_service_normal_item);
				item.setInstance(JalmetiaServiceActivity.class);
			}
			//收藏
			if (getString(R.string.tab_menu_collection).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.tab_collection_selected_item);
				item.setMenuNormalId(R.drawable.tab_collection_normal_item);
				item.setInstance(TabCollectionActivity.class);
			}
			//购物车
			if (getString(R.string.tab_menu_shoppingcart).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.tab_shoppingcart_selected_item_press);
				item.setMenuNormalId(R.drawable.tab_shoppingcart_selected_item);
				item.setInstance(ShoppingCartActivity.class);
			}
			//二维码
			if (getString(R.string.more_code_lable).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.tab_code_selected_item);
				item.setMenuNormalId(R.drawable.tab_code_normal_item);
				item.setInstance(CaptureActivity.class);
			}
			//电话
			if (getString(R.string.more_call_lable).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.tab_call_selected_item);
				item.setMenuNormalId(R.drawable.tab_call_normal_item);
				// The call tab opens no activity; its config JSON supplies the phone number
				// instead.
				item.setInstance(null);
				setPhone(item.getConfig());
			}
			//地图
			if (getString(R.string.more_map_lable).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.tab_map_selected_item);
				item.setMenuNormalId(R.drawable.tab_map_normal_item);
				item.setInstance(QiYeMapActivity.class);
				// The map tab's config JSON overwrites the default la/lo.
				setLaLo(item.getConfig());
			}
			menuList.add(item);
		}
	}
	
	/**
	 * Starts at index 3, so bottom tabs and more items split the configured list with no overlap.
	 * Only names that match a known resource are added, and feedback is configured but left out,
	 * so unmatched items are dropped.
	 */
	private void buildMoreItem() {
		Log.i("tag", "buildMoreItem-------->");
		String userName = PrefHelper.getUserName(this);
		String password = PrefHelper.getUserPassword(this);
		moreList = new ArrayList<TabMenu>();
		List<TabMenu> tempList = config.getMenus();
		int len = tempList.size();
		for (int j = 3; j < len; j++) {
			TabMenu item = tempList.get(j);
			// 导航
			if (getString(R.string.tab_menu_navigation).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.home_popview_griditem_nav_selector);
				item.setMenuNormalId(R.drawable.home_popview_griditem_nav_selected);
				item.setInstance(TabNavigationActivity.class);
				moreList.add(item);
			}
			// 会员登录
			if (getString(R.string.tab_menu_member).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.home_popview_griditem_usercenter_selector);
				item.setMenuNormalId(R.drawable.home_popview_griditem_usercenter_selected);
				// The login-or-user-center choice is made once, here, from the stored credentials;
				// logging in later does not change it unless the list is rebuilt.
				if ("".equals(userName) || "".equals(password)) {
					item.setInstance(LoginActivity.class);
				} else {
					item.setInstance(UserCenterActivity.class);
				}
				moreList.add(item);
			}
			// 留言
			if (getString(R.string.tab_menu_message).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.home_popview_griditem_leavemessage_selector);
				item.setMenuNormalId(R.drawable.home_popview_griditem_leavemessage_selected);
				item.setInstance(TabLeaveMessageActivity.class);
				moreList.add(item);
			}
			// 搜索
			if (getString(R.string.tab_menu_search).equals((item.getName()).trim())) {
				item.setMenuId(R.drawable.home_popview_griditem_search_selector);
				item.setMenuNormalId(R.drawable.home_popview_griditem_search_selected);
				item.setInstance(SearchActivity.class);
				moreList.add(item);
			}
			//意见反馈（不加入更多列表）
			if (getString(R.string.tab_menu_feedback).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.home_popview_griditem_feedback_selector);
				item.setMenuNormalId(R.drawable.home_popview_griditem_feedback_selected);
				item.setInstance(TabFeedbackActivity.class);
			}
			//关于我们
			if (getString(R.string.tab_menu_about).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.home_popview_griditem_aboutus_selector);
				item.setMenuNormalId(R.drawable.home_popview_griditem_aboutus_selected);
				item.setInstance(TabAboutActivity.class);
				moreList.add(item);
			}
			//e联
			if (getString(R.string.tab_menu_service).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.home_popview_griditem_yilian_selector);
				item.setMenuNormalId(R.drawable.home_popview_griditem_yilian_selected);
				item.setInstance(JalmetiaServiceActivity.class);
				moreList.add(item);
			}
			//收藏
			if (getString(R.string.tab_menu_collection).equals(item.getName().trim())) {
				item.setMenuId(R.drawable.home_popview_griditem_collect_selector);
				item.setMenuNormalId(R.drawable.home_popview_griditem_collect_selected);
				if ("".equals(userName) || "".equals(password)) {
					item.setInstance(LoginActivity.class);
				} else {
					item.setInstance(TabCollectionActivity.class);
				}
				moreList.add(item);
			}
			//地图
			if (getString(R.string.more_map_lable).equals(item.getName().trim())) {
				// The map and call entries get no drawables here; they keep whatever icon ids they
				// already carry.
				item.setInstance(QiYeMapActivity.class);
				setLaLo(item.getConfig());
				moreList.add(item);
			}
			//二维码
			if (getString(R.string.more_code_lable).equals(item.getName().trim())) {
				item.setInstance(CaptureActivity.class);
				item.setMenuId(R.drawable.more_code);
				moreList.add(item);
			}
			//电话
			if (getString(R.string.more_call_lable).equals(item.getName().trim())) {
				setPhone(item.getConfig());
				moreList.add(item);
			}

		}
		
		TabMenu item = new TabMenu();
		item.setInstance(CaptureActivity.class);
		item.setMenuId(R.drawable.home_popview_griditem_code_selector);
		item.setMenuNormalId(R.drawable.home_popview_griditem_code_selected);
		item.setName(getString(R.string.more_code_lable));

		TabMenu shareItem = new TabMenu();
		shareItem.setInstance(null);
		shareItem.setMenuId(R.drawable.home_popview_griditem_share_selector);
		shareItem.setMenuNormalId(R.drawable.home_popview_griditem_share_selected);
		shareItem.setName(getString(R.string.more_share_lable));

		TabMenu updateItem = new TabMenu();
		updateItem.setInstance(null);
		updateItem.setMenuId(R.drawable.home_popview_griditem_check_selector);
		updateItem.setMenuNormalId(R.drawable.home_popview_griditem_check_selected);
		updateItem.setName(getString(R.string.more_check_lable));

		TabMenu apnlistItem = new TabMenu();
		apnlistItem.setInstance(ApnListActivity.class);
		apnlistItem.setMenuId(R.drawable.home_popview_griditem_push_selector);
		apnlistItem.setMenuNormalId(R.drawable.home_popview_griditem_push_selected);
		apnlistItem.setName(getString(R.string.more_push_lable));

		// The fixed entries go after the configured ones. Share and update have a null instance,
		// so callers must handle them without starting an activity.
		moreList.add(shareItem);
		moreList.add(updateItem);
		moreList.add(apnlistItem);
		
		int moreLen = moreList.size();
		for (int i = 0; i < moreLen; i++) {
			Log.i("tag", "moreList-------->"+moreList.get(i).getName());
		}
	}
	
	/**
	 * Null until buildMoreItem runs.
	 */
	private ArrayList<TabMenu> moreList;
	public ArrayList<TabMenu> getMoreList() {
		return moreList;
	}

	public void setMoreList(ArrayList<TabMenu> moreList) {
		this.moreList = moreList;
	}

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	/**
	 * 百度地图
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			Log.e("tag", "onReceiveLocation");
			 // A null fix is ignored and the client keeps running.
			 if (location == null)  
	                return ;  
			 
			 String pro = location.getProvince();
			 // Rejects a null province, an empty one, and the literal string "null".
			 if(pro!=null && !pro.equals("") && !pro.equals("null")){
				 		setCurPro(pro);
				 		String city = location.getCity();
				 		// When province and city are equal (a directly governed city), the
				 		// district is stored as the city, so the city value is one level finer
				 		// there.
				 		if(pro.equals(city)){//直辖市
				 			city = location.getDistrict();
				 		}
				 		setCurCity(city);
			 			// Stops after the first usable fix, so position is updated at most once
			 			// per start of the client.
			 			mLocationClient.stop();
			 			Log.e("tag", "sb------stop-->"+pro);
			 }
		}
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	
	/**
	 * 查询省市县区
	 */
	public void query() {
		File db = new File(Environment.getExternalStorageDirectory(),
				ProvinceCityDao.DB_NAME);
		if (!db.exists() || PrefHelper.getFirstInstall(this)) {// 如果数据库不存在
			System.out.println("安装数据库");
			new Thread() {
				public void run() {
					try {
						File db1 = new File(Environment
								.getExternalStorageDirectory(), ProvinceCityDao.DB_NAME);
						FileOutputStream o = new FileOutputStream(db1);
						InputStream is = JalmetiaApplication.this.getResources()
								.getAssets().open("myaddress.db");
						// Copies in 1024-byte chunks; read returns -1 at end of stream, and only
						// len bytes of each chunk are valid.
						byte[] buf = new byte[1024];
						int len;
						while ((len = is.read(buf)) != -1) {
							o.write(buf, 0, len);
						}
						o.flush();
						o.close();
						is.close();
						// Loaded only after the copy is flushed and closed, so the DAO reads the
						// complete file.
						data = ProvinceCityDao.getData();
						pros = ProvinceCityDao.getProNames();
						proCityBean = ProvinceCityDao.getProCity();
					} catch (Exception e) {
						System.out.println("error");
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			data = ProvinceCityDao.getData();

			pros = ProvinceCityDao.getProNames();

			proCityBean = ProvinceCityDao.getProCity();
		}
	}
	
	/**
	 * 到达设定位置时振动提醒
	 */
	public class NotifyLister extends BDNotifyListener {
		/**
		 * mVibrator is not assigned in this class, so it must be set before this listener is
		 * registered.
		 */
		public void onNotify(BDLocation mlocation, float distance) {
			// Vibrates for 1000 ms.
			mVibrator.vibrate(1000L);// 振动提醒已到设定位置
		}
	}
	
	public HashMap<String, ArrayList<String>> getData() {
		return data;
	}

	public void setData(HashMap<String, ArrayList<String>> data) {
		this.data = data;
	}

	public ArrayList<String> getPros() {
		return pros;
	}

	public void setPros(ArrayList<String> pros) {
		this.pros = pros;
	}

	public HashMap<String, Integer> getProCityBean() {
		return proCityBean;
	}

	public void setProCityBean(HashMap<String, Integer> proCityBean) {
		this.proCityBean = proCityBean;
	}

	/**
	 * Returns false when any tab menu name equals menuName exactly (case-sensitive, untrimmed) and
	 * true otherwise. With tabs A, B, C: isMenu("B") is false and isMenu("D") is true. Throws if
	 * menuList is null.
	 */
	public boolean isMenu(String menuName){
		boolean isFlag = true;
		for(TabMenu t : menuList){
			if(t.getName().equals(menuName)){
				isFlag = false;
			}
		}
		return isFlag;
	}
	public String getPhone() {
		return phone;
	}

	/**
	 * Expects a JSON object with a "tel" key: {"tel":"123"} stores "123". Null input, malformed
	 * JSON or a missing key leaves the previous phone in place.
	 */
	public void setPhone(String phone) {
		if(phone!=null){
			try {
				this.phone = new JSONObject(phone).getString("tel");
				Log.i("tag", "this.phone ----->"+phone);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public Double getLa() {
		return la;
	}

	/**
	 * The argument is JSON, not a latitude: "x" goes to la and "y" goes to lo, so
	 * {"x":36.9,"y":116.4} gives la 36.9 and lo 116.4. "y" is read first, so when "x" is missing
	 * lo is already changed while la keeps its old value.
	 */
	public void setLaLo(String la) {
		if(la!=null){
			try {
				JSONObject jsonObject = new JSONObject(la);
				this.lo = jsonObject.getDouble("y");
				this.la = jsonObject.getDouble("x");
				Log.i("tag", "this.x ----->"+this.la);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public Double getLo() {
		return lo;
	}

	public int getGuideNum() {
		return guideNum;
	}

	public void setGuideNum(int guideNum) {
		this.guideNum = guideNum;
	}
	
	/**
	 * Expects msg.obj to be an XML string and parses it with the Simple XML Persister into a
	 * Response. On success shoppingCarts is replaced; any parse or cast failure is caught and
	 * leaves the previous cart unchanged.
	 */
	class shopcartHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String resource = (String) msg.obj;
			Serializer serializer = new Persister();
			try {
				Response response = serializer.read(Response.class, resource);
				if (response != null) {
					shoppingCarts = (ArrayList<ShoppingCart>) response.getShoppingCart();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
