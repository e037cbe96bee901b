package cn.jalmetia.chargeclient.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.Supply;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 供求详情界面 (dataType 6)
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class DetailSupportActivity extends BaseActivity {

	private TextView				title;
	private TextView				type;					// 供应 / 求购
	private TextView				typeName;				// 供求分类
	private TextView				num;					// 数量
	private TextView				overTime;				// 有效期
	private ImageView				img;
	private WebView					content;
	private ProgressBar				proBar;
	private String					id;						// 传入以获取数据
	private ImageView				collect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_detail);
		initView();
		setCurrentTitle("供求详情");
		id = getIntent().getStringExtra("id");
		getDatas();
	}

	private void getDatas() {
		String url = buildUrl("content/contentInfo.xml?", "dataType=6&id=" + id);
		if (JalmetiaUtils.getInstance(this).checkIsNetAvailable()) {
			proBar.setVisibility(View.VISIBLE);
			new HttpTask(url, null, new TaskHandler()).start();
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.support_detail_title);
		type = (TextView) findViewById(R.id.support_detail_type);
		typeName = (TextView) findViewById(R.id.support_detail_suppyTypeName);
		num = (TextView) findViewById(R.id.support_detail_num);
		overTime = (TextView) findViewById(R.id.support_detail_overtime);
		img = (ImageView) findViewById(R.id.support_detail_img);
		content = (WebView) findViewById(R.id.support_detail_webview);
		proBar = (ProgressBar) findViewById(R.id.progbar);
		collect = (ImageView) findViewById(R.id.collect);
		// 供求内容里的链接在新页面打开
		content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(DetailSupportActivity.this, DetailWebViewActivity.class);
				intent.putExtra("title", "供求详情");
				intent.putExtra("url", url);
				startActivity(intent);
				return true;
			}
		});
		setLeftBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && content.canGoBack()) {
			content.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class TaskHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String xml = (String) msg.obj;
			proBar.setVisibility(View.GONE);
			if (xml == null) {
				showToast("网络状态不佳，请重试");
				return;
			}
			try {
				Serializer serializer = new Persister();
				Supply supply = serializer.read(Response.class, xml).getSupply();
				if (supply == null) {
					showToast(getString(R.string.no_date));
					return;
				}
				title.setText(supply.getTitle());
				// type 1 供应，2 求购
				type.setText("2".equals(supply.getType()) ? "求购" : "供应");
				typeName.setText(supply.getSuppyTypeName());
				num.setText(supply.getNum());
				String over = supply.getOverTime();
				overTime.setText(over != null && over.length() > 10 ? over.substring(0, 10) : over);
				if (supply.getPictureUrl() != null && supply.getPictureUrl().length() > 0) {
					ImageLoader.getInstance().displayImage(buildUrl(supply.getPictureUrl(), null), img);
				} else {
					img.setVisibility(View.GONE);
				}
				content.loadDataWithBaseURL(null, supply.getContent(), "text/html", "utf-8", null);
				setCollectListener(collect, "6", supply.getTitle(), supply.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
