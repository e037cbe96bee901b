/*
 * Lists help entries. It requests HELP_LIST with no parameters behind a progress dialog, and the
 * handler parses the XML Response. When the list is non-empty, the handler attaches a
 * HelperAdapter over it. Tapping a row opens HelpDetailActivity with that entry's id as
 * "helper_id". The customHelps field is shared by the handler, which fills it, and the click
 * listener, which reads it.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.adapter.HelperAdapter;
import cn.jalmetia.chargeclient.bean.CustomHelp;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;

import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class HelperActivity extends BaseActivity {

	private ListView listview;
	private HelperAdapter adapter;
	private List<CustomHelp> customHelps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_helper_list);
		ManageActivity.getInstance().addActivity(this);
		setCurrentTitle(getString(R.string.helper_title));
		listview = (ListView) findViewById(R.id.list_helper);

		String url;
		buildProgrssDialog("请稍候", "加载中。。。");
		url = buildUrl(Constants.URL.HELP_LIST, null);
		new HttpTask(url, null, handler).start();
		// Registered before the reply arrives. Positions index customHelps, the same list given to
		// the adapter.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(HelperActivity.this, HelpDetailActivity.class);
				String helpId = customHelps.get(position).getId();
				intent.putExtra("helper_id", helpId);
				startActivity(intent);
			}

		});
		 setOnLeftBtnClickListener();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Dismissed first so the dialog closes even if parsing throws.
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			try {
				String resource = (String) msg.obj;
				Serializer serializer = new Persister();
				Response response = serializer.read(Response.class, resource);
				customHelps = response.getCustomHelps();
				// A null or empty list leaves no adapter set, so the list stays blank. Parse
				// errors are only printed, with no toast.
				if(customHelps!=null&&customHelps.size()>0){
				adapter = new HelperAdapter(HelperActivity.this, customHelps);
				listview.setAdapter(adapter);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Shows the title bar's left button and makes it finish this screen.
	 */
	public void setOnLeftBtnClickListener() {

		Button backButton = (Button) findViewById(R.id.title_bar_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
