/*
 * Offers province names as a single-choice list of radio buttons, keeping the chosen position in
 * temp (-1 for none). The choice is handed back to the hosting address activity through
 * setCityData. Each row's button takes its position as its id, which is how a new choice finds and
 * unchecks the previously chosen button inside layout.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.ui.AddAndEditShoppingcartAddressActivity;

import java.util.ArrayList;

/**
 * 省份单选列表，与 SelectCityAdapter 同一行布局。temp 为选中的位置，-1 表示未选。
 * 选中一个省份后由页面换成该省的城市列表。
 */
public class SelectProsAdapter extends BaseAdapter {
	private ArrayList<String> pros;
	private LayoutInflater inflater;
	private AddAndEditShoppingcartAddressActivity context;
	/**
	 * The selected position, -1 until a choice is made and read back through getTemp.
	 */
	private int temp = -1;
	private View layout;

	public SelectProsAdapter(ArrayList<String> pros,
			AddAndEditShoppingcartAddressActivity context, View layout, int temp) {
		this.pros = pros;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout = layout;
		this.temp = temp;
	}

	@Override
	public int getCount() {
		return pros.size();
	}

	@Override
	public Object getItem(int position) {
		return pros.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_select_city, null);
			holder.rButton = (RadioButton) convertView
					.findViewById(R.id.select_city_button);
			holder.text = (TextView) convertView
					.findViewById(R.id.select_city_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.text.setText(pros.get(position));
		// 先去掉监听再设置选中状态，免得回收的行触发选择
		holder.rButton.setOnCheckedChangeListener(null);
		// Checked state comes from temp alone, so a recycled row shows the right state for its new
		// position.
		holder.rButton.setChecked(position == temp);
		// 按钮的id设为位置，便于在layout中找回上一个选中的按钮
		holder.rButton.setId(position);
		holder.rButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking the previous button fires its listener with isChecked false,
						// which is ignored, so only the new choice updates temp.
						if (isChecked) {
							if (temp != -1) {
								RadioButton tempRadio = (RadioButton) layout
										.findViewById(temp);
								if (tempRadio != null) {
									tempRadio.setChecked(false);
								}
							}
							// temp is updated before setCityData is called, so getTemp already
							// returns the new position during that call.
							temp = buttonView.getId();
							// 选定省份，页面换成城市列表
							context.setCityData();
						}
					}
				});
		return convertView;
	}

	/**
	 * 选中的位置，未选为 -1
	 */
	public int getTemp() {
		return temp;
	}

	public class Holder {
		public RadioButton rButton;
		TextView text;
	}
}
