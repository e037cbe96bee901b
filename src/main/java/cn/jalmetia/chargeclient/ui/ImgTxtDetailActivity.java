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
import cn.jalmetia.chargeclient.bean.ImgTxt;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 图文详情界面 (dataType 1)
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class ImgTxtDetailActivity extends BaseActivity {

	private TextView				title;
	private TextView				time;
	private ImageView				img;
	private WebView					content;
	private ProgressBar				proBar;
	private String					id;						// 传入以获取数据
	private ImageView				collect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imgtxt_detail);
		initView();
		setCurrentTitle("图文详情");
		id = getIntent().getStringExtra("id");
		getDatas();
	}

	private void getDatas() {
		String url = buildUrl("content/contentInfo.xml?", "dataType=1&id=" + id);
		if (JalmetiaUtils.getInstance(this).checkIsNetAvailable()) {
			proBar.setVisibility(View.VISIBLE);
			new HttpTask(url, null, new TaskHandler()).start();
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.imgtxt_titleid);
		time = (TextView) findViewById(R.id.imgtxt_timeid);
		img = (ImageView) findViewById(R.id.imgtxt_imgid);
		content = (WebView) findViewById(R.id.webView1);
		proBar = (ProgressBar) findViewById(R.id.progbar);
		collect = (ImageView) findViewById(R.id.collect);
		// 正文里的链接在新页面打开
		content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(ImgTxtDetailActivity.this, DetailWebViewActivity.class);
				intent.putExtra("title", "图文详情");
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
				ImgTxt imgTxt = serializer.read(Response.class, xml).getImgtxt();
				if (imgTxt == null) {
					showToast(getString(R.string.no_date));
					return;
				}
				title.setText(imgTxt.getTitle());
				String date = imgTxt.getReleaseDate();
				time.setText(date != null && date.length() > 10 ? date.substring(0, 10) : date);
				if (imgTxt.getPictureUrl() != null && imgTxt.getPictureUrl().length() > 0) {
					ImageLoader.getInstance().displayImage(buildUrl(imgTxt.getPictureUrl(), null), img);
				} else {
					img.setVisibility(View.GONE);
				}
				content.loadDataWithBaseURL(null, imgTxt.getContent(), "text/html", "utf-8", null);
				setCollectListener(collect, "1", imgTxt.getTitle(), imgTxt.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
