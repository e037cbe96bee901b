/*
 * Asks the server to send a forgotten password to a registered email address. The send button
 * rejects an empty trimmed address, shows a progress dialog, wraps the address in a "member" XML
 * body and starts an HttpTask that posts it to the find-password URL. The task reports back
 * through TaskHandler, which closes the dialog and turns the response code into a toast. The
 * screen finishes only when the password was sent.
 */
package cn.jalmetia.chargeclient.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.Paramater;

import java.util.ArrayList;

/**
 * 类的描述:找回密码Activity，按注册邮箱发送密码
 */
public class FindPawActivity extends BaseActivity {

	private EditText emailText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		setCurrentTitle(getString(R.string.user_findpaw_lable));
		setLeftBack();
		emailText = (EditText) findViewById(R.id.user_send_email_text);
		Button sendBtn = (Button) findViewById(R.id.user_send_btn);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = emailText.getText().toString().trim();
				// Blank input never reaches the server, and because the text is trimmed first, an
				// address of only spaces also counts as empty.
				if ("".equals(email)) {
					showToast(getString(R.string.user_email_input));
					return;
				}
				buildProgrssDialog(getString(R.string.user_findpwd_lable), getString(R.string.user_findpwd_message));
				ArrayList<Paramater> params = new ArrayList<Paramater>();
				params.add(new Paramater("email", email));
				String paramXml = buildXML("member", params);
				new HttpTask(buildUrl(Constants.URL.FIND_PWD_URL, null), paramXml, new TaskHandler()).start();
			}
		});
	}

	class TaskHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed before the reply is parsed, so it never stays open, even when
			// getResponse throws.
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			try {
				Response response = getResponse(msg);
				if (response.getCode() == Constants.USER_MANAGER_SUCCESS) {
					//密码已发送到邮箱
					showToast(getString(R.string.user_send_success_info));
					finish();
				} else if (response.getCode() == Constants.USER_EMAIL_NOT_EXIST) {
					showToast(getString(R.string.user_email_not_exist));
				} else {
					showToast(getString(R.string.no_error));
				}
			} catch (Exception e) {
				// A missing or unparsable reply falls back to the same generic error toast as an
				// unknown code, and the screen stays open for another try.
				e.printStackTrace();
				showToast(getString(R.string.no_error));
			}
		}
	}
}
