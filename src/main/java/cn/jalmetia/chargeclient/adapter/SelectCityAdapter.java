/*
 * Presents names as a single-choice list of radio buttons for
 * AddAndEditShoppingcartAddressActivity, with temp holding the checked position. Each button takes
 * its row position as its view id. Checking a button finds the previously checked one in the given
 * layout by that id, unchecks it, records the new position and notifies the activity. getTemp
 * reports the current choice.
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

public class SelectCityAdapter extends BaseAdapter {
	private ArrayList<String> pros;
	private LayoutInflater inflater;
	private AddAndEditShoppingcartAddressActivity context;
	/**
	 * Index of the checked row, or -1 for none; the constructor overwrites it with the caller's
	 * initial choice.
	 */
	private int temp = -1;
	/**
	 * Container searched by id to find the previously checked button.
	 */
	private View layout;

	public SelectCityAdapter(ArrayList<String> pros,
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder_City holder;
		if (convertView == null) {
			holder = new Holder_City();
			convertView = inflater.inflate(R.layout.item_select_city, null);
			holder.rButton = (RadioButton) convertView
					.findViewById(R.id.select_city_button);
			holder.text = (TextView) convertView
					.findViewById(R.id.select_city_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder_City) convertView.getTag();
		}
		String name = pros.get(position);
		holder.text.setText(name);
		// A recycled row still has the listener of its old position: drop it before the check
		// state is set, so setting it selects nothing.
		holder.rButton.setOnCheckedChangeListener(null);
		// Check state comes from temp, so a row scrolled back into view shows the right state even
		// if its button was never unchecked directly.
		if (position == temp) {
			holder.rButton.setChecked(true);
		} else {
			holder.rButton.setChecked(false);
		}
		// With the position as id, findViewById(temp) below reaches the previous row's button;
		// this works only while no other view in the layout uses an id equal to a row position.
		holder.rButton.setId(position);

		// Keep only one button checked: uncheck the previous one by its id
		holder.rButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking fires this listener with false, which is ignored, so
						// unchecking the old button does not recurse.
						if (isChecked) {
							if (temp != -1) {
								RadioButton tempRadio = (RadioButton) layout
										.findViewById(temp);
								// Null when the previous row has scrolled off; its state is
								// restored from temp when that row is bound again.
								if (tempRadio != null) {
									tempRadio.setChecked(false);
								}
							}
							temp = buttonView.getId();
							// Called after temp is updated, so getTemp already returns the new
							// position when the activity is notified.
							context.setCityName();
						}
					}
				});

		return convertView;
	}

	public int getTemp() {
		return temp;
	}

	public class Holder_City {
		public RadioButton rButton;
		TextView text;
	}
}
