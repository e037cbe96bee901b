/*
 * Supply-or-demand detail screen. The constructor hands the base class its layout, title and
 * dataType "6", and showDetail fills the kind, category, quantity and expiry views from the
 * response's supply before the shared title, image and body.
 */
package cn.jalmetia.chargeclient.ui;

import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.Supply;

/**
 * 供求详情界面 (dataType 6)
 */
public class DetailSupportActivity extends ContentDetailActivity {

	private TextView				type;					// 供应 / 求购
	private TextView				typeName;				// 供求分类
	private TextView				num;					// 数量
	private TextView				overTime;				// 有效期

	public DetailSupportActivity() {
		super(R.layout.activity_support_detail, "供求详情", "6", R.id.support_detail_title, R.id.support_detail_img,
				R.id.support_detail_webview);
	}

	@Override
	protected void initScreenViews() {
		type = (TextView) findViewById(R.id.support_detail_type);
		typeName = (TextView) findViewById(R.id.support_detail_suppyTypeName);
		num = (TextView) findViewById(R.id.support_detail_num);
		overTime = (TextView) findViewById(R.id.support_detail_overtime);
	}

	@Override
	protected boolean showDetail(Response response) {
		Supply supply = response.getSupply();
		if (supply == null) {
			// No supply in the reply: returning false makes the base class show the no-data toast.
			return false;
		}
		// type 1 供应，2 求购
		type.setText("2".equals(supply.getType()) ? "求购" : "供应");
		typeName.setText(supply.getSuppyTypeName());
		num.setText(supply.getNum());
		// dateOnly cuts the expiry down to its date part.
		overTime.setText(dateOnly(supply.getOverTime()));
		showCommon(supply.getTitle(), supply.getPictureUrl(), supply.getContent(), supply.getId());
		return true;
	}
}
