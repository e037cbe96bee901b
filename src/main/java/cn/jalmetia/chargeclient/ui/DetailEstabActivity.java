/*
 * Company detail screen. The constructor hands the base class its layout, title and dataType "5",
 * and showDetail fills address, contact and industry from the response's establishment before the
 * shared part.
 */
package cn.jalmetia.chargeclient.ui;

import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Establishment;
import cn.jalmetia.chargeclient.bean.Response;

/**
 * 企业详情界面 (dataType 5)
 */
public class DetailEstabActivity extends ContentDetailActivity {

	private TextView				address;
	private TextView				contact;				// 联系方式
	private TextView				industry;				// 所属行业

	public DetailEstabActivity() {
		super(R.layout.activity_company_detail, "企业详情", "5", R.id.company_detail_title, R.id.company_detail_img,
				R.id.company_detail_webview);
	}

	@Override
	protected void initScreenViews() {
		address = (TextView) findViewById(R.id.company_detail_address);
		contact = (TextView) findViewById(R.id.company_detail_contact);
		industry = (TextView) findViewById(R.id.company_detail_industry);
	}

	@Override
	protected boolean showDetail(Response response) {
		Establishment estab = response.getEstablishment();
		if (estab == null) {
			// No establishment in the reply: returning false makes the base class show the no-data
			// toast.
			return false;
		}
		address.setText(estab.getAddress());
		contact.setText(estab.getContact());
		industry.setText(estab.getIndustry());
		showCommon(estab.getTitle(), estab.getPictureUrl(), estab.getContent(), estab.getId());
		return true;
	}
}
