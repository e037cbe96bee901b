/*
 * Title-less dialog with two buttons that hand the id given to the constructor to an edit listener
 * or a delete listener. The buttons are wired in onCreate, and each click reads its listener field
 * at that moment. Listeners may therefore be set before or after show(), and a click with no
 * listener set does nothing.
 */
package cn.jalmetia.chargeclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.solteto.chargeclient.fourgrid_15571.R;

/**
 * 收货地址的操作框：修改 / 删除。构造时传入列表行的位置，回调时原样交回。
 * 监听在点击时才读取，所以可以在 show() 之后再设置。
 */
public class CustomDialog extends Dialog {

	/**
	 * Passed back unchanged to whichever listener is called.
	 */
	private int id;
	private OnEditAddressClickListener editListener;
	private OnDeleteAddressClickListener deleteListener;

	public interface OnEditAddressClickListener {
		void onclickListenr(int id);
	}

	public interface OnDeleteAddressClickListener {
		void onclickListenr(int id);
	}

	public CustomDialog(Context context, int id) {
		super(context);
		this.id = id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; once content is set, the
		// framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoppingcart_address_dialog);
		Button edit = (Button) findViewById(R.id.edit_shopping_address);
		Button delete = (Button) findViewById(R.id.delete_shopping_address);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editListener != null) {
					editListener.onclickListenr(id);
				}
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteListener != null) {
					deleteListener.onclickListenr(id);
				}
			}
		});
	}

	public void setOnEditAddressClickListener(OnEditAddressClickListener listener) {
		this.editListener = listener;
	}

	public void setOnDeleteAddressClickListener(OnDeleteAddressClickListener listener) {
		this.deleteListener = listener;
	}
}
