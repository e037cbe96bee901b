/*
 * Shows a search box whose single button switches between a cancel label when the field is empty
 * and a go label once text is typed. Pressing the button either closes the screen or opens
 * WebViewActivity with the URL-encoded text appended to a fixed search query. buildComponents
 * wires the field's listeners; the text watcher writes the label that the click handler later
 * reads to decide what to do.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.ManageActivity;

public class UrlSearchActivity extends BaseActivity {

	AutoCompleteTextView autoTextView;
	Button urlbtn;
	private ListView lv;
	private TextWatcher mUrlTextWatcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.url);
		ManageActivity.getInstance().addActivity(this);
		buildComponents();
		// buildComponents runs before urlbtn is assigned; this works because the watcher only
		// touches urlbtn when text changes, which happens after onCreate has finished.
		urlbtn = (Button) this.findViewById(R.id.url_gobtn);
		urlbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// The branch is chosen by the button's current label, which the watcher keeps in
				// step with the field, so an empty field means pressing just finishes the
				// activity.
				if("取消".equals(urlbtn.getText().toString().trim())){
					finish();
				}else{
					i.putExtra(Constants.ACCESS_TYPE, Constants.URL_ACCESS);// 设置标示
					// Uri.encode escapes the typed text, so "a b" becomes "a%20b" and spaces or
					// '&' can't break the wd query parameter.
					i.putExtra("webUrl", "http://wap.vendor.example/yiliansearch.action?wd="+Uri.encode(autoTextView.getText().toString()));
					i.setClass(UrlSearchActivity.this, WebViewActivity.class);
					startActivity(i);
				}
			}
		});
	}

	private void buildComponents() {
		autoTextView = (AutoCompleteTextView) findViewById(R.id.autoTextView);
		autoTextView.setThreshold(1);
		autoTextView.setOnKeyListener(new View.OnKeyListener()
	    {
	        
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true for Enter consumes both its down and up events, so Enter never
				// reaches the field; every other key passes through.
				return keyCode == KeyEvent.KEYCODE_ENTER;
			}
	    }
        );
		mUrlTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					urlbtn.setText("前往");
				} else {
					urlbtn.setText("取消");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		autoTextView.addTextChangedListener(mUrlTextWatcher);
		autoTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Selecting the whole text on focus lets new typing replace the previous
					// query.
					autoTextView.setSelection(0, autoTextView.getText()
							.length());
				}
			}
		});
		autoTextView.setCompoundDrawablePadding(5);
	}

	class ViewCache {
		ImageView titleImage;
		TextView titleTV;
		TextView content;
	}
}
