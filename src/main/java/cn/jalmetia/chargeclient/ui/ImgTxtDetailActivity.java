/*
 * Shows one image-and-text item (dataType "1") on the shared detail screen of
 * ContentDetailActivity. It passes its layout, title, type and view ids to the parent constructor
 * and fills only the release-time view itself.
 */
package cn.jalmetia.chargeclient.ui;

import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.ImgTxt;
import cn.jalmetia.chargeclient.bean.Response;

/**
 * 图文详情界面 (dataType 1)
 */
public class ImgTxtDetailActivity extends ContentDetailActivity {

	private TextView				time;

	public ImgTxtDetailActivity() {
		super(R.layout.activity_imgtxt_detail, "图文详情", "1", R.id.imgtxt_titleid, R.id.imgtxt_imgid,
				R.id.webView1);
	}

	@Override
	protected void initScreenViews() {
		time = (TextView) findViewById(R.id.imgtxt_timeid);
	}

	@Override
	protected boolean showDetail(Response response) {
		ImgTxt imgTxt = response.getImgtxt();
		// Returning false signals that the response carried no image-text item, and no view is
		// touched.
		if (imgTxt == null) {
			return false;
		}
		time.setText(dateOnly(imgTxt.getReleaseDate()));
		showCommon(imgTxt.getTitle(), imgTxt.getPictureUrl(), imgTxt.getContent(), imgTxt.getId());
		return true;
	}
}
