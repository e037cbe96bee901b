/*
 * Shows a Baidu map centred on the company coordinates held by the application, at zoom level 14.
 * It passes the activity's resume, pause and destroy events on to the MapView.
 */
package cn.jalmetia.chargeclient.ui;

import android.os.Bundle;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 企业地图：地图以配置里地图菜单给出的坐标（application 的 getLa()/getLo()）为中心。
 */
public class QiYeMapActivity extends BaseActivity {

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_map);
		setCurrentTitle(getString(R.string.more_map_lable));
		JalmetiaApplication application = (JalmetiaApplication) getApplication();
		mMapView = (MapView) findViewById(R.id.bmapsView);
		// GeoPoint takes integer micro-degrees, so 39.915 becomes 39915000; the cast drops any
		// further fraction.
		GeoPoint center = new GeoPoint((int) (application.getLa() * 1E6), (int) (application.getLo() * 1E6));
		mMapView.getController().setZoom(14);
		mMapView.getController().setCenter(center);
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}
}
