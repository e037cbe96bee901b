/*
 * Drives the shopping cart list. Each row shows a ShoppingCart's product and count, a checkbox
 * whose state lives at the same index in flags, count controls and a delete button; list and flags
 * must stay the same length. A checkbox change updates flags, keeps checkAll in step, then asks
 * the activity to recompute the total. A count change goes through updateNum, which checks the
 * range and posts the new count as XML over HttpTask. NumHandler applies the new count only on a
 * success reply, then redraws the rows and recomputes the total.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.ShoppingCart;
import cn.jalmetia.chargeclient.ui.ProductDetailActivity;
import cn.jalmetia.chargeclient.ui.ShoppingCartActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.widget.ImageButtonAndEditView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 购物车列表：每行一个复选框（flags 中同一下标）、商品图、名称、原价、会员价、数量加减框和删除按钮。
 * 数量改动（加、减、直接输入后按完成）先交服务器，成功后才改本地数量并重算总价。
 */
public class ShoppingCartAdapter extends BaseAdapter {

	/** 每件商品允许的数量范围 */
	public static final int MIN_NUM = 1;
	/**
	 * For example, 0 and 100 are refused locally with a message, while 1 and 99 are sent to the
	 * server.
	 */
	public static final int MAX_NUM = 99;

	private ShoppingCartActivity context;
	private ArrayList<ShoppingCart> list;
	private ArrayList<Boolean> flags;
	private TextView totalPrice;
	/**
	 * The activity's select-all box; this adapter changes it only through syncCheckAll.
	 */
	private CheckBox checkAll;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public ShoppingCartAdapter(ShoppingCartActivity context,
			ArrayList<ShoppingCart> list, ArrayList<Boolean> flags,
			TextView totalPrice, CheckBox checkAll) {
		this.context = context;
		this.list = list;
		this.flags = flags;
		this.totalPrice = totalPrice;
		this.checkAll = checkAll;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.gallery_default)
				.showImageForEmptyUri(R.drawable.gallery_default)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shoppingcard_list_item, null);
			holder = new Holder();
			holder.check = (CheckBox) convertView.findViewById(R.id.shopingcard_checkbox);
			holder.img = (ImageView) convertView.findViewById(R.id.shopingcard_product_img);
			holder.name = (TextView) convertView.findViewById(R.id.shopingcard_product_name);
			holder.price = (TextView) convertView.findViewById(R.id.shopingcard_product_price);
			holder.memberPrice = (TextView) convertView
					.findViewById(R.id.shopingcard_product_memberprice);
			holder.num = (ImageButtonAndEditView) convertView
					.findViewById(R.id.shopingcard_product_num);
			holder.delete = (Button) convertView.findViewById(R.id.shopping_delete);
			holder.block = convertView.findViewById(R.id.shopingcard_product_block);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ShoppingCart cart = list.get(position);
		holder.name.setText(cart.getCommodity().getTitle());
		holder.price.setText("￥" + cart.getCommodity().getPrice());
		holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.memberPrice.setText("￥" + cart.getCommodity().getMemberPrice());
		// A null picture path shows the default drawable; any other path is appended to
		// BASE_URL_ADV.
		if (cart.getCommodity().getPictureUrl() != null) {
			ImageLoader.getInstance().displayImage(Constants.URL.BASE_URL_ADV
					+ cart.getCommodity().getPictureUrl(), holder.img, options);
		} else {
			holder.img.setImageResource(R.drawable.gallery_default);
		}
		// The count shown is the stored one, which changes only after the server accepts a new
		// count, so a redraw after a refusal puts the old value back.
		holder.num.setText(cart.getCommodityCount() + "");

		// The listener is removed before setChecked, so restoring a recycled row's state does not
		// write into flags or trigger a price update for the wrong position.
		holder.check.setOnCheckedChangeListener(null);
		holder.check.setChecked(flags.get(position));
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Listeners are replaced on every bind, so the captured position always matches
				// the row the checkbox now shows.
				flags.set(position, isChecked);
				syncCheckAll();
				context.updateComputerPrice();
			}
		});

		// Both buttons pass the value the count widget reports to updateNum; the stored count is
		// not touched here.
		holder.num.setonAddImageButtonClickListener(new ImageButtonAndEditView.onAddImageButtonClickListener() {
			@Override
			public void onclickListenr(String value) {
				updateNum(position, value);
			}
		});
		holder.num.setonDecreaseImageButtonClickListener(new ImageButtonAndEditView.onDecreaseImageButtonClickListener() {
			@Override
			public void onclickListenr(String value) {
				updateNum(position, value);
			}
		});
		// 直接输入数量后按“完成”提交
		final EditText numEdit = (EditText) holder.num.findViewById(R.id.shopping_num_editText);
		numEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL covers the enter key when no done action is sent; returning true
				// consumes the event so the editor does not act on it further.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
					updateNum(position, v.getText().toString().trim());
					return true;
				}
				return false;
			}
		});

		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removal is left to the activity, identified by the row's position.
				context.deleteshoppingCart(position);
			}
		});
		holder.block.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProductDetailActivity.class);
				// cart is final for this bind, so the block opens the product shown in this row.
				intent.putExtra("id", cart.getCommodityId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 全选框跟随各行：全部选中时勾上；有一行取消时去掉勾，
	 * 但全选框的监听会把所有行都清掉，所以之后把各行的状态还原。
	 */
	private void syncCheckAll() {
		// all is true when no entry is FALSE, so an empty flags list counts as all selected.
		boolean all = !flags.contains(Boolean.FALSE);
		if (all && !checkAll.isChecked()) {
			checkAll.setChecked(true);
		} else if (!all && checkAll.isChecked()) {
			// Worked example: flags [true, false, true] are copied, cleared by unchecking the box,
			// then written back as [true, false, true].
			ArrayList<Boolean> saved = new ArrayList<Boolean>(flags);
			checkAll.setChecked(false);
			for (int i = 0; i < saved.size(); i++) {
				flags.set(i, saved.get(i));
			}
			// Redraw so the rows show the restored flags rather than the cleared ones.
			notifyDataSetChanged();
		}
	}

	/**
	 * 检查数量范围后把新数量交给服务器
	 */
	void updateNum(int position, String value) {
		int num;
		try {
			// Any non-number, including empty text, is refused with a message, and the redraw puts
			// the stored count back into the edit box.
			num = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			Toast.makeText(context, "请输入正确的数量", Toast.LENGTH_SHORT).show();
			notifyDataSetChanged();
			return;
		}
		if (num < MIN_NUM) {
			Toast.makeText(context, "数量不能少于" + MIN_NUM, Toast.LENGTH_SHORT).show();
			notifyDataSetChanged();
			return;
		}
		if (num > MAX_NUM) {
			Toast.makeText(context, "数量不能超过" + MAX_NUM, Toast.LENGTH_SHORT).show();
			notifyDataSetChanged();
			return;
		}
		ShoppingCart cart = list.get(position);
		// The user id goes in the query string, and the commodity id and new count go in an XML
		// body rooted at shoppingCart.
		String strUrl = JalmetiaUtils.getInstance(context).buildUrl(
				Constants.URL.UPDATE_SHOPPINGCART_NUM_URL, "memUserId=" + PrefHelper.getUserId(context));
		ArrayList<Paramater> params = new ArrayList<Paramater>();
		params.add(new Paramater("commodityId", cart.getCommodityId()));
		params.add(new Paramater("commodityCount", num + ""));
		String paramXml = JalmetiaUtils.getInstance(context).buildXML("shoppingCart", params);
		// The handler holds the cart object itself rather than a position, so a success reply
		// updates that cart even if the list changes meanwhile. It is created on the thread
		// calling updateNum, the UI thread when called from the row listeners, so handleMessage
		// runs there and may touch views.
		new HttpTask(strUrl, paramXml, new NumHandler(cart, num)).start();
	}

	/**
	 * 数量修改的回复：1 成功，-2 余货不足，-3 已下架，-5/-6 数量超出范围
	 */
	class NumHandler extends Handler {
		private ShoppingCart cart;
		private int num;

		NumHandler(ShoppingCart cart, int num) {
			this.cart = cart;
			this.num = num;
		}

		@Override
		public void handleMessage(Message msg) {
			// A null reply body is reported as a network problem.
			String resource = (String) msg.obj;
			String text = null;
			try {
				if (resource == null) {
					text = "网络状态不佳稍后再试";
				} else {
					Serializer serializer = new Persister();
					// The reply is parsed as XML into Response with Simple's Persister; a parse
					// error falls to the catch and shows the generic failure message.
					Response response = serializer.read(Response.class, resource);
					switch (response.getCode()) {
					case 1:
						// Only code 1 changes the stored count; every other code leaves it
						// unchanged and shows a message.
						cart.setCommodityCount(num);
						break;
					case -2:
						text = "余货不足";
						break;
					case -3:
						text = "商品已下架";
						break;
					case -5:
						text = "数量不能少于" + MIN_NUM;
						break;
					case -6:
						text = "数量不能超过" + MAX_NUM;
						break;
					default:
						text = "修改数量失败";
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				text = "修改数量失败";
			}
			if (text != null) {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
			// Runs on success and failure alike: the redraw shows the stored count in place of
			// whatever was typed, and the total is recomputed from it.
			notifyDataSetChanged();
			context.updateComputerPrice();
		}
	}

	/**
	 * Views of one cart row, found once when the row is inflated and kept in its tag.
	 */
	class Holder {
		CheckBox check;
		ImageView img;
		TextView name;
		TextView price;
		TextView memberPrice;
		ImageButtonAndEditView num;
		Button delete;
		View block;
	}
}
