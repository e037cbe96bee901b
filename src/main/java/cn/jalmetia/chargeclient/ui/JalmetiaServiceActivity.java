/*
 * Entry screen for the e-link service menu, where three views open other screens. The search box
 * and the dinggao image open KeyWordSearchActivity, and the zhida image opens UrlSearchActivity.
 * Every click goes through OpenListener, which holds only the target class.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;

/**
 * e联服务（菜单配置的 e联 项）：搜索框和 dinggao 入口进入关键字网页搜索，zhida（直达）入口进入网址前往。
 */
public class JalmetiaServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jalmetia_service);
		setCurrentTitle(getString(R.string.tab_menu_service));
		// 搜索框只作入口，点击后到关键字搜索界面输入
		findViewById(R.id.mservice_edit).setOnClickListener(new OpenListener(KeyWordSearchActivity.class));
		findViewById(R.id.mservice_dinggao_img).setOnClickListener(new OpenListener(KeyWordSearchActivity.class));
		findViewById(R.id.mservice_zhida_img).setOnClickListener(new OpenListener(UrlSearchActivity.class));
	}

	/**
	 * One listener class is reused for every entry; it starts the stored activity class from this
	 * screen with no extras.
	 */
	class OpenListener implements View.OnClickListener {
		private Class<?> target;

		OpenListener(Class<?> target) {
			this.target = target;
		}

		@Override
		public void onClick(View v) {
			startActivity(new Intent(JalmetiaServiceActivity.this, target));
		}
	}
}
