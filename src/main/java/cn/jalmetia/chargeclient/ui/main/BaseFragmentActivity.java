/*
 * Gives FragmentActivity-based screens shared title-bar wiring, dialogs, collect-request building
 * and image fetching. Unlike BaseActivity, onCreate here registers nothing with ManageActivity.
 * The title-bar helpers find views by id and need a layout with those ids already set. Logging out
 * through BuildDialog stores user id "0", which isLogin then returns.
 */
package cn.jalmetia.chargeclient.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.SearchActivity;
import cn.jalmetia.chargeclient.ui.TabHomeActivity;
import cn.jalmetia.chargeclient.utils.ImageUtil;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.utils.PropUtil;
import cn.jalmetia.chargeclient.widget.MenuListView;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class BaseFragmentActivity extends FragmentActivity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Assigned by buildProgrssDialog so the caller can dismiss it; a second call overwrites the
	 * reference.
	 */
	public ProgressDialog progress;
	public int BACK_FLAG = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only delegates to the superclass; no per-instance setup happens here.
		super.onCreate(savedInstanceState);
	}

	public boolean checkClientType(String clientType) {
		// An unset preference defaults to "", so only an empty argument matches it; a null
		// argument throws at equals.
		String clientModel = PrefHelper.getPreference(this).getString(Constants.CLIENT_TYPE, "");

		if (clientType.equals(clientModel)) {
			return true;
		} else {
			return false;
		}
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void NetDisable(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);

		builder.setTitle(R.string.net_error_title);
		builder.setMessage(R.string.net_error_msg);
		// The only button finishes the given activity, then kills this process and exits the VM.
		builder.setPositiveButton(R.string.tipword_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				activity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
		builder.create().show();
	}

	public void setCurrentTitle(String titleStr) {
		TextView title = (TextView) findViewById(R.id.title_bar_text);
		title.setText(titleStr);
	}

	public void setOnSearchClickListener(final Context context) {
		Button searchButton = (Button) findViewById(R.id.title_bar_right1);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchActivity.class);
				// With CLEAR_TOP, an existing SearchActivity in the task has the activities above
				// it closed instead of a new copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	public void setOnSearchClickListenerAtHome(final Context context) {
		// Shares title_bar_right with the menu and nav helpers; the last listener set on it wins.
		Button searchButton = (Button) findViewById(R.id.title_bar_right);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_search_selecter));
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	public void setOnMenuRightClickListener(final Context context, final JalmetiaApplication application) {
		Button navButton = (Button) findViewById(R.id.title_bar_right);
		navButton.setVisibility(View.VISIBLE);
		// Captured at setup and used as the popup anchor on every click.
		final View view = findViewById(R.id.t);
		navButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_nav_selecter));
		navButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs at info level under tag "tag" on each click before showing the popup.
				Log.i("tag", "showright");
				MenuListView popwindow = MenuListView.getMenuListView();
				popwindow.showPopupWindow(context, application, view);
			}
		});
	}

	/**
	 * Shows title_bar_right with the caller's listener but leaves its current background
	 * unchanged.
	 */
	public void setOnNavClickListener(OnClickListener l) {
		Button nav = (Button) findViewById(R.id.title_bar_right);
		nav.setVisibility(View.VISIBLE);
		nav.setOnClickListener(l);
	}

	public void BuildDialog() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.exit_title)
				.setMessage(R.string.exit_message)
				.setPositiveButton(R.string.tipword_confirm, new DialogInterface.OnClickListener() {

					// Blanks the stored profile fields and PropUtil credentials, sets user id to
					// "0", then opens TabHomeActivity; cancel just dismisses.
					public void onClick(DialogInterface dialog, int which) {
						PrefHelper.setUserName(BaseFragmentActivity.this, "");
						PrefHelper.setUserPassword(BaseFragmentActivity.this, "");
						PrefHelper.setUserEmail(BaseFragmentActivity.this, "");
						PrefHelper.setUserPhone(BaseFragmentActivity.this, "");
						PrefHelper.setUserId(BaseFragmentActivity.this, "0");
						PrefHelper.setUserRegTime(BaseFragmentActivity.this, "");
						PropUtil.getInstance().put("username", "");
						PropUtil.getInstance().put("password", "");
						startActivity(new Intent(BaseFragmentActivity.this, TabHomeActivity.class));
					}
				}).setNegativeButton(R.string.tipword_cancel, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	public void buildProgrssDialog(String title, String message) {
		progress = ProgressDialog.show(this, title, message);
	}

	public String buildUrl(String url, String param) {
		return JalmetiaUtils.getInstance(this).buildUrl(url, param);
	}

	public String buildXML(String parent, ArrayList<Paramater> paraList) {
		return JalmetiaUtils.getInstance(this).buildXML(parent, paraList);
	}

	public String isLogin() {
		// Raw stored id; "0" after a BuildDialog logout.
		String userId = PrefHelper.getUserId(this);
		return userId;

	}

	public String makeParams(String userId, String tDataType, String tParam, String idParam) {
		// Order under the "collect" parent: siteId, userId, infoType, infoTitle, infoId.
		ArrayList<Paramater> paraList = new ArrayList<Paramater>();
		Paramater siteId = new Paramater("siteId", PrefHelper.getSiteId(getApplicationContext()));
		paraList.add(siteId);
		Paramater userIdP = new Paramater("userId", userId);
		paraList.add(userIdP);
		Paramater tDataTypeP = new Paramater("infoType", tDataType);
		paraList.add(tDataTypeP);
		Paramater tParamP = new Paramater("infoTitle", tParam);
		paraList.add(tParamP);
		Paramater idParamP = new Paramater("infoId", idParam);
		paraList.add(idParamP);
		String paramStr = buildXML("collect", paraList);
		return paramStr;
	}

	public class TaskHandler extends Handler {
		public TaskHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String resource = (String) msg.obj;
			Serializer serializer = new Persister();
			try {
				Response response = serializer.read(Response.class, resource);
				int code = response.getCode();
				System.out.println(code);
				switch (code) {
				case 1:
					showToast("收藏成功！");
					break;
				case 2:
					showToast("收藏失败！");
					break;
				case 3:
					showToast("您已经收藏过了！");
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*---analyze result---*/
	public Response getResponse(Message msg) throws Exception {
		// Parse or cast failures propagate to the caller instead of being printed.
		String resource = (String) msg.obj;
		Serializer serializer = new Persister();

		Response response = serializer.read(Response.class, resource);
		return response;
	}

	public InputStream imageFetch(String source) throws MalformedURLException, IOException {
		// Blocking network read; run it off the main thread.
		URL url = new URL(source);
		InputStream content = (InputStream) url.getContent();
		return content;
	}

	public Drawable getDrawableFromHtml(String source) {
		Drawable d = null;
		try {
			InputStream is = imageFetch(source);
			d = Drawable.createFromStream(is, "src");
			is.close();
			if (d != null) {
				// Bounds start empty, so they are set to the intrinsic size for the drawable to
				// render.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return d;
	}

	public void shareAction(String title) {

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		shareIntent.putExtra(Intent.EXTRA_TEXT, title);
		startActivity(Intent.createChooser(shareIntent, getTitle()));
	}

	public Bitmap getImageFromNetwork(String path, int height, int width) {
		Bitmap bitmap = null;
		try {
			InputStream inputStream = ImageUtil.getRequest(path);

			// A null stream, a null decode or any thrown exception all end in a null return.
			if (inputStream == null) {
				return null;
			} else {
				Bitmap bit = BitmapFactory.decodeStream(inputStream);
				int bHeight = bit.getHeight();
				float hZoom;
				hZoom = (float) bHeight / height;
				int bWidth = bit.getWidth();
				float wZoom;
				wZoom = (float) bWidth / width;
				// The larger ratio is used for both axes. Example: 400 high, 300 wide into 200 by
				// 200 gives hZoom 2, wZoom 1.5, so scale 1/2 yields 200 by 150.
				if (hZoom > wZoom) {
					wZoom = hZoom;
				}
				System.out.println("bitmap" + bHeight + " " + bWidth + " " + wZoom);
				Matrix matrix = new Matrix();
				matrix.postScale(1 / wZoom, 1 / wZoom);
				bitmap = Bitmap.createBitmap(bit, 0, 0, bWidth, bHeight, matrix, true);
				System.out.println("reSizeBitmap" + bitmap.getHeight() + " " + bitmap.getWidth());
			}

		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
