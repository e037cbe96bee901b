/*
 * Lists the gifts the signed-in member has claimed or redeemed, with each one's state. Every
 * onResume requests the gift list for the stored user id. The handler parses the XML reply into
 * Response, refills the shared freeUsers list in place, asks MyGiftAdapter to redraw and toggles
 * the empty-state layout. needPay and stateText hold the shared rules: a row with unpaid positive
 * freight shows the awaiting-freight state and a button to GiftPayFreightActivity. Reloading on
 * resume picks up the new state after the member pays.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.FreeUser;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 我的赠品：会员领取/兑换过的赠品及其状态。邮费未支付的可去支付（GiftPayFreightActivity）。
 * 每次 onResume 重新加载，支付返回后状态随之更新。
 */
public class MyGiftsActivity extends BaseActivity {

	/** payFlag：0 邮费未支付，1 已支付或免运费 */
	public static final int PAY_FLAG_UNPAID = 0;

	private ListView giftListView;
	private RelativeLayout progbar;
	private View nullLayout;
	/**
	 * The handler fills this list in place and the adapter reads it, so it is cleared and refilled
	 * rather than replaced, and the adapter always sees the current contents.
	 */
	private List<FreeUser> freeUsers = new ArrayList<FreeUser>();
	private MyGiftAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_gift);
		ManageActivity.getInstance().addActivity(this);
		setLeftBack();
		setCurrentTitle("我的赠品");
		giftListView = (ListView) findViewById(R.id.my_gift_item__lstview);
		progbar = (RelativeLayout) findViewById(R.id.my_giftlist_progbar);
		nullLayout = findViewById(R.id.my_giftlist_null);
		adapter = new MyGiftAdapter(this);
		giftListView.setAdapter(adapter);
		Button goHome = (Button) findViewById(R.id.no_gift_gohome);
		goHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyGiftsActivity.this, TabHomeActivity.class);
				// CLEAR_TOP brings back an existing home screen instead of stacking a new one
				// above this list.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String param = "memUserId=" + PrefHelper.getUserId(this);
		new HttpTask(buildUrl(Constants.URL.My_GIFT_URL, param), null, handler)
				.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progbar.setVisibility(View.GONE);
			String resource = (String) msg.obj;
			// A null reply means the request failed, and the previously shown list stays as it
			// was.
			if (resource == null) {
				showToast("网络状态不佳，请重试");
				return;
			}
			try {
				Serializer serializer = new Persister();
				Response res = serializer.read(Response.class, resource);
				freeUsers.clear();
				if (res.getFreeUsers() != null) {
					freeUsers.addAll(res.getFreeUsers());
				}
				adapter.notifyDataSetChanged();
				// 没有赠品时显示空白提示
				nullLayout.setVisibility(freeUsers.isEmpty() ? View.VISIBLE : View.GONE);
				giftListView.setVisibility(freeUsers.isEmpty() ? View.GONE : View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 邮费大于0且未支付
	 */
	static boolean needPay(FreeUser freeUser) {
		// Rows with a payFlag other than 0 (paid or free) and rows without freight never need
		// payment.
		if (freeUser.getPayFlag() != PAY_FLAG_UNPAID || freeUser.getFreight() == null) {
			return false;
		}
		try {
			// Freight arrives as a string: "8.00" needs paying, "0" or "0.00" does not, and an
			// unparsable value counts as nothing to pay.
			return Double.parseDouble(freeUser.getFreight()) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * status：0 待发货，1 已发货，2 已完成
	 */
	static String stateText(FreeUser freeUser) {
		// Unpaid freight overrides the delivery status, so such a row reads as awaiting freight
		// payment whatever its status; unknown status codes fall through to awaiting shipment.
		if (needPay(freeUser)) {
			return "待支付邮费";
		}
		switch (freeUser.getStatus()) {
		case 1:
			return "已发货";
		case 2:
			return "已完成";
		default:
			return "待发货";
		}
	}

	class MyGiftAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		MyGiftAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return freeUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return freeUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so every view, including the pay button and its listener, is
				// set again on each call.
				convertView = mInflater.inflate(R.layout.mygifts_list_item, null);
			}
			final FreeUser freeUser = freeUsers.get(position);
			((TextView) convertView.findViewById(R.id.gift_name)).setText(freeUser
					.getProductName());
			((TextView) convertView.findViewById(R.id.gift_order_no))
					.setText("订单号：" + freeUser.getOrderNo());
			((TextView) convertView.findViewById(R.id.gift_num)).setText(freeUser
					.getExpensePoints() > 0 ? "消耗积分" + freeUser.getExpensePoints()
					: "免费领取");
			((TextView) convertView.findViewById(R.id.gift_item_state))
					.setText(stateText(freeUser));
			Button payBt = (Button) convertView.findViewById(R.id.gift_goto_pay);
			if (needPay(freeUser)) {
				payBt.setVisibility(View.VISIBLE);
				payBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyGiftsActivity.this,
								GiftPayFreightActivity.class);
						intent.putExtra("freeUser", freeUser);
						startActivity(intent);
					}
				});
			} else {
				payBt.setVisibility(View.GONE);
				// Clearing the listener stops a recycled row from keeping a previous gift's pay
				// action.
				payBt.setOnClickListener(null);
			}
			return convertView;
		}
	}
}
