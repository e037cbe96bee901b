/*
 * Shows one order fetched from the server by the order number passed in the "orderNo" extra.
 * onCreate binds the views and starts an HttpTask whose reply goes to TaskHandler. TaskHandler
 * parses the XML with Simple, stores the first order in the order field and hands it to setData,
 * which fills the status, prices, address, product rows, payment and delivery texts. setData
 * registers the pay button listener only after order is assigned, so onClick always forwards a
 * loaded order to WebViewActivity.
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
import cn.jalmetia.chargeclient.adapter.AdapterForLinearLayout;
import cn.jalmetia.chargeclient.bean.FormCommodity;
import cn.jalmetia.chargeclient.bean.Goods;
import cn.jalmetia.chargeclient.bean.Orders;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.widget.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * @ClassName: OrderDetailActivity
 * @Description: 订单详情Activity
 * 
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 订单付款Button
	 */
	private Button orderHandleButton;
	/**
	 * 订单状态TextView
	 */
	private TextView orderStatus;
	/**
	 * 订单时间TextView
	 */
	private TextView orderTime;
	/**
	 * 订单编号TextView
	 */
	private TextView orderNumber;
	/**
	 * 订单总金额TextView
	 */
	private TextView orderTotalPrice;
	/**
	 * 订单产品总金额TextView
	 */
	private TextView orderProductTotalPrice;
	/**
	 * 订单运费TextView
	 */
	private TextView orderFreightPrice;
	/**
	 * 收件人TextView
	 */
	private TextView name;
	/**
	 * 电话TextView
	 */
	private TextView telphone;
	/**
	 * 地址TextView
	 */
	private TextView address;
	/**
	 * 订单产品listview(改良)--listView adapter
	 */
	private LinearLayoutForListView listView;
	/**
	 * 支付方式TextView
	 */
	private TextView payMode;
	/**
	 * 配送方式TextView
	 */
	private TextView deliveryMode;
	/**
	 * 封装的订单数据
	 */
	Orders order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detil);
		setCurrentTitle("订单详情");
		ManageActivity.getInstance().addActivity(this);
		initView();
		setLeftBack();
		Intent mIntent = getIntent();
		// A missing extra gives null here, which is then sent as the text "null" in the query.
		String orderNo = mIntent.getStringExtra("orderNo");
		getData(orderNo);
	}

	/**
	 * 根据控件ID来获取控件对象
	 */
	private void initView() {
		orderHandleButton = (Button) findViewById(R.id.order_handle_button);
		orderStatus = (TextView) findViewById(R.id.detail_order_status_comment);
		orderTime = (TextView) findViewById(R.id.detail_order_state_time_comment);
		orderNumber = (TextView) findViewById(R.id.detail_order_id_number_comment);
		orderTotalPrice = (TextView) findViewById(R.id.order_money_content);
		orderProductTotalPrice = (TextView) findViewById(R.id.order_product_price_content);
		orderFreightPrice = (TextView) findViewById(R.id.order_freight_content);
		listView = (LinearLayoutForListView) findViewById(R.id.order_product_list);
		payMode = (TextView) findViewById(R.id.pay_mode);
		deliveryMode = (TextView) findViewById(R.id.send_mode);
		address = (TextView) findViewById(R.id.address);
	}

	private void getData(String orderNo) {
		String uid = PrefHelper.getUserId(this);
		buildProgrssDialog(getString(R.string.order_detail_lable),
				getString(R.string.order_detail_message));
		// The server finds the order by both the saved user id and the order number.
		String url = buildUrl(Constants.URL.ORDER_DETIL_URL, "memUserId=" + uid
				+ "&orderNo=" + orderNo);
		// The reply comes back on TaskHandler, which dismisses the progress dialog built just
		// above.
		new HttpTask(url, null, new TaskHandler()).start();
	}

	/**
	 * 
	 * @Title: setData
	 * @Description: 显示封装订单的数据
	 */
	private void setData(Orders order) {
		Goods goods;
		int statusFlag = 0;
		// A null or empty flag leaves statusFlag at 0, shown as the error status with the pay
		// button hidden; non-numeric text throws, and TaskHandler's catch shows its toast.
		if (order.getFlag() != null && !"".equals(order.getFlag())) {
			statusFlag = Integer.parseInt(order.getFlag());
		}
		// The button appears only for an order awaiting payment (flag 1) with a pay name and
		// payType "2", the type labelled below as online payment.
		if (statusFlag == 1 && order.getPayName() != null
				&& "2".equals(order.getPayType())) {
			orderHandleButton.setVisibility(View.VISIBLE);
			orderHandleButton.setOnClickListener(this);
		} else {
			orderHandleButton.setVisibility(View.INVISIBLE);
		}
		String status = getOrderStatus(statusFlag);
		String no = order.getOrderNo();
		String date = order.getFormDate();
		String totalPrice = order.getPrice();
		String totalProductPrice = order.getCommoditiesPrice();
		String totalFreightPrice = order.getFreight();
		StringBuffer addressContent = new StringBuffer();
		// Only the first Goods entry supplies the recipient block; with no goods list the address
		// view keeps its layout text and a toast says the address was deleted.
		if (order.getGoods() != null) {
			goods = order.getGoods().get(0);
			if (goods.getName() != null) {
				addressContent.append(goods.getName() + "\n");
			}
			if (goods.getPhone() != null) {
				addressContent.append(goods.getPhone() + "\n");
			}
			if (goods.getProvinceName() != null) {
				addressContent.append(goods.getProvinceName());
			}
			if (goods.getCityName() != null) {
				addressContent.append(" " + goods.getCityName());
			}
			// A blank or whitespace-only memo is replaced by a fixed placeholder message.
			if (order.getOrderMemo() != null
					&& !"".equals(order.getOrderMemo().trim())) {
				addressContent.append(" " + goods.getAddress() + "\n"
						+ "邮编：" + goods.getPostalCode() + "\n"
						+ "留言：" + order.getOrderMemo());
			} else {
				addressContent.append(" " + goods.getAddress() + "\n"
						+ "邮编：" + goods.getPostalCode() + "\n"
						+ "留言：您未给卖家留言");
			}
			// The address view is only updated when the recipient has a street address.
			if (goods.getAddress() != null) {
				address.setText(addressContent);
			}
		} else {
			showToast("该收货地址已被删除");
		}

		ArrayList<FormCommodity> formCommodityList = (ArrayList<FormCommodity>) order
				.getFormCommodity();
		ArrayList<String> CommIdList = new ArrayList<String>();
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		// Each commodity becomes one row map, and its id goes into CommIdList at the same index,
		// so row i and id i belong together.
		if (formCommodityList != null) {
			for (int i = 0; i < formCommodityList.size(); i++) {
				map = new HashMap<String, Object>();
				if (formCommodityList.get(i).getPictureUrl() != null) {
					// Only the part after the first eight characters of the picture URL is kept; a
					// row without a picture has no image_url key.
					map.put("image_url", formCommodityList.get(i)
							.getPictureUrl().substring(8));
				}
				map.put("key_name", formCommodityList.get(i).getComName());
				map.put("value_name", "数量：" + formCommodityList.get(i).getNum());
				list.add(map);
				CommIdList.add(formCommodityList.get(i).getComId());
			}
		}
		orderStatus.setText(status);
		orderNumber.setText(no);
		// Keeps the text before the last "T", so a value shaped like dateTtime shows only its date
		// part.
		orderTime.setText(date.substring(0,
				order.getFormDate().lastIndexOf("T")));
		orderTotalPrice.setText("￥" + totalPrice);
		orderProductTotalPrice.setText("￥" + totalProductPrice);
		orderFreightPrice.setText("￥" + totalFreightPrice);

		// The keys and view ids pair by position: image_url to the image, value_name (the
		// quantity) to the number view, key_name (the name) to the text view.
		listView.setAdapter(new AdapterForLinearLayout(this, list,
				R.layout.order_detil_list_item, new String[] { "image_url",
						"value_name", "key_name" }, new int[] {
						R.id.order_detil_item_image,
						R.id.order_detil_item_order_number,
						R.id.order_detil_item_Text }, CommIdList));
		// A payType other than "1" or "2" leaves the pay mode text as the layout set it.
		if ("2".equals(order.getPayType())) {
			payMode.setText("支付宝支付");
		} else if ("1".equals(order.getPayType())) {
			payMode.setText("货到付款");
		}
		// sendType must be numeric text, or parseInt throws. The courier line follows the delivery
		// type on its own line.
		deliveryMode.setText(getDeliveryType(Integer.parseInt(order
				.getSendType())));
		// Without a courier, a placeholder saying the seller has not filled it in is shown
		// instead.
		if (order.getDeliveryCompany() != null) {
			deliveryMode.append("\n快递公司：" + order.getDeliveryCompany());
		} else {
			deliveryMode.append("\n快递公司：卖家还没填写快递信息");
		}
	}

	/**
	 * 
	 * @Title: getOrderStatus
	 * @Description: 获得订单状态
	 */
	private String getOrderStatus(int flag) {
		// Flags outside 0 to 5 give an empty status text.
		String name = "";
		switch (flag) {
		case 0:
			name = "订单錯誤";
			break;
		case 1:
			name = "等待付款";
			break;
		case 2:
			name = "已付款";
			break;
		case 3:
			name = "已发货";
			break;
		case 4:
			name = "交易完成";
			break;
		case 5:
			name = "已作废";
			break;
		}
		return name;
	}

	/**
	 * 
	 * @Title: getDeliveryType
	 * @Description: 获得配送方式
	 */
	private String getDeliveryType(int flag) {
		// Only types 1 to 3 have labels; any other number shows an empty line before the courier
		// line.
		String name = "";
		switch (flag) {
		case 1:
			name = "只工作日送货（双休日、假日不用送）";
			break;
		case 2:
			name = "工作日，双休日与假日均可送货";
			break;
		case 3:
			name = "只双休日、假日送货（工作日不用送）";
			break;
		}
		return name;
	}

	@Override
	public void onClick(View v) {
		// Reached only through the pay button, whose listener setData adds after order is set.
		Intent mIntent = new Intent(this, WebViewActivity.class);
		mIntent.putExtra("order", order);
		mIntent.putExtra(Constants.ACCESS_TYPE, Constants.ORDER_ZHIFU_ACCESS);
		startActivity(mIntent);
	}

	/**
	 * 
	 * @ClassName: TaskHandler
	 * @Description: 用于接收获取订单详情的返回数据
	 * 
	 */
	class TaskHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler, so setData can touch the views here.
			super.handleMessage(msg);
			try {
				String resource = (String) msg.obj;
				// A null body is taken as a network failure; nothing is parsed and the screen
				// keeps its layout defaults.
				if (resource == null) {
					if (progress != null) {
						progress.dismiss();
					}
					showToast("网络状态不佳，请重试");
				} else {
					Serializer serializer = new Persister();
					Response response = serializer.read(Response.class,
							resource);
					// An empty orders list throws here, and the catch below dismisses the dialog
					// and shows the data error toast.
					order = response.getOrders().get(0);
					setData(order);
					if (progress.isShowing()) {
						progress.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				progress.dismiss();
				showToast("数据异常稍后再试");
			}
		}
	}

}
