/*
 * Lists the user's saved delivery addresses. Depending on the calling page, a tap either returns
 * the chosen address to an order, carries it with a gift into the gift-receiving screen, or opens
 * a dialog to edit or delete it. The list is requested again on every onResume, so additions and
 * edits made elsewhere show up on return. One TaskHandler serves both requests, told apart by
 * msg.what: 1 loads the list and 2 confirms a deletion. goodsList is shared by the handler, the
 * adapter and the click listeners, and a deletion removes the row recorded in removeGoodsID.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Gifts;
import cn.jalmetia.chargeclient.bean.Goods;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.widget.CustomDialog;

import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * *可编辑，选择，删除shoppingcard的界面
 * 
 * 
 */
public class UpdateShoppingcartAddressActivity extends BaseActivity {
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	private LayoutInflater mInflater;
	private ListView addressListView;
	private RelativeLayout mProgressRelativeLayout;
	private RelativeLayout nullRelativeLayout;
	String orderAdressType;// 判断来源页面
	Goods checkedGoods;
	AddressAdapter addressAdapter;
	/**
	 * Position of the last tapped address, sent back as checkedGoodsId.
	 */
	int checkedGoodsID = 0;
	/**
	 * Position of the row whose delete request is pending; it must be set before the request is
	 * sent.
	 */
	int removeGoodsID = 0;
	/**
	 * Gift handed in by the caller and forwarded unchanged on the gift path.
	 */
	Gifts gift;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcard_address);
		ManageActivity.getInstance().addActivity(this);

		setCurrentTitle("收货地址");

		initeView();
		Intent mIntent = getIntent();
		orderAdressType = mIntent.getStringExtra(Constants.USER_ORDER_ADDRESS_TYPE);
		gift = (Gifts) mIntent.getSerializableExtra("checkedgift");
		// Set in onCreate, before onResume starts the request whose reply triggers the first
		// inflation.
		mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setLeftBack();
	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		StringBuffer sb = new StringBuffer();
		sb = sb.append("memUserId=" + PrefHelper.getUserId(this));
		String strUrl = buildUrl(Constants.URL.SELECT_SHOPPINGCART_ADDRESSLIST_URL, sb.toString());

		// Without network no request is made and the current screen stays as it is.
		if (JalmetiaUtils.getInstance(this).checkIsNetAvailable()) {
			new HttpTask(strUrl, null, new TaskHandler(), 1).start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume covers returns from the add and edit screens.
		initDate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		finish();
	}

	/**
	 * 初始化“添加地址”按钮和各个视图
	 */
	private void initeView() {
		setRightBt("添加地址", android.R.color.transparent,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								UpdateShoppingcartAddressActivity.this,
								AddAndEditShoppingcartAddressActivity.class);
						// "address" is 2 for adding here and 1 for editing in the dialog below.
						intent.putExtra("address", 2);
						startActivity(intent);
					}
				});
		addressListView = (ListView) findViewById(R.id.order_address__lstview);
		mProgressRelativeLayout = (RelativeLayout) findViewById(R.id.order_address_progbar);
		nullRelativeLayout = (RelativeLayout) findViewById(R.id.order_address_null);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	class TaskHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			Serializer serializer = new Persister();

			try {
				// Parsing is skipped for a null reply, so that case reaches the network toast
				// instead of the catch block.
				Response response = result == null ? null : serializer.read(Response.class, result);
				int id = msg.what;

				if (result == null) {
					mProgressRelativeLayout.setVisibility(View.GONE);
					Toast.makeText(UpdateShoppingcartAddressActivity.this,
							"网络状态不佳稍后再试",
							1000).show();
				} else if (response.getCode() == -1 && id == 2) {//代表该地址已经被使用，不准删除
					Toast.makeText(UpdateShoppingcartAddressActivity.this,
							"收货地址已经被使用不允许删除",
							1000).show();
				} else if (response.getCode() == 1) {
					if (1 == id) {
						// A load replaces the whole list, while a confirmed delete only removes
						// the local row rather than reloading.
						goodsList = (ArrayList<Goods>) response.getGoods();
					} else if (2 == id) {
						// Removes by index, e.g. a removeGoodsID of 2 drops the third row.
						goodsList.remove(removeGoodsID);
					}
					if (goodsList == null || goodsList.size() < 1) {
						mProgressRelativeLayout.setVisibility(View.GONE);
						nullRelativeLayout.setVisibility(View.VISIBLE);
						addressListView.setVisibility(View.GONE);
						Toast.makeText(UpdateShoppingcartAddressActivity.this,
								"还没有添加地址",
								1000).show();

					} else {

						mProgressRelativeLayout.setVisibility(View.GONE);
						nullRelativeLayout.setVisibility(View.GONE);
						addressListView.setVisibility(View.VISIBLE);
						// A new adapter is built and the click listener is reinstalled after every
						// successful reply.
						addressAdapter = new AddressAdapter();
						addressListView.setAdapter(addressAdapter);
						// 当从订单界面中过来
						if (Constants.UPDATE_ORDER_ADDRESS.equals(orderAdressType)) {
							addressListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent, View v,
												int position, long id) {

											checkedGoodsID = position;
											Intent data = new Intent(
													UpdateShoppingcartAddressActivity.this,
													OrderSettlementActivity.class);

											// With an empty list, checkedGoods keeps its earlier
											// value, which is null on first use.
											if (goodsList != null
													&& goodsList.size() > 0) {
												checkedGoods = goodsList
														.get(checkedGoodsID);
											}
											data.putExtra("checkedGoods",
													checkedGoods);
											data.putExtra("checkedGoodsId",
													checkedGoodsID);
											// The chosen address and its position go back to the
											// caller with result code 0.
											setResult(0, data);
											finish();

										}
									});
						} else if (Constants.GIFT_UPDATE_ORDER_ADDRESS
								.equals(orderAdressType)) {
							addressListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent, View v,
												int position, long id) {

											checkedGoodsID = position;
											Intent data = new Intent(
													UpdateShoppingcartAddressActivity.this,
													ReceiveGiftActivity.class);

											if (goodsList != null
													&& goodsList.size() > 0) {
												checkedGoods = goodsList
														.get(checkedGoodsID);
											}
											data.putExtra("checkedGoods",
													checkedGoods);
											data.putExtra("checkedgift", gift);
											// The gift path starts the next screen directly
											// instead of returning a result.
											startActivity(data);
											finish();
										}
									});
						} else {

							addressListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												final AdapterView<?> parent,
												View v, final int position,
												long id) {

											// The dialog gets the row position; both callbacks
											// receive an id that is used as the index into
											// goodsList.
											final CustomDialog dialog = new CustomDialog(
													UpdateShoppingcartAddressActivity.this,
													position);
											dialog.show();
											dialog.setOnEditAddressClickListener(new CustomDialog.OnEditAddressClickListener() {

												@Override
												public void onclickListenr(
														int id) {
													Goods mGoods = goodsList
															.get(id);
													Intent intent = new Intent(
															UpdateShoppingcartAddressActivity.this,
															AddAndEditShoppingcartAddressActivity.class);
													intent.putExtra("address", 1);
													intent.putExtra("goods",
															mGoods);
													startActivity(intent);
													dialog.dismiss();
												}
											});
											dialog.setOnDeleteAddressClickListener(new CustomDialog.OnDeleteAddressClickListener() {

												@Override
												public void onclickListenr(
														int id) {
													removeGoodsID = id;
													StringBuffer sb = new StringBuffer();
													sb = sb.append("memUserId="
															+ PrefHelper
																	.getUserId(UpdateShoppingcartAddressActivity.this));
													String strUrl = buildUrl(
															Constants.URL.DELETE_ADDRESS_URL,
															sb.toString());
													ArrayList<Paramater> parameterList = new ArrayList<Paramater>();
													Paramater namePara = new Paramater(
															"id",
															goodsList
																	.get(id)
																	.getId());

													parameterList
															.add(namePara);

													// The request body is built from a single "id"
													// parameter under a "goods" element.
													String paramXml = JalmetiaUtils
															.getInstance(
																	UpdateShoppingcartAddressActivity.this)
															.buildXML("goods",
																	parameterList);
													System.out.println(strUrl);
													if (JalmetiaUtils
															.getInstance(UpdateShoppingcartAddressActivity.this)
															.checkIsNetAvailable()) {
														// Tagged 2 so the handler treats the reply as a
														// deletion.
														new HttpTask(strUrl,
																paramXml,
																new TaskHandler(),
																2).start();
													}

													dialog.dismiss();
												}
											});
										}
									});
						}

					}
				}

			} catch (Exception e) {
				// Any failure while parsing or updating views is only logged, leaving the screen
				// as it was.
				Log.i("tag", "" + e);
			}
		};
	}

	/**
	 * Reads goodsList directly. getItem returns null and getItemId returns 0, so the click
	 * listeners work from positions alone.
	 */
	class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * A single field reassigned on every getView call, so it only ever refers to the row being
		 * bound.
		 */
		private Holder holder;

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Recycled rows reuse the Holder stored in their tag instead of looking up views
			// again.
			if (arg1 != null) {
				holder = (Holder) arg1.getTag();
			} else {
				holder = new Holder();
				arg1 = mInflater.inflate(R.layout.shoppingcard_address_list_item,
						null);
				holder.name = (TextView) arg1.findViewById(R.id.shopping_name);
				holder.phone = (TextView) arg1.findViewById(R.id.shopping_phone);
				holder.address = (TextView) arg1
						.findViewById(R.id.shopping_address);
				holder.detailAddress = (TextView) arg1
						.findViewById(R.id.shopping_detailaddress);
				holder.zip = (TextView) arg1.findViewById(R.id.shopping_zip);
				arg1.setTag(holder);

			}

			Goods goods = goodsList.get(arg0);

			holder.name.setText(goods.getName());
			holder.phone.setText(goods.getPhone());

			holder.address.setText(goods.getAddress());

			// With a province the text reads "province  city  address" (two spaces between parts);
			// otherwise it shows the address alone.
			if (goods.getProvinceName() != null) {
				holder.detailAddress.setText(goods.getProvinceName() + "  "
						+ goods.getCityName() + "  " + goods.getAddress());
			} else {
				holder.detailAddress.setText(goods.getAddress());
			}
			holder.zip.setText(goods.getPostalCode());

			return arg1;

		}

		class Holder {

			private TextView name;
			private TextView phone;
			private TextView address;
			private TextView detailAddress;
			private TextView zip;
		}
	}
}
