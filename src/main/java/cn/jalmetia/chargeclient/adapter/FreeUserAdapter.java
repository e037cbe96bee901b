/*
 * Lists redeemed-gift records as a content line and a date. When the list is empty it reports one
 * placeholder row, so the screen shows a no-records message instead of an empty list.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.FreeUser;

import java.util.List;

/**
 * 积分兑换（领取赠品）记录。列表为空时与 PointLogAdapter 一样显示一行“暂无记录”。
 */
public class FreeUserAdapter extends BaseAdapter {

	private Context context;
	private List<FreeUser> freeUsers;

	public FreeUserAdapter(Context context, List<FreeUser> freeUsers) {
		this.context = context;
		this.freeUsers = freeUsers;
	}

	@Override
	public int getCount() {
		// An empty list still reports one row, which getView fills with the placeholder; for
		// example, 0 records give 1 row and 3 records give 3 rows.
		return freeUsers.size() == 0 ? 1 : freeUsers.size();
	}

	@Override
	public Object getItem(int position) {
		// The placeholder row has no record behind it, so callers get null for it.
		return freeUsers.size() == 0 ? null : freeUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_score_history, null);
			holder.contentTxt = (TextView) convertView
					.findViewById(R.id.item_score_content);
			holder.timeTxt = (TextView) convertView
					.findViewById(R.id.item_score_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (freeUsers.size() == 0) {
			holder.contentTxt.setText("暂无记录");
			holder.contentTxt.setGravity(Gravity.CENTER);
			holder.timeTxt.setText("");
		} else {
			FreeUser freeUser = freeUsers.get(position);
			// 如：兑换“保温杯”，消耗积分50
			holder.contentTxt.setText("兑换“" + freeUser.getProductName()
					+ "”，消耗积分" + freeUser.getExpensePoints());
			// 时间只取日期部分（yyyy-MM-dd）
			String time = freeUser.getExpenseTime();
			if (time != null && time.length() > 10) {
				// Values longer than ten characters keep only their first ten; for example, a
				// 19-character value is cut to 10. Shorter values and null pass through unchanged.
				time = time.substring(0, 10);
			}
			holder.timeTxt.setText(time);
		}
		return convertView;
	}

	class ViewHolder {
		TextView contentTxt;
		TextView timeTxt;
	}
}
