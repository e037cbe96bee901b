/*
 * One screen holds two forms, chosen by the user_edit_type extra. Only the password value selects
 * the password form; anything else, including no extra, shows the profile form prefilled from the
 * stored email and phone. Each submit checks its input locally, shows a progress dialog and posts
 * a member XML through HttpTask. TaskHandler tells the two replies apart by msg.what and, on code
 * 1, copies the new values into local storage before finishing.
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
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.utils.PropUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 类的描述:修改资料（user_edit_type 为 4）或修改密码（user_edit_type 为 1）
 * 修改资料成功后以结果码 4 返回，会员中心重新显示资料。
 */
public class EditUserInfoActivity extends BaseActivity {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	private EditText emailText;
	private EditText phoneText;
	private EditText oldPawText;
	private EditText newPawText;
	private EditText cPawText;
	/**
	 * These three are kept in fields because the handler writes them to preferences only after the
	 * server accepts them.
	 */
	private String email;
	private String phone;
	private String newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_user_info);
		setLeftBack();
		int editType = getIntent().getIntExtra(Constants.USER_EDIT_TYPE, Constants.USER_INFO_EDIT);
		View infoContainer = findViewById(R.id.user_info_container);
		View pawContainer = findViewById(R.id.user_paw_container);
		// Only the chosen form's EditTexts are looked up; the other form's fields stay null and
		// its submit method is never wired.
		if (editType == Constants.USER_PAW_EDIT) {
			setCurrentTitle(getString(R.string.edit_user_paw_title));
			infoContainer.setVisibility(View.GONE);
			pawContainer.setVisibility(View.VISIBLE);
			oldPawText = (EditText) findViewById(R.id.user_old_paw_text);
			newPawText = (EditText) findViewById(R.id.user_new_paw_text);
			cPawText = (EditText) findViewById(R.id.user_c_paw_text);
			((Button) findViewById(R.id.user_paw_submit_btn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updatePassword();
				}
			});
		} else {
			setCurrentTitle(getString(R.string.edit_user_info_title));
			infoContainer.setVisibility(View.VISIBLE);
			pawContainer.setVisibility(View.GONE);
			emailText = (EditText) findViewById(R.id.user_edit_email_text);
			phoneText = (EditText) findViewById(R.id.user_edit_phone_text);
			emailText.setText(PrefHelper.getUserEmail(this));
			phoneText.setText(PrefHelper.getUserPhone(this));
			((Button) findViewById(R.id.user_info_submit_btn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateInfo();
				}
			});
		}
	}

	/**
	 * 修改资料 member{id,email,phone}
	 */
	private void updateInfo() {
		email = emailText.getText().toString().trim();
		phone = phoneText.getText().toString().trim();
		// Only the email is checked; the phone is sent as typed, empty included.
		if (!EMAIL.matcher(email).matches()) {
			showToast(getString(R.string.user_email_wrong));
			return;
		}
		buildProgrssDialog(getString(R.string.edit_user_info_title), getString(R.string.user_info_save));
		ArrayList<Paramater> params = new ArrayList<Paramater>();
		params.add(new Paramater("id", PrefHelper.getUserId(this)));
		params.add(new Paramater("email", email));
		params.add(new Paramater("phone", phone));
		// The handler routes on msg.what, comparing it against this same USER_INFO_EDIT value.
		new HttpTask(buildUrl(Constants.URL.USER_INFO_UPDATE_URL, null), buildXML("member", params),
				new TaskHandler(), Constants.USER_INFO_EDIT).start();
	}

	/**
	 * 修改密码 member{id,oldPwd,newPwd}：原密码须与登录密码一致，新密码与确认密码一致且不短于最小长度
	 */
	private void updatePassword() {
		String oldPwd = oldPawText.getText().toString().trim();
		newPwd = newPawText.getText().toString().trim();
		String cPwd = cPawText.getText().toString().trim();
		// Only the first failing check shows a toast; all three inputs are trimmed, so surrounding
		// spaces never count toward length or matching.
		if ("".equals(oldPwd)) {
			showToast(getString(R.string.user_info_input_paw));
		} else if (!oldPwd.equals(PrefHelper.getUserPassword(this))) {
			showToast(getString(R.string.old_paw_not_equal));
		} else if ("".equals(newPwd)) {
			showToast(getString(R.string.user_info_input_npaw));
		} else if (newPwd.length() < RegisterActivity.PAW_MIN_LENGTH) {
			showToast(getString(R.string.paw_min_length));
		} else if (!newPwd.equals(cPwd)) {
			showToast(getString(R.string.paw_not_equal));
		} else {
			buildProgrssDialog(getString(R.string.edit_user_paw_title), getString(R.string.user_info_save));
			ArrayList<Paramater> params = new ArrayList<Paramater>();
			params.add(new Paramater("id", PrefHelper.getUserId(this)));
			params.add(new Paramater("oldPwd", oldPwd));
			params.add(new Paramater("newPwd", newPwd));
			new HttpTask(buildUrl(Constants.URL.USER_PWD_UPDATE_URL, null), buildXML("member", params),
					new TaskHandler(), Constants.USER_PAW_EDIT).start();
		}
	}

	class TaskHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed before parsing, so it also goes away when the reply cannot be
			// read.
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			try {
				Response response = getResponse(msg);
				int code = response.getCode();
				// Any what other than USER_INFO_EDIT is treated as a password reply.
				if (msg.what == Constants.USER_INFO_EDIT) {
					if (code == 1) {
						PrefHelper.setUserEmail(EditUserInfoActivity.this, email);
						PrefHelper.setUserPhone(EditUserInfoActivity.this, phone);
						showToast(getString(R.string.edit_user_info_success));
						setResult(Constants.USER_INFO_EDIT);
						finish();
					} else if (code == Constants.USER_EDIT_EMAIL_EXIST) {
						showToast(getString(R.string.user_email_exist));
					} else {
						showToast(getString(R.string.no_error));
					}
				} else {
					if (code == 1) {
						// Updating the stored password makes the next old-password check in
						// updatePassword compare against the new one; the PropUtil copy is kept in
						// step.
						PrefHelper.setUserPassword(EditUserInfoActivity.this, newPwd);
						PropUtil.getInstance().put("password", newPwd);
						showToast(getString(R.string.edit_paw_success));
						finish();
					} else {
						showToast(getString(R.string.edit_paw_fail));
					}
				}
			} catch (Exception e) {
				// Any exception while reading or handling the reply ends with the generic error
				// toast.
				e.printStackTrace();
				showToast(getString(R.string.no_error));
			}
		}
	}
}
