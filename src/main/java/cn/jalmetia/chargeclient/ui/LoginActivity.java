/*
 * Logs a member in and stores the account locally. The login button checks the trimmed name and
 * password, then calls login, which posts a "member" XML body with name and pwd. On code 1,
 * TaskHandler saves the credentials and profile to PropUtil and PrefHelper and finishes with
 * RESULT_OK. Registration runs through startActivityForResult, so a successful sign-up logs in at
 * once with the returned name and password. The fields username and pwd are shared state: they
 * hold the last submitted values, which the handler saves, so they must be set before login is
 * called.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.UserInfo;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.utils.PropUtil;

import java.util.ArrayList;

/**
 * 类的描述:登录Activity
 * 商品、赠品页（addShoppingcartTag 为 1）登录成功后返回调用页，由调用页按用户id重新加载；
 * 从更多列表进入时登录成功后进入会员中心。
 */
public class LoginActivity extends BaseActivity {

	private Button loginBtn;
	private Button regBtn;
	private Button findBtn;
	private EditText userName;
	private EditText password;
	/**
	 * Last submitted user name; TaskHandler saves this field on success rather than the EditText,
	 * so it must match the value actually sent.
	 */
	private String username;
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initLoginView();
	}

	private void initLoginView() {
		setCurrentTitle(getString(R.string.user_login_lable));
		setLeftBack();
		OnButtonClickListener listener = new OnButtonClickListener();
		loginBtn = (Button) findViewById(R.id.user_login_btn);
		regBtn = (Button) findViewById(R.id.user_reg_btn);
		findBtn = (Button) findViewById(R.id.user_findpaw_btn);
		loginBtn.setOnClickListener(listener);
		regBtn.setOnClickListener(listener);
		findBtn.setOnClickListener(listener);
		userName = (EditText) findViewById(R.id.user_name_text);
		password = (EditText) findViewById(R.id.user_paw_text);
	}

	/**
	 * 登录请求 member{name,pwd}
	 */
	private void login(String _userName, String _password) {
		// The dialog stays open until TaskHandler dismisses it or the back key closes it.
		buildProgrssDialog(getString(R.string.user_login_lable), getString(R.string.user_login_message));
		ArrayList<Paramater> params = new ArrayList<Paramater>();
		params.add(new Paramater("name", _userName));
		params.add(new Paramater("pwd", _password));
		String paramXml = buildXML("member", params);
		new HttpTask(buildUrl(Constants.URL.USER_LOGIN_URL, null), paramXml, new TaskHandler()).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功后用注册的用户名和密码登录
		if (requestCode == Constants.REGSTER_REQUEST_CODE && resultCode == Constants.REGSTER_RESULT_CODE && data != null) {
			username = data.getStringExtra("username");
			pwd = data.getStringExtra("password");
			login(username, pwd);
		}
	}

	class TaskHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			try {
				Response response = getResponse(msg);
				int code = response.getCode();
				// Code 1 is the success branch; the failure codes are compared against Constants,
				// and anything else gets the generic error.
				if (code == 1) {
					UserInfo member = response.getMember();
					PropUtil.getInstance().put("username", username);
					PropUtil.getInstance().put("password", pwd);
					PrefHelper.setUserName(LoginActivity.this, username);
					PrefHelper.setUserPassword(LoginActivity.this, pwd);
					// A null email is stored as an empty string, and a present one is trimmed
					// before saving.
					PrefHelper.setUserEmail(LoginActivity.this, member.getEmail() == null ? "" : member.getEmail().trim());
					PrefHelper.setUserPhone(LoginActivity.this, member.getPhone());
					PrefHelper.setUserId(LoginActivity.this, member.getId());
					String regDate = member.getRegDate();
					// Keeps only the part before the last T, so a value like yyyy-MM-ddTHH:mm:ss
					// is saved as yyyy-MM-dd; a value without T is saved unchanged.
					if (regDate != null && regDate.contains("T")) {
						regDate = regDate.substring(0, regDate.lastIndexOf("T"));
					}
					PrefHelper.setUserRegTime(LoginActivity.this, regDate);
					// Callers that pass addShoppingcartTag 1 get only RESULT_OK and do their own
					// reloading; any other value, including a missing extra, also opens the member
					// centre.
					if (getIntent().getIntExtra("addShoppingcartTag", 0) != 1) {
						//从更多列表进入，登录后进入会员中心
						startActivity(new Intent(LoginActivity.this, UserCenterActivity.class));
					}
					setResult(RESULT_OK);
					finish();
				} else if (code == Constants.USER_NAME_WRONG) {
					showToast(getString(R.string.user_name_wrong));
				} else if (code == Constants.USER_PAW_WRONG) {
					showToast(getString(R.string.user_paw_wrong));
				} else {
					showToast(getString(R.string.no_error));
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(getString(R.string.no_error));
			}
		}
	}

	class OnButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.user_login_btn:
				username = userName.getText().toString().trim();
				pwd = password.getText().toString().trim();
				if ("".equals(username)) {
					showToast(getString(R.string.username_not_null));
				} else if ("".equals(pwd)) {
					showToast(getString(R.string.paw_not_null));
				} else {
					login(username, pwd);
				}
				break;
			case R.id.user_reg_btn:
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivityForResult(intent, Constants.REGSTER_REQUEST_CODE);
				break;
			case R.id.user_findpaw_btn:
				intent.setClass(LoginActivity.this, FindPawActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes a visible progress dialog and stays on the screen; only a press with
		// no dialog showing leaves.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		} else {
			super.onBackPressed();
		}
	}
}
