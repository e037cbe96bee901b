/*
 * Confirms the claim of one gift to the address chosen earlier; the gift and the address arrive as
 * Serializable extras. onCreate fills the views and, when both are present, asks the gift-detail
 * URL for the freight to the address's province. Submitting posts a "freeUser" XML body to the
 * submit URL. Both requests share one handler and are told apart by the message's what code,
 * WHAT_FREIGHT or WHAT_SUBMIT. A successful submit opens GiftPayFreightActivity when the returned
 * record still has freight to pay, or MyGiftsActivity otherwise, and then finishes.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.FreeUser;
import cn.jalmetia.chargeclient.bean.FreightTemplate;
import cn.jalmetia.chargeclient.bean.Gifts;
import cn.jalmetia.chargeclient.bean.Goods;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 确认领取赠品：显示赠品和收货地址（地址列表传入 checkedGoods、checkedgift），
 * 按收货地址的省份重新查询运费，提交后有运费则去支付邮费，否则进入我的赠品。
 */
public class ReceiveGiftActivity extends BaseActivity implements
		View.OnClickListener {

	/** 提交领取的返回 */
	private static final int WHAT_SUBMIT = 1;
	/** 按收货省份查询运费的返回 */
	private static final int WHAT_FREIGHT = 2;

	private Gifts gift;
	private Goods checkedGoods;
	private TextView giftTitle;
	private TextView receiveContent;
	private TextView freightText;
	private TextView receiveName;
	private TextView receiveAddress;
	private Button submitBt;
	JalmetiaApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_gift);
		ManageActivity.getInstance().addActivity(this);
		setLeftBack();
		setCurrentTitle("确认领取");
		application = (JalmetiaApplication) getApplication();
		Intent intent = getIntent();
		gift = (Gifts) intent.getSerializableExtra("checkedgift");
		checkedGoods = (Goods) intent.getSerializableExtra("checkedGoods");

		giftTitle = (TextView) findViewById(R.id.submit_gift_title);
		receiveContent = (TextView) findViewById(R.id.receive_content);
		freightText = (TextView) findViewById(R.id.singlePrice);
		receiveName = (TextView) findViewById(R.id.receive_gift_name);
		receiveAddress = (TextView) findViewById(R.id.receive_gift_address);
		submitBt = (Button) findViewById(R.id.submit_gift_bt);
		submitBt.setOnClickListener(this);

		// The freight from the intent is shown first and is replaced when the province-specific
		// query returns.
		if (gift != null) {
			giftTitle.setText(gift.getProductName());
			receiveContent.setText(gift.getPoints() > 0 ? gift.getPoints()
					+ "个积分兑换该商品" : "免费领取");
			showFreight(gift.getFreight());
		}
		// 没有选中地址（地址列表为空）时不能提交
		if (checkedGoods == null || gift == null) {
			submitBt.setEnabled(false);
			receiveAddress.setText("请先添加收货地址");
		} else {
			receiveName.setText(checkedGoods.getName() + "  "
					+ checkedGoods.getPhone());
			receiveAddress.setText(checkedGoods.getProvinceName() + " "
					+ checkedGoods.getCityName() + " "
					+ checkedGoods.getAddress());
			requestFreight();
		}
	}

	/**
	 * 详情页的运费按当前定位省份计算，这里按收货地址的省份重新查询。
	 */
	private void requestFreight() {
		ArrayList<Paramater> params = new ArrayList<Paramater>();
		params.add(new Paramater("id", gift.getId()));
		params.add(new Paramater("proviceName", checkedGoods.getProvinceName()));
		new HttpTask(buildUrl(Constants.URL.GIFT_DETAIL_URL, null), buildXML(
				"freeProduct", params), handler, WHAT_FREIGHT).start();
	}

	private void showFreight(String freight) {
		// A null freight shows nothing, a value of zero or below shows as free, and anything else,
		// including unparsable text, shows with a yuan sign.
		if (freight == null) {
			freightText.setText("");
		} else if (isFree(freight)) {
			freightText.setText("免运费");
		} else {
			freightText.setText("￥" + freight);
		}
	}

	private static boolean isFree(String freight) {
		try {
			// Non-numeric freight counts as not free, so a value such as "abc" leads to the
			// pay-freight path after a submit.
			return freight == null || Double.parseDouble(freight) <= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		ArrayList<Paramater> params = new ArrayList<Paramater>();
		params.add(new Paramater("freeProductId", gift.getId()));
		params.add(new Paramater("memUserId", PrefHelper.getUserId(this)));
		params.add(new Paramater("expensePoints", gift.getPoints() + ""));
		params.add(new Paramater("goodsId", checkedGoods.getId()));
		params.add(new Paramater("proviceName", checkedGoods.getProvinceName()));
		params.add(new Paramater("productNum", "1"));
		// Disabling the button before the request blocks duplicate claims; every failure path in
		// the handler enables it again.
		submitBt.setEnabled(false);
		buildProgrssDialog("请稍候", "提交中。。。");
		new HttpTask(buildUrl(Constants.URL.GIFT_SUBMIT_URL, null), buildXML(
				"freeUser", params), handler, WHAT_SUBMIT).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only the submit request opens a progress dialog, so only its reply closes one.
			if (msg.what == WHAT_SUBMIT && progress != null) {
				progress.dismiss();
			}
			String resource = (String) msg.obj;
			if (resource == null) {
				showToast("网络状态不佳，请重试");
				// A failed freight query keeps the freight already shown; only a failed submit
				// re-enables the button.
				if (msg.what == WHAT_SUBMIT) {
					submitBt.setEnabled(true);
				}
				return;
			}
			try {
				Serializer serializer = new Persister();
				Response res = serializer.read(Response.class, resource);
				if (msg.what == WHAT_FREIGHT) {
					FreightTemplate freightTemplate = res.getFreightTemplate();
					if (freightTemplate != null) {
						// The new freight is stored on gift as well as displayed; a reply without
						// a template leaves the earlier value in place.
						gift.setFreight(freightTemplate.getSinglePrice());
						showFreight(freightTemplate.getSinglePrice());
					}
					return;
				}
				// Success needs code 1 and at least one freeUser record; code 1 with an empty list
				// is handled as a failure.
				if (res.getCode() == 1 && res.getFreeUsers() != null
						&& res.getFreeUsers().size() > 0) {
					FreeUser freeUser = res.getFreeUsers().get(0);
					Intent intent;
					// The choice is made from the freight on the returned record, not the one on
					// screen, so the server's figure decides whether payment is needed.
					if (isFree(freeUser.getFreight())) {
						showToast("领取成功");
						intent = new Intent(ReceiveGiftActivity.this,
								MyGiftsActivity.class);
					} else {
						// 有运费：先支付邮费
						intent = new Intent(ReceiveGiftActivity.this,
								GiftPayFreightActivity.class);
						intent.putExtra("freeUser", freeUser);
					}
					startActivity(intent);
					finish();
				} else {
					showToast(failText(res.getCode(), res.getMsg()));
					submitBt.setEnabled(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				submitBt.setEnabled(true);
			}
		}
	};

	/**
	 * 与赠品详情的校验结果相同的提示。
	 */
	private static String failText(int code, String msg) {
		// Codes -2 to -7 map to fixed messages; any other code uses the server's message, or a
		// generic failure text when that is null.
		switch (code) {
		case -2:
			return "赠品已申请,只能申请一次";
		case -3:
			return "赠品已删除";
		case -4:
			return "赠品已过期";
		case -5:
			return "赠品消耗积分不匹配";
		case -6:
			return "赠品数量不足";
		case -7:
			return "会员积分不足";
		default:
			return msg != null ? msg : "领取失败";
		}
	}
}
