/*
 * Lists point-reward log entries, each showing its month, a description with the spending amount,
 * and the points prefixed with a plus sign. When the log is empty it shows a single placeholder
 * row instead.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.PointLog;

import java.util.List;

public class PointLogAdapter extends BaseAdapter {

	private Context context;
	private List<PointLog> scoreAdds;

	public PointLogAdapter(Context context, List<PointLog> scoreAdds) {
		this.context = context;
		this.scoreAdds = scoreAdds;
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so the placeholder can be shown; the list itself
		// must not be null.
		return scoreAdds.size() == 0 ? 1 : scoreAdds.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_score_add, null);
			holder.timeTxt = (TextView) convertView
					.findViewById(R.id.item_score_add_time);
			holder.contentTxt = (TextView) convertView
					.findViewById(R.id.item_score_add_text);
			holder.numTxt = (TextView) convertView
					.findViewById(R.id.item_score_add_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (scoreAdds.size() == 0) {
			// For the placeholder row only the content text is set, and it is centred.
			holder.contentTxt.setText("暂无记录");
			holder.contentTxt.setGravity(Gravity.CENTER);
		} else {
			int money = scoreAdds.get(position).getMoney();
			int points = scoreAdds.get(position).getPoints();
			String date = scoreAdds.get(position).getLogDate();
			// Characters 0 to 3 are the year and 5 to 6 the month, skipping the separator at index
			// 4, so a date in the form yyyy-MM... becomes the year, a year sign, the month and a
			// month sign; a shorter date throws.
			String year = date.substring(0, 4);
			String month = date.substring(5, 7);
			String time = year + "年" + month + "月";
			String source = "消费额满" + money + ",赠送积分";
			holder.timeTxt.setText(time);
			holder.contentTxt.setText(source);
			holder.numTxt.setText("+" + points);
		}
		return convertView;
	}

	class ViewHolder {
		TextView timeTxt;
		TextView contentTxt;
		TextView numTxt;
	}
}
