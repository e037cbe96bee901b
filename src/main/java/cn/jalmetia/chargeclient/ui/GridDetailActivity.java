/*
 * Shows the togird_details layout, registers with ManageActivity, and toasts the integer
 * "gridCase" extra, or -1 when the launching intent lacks it.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.ManageActivity;

public class GridDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.togird_details);
		ManageActivity.getInstance().addActivity(this);
		Intent gridIntent = getIntent();
		int gridCase = gridIntent.getIntExtra("gridCase", -1);
		Toast.makeText(this, gridCase+"", Toast.LENGTH_SHORT).show();
	}
}
