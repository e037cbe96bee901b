/*
 * Shows the order number and freight of a gift order passed in as a FreeUser extra, then sends the
 * user on to WebViewActivity to pay. initView binds the labels before initData fills them, and
 * onClick forwards the same FreeUser with the gift-payment access type.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.FreeUser;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.ManageActivity;

public class GiftPayFreightActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView orderNumber;
	private TextView orderPrice;
	Button gotoPayBt;
	FreeUser freeUser;
	String orderno;
	String price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_pay_freight);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle("邮费支付");
		initView();
		initData();
	}

	private void initView() {
		orderNumber = (TextView) findViewById(R.id.order_submit_success_number);
		orderPrice = (TextView) findViewById(R.id.order_submit_success_price);
		gotoPayBt = (Button) findViewById(R.id.goto_pay);
		gotoPayBt.setOnClickListener(this);

	}

	private void initData() {
		// Expects a FreeUser under the key "freeUser"; without it, getOrderNo throws.
		freeUser = (FreeUser) getIntent().getSerializableExtra("freeUser");
		orderno = freeUser.getOrderNo();
		price = freeUser.getFreight();
		orderNumber.setText(orderno);
		// The freight is shown as sent, after a yuan sign.
		orderPrice.setText("￥" + price);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent(this, WebViewActivity.class);
		mIntent.putExtra("freeUser", freeUser);
		mIntent.putExtra(Constants.ACCESS_TYPE, Constants.GIFT_ZHIFU_ACCESS);
		startActivity(mIntent);
		// Finishing here means pressing back on the payment page skips this screen.
		finish();
	}
}
