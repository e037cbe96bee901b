/*
 * Shows the settle_accounts layout, registers this screen with ManageActivity's shared instance
 * and attaches a click listener to the goto_settle_accounts button.
 */
package cn.jalmetia.chargeclient.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.utils.ManageActivity;

/**
 * 结算页
 * */
public class SettleAccountsActivity extends Activity {

	private Button mButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settle_accounts);
		ManageActivity.getInstance().addActivity(this);
		mButton = (Button) findViewById(R.id.goto_settle_accounts);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}
}
