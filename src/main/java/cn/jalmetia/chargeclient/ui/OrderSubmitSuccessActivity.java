/*
 * Confirms a submitted order by showing its number and total from the Serializable "order" extra.
 * The pay button forwards that same order to WebViewActivity with the payment access type and then
 * closes this screen.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Orders;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.ManageActivity;

/**
 * @ClassName: OrderSubmitSuccessActivity
 * @Description: 提交订单成功界面
 * 
 */
public class OrderSubmitSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 去付款按钮
	 */
	Button gotoPayBt;
	/**
	 * 订单编号
	 */
	private TextView orderNumber;
	/**
	 * 提交成功后的订单号
	 */
	String orderno;
	/**
	 * 订单总金额
	 */
	private TextView orderPrice;
	/**
	 * 提交成功后的订单金额
	 */
	String price;
	Orders order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_submit_success);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle("订单提交");
		initView();
		initData();
	}

	/**
	 * 根据控件ID来获取控件对象
	 */
	private void initView() {
		orderNumber = (TextView) findViewById(R.id.order_submit_success_number);
		orderPrice = (TextView) findViewById(R.id.order_submit_success_price);
		gotoPayBt = (Button) findViewById(R.id.goto_pay);
		gotoPayBt.setOnClickListener(this);
	}

	private void initData() {
		// The extra must be present; without it order is null and the next line throws.
		order = (Orders) getIntent().getSerializableExtra("order");
		orderno = order.getOrderNo();
		price = order.getPrice();
		orderNumber.setText(orderno);
		orderPrice.setText("￥" + price);
	}

	@Override
	public void onClick(View v) {
		// Passes the whole order object rather than just its number, with the access type telling
		// WebViewActivity to open payment.
		Intent mIntent = new Intent(this, WebViewActivity.class);
		mIntent.putExtra("order", order);
		mIntent.putExtra(Constants.ACCESS_TYPE, Constants.ORDER_ZHIFU_ACCESS);
		startActivity(mIntent);
		// Finishing removes this confirmation from the back stack, so back from payment skips it.
		finish();
	}
}
