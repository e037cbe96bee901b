/*
 * Shows the signed-in user's shopping cart, with a checkbox for each item and a total for the
 * checked items. Each onResume requests the cart for the stored user id. TaskHandler stores the
 * reply in JalmetiaApplication, and setDatas then rebuilds flags with every item checked and
 * prices the selection through updateComputerPrice. deleteshoppingCart remembers a row and posts a
 * delete, and the reply to that delete removes the row from both lists. Buy hands the checked
 * items to the application and opens OrderSettlementActivity.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.adapter.ShoppingCartAdapter;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.ShoppingCart;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.ComputerPrice;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * The cart list lives in JalmetiaApplication. flags runs parallel to it, one checked state per item
 * at the same index, so the two lists must be changed together.
 */
public class ShoppingCartActivity extends BaseActivity{

	private Button shoppingcartBuy; // 购买按钮
	private TextView shoppingcartTotalPrice; // 总价
	private ListView shoppingcartListView; // 购物车列表
	/**
	 * Holds the cart list. It is hidden whenever the cart is empty.
	 */
	private LinearLayout shoppingcartVis; // 是否显示全部，是否有商品
	private ArrayList<ShoppingCart> shoppingCartList; // 购物车列表
	private ShoppingCartAdapter shoppingCartadapter;
	private ArrayList<Boolean> flags; // 记录列表项是否选中
	private JalmetiaApplication application;// 全局变量
	/**
	 * A single slot, so the delete reply acts on whichever position was recorded last.
	 */
	private int deletePosition; // 记录删除的项的位置，供删除购物车的回调函数使用
	private CheckBox check_all;// 全选
	/**
	 * shoppingcartProgbar is the loading overlay, null_layout is the empty-cart view and
	 * go_checkout is the checkout bar.
	 */
	private RelativeLayout shoppingcartProgbar, null_layout,go_checkout;
	private Button goShopping;  //去购物按钮
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_card);
		ManageActivity.getInstance().addActivity(this);
		initeView();
		// With the menu extra set, the title bar's left button is hidden. Otherwise setLeftBack
		// sets it up as a back button.
		boolean isMenu = getIntent().getBooleanExtra("menu", false);
		if (isMenu) {
			((Button) findViewById(R.id.title_bar_left)).setVisibility(View.GONE);
		}else {
			setLeftBack();
		}
		setCurrentTitle("购物车");
		// Set after initeView. The listeners made there read application only when they fire,
		// after onCreate has returned.
		application = (JalmetiaApplication) getApplication();
	}
	
	@Override
	protected void onResume() {
		// The cart is reloaded each time the screen comes back, so the list reflects the server.
		// When the network check fails, no request is sent.
		super.onResume();
		StringBuffer buffer = new StringBuffer();
		buffer = buffer.append("memUserId="
				+ PrefHelper.getUserId(this));
		String strUrl = JalmetiaUtils.getInstance(this).buildUrl(
				Constants.URL.SELECT_SHOPPINGCART_URL, buffer.toString());
		if (JalmetiaUtils.getInstance(this).checkIsNetAvailable()) {
			// what 8 tells TaskHandler that this is the cart list load.
			HttpTask task = new HttpTask(strUrl, null, new TaskHandler(),
					8);
			task.start();
		}
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key's down event finishes the screen, Back included. Only other key actions reach
		// the default handling.
		boolean flag = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			 finish();
			 flag = true;
		}else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
		}
	
	private void setDatas(){
		// May be null, and then the empty-cart view is shown instead.
		shoppingCartList = application.getShoppingCarts();
		flags = new ArrayList<Boolean>(); // 初始化购物车选项框事件
		if (shoppingCartList != null) {
			// 初始化每个商品的复选框状态
			for (int i = 0; i < shoppingCartList.size(); i++) {
				// Every item starts out checked, so the first total covers the whole cart.
				flags.add(new Boolean(true));  //初始化购物车条目选中
			}
			shoppingcartVis.setVisibility(View.VISIBLE);
			// A cart shown empty before gets its list and checkout bar back.
			null_layout.setVisibility(View.GONE);
			go_checkout.setVisibility(View.VISIBLE);
			// The adapter gets the same flags list, the total view and check_all, so it works on
			// the same check state.
			shoppingCartadapter = new ShoppingCartAdapter(this,
				shoppingCartList, flags, shoppingcartTotalPrice, check_all);
			shoppingcartListView.setAdapter(shoppingCartadapter);
			updateComputerPrice();
			shoppingcartProgbar.setVisibility(View.GONE);
		}else {
			nullShoppingcart();
			
		}
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initeView() {
		shoppingcartProgbar = (RelativeLayout) findViewById(R.id.shoppingcart_progbar);
		shoppingcartProgbar.setVisibility(View.VISIBLE);
		go_checkout = (RelativeLayout) findViewById(R.id.go_checkout);
		shoppingcartVis = (LinearLayout) findViewById(R.id.shoppingcart_vis); // 控制加入购物车是否显示
		shoppingcartListView = (ListView) findViewById(R.id.shoppingcart_item__lstview); // 初始化lstv
		shoppingcartBuy = (Button) findViewById(R.id.shoppingcart_buy); // 购买按钮
		shoppingcartTotalPrice = (TextView) findViewById(R.id.shoppingcart_total_price); // 总价
		check_all = (CheckBox) findViewById(R.id.checkbox_all);
		check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Sets every flag to the new value, refreshes the rows and then reprices.
				if (isChecked) {
					for (int i = 0; i < flags.size(); i++) {
						flags.set(i, true);
					}
					shoppingCartadapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < flags.size(); i++) {
						flags.set(i, false);
					}
					shoppingCartadapter.notifyDataSetChanged();
				}
				updateComputerPrice();
			}
		});
		shoppingcartBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<ShoppingCart> list = new ArrayList<ShoppingCart>();
				// flags stays null until setDatas runs. A tap before then sends an empty
				// selection.
				for (int i = 0; flags != null && i < flags.size(); i++) {
					if (flags.get(i)) {
						ShoppingCart shoppingCart = shoppingCartList.get(i);
						list.add(shoppingCart);
					}
				}
				// The checked items go to the application through setcarts before the order screen
				// starts.
				application.setcarts(list);
				Intent mIntent = new Intent(ShoppingCartActivity.this,
						OrderSettlementActivity.class);
				startActivity(mIntent);
			}
		});
		null_layout = (RelativeLayout) findViewById(R.id.null_layout);
		goShopping = (Button) findViewById(R.id.go_shopping);
		// Called after setOnClickListener, which turns clickable on. Buy stays inactive until a
		// list reply with code 1 arrives.
		shoppingcartBuy.setClickable(false);
	}

	/**
	 * 更新总价
	 * **/
	public void updateComputerPrice() {
		// Index i of flags belongs to index i of the list. For example, flags true, false, true
		// price items 0 and 2 only.
		shoppingCartList = application.getShoppingCarts();
		ArrayList<ShoppingCart> list = new ArrayList<ShoppingCart>();
		for (int i = 0; i < flags.size(); i++) {
			if (flags.get(i)) {
				list.add(shoppingCartList.get(i));
			}
		}
		ComputerPrice mComputerPrice = new ComputerPrice(list, null);
		shoppingcartTotalPrice.setText("￥"
				+ mComputerPrice.getTotalMemberPrice());
		shoppingcartProgbar.setVisibility(View.GONE);
	}
	
	/**
	 * 购物车为空时
	 */
	private void nullShoppingcart(){
		// Shows the empty view and hides the list, the checkout bar and the overlay. The
		// go-shopping button opens TabHomeActivity with toFlag 0 and then closes this screen.
		null_layout.setVisibility(View.VISIBLE);
		go_checkout.setVisibility(View.GONE);
		shoppingcartVis.setVisibility(View.GONE);
		shoppingcartProgbar.setVisibility(View.GONE);
		goShopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShoppingCartActivity.this,
						TabHomeActivity.class);
				intent.putExtra("toFlag", 0);
				startActivity(intent);
				ShoppingCartActivity.this.finish();
			}
		});
	}
	
	/**
	 * what 8 is a cart list load and what 2 is a delete. A list reply is applied only when the
	 * code is 1. A parse error is printed and shown, and the progress overlay is hidden.
	 */
	class TaskHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply body. It is null when the request failed, and then only a toast is shown.
			String resource = (String) msg.obj;
			Serializer serializer = new Persister();
			try {
			if (resource == null) {
				Toast.makeText(ShoppingCartActivity.this, "网络状态不佳稍后再试",
						1000).show();
				return;
			}
			Response response = serializer.read(Response.class,resource);
			// A list reply whose code is not 1 drops to the what 2 check and is ignored.
			if (response.getCode() == 1
					&&  msg.what == 8) {
				shoppingcartBuy.setClickable(true);
				ArrayList<ShoppingCart> list = (ArrayList<ShoppingCart>) response
						.getShoppingCart();
				// Stored in the application first, because setDatas reads the cart back from
				// there.
				application.setShoppingCarts(list);
				setDatas();
			} else if (msg.what == 2) {
				if (response.getCode() == 1) {
					// The row is removed at the same index from both lists, so flags stays aligned
					// with the cart.
					shoppingCartList.remove(deletePosition);
					flags.remove(deletePosition);
					if (shoppingCartList == null
							|| shoppingCartList.size() == 0) {
						nullShoppingcart();
					} else {
						shoppingCartadapter.notifyDataSetChanged();
					}
					// Reprices over the items that remain. An emptied cart gives the total of an
					// empty selection.
					updateComputerPrice();
					Toast.makeText(application, "删除购物车成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(application, "删除购物车失败",
							Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure also hides the overlay, so the screen does not stay on the
				// spinner.
				shoppingcartProgbar.setVisibility(View.GONE);
				Toast.makeText(ShoppingCartActivity.this, "数据异常稍后再试", 1000).show();
			}
		}
	}

	public void deleteshoppingCart(int position) {
		// Kept for the reply. The request carries memUserId in the URL and the item's commodityId
		// in an XML body with root shoppingCart.
		deletePosition = position;
		StringBuffer buffer = new StringBuffer();

		buffer = buffer.append("memUserId=" + PrefHelper.getUserId(this));
		String strUrl = JalmetiaUtils.getInstance(this).buildUrl(
				Constants.URL.DELETE_SHOPPINGCART_URL, buffer.toString());

		ArrayList<Paramater> params = new ArrayList<Paramater>();
		Paramater idPara = new Paramater("commodityId",
				shoppingCartList.get(position).getCommodityId());
		params.add(idPara);
		String paramXml = JalmetiaUtils.getInstance(this).buildXML(
				"shoppingCart", params);

		// what 2 tells TaskHandler that this is a delete reply.
		HttpTask task = new HttpTask(strUrl, paramXml, new TaskHandler(),
				2);
		task.start();
	}

}
