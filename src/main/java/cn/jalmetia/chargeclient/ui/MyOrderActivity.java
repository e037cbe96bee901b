/*
 * Shows the signed-in member's orders and refreshes them each time the screen comes back to the
 * front. onResume checks connectivity, shows the spinner and requests the order list for the
 * stored user id. TaskHandler parses the XML into Response, replaces the orders field and notifies
 * OrderAdapter, which reads that field on every call. Tapping a row opens OrderDetailActivity with
 * the order number, and rows waiting for online payment also get a pay button that opens
 * WebViewActivity. statusName turns the flag string into display text.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Orders;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 我的订单：会员的订单列表（订单号、下单时间、总价、状态），
 * 点一行进订单详情；等待付款的在线支付订单有“去付款”按钮。
 * 每次回到本页（例如付款后）重新加载。
 */
public class MyOrderActivity extends BaseActivity {

	private ListView listView;
	private RelativeLayout progressLayout;
	private TextView nullView;
	/**
	 * Replaced wholesale by the handler; the adapter and the row click listener read the field
	 * each time, so they always use the latest list. It starts empty, and a missing list in the
	 * reply becomes an empty one, so it is never null.
	 */
	private List<Orders> orders = new ArrayList<Orders>();
	private OrderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle("我的订单");
		setLeftBack();
		listView = (ListView) findViewById(R.id.my_order_listview);
		progressLayout = (RelativeLayout) findViewById(R.id.order_progbar);
		nullView = (TextView) findViewById(R.id.none);
		adapter = new OrderAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyOrderActivity.this, OrderDetailActivity.class);
				intent.putExtra("orderNo", orders.get(position).getOrderNo());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String url = buildUrl(Constants.URL.My_ORDER_URL, "memUserId="
				+ PrefHelper.getUserId(this));
		// Without a connection no request starts, and the previous list stays on screen.
		if (JalmetiaUtils.getInstance(this).checkIsNetAvailable()) {
			progressLayout.setVisibility(View.VISIBLE);
			new HttpTask(url, null, new TaskHandler()).start();
		} else {
			showToast("网络状态不佳，请重试");
		}
	}

	/**
	 * 订单状态：1 等待付款，2 已付款，3 已发货，4 交易完成，5 已作废
	 */
	static String statusName(String flag) {
		// Flags are compared as strings with equals, so a null flag, like any value outside 1 to
		// 5, gives the order-error text.
		if ("1".equals(flag)) {
			return "等待付款";
		} else if ("2".equals(flag)) {
			return "已付款";
		} else if ("3".equals(flag)) {
			return "已发货";
		} else if ("4".equals(flag)) {
			return "交易完成";
		} else if ("5".equals(flag)) {
			return "已作废";
		}
		return "订单錯誤";
	}

	class TaskHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressLayout.setVisibility(View.GONE);
			String resource = (String) msg.obj;
			// A null reply means the request failed; the spinner is already hidden and the list is
			// left unchanged.
			if (resource == null) {
				showToast("网络状态不佳，请重试");
				return;
			}
			try {
				Serializer serializer = new Persister();
				Response response = serializer.read(Response.class, resource);
				orders = response.getOrders();
				if (orders == null) {
					orders = new ArrayList<Orders>();
				}
				nullView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
				listView.setVisibility(orders.isEmpty() ? View.GONE : View.VISIBLE);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				// A reply that fails to parse is only logged; the list and the empty-view
				// visibility stay as they were.
				e.printStackTrace();
			}
		}
	}

	class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.my_order_list_item, null);
			}
			final Orders order = orders.get(position);
			((TextView) convertView.findViewById(R.id.order_item_Text)).setText(order.getOrderNo());
			String date = order.getFormDate();
			// Keeps only the part before the last T, so a timestamp yyyy-MM-ddTHH:mm:ss shows as
			// yyyy-MM-dd; the > 0 check leaves a value that starts with T, or has none, unchanged.
			if (date != null && date.lastIndexOf("T") > 0) {
				date = date.substring(0, date.lastIndexOf("T"));
			}
			((TextView) convertView.findViewById(R.id.order_item_subtime)).setText(date);
			((TextView) convertView.findViewById(R.id.order_item_totalPrice)).setText("￥"
					+ order.getPrice());
			((TextView) convertView.findViewById(R.id.order_item_status)).setText(statusName(order
					.getFlag()));
			Button pay = (Button) convertView.findViewById(R.id.order_item_payment_button);
			// 与订单详情一致：等待付款且为在线支付(payType 2)时才能去付款
			if ("1".equals(order.getFlag()) && "2".equals(order.getPayType())) {
				pay.setVisibility(View.VISIBLE);
				pay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyOrderActivity.this, WebViewActivity.class);
						intent.putExtra("order", order);
						intent.putExtra(Constants.ACCESS_TYPE, Constants.ORDER_ZHIFU_ACCESS);
						startActivity(intent);
					}
				});
			} else {
				pay.setVisibility(View.GONE);
			}
			// 行内有按钮时，列表行要能点
			pay.setFocusable(false);
			return convertView;
		}
	}
}
