/*
 * Sends feedback as a "feedback" XML document: the site id, member id and member name from
 * preferences, plus the two text fields. Only the content field is required. TaskHandler closes
 * the progress dialog and, on success, clears both fields so the same text is not resent by a
 * second tap. A missing reply shows a network message. A parsing exception is only logged, so the
 * user sees no toast in that case.
 */
package cn.jalmetia.chargeclient.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;

/**
 * 意见反馈：提交到 feedback/add.xml，内容必填，联系方式可空
 */
public class TabFeedbackActivity extends BaseActivity {

	private Button submitBtn;
	/**
	 * editText1 holds the feedback content and editText2 the optional contact details.
	 */
	private EditText editText1, editText2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabfeedback);
		setCurrentTitle(getString(R.string.feedback_lable));
		((TextView) findViewById(R.id.textView1)).setText("请留下您对我们的意见和建议！");
		((TextView) findViewById(R.id.textView2)).setText("您的联系方式（手机、QQ等）");
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String content = editText1.getText().toString().trim();
		String contact = editText2.getText().toString().trim();
		// Checked after trimming, so all-space content is rejected. An empty contact field is
		// still sent, as an empty element.
		if ("".equals(content)) {
			showToast("反馈内容不能为空，请重试");
			return;
		}
		buildProgrssDialog(getString(R.string.feedback_lable), getString(R.string.feedback_message));
		ArrayList<Paramater> params = new ArrayList<Paramater>();
		// Member id and name are read from preferences without a login check and sent with
		// whatever values preferences return.
		params.add(new Paramater("siteId", PrefHelper.getSiteId(this)));
		params.add(new Paramater("memUserId", PrefHelper.getUserId(this)));
		params.add(new Paramater("content", content));
		params.add(new Paramater("contact", contact));
		params.add(new Paramater("memUserName", PrefHelper.getUserName(this)));
		new HttpTask(buildUrl(Constants.URL.ADD_FEEDBACK_URL, null), buildXML("feedback", params), new TaskHandler()).start();
	}

	class TaskHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			// Checked before parsing, so a failed request gets the network toast instead of going
			// through the exception path.
			if (msg.obj == null) {
				showToast("网络状态不佳，请重试");
				return;
			}
			try {
				Response response = getResponse(msg);
				// Only code 1 counts as success. Any other code shows the failure toast and keeps
				// the typed text for a retry.
				if (response.getCode() == 1) {
					showToast(getString(R.string.feedback_message_success));
					editText1.setText("");
					editText2.setText("");
				} else {
					showToast(getString(R.string.feedback_message_fail));
				}
			} catch (Exception e) {
				// Only the stack trace is printed; the dialog is already closed and no message is
				// shown.
				e.printStackTrace();
			}
		}
	}
}
