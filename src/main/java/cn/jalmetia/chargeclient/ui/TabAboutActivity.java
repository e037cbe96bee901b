/*
 * Loads the site's client information once, at creation, with a GET keyed by the stored site id,
 * and fills four text views when the reply reaches the handler. The dial button stays hidden
 * unless the reply carries a non-blank phone number; only then is it shown and given a listener. A
 * reply without client info shows the server's message, or a no-data string, and leaves the views
 * empty.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.ClientInfo;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.PrefHelper;

/**
 * 关于我们：取本站的客户端信息（简介、电话、联系方式、版权），电话按钮拨号。
 */
public class TabAboutActivity extends BaseActivity {

	private TextView intro;
	private TextView phone;
	private TextView connect;
	private TextView copyright;
	private Button callBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_about);
		setCurrentTitle(getString(R.string.about_us));
		intro = (TextView) findViewById(R.id.about_intro);
		phone = (TextView) findViewById(R.id.about_phone);
		connect = (TextView) findViewById(R.id.about_connect);
		copyright = (TextView) findViewById(R.id.about_copyright);
		callBtn = (Button) findViewById(R.id.about_btn);
		// 没有电话时不显示拨号按钮
		callBtn.setVisibility(View.GONE);

		buildProgrssDialog(null, getString(R.string.loading_message));
		// The site id comes from preferences and is passed as the param argument, which buildUrl
		// appends unchanged after the path.
		String url = buildUrl(Constants.URL.CLIENTINFO_1008, "siteId=" + PrefHelper.getSiteId(this));
		new HttpTask(url, null, handler).start();
	}

	/**
	 * A field initializer runs before onCreate, so the handler already exists when it is handed to
	 * HttpTask.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			try {
				Response response = getResponse(msg);
				final ClientInfo info = response.getClientInfo();
				if (info == null) {
					// The server's own message is preferred; the no-data string is used only when
					// that message is null.
					showToast(response.getMsg() != null ? response.getMsg() : getString(R.string.no_date));
					return;
				}
				intro.setText(info.getIntro());
				phone.setText(info.getPhone());
				connect.setText(info.getContact());
				copyright.setText(info.getCopyright());
				// A null or all-space phone keeps the button gone. The number is trimmed again
				// when dialling, so " 12345 " dials "tel:12345". ACTION_DIAL only opens the dialer
				// with the number filled in; it does not place the call.
				if (info.getPhone() != null && info.getPhone().trim().length() > 0) {
					callBtn.setVisibility(View.VISIBLE);
					callBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.getPhone().trim())));
						}
					});
				}
			} catch (Exception e) {
				// Any parsing or view error shows a generic error toast and leaves the views as
				// they were.
				showToast(getString(R.string.no_error));
			}
		}
	};
}
