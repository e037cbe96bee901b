/*
 * Registration form: every field is checked locally, and only when all checks pass are the values
 * posted as a "member" XML document; the server's reply comes back on TaskHandler. register()
 * stores the trimmed name and password in fields, and the handler reads them back. The credentials
 * returned to the caller are therefore those of the latest submit. Only the first failing check is
 * reported, as a toast, and in that case nothing is sent. The progress dialog opens just before
 * the request, and every reply begins by closing it.
 */
package cn.jalmetia.chargeclient.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.Paramater;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 类的描述:会员注册Activity
 * 注册成功后以结果码 5 返回，带回 username 和 password，由调用页用它们登录。
 */
public class RegisterActivity extends BaseActivity {

	/** 用户名最大长度 */
	public static final int NAME_MAX_LENGTH = 20;
	/** 密码最小长度 */
	public static final int PAW_MIN_LENGTH = 6;
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	private EditText nameText;
	private EditText pawText;
	private EditText cpawText;
	private EditText emailText;
	private EditText phoneText;
	private CheckBox agreeBox;
	/**
	 * Written by register() before each request and read by TaskHandler to put the credentials
	 * into the result Intent.
	 */
	private String username;
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		setCurrentTitle(getString(R.string.user_reg_lable));
		setLeftBack();
		nameText = (EditText) findViewById(R.id.user_reg_name_text);
		pawText = (EditText) findViewById(R.id.user_reg_paw_text);
		cpawText = (EditText) findViewById(R.id.user_c_paw_text);
		emailText = (EditText) findViewById(R.id.user_reg_email_text);
		phoneText = (EditText) findViewById(R.id.user_reg_phone_text);
		agreeBox = (CheckBox) findViewById(R.id.agree_content);
		TextView agreeTxt = (TextView) findViewById(R.id.agree_txt);
		agreeTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//查看注册协议
				new AlertDialog.Builder(RegisterActivity.this).setTitle(R.string.xieyi_name)
						.setMessage(R.string.xieyi_content)
						.setPositiveButton(R.string.tipword_confirm, null).show();
			}
		});
		Button regBtn = (Button) findViewById(R.id.user_reg_reg_btn);
		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		Button loginBtn = (Button) findViewById(R.id.user_reg_login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//已有账号，返回登录
				finish();
			}
		});
	}

	/**
	 * 校验表单，通过后提交注册 member{name,pwd,email,phone}
	 */
	private void register() {
		// Every field is trimmed first, so surrounding spaces are neither counted by the length
		// rules nor sent. For example, "  abc123  " is checked and posted as "abc123".
		username = nameText.getText().toString().trim();
		pwd = pawText.getText().toString().trim();
		String cpwd = cpawText.getText().toString().trim();
		String email = emailText.getText().toString().trim();
		String phone = phoneText.getText().toString().trim();
		// Checks run in this order and stop at the first failure: empty name, name longer than
		// NAME_MAX_LENGTH (21 characters fails), empty password, password shorter than
		// PAW_MIN_LENGTH (5 characters fails), password differing from the confirmation, email not
		// matching EMAIL, agreement unchecked.
		if ("".equals(username)) {
			showToast(getString(R.string.username_not_null));
		} else if (username.length() > NAME_MAX_LENGTH) {
			showToast(getString(R.string.username_max_length));
		} else if ("".equals(pwd)) {
			showToast(getString(R.string.paw_not_null));
		} else if (pwd.length() < PAW_MIN_LENGTH) {
			showToast(getString(R.string.paw_min_length));
		} else if (!pwd.equals(cpwd)) {
			showToast(getString(R.string.paw_not_equal));
		} else if (!EMAIL.matcher(email).matches()) {
			showToast(getString(R.string.user_email_wrong));
		} else if (!agreeBox.isChecked()) {
			// An unchecked agreement box reuses the agreement title string as its toast text.
			showToast(getString(R.string.xieyi_name));
		} else {
			// Opened before the request starts; TaskHandler closes progress when the reply
			// arrives, whether it succeeds or fails.
			buildProgrssDialog(getString(R.string.user_reg_lable), getString(R.string.user_reg_message));
			ArrayList<Paramater> params = new ArrayList<Paramater>();
			params.add(new Paramater("name", username));
			params.add(new Paramater("pwd", pwd));
			params.add(new Paramater("email", email));
			params.add(new Paramater("phone", phone));
			String paramXml = buildXML("member", params);
			// No query string is added to the registration URL. Each tap that passes validation
			// starts its own request with a new handler.
			new HttpTask(buildUrl(Constants.URL.USER_REGIST_URL, null), paramXml, new TaskHandler()).start();
		}
	}

	/**
	 * Created inside a click callback, so it is bound to the main thread's Looper and may touch
	 * views and finish the activity directly.
	 */
	class TaskHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			try {
				// Any exception while parsing the message or reading the code lands in the catch
				// and shows the generic failure toast.
				Response response = getResponse(msg);
				int code = response.getCode();
				// Code 1 is the only success. The two known error codes get specific toasts, and
				// any other code gets the generic failure toast, leaving the form filled in for a
				// retry.
				if (code == 1) {
					showToast(getString(R.string.user_reg_success));
					Intent data = new Intent();
					data.putExtra("username", username);
					data.putExtra("password", pwd);
					// The caller receives the same trimmed name and password that were sent, so it
					// can log in without asking again; finish() then returns to it.
					setResult(Constants.REGSTER_RESULT_CODE, data);
					finish();
				} else if (code == Constants.USER_NAME_EXIST) {
					showToast(getString(R.string.user_name_exist));
				} else if (code == Constants.USER_EMAIL_EXIST) {
					showToast(getString(R.string.user_email_exist));
				} else {
					showToast(getString(R.string.user_reg_fail));
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(getString(R.string.user_reg_fail));
			}
		}
	}
}
