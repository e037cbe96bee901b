/*
 * Shows one help entry chosen by the "helper_id" extra. It builds the HELP_DETAIL URL with an
 * "id=" parameter, shows a progress dialog, and starts an HttpTask. The handler then parses the
 * XML Response on the main thread, puts the entry's title in the TextView and renders its HTML
 * content in the WebView. The left title-bar button closes the screen.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.CustomHelp;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class HelpDetailActivity extends BaseActivity {

	private String id;
	private TextView title;
	private WebView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_helper_detail);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.helper_title));
		Intent intent = getIntent();
		this.id = intent.getStringExtra("helper_id");
		title = (TextView) findViewById(R.id.helper_detail_title);
		content = (WebView) findViewById(R.id.helper_detail_content);
		
		String url, param;
		buildProgrssDialog("请稍候","加载中。。。");
		// For example, id "42" gives "id=42". A missing extra leaves id null, and concatenation
		// then yields "id=null".
		param = "id=" + id;
		url = buildUrl(Constants.URL.HELP_DETAIL, param);
		new HttpTask(url, null, handler).start();
		 setOnLeftBtnClickListener();
	}
	/**
	 * As a field initializer this runs at construction, so the handler already exists when
	 * onCreate passes it to HttpTask.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Dismissed before parsing so the dialog closes on both success and failure.
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			try {
				String resource = (String) msg.obj;
				Serializer serializer = new Persister();
				Response response = serializer.read(Response.class, resource);
				// Only the first entry is used. An empty list throws here and is caught below, so
				// the title and content stay blank and the user is told the load failed.
				CustomHelp c = response.getCustomHelps().get(0);
				title.setText(c.getTitle());
				// The content string is rendered as HTML in UTF-8 with no base URL.
				content.loadDataWithBaseURL(null, c.getContent(), "text/html",
						"utf-8", null);
			} catch (Exception e) {
				e.printStackTrace();
				showToast(getString(R.string.no_error));
			}
		};
	};
	public void setOnLeftBtnClickListener() {

		Button backButton = (Button) findViewById(R.id.title_bar_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
