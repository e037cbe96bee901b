/*
 * Shows one gift's details fetched from the server and decides whether its claim button can be
 * used. Each resume posts a freeProduct XML request with the gift id and the current province.
 * TaskHandler parses the Response and fills the title, date, freight, stock, HTML body and picture
 * pager. For a logged-in user, ifClick then posts a freeUser check whose reply, marked by what 1,
 * can change the button again. The gift field set by the detail reply is read later by ifClick and
 * by onClick, which opens the address screen or the login screen.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.adapter.MyPageChangeListener;
import cn.jalmetia.chargeclient.adapter.MyViewPagerAdapter;
import cn.jalmetia.chargeclient.adapter.PagerContentProvider;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.CommonVo;
import cn.jalmetia.chargeclient.bean.FreightTemplate;
import cn.jalmetia.chargeclient.bean.Gifts;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.ShippingAddr;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class GiftDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView giftTitle;
	private TextView getofftime;
	private WebView giftContent;
	private TextView giftNum;
	private TextView receiveContent;
	private RelativeLayout progbar;

	private ScrollView giftDetailScroll;
	private Button receivebt;

	/**
	 * Holds the HTML that DetailGift builds from the detail reply; it is replaced on every detail
	 * reply.
	 */
	private StringBuffer buffer = new StringBuffer();
	private List<Gifts> gifts;
	/**
	 * Picture URLs split from the gift's comma-separated image field; as a field it keeps its
	 * earlier value when a later reply has no image field.
	 */
	String[] picurl;
	private LinearLayout circleViewsLayout;
	private ViewPager viewPager;
	private PagerContentProvider pagerContentProvider;
	private View viewPagerLayout;
	/**
	 * Set only by the detail reply; ifClick and onClick both read it, so both need a detail reply
	 * to have arrived first.
	 */
	private Gifts gift;
	private String id;
	private TextView fromPlace;
	private TextView toPlace;
	private TextView singlePrice;
	private TextView singlePriceText;
	JalmetiaApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_detail);
		ManageActivity.getInstance().addActivity(this);
		initeView();
		setLeftBack();
		setCurrentTitle("赠品详情");
		// Gift id from the launching intent, sent as the id parameter of every detail request.
		id = getIntent().getStringExtra("id");
		application = (JalmetiaApplication) getApplication();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches again on every resume, so coming back from the address or login screen reloads
		// the details and, when logged in, repeats the claim check.
		getDataFromNet();
	}

	protected void initeView() {

		giftTitle = (TextView) findViewById(R.id.gift_title);
		getofftime = (TextView) findViewById(R.id.getoff_time);
		giftContent = (WebView) findViewById(R.id.gift_content);
		giftContent.setBackgroundColor(Color.TRANSPARENT); 
		giftContent.getSettings().setJavaScriptEnabled(true);
		giftContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		giftContent.setWebViewClient(new MyWebViewClient());
		WebSettings settings = giftContent.getSettings();
		settings.setSupportZoom(true);
		settings.setAllowFileAccess(false);
        giftNum = (TextView) findViewById(R.id.gift_num);
        receiveContent = (TextView) findViewById(R.id.receive_content);
        receivebt = (Button) findViewById(R.id.receive_bt);
        viewPager = (ViewPager) findViewById(R.id.main_viewPager);
        circleViewsLayout = (LinearLayout) findViewById(R.id.circleViews_linearLayout);
        viewPagerLayout = findViewById(R.id.detail_viewPager_layout);
        progbar = (RelativeLayout) findViewById(R.id.progbar);
        giftDetailScroll = (ScrollView) findViewById(R.id.gift_detail_scroll);
		// Details stay hidden until a detail reply is parsed; TaskHandler makes this view visible.
		giftDetailScroll.setVisibility(View.GONE);
        receivebt = (Button) findViewById(R.id.receive_bt);
        receivebt.setOnClickListener(this);
        receiveContent = (TextView) findViewById(R.id.receive_content);
		fromPlace = (TextView) findViewById(R.id.from_place);
		toPlace = (TextView) findViewById(R.id.to_place);
		singlePrice = (TextView) findViewById(R.id.singlePrice);
		singlePriceText = (TextView) findViewById(R.id.singlePrice_text);
	}

	/*
	 * 向服务器请求数据
	 */
	public void getDataFromNet() {

		ArrayList<Paramater> params = new ArrayList<Paramater>();
		Paramater idParamater = new Paramater("id", id);
		Paramater proviceNameParamater = new Paramater("proviceName",application.getCurPro());
		params.add(idParamater);
		params.add(proviceNameParamater);
		String gdXML = buildXML("freeProduct", params);
		// No what value is given to this HttpTask; TaskHandler treats any what other than 1 as a
		// detail reply.
		HttpTask task = new HttpTask(
				buildUrl(Constants.URL.GIFT_DETAIL_URL, null), gdXML,
				new TaskHandler());
		task.start();
	}

	/**
	 * Turns JavaScript on again when each page starts and when it finishes loading; the other
	 * callbacks keep the default behaviour.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * Created from activity code on the main thread, so it handles replies on that thread and can
	 * update views directly.
	 */
	public class TaskHandler extends Handler {
		String urlpath = "";

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String resource = (String) msg.obj;
			// A null body is taken as a network failure and only a toast is shown.
			if (resource == null) {
				showToast("网络状态不佳，请重试");
			} else {
				Serializer serializer = new Persister();
				try {
					Response res = serializer.read(Response.class, resource);
					// what 1 marks the reply to the claim check sent by ifClick; every other value
					// is the detail reply.
					if (msg.what == 1) {
						// 处理领取赠品返回结果
						if (progress != null) {
							progress.dismiss();
						}
						int reponseCode = res.getCode();
						Toast toast = null;

						// Code 1 keeps the button usable; -2 to -7 each disable it, swap its
						// background and show their reason as a toast and below the button; any
						// other code changes nothing.
						switch (reponseCode) {
						case 1: {
							receivebt.setClickable(true);
						}
							break;
						case -2: {
							receivebt.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.go_shopping));
							receivebt.setClickable(false);
							toast = Toast.makeText(GiftDetailActivity.this,
									"赠品已申请,只能申请一次", Toast.LENGTH_SHORT);
							toast.show();
							receiveContent.setText("赠品已申请,只能申请一次");
						}
							break;
						case -3: {
							receivebt.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.go_shopping));
							receivebt.setClickable(false);
							receiveContent.setText("赠品已删除");
							toast = Toast.makeText(GiftDetailActivity.this,
									"赠品已删除", Toast.LENGTH_SHORT);
							toast.show();
						}
							break;
						case -4:
							receivebt.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.go_shopping));
							receivebt.setClickable(false);
							receiveContent.setText("赠品已过期");
							toast = Toast.makeText(GiftDetailActivity.this,
									"赠品已过期", Toast.LENGTH_SHORT);
							toast.show();
							break;
						case -5:
							receivebt.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.go_shopping));
							receivebt.setClickable(false);
							receiveContent.setText("赠品消耗积分不匹配");
							toast = Toast.makeText(GiftDetailActivity.this,
									"赠品消耗积分不匹配", Toast.LENGTH_SHORT);
							toast.show();
							break;

						case -6:
							receivebt.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.go_shopping));
							receivebt.setClickable(false);
							receiveContent.setText("赠品数量不足");
							toast = Toast.makeText(GiftDetailActivity.this,
									"赠品数量不足", Toast.LENGTH_SHORT);
							toast.show();
							break;
						case -7:
							receivebt.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.go_shopping));
							receivebt.setClickable(false);
							receiveContent.setText("会员积分不足");
							toast = Toast.makeText(GiftDetailActivity.this,
									"会员积分不足", Toast.LENGTH_SHORT);
							toast.show();
							break;
						}
					} else {
						// 处理请求详情返回结果
						Log.i("tag", "resource------2---->" + resource);
						giftDetailScroll.setVisibility(View.VISIBLE);
						FreightTemplate freightTemplate = res
								.getFreightTemplate();
						ShippingAddr shippingAddr = res.getShippingAddr();

						// Only the first gift is used. An empty list throws into the catch below,
						// which hides the details and the progress bar and shows a toast.
						gift = res.getGifts().get(0);						
						// Copies the template's single price onto the gift, so onClick passes the
						// freight along with the gift to the address screen.
						gift.setFreight(freightTemplate.getSinglePrice());
						giftTitle.setText(gift.getProductName());
						// Without a shipping province the gift cannot be claimed: the button is
						// disabled and the origin label is hidden.
						if ((shippingAddr.getProviceName()) == null) {
							receivebt.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_shopping));
							receivebt.setClickable(false);
							fromPlace.setVisibility(View.GONE);
						} else {
							fromPlace.setText(shippingAddr.getProviceName());
						}
						
						// A null freight price also disables the button and hides both price
						// labels.
						if (freightTemplate.getSinglePrice() == null) {
							receivebt.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.go_shopping));
							receivebt.setClickable(false);
							singlePrice.setVisibility(View.GONE);
							singlePriceText.setVisibility(View.GONE);
						} else {
							// A price string of exactly "0" shows the free-shipping label; any
							// other non-null value is shown as sent.
							if ("0".equals(freightTemplate.getSinglePrice())) {
								singlePrice.setText("免运费");
							} else {
								singlePrice.setText(freightTemplate.getSinglePrice());

							}
						}
						
						toPlace.setText(application.getCurPro());
						// Keeps the text before the last T, e.g. "abcTxyz" gives "abc"; with no T,
						// lastIndexOf returns -1, substring throws, and the catch below hides the
						// details.
						getofftime.setText(gift.getEffectiveTime().substring(0,
								gift.getEffectiveTime().lastIndexOf("T")));
						DetailGift mDetailGift = new DetailGift(
								GiftDetailActivity.this);
						CommonVo vo = mDetailGift.getCommVo(res, 7);
						buffer = mDetailGift.buildHtml(vo);
						giftContent.loadDataWithBaseURL(null,
								buffer.toString(), "text/html", "utf-8",
								null);
						giftNum.setText(gift.getStock() + "");

						String imgurl = gift.getImgurl();
						if (imgurl != null) {
							// For example "a.jpg,b.jpg" gives two URLs, so two pages and two
							// circle indicators.
							picurl = imgurl.split(",");
						}
						if (picurl != null) {
							viewPagerLayout.setVisibility(View.VISIBLE);
							List<ImageView> views = new ArrayList<ImageView>();
							// Builds one circle indicator per picture in the shared provider; the
							// page-change listener set below reads them back with
							// getCircleImageViews.
							PagerContentProvider.getInstance().getCircleViews(
									GiftDetailActivity.this, picurl.length);
							List<View> pageViews = PagerContentProvider
									.getInstance()
									.getPicViews(GiftDetailActivity.this,
											picurl);
							MyViewPagerAdapter adapter = new MyViewPagerAdapter(
									pageViews);
							viewPager.setAdapter(adapter);
							viewPager
									.setOnPageChangeListener(new MyPageChangeListener(
											PagerContentProvider.getInstance()
													.getCircleImageViews()));
						}
						// Points above zero make this a points exchange, zero or less a free
						// claim. In both cases stock of zero or less, or isOutDate equal to 1,
						// disables the button; otherwise the points cost or the one-time note is
						// shown.
						int price = gift.getPoints();
						if (price > 0) {
							receivebt.setText("积分兑换");
							if (gift.getStock() <= 0) {
								receivebt.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.go_shopping));
								receivebt.setClickable(false);
								receiveContent.setText("该赠品已兑换完毕");
							} else {
								if (gift.getIsOutDate() == 1) {
									receivebt
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.go_shopping));
									receivebt.setClickable(false);
									receiveContent.setText("该赠品已超过有效期");
								} else {
									receiveContent.setText(price + "个积分兑换该商品");
								}
							}
						} else {
							receivebt.setText("免费领取");
							if (gift.getStock() <= 0) {
								receivebt.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.go_shopping));
								receivebt.setClickable(false);
								receiveContent.setText("该赠品已领取完毕！");
							} else {
								if (gift.getIsOutDate() == 1) {
									receivebt
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.go_shopping));
									receivebt.setClickable(false);
									receiveContent.setText("该赠品已超过有效期！");

								} else {
									receivebt.setClickable(true);
									receiveContent.setText("免费领取仅限一次");
								}
							}

						}
						// Must run after gift is set, because ifClick reads its id and points; the
						// check reply can then disable the button again.
						ifClick();
					}
					// Reached only when parsing succeeds, for either kind of reply.
					progbar.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
					// Only a failed detail reply hides the details and the progress bar; a failed
					// check reply leaves the page as it was. Both show the error toast.
					if (msg.what != 1) {
						giftDetailScroll.setVisibility(View.GONE);
						progbar.setVisibility(View.GONE);
					}
					showToast(getString(R.string.no_error));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		// A user counts as logged in when the stored user name is non-null and not empty; ifClick
		// uses the same test.
		if (PrefHelper.getUserName(GiftDetailActivity.this) != null
				&& !"".equals(PrefHelper.getUserName(GiftDetailActivity.this))) {
			Intent mIntent = new Intent(this,
					UpdateShoppingcartAddressActivity.class);
			mIntent.putExtra(Constants.USER_ORDER_ADDRESS_TYPE, Constants.GIFT_UPDATE_ORDER_ADDRESS);
			mIntent.putExtra("checkedgift", gift);
			startActivity(mIntent);

		} else {
			Intent mIntent = new Intent(this, LoginActivity.class);
			// Opens the login screen instead, with addShoppingcartTag set to 1.
			mIntent.putExtra("addShoppingcartTag", 1);
			startActivity(mIntent);
		}

	}

	private void ifClick() {
		// Sends the claim check only for a logged-in user, with the gift id, member user id and
		// points cost; the trailing 1 passed to HttpTask matches the what 1 branch of TaskHandler.
		if (PrefHelper.getUserName(GiftDetailActivity.this) != null
				&& !"".equals(PrefHelper.getUserName(GiftDetailActivity.this))) {

			String memberUserId = PrefHelper.getUserId(GiftDetailActivity.this);
			ArrayList<Paramater> params = new ArrayList<Paramater>();
			Paramater freeProductId = new Paramater("freeProductId",
					gift.getId());
			Paramater memberUserIdPara = new Paramater("memUserId",
					memberUserId);
			Paramater price = new Paramater("expensePoints",
					gift.getPoints() + "");

			params.add(freeProductId);
			params.add(memberUserIdPara);
			params.add(price);

			String CGXML = buildXML("freeUser", params);

			HttpTask task = new HttpTask(buildUrl(Constants.URL.GIFT_JIAOYAN_URL,
					null), CGXML, new TaskHandler(), 1);
			task.start();
		}
	}

	/**
	 * 销毁activitiy
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears and destroys the WebView, then drops the reference, so giftContent must not be
		// used after this point.
		giftContent.clearView();
		giftContent.clearHistory();
		giftContent.clearDisappearingChildren();
		giftContent.clearCache(true);
		giftContent.destroy();
		giftContent = null;
		System.gc();
		finish();
	}

	// 向外部存储写文件
	public String writeToSDcardFile(String szOutText) {

		// Returns null when external storage is not mounted or the write fails; otherwise it
		// returns the path of history/history.html under the external storage directory.
		OutputStream fos = null;
		String urlStr = null;
		try {
			String szStoreText = szOutText; // 写入的文本串
			String FolderPath = null; // 文件夹路径
			String fileName = null; // 文件名
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			if (!sdCardExist) { // 不存在SD卡时不写文件
				return null;
			}
			// 封装用于存储html的文本
			byte[] szText = szStoreText.getBytes();
			// 设置存储路径
			FolderPath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "history";

			// 如果指定存储路径不存在则创建该路径
			File htmlFile = null;
			JalmetiaUtils.getInstance().makeDirs(FolderPath);

			// 设置存储文件名
			fileName = "history.html";

			// 构造文件全路径
			htmlFile = new File(FolderPath + File.separator + fileName);
			// 创建文件
			htmlFile.createNewFile();

			fos = new FileOutputStream(htmlFile);

			// 将文本写入文件
			fos.write(szText, 0, szText.length);
			fos.flush();

			urlStr = htmlFile.getPath();
		} catch (Exception e) { // 异常处理

			e.printStackTrace();
			System.err.println("download fail try again>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		} finally {
			// Closing in finally means the stream is also closed when the write throws.
			try {
				if (fos != null) {

					fos.close();
					fos = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return urlStr;
	}

	/**
	 * Moves the pager to the page index carried in arg1 of each message it receives.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int position = msg.arg1;
			viewPager.setCurrentItem(position);
		};

	};
}
