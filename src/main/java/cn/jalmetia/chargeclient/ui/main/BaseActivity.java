/*
 * Gives screens that extend it shared title-bar wiring, dialogs, a "collect" request and image
 * helpers. Each instance registers with ManageActivity in onCreate, so subclasses must call
 * super.onCreate. A collect click reads the stored user id, builds XML through makeParams and
 * buildXML, and starts an HttpTask; TaskHandler then turns the parsed Response code into a toast.
 * BuildDialog's logout stores user id "0", which the collect path treats as logged out. The
 * title-bar helpers look up views by id, so a layout holding those ids must be set first.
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
import cn.jalmetia.chargeclient.ui.UserCenterActivity;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ImageUtil;
import cn.jalmetia.chargeclient.utils.ManageActivity;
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

public class BaseActivity extends Activity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Set by buildProgrssDialog so callers can dismiss the dialog later; each call replaces the
	 * earlier reference.
	 */
	public ProgressDialog progress;
	public int BACK_FLAG = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A subclass that skips super.onCreate is never registered here.
		ManageActivity.getInstance().addActivity(this);
	}

	public boolean checkClientType(String clientType) {
		// A missing preference reads as "", so until a type is stored only an empty argument
		// matches; a null argument throws NullPointerException at equals.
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

	/**
	 * The dialog is built on this activity, but its only button finishes the passed activity and
	 * then ends the whole process.
	 */
	public void NetDisable(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);

		builder.setTitle(R.string.net_error_title);
		builder.setMessage(R.string.net_error_msg);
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
		// Needs a layout with title_bar_text already set, otherwise findViewById returns null and
		// setText throws.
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
				// CLEAR_TOP: if SearchActivity is already in the task, the activities above it are
				// closed rather than a second copy being stacked on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	public void setOnSearchClickListenerAtHome(final Context context) {
		// This is the same button that setOnRightClickListener and setRightBt configure; a view
		// keeps one click listener, so the helper called last decides what it does.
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

	public void setOnRightClickListener(final Context context, final JalmetiaApplication application) {
		Button navButton = (Button) findViewById(R.id.title_bar_right);
		// The anchor is looked up once here and captured, so the popup is placed against the view
		// with id t as found when the listener was set.
		final View view = findViewById(R.id.t);
		navButton.setVisibility(View.VISIBLE);
		navButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_nav_selecter));
		navButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MenuListView popwindow = MenuListView.getMenuListView();
				popwindow.showPopupWindow(context, application, view);
			}
		});
	}

	public void setCollectListener(View collect, final String tDataType, final String tParam, final String idParam) {
		collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time rather than at setup, so a login or logout made after the
				// listener was attached is honoured.
				String userId = PrefHelper.getUserId(BaseActivity.this);
				String paramStr = makeParams(userId, tDataType, tParam, idParam);
				// "0" is what BuildDialog stores on logout, so a logged-out or missing id opens
				// UserCenterActivity with request code 22 instead of sending the request.
				if (userId == null || "0".equals(userId)) {
					showToast("您没有登录！");
					Intent intent = new Intent(BaseActivity.this, UserCenterActivity.class);
					intent.putExtra(Constants.FROM_TYPE, "DetailInfoActivity");
					startActivityForResult(intent, 22);
				} else {
					String url = buildUrl(Constants.URL.ADD_COLLECT_URL, null);
					// The handler is created in onClick on the UI thread, so its handleMessage and
					// the toasts run on the main looper.
					new HttpTask(url, paramStr, new TaskHandler()).start();
				}
			}
		});
	}

	/**
	 * Confirm clears the stored name, password, email, phone and registration time, sets user id
	 * to "0", blanks the PropUtil credentials, then opens TabHomeActivity; cancel only dismisses.
	 */
	public void BuildDialog() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.exit_title)
				.setMessage(R.string.exit_message)
				.setPositiveButton(R.string.tipword_confirm, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						PrefHelper.setUserName(BaseActivity.this, "");
						PrefHelper.setUserPassword(BaseActivity.this, "");
						PrefHelper.setUserEmail(BaseActivity.this, "");
						PrefHelper.setUserPhone(BaseActivity.this, "");
						PrefHelper.setUserId(BaseActivity.this, "0");
						PrefHelper.setUserRegTime(BaseActivity.this, "");
						PropUtil.getInstance().put("username", "");
						PropUtil.getInstance().put("password", "");
						startActivity(new Intent(BaseActivity.this, TabHomeActivity.class));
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

	/**
	 * Returns the raw stored id, not a boolean; callers compare it with null or "0" themselves.
	 */
	public String isLogin() {

		String userId = PrefHelper.getUserId(this);
		return userId;
	}

	/**
	 * 组装收藏请求数据
	 * 
	 * @param userId
	 * @param tDataType
	 * @param tParam
	 * @param idParam
	 * @return
	 */
	public String makeParams(String userId, String tDataType, String tParam, String idParam) {
		// Fields go under a "collect" parent in this order: siteId from preferences, userId,
		// infoType, infoTitle, infoId.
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
		// Unlike TaskHandler, a cast or parse failure here reaches the caller as an exception.
		String resource = (String) msg.obj;
		Serializer serializer = new Persister();

		Response response = serializer.read(Response.class, resource);
		return response;
	}

	public InputStream imageFetch(String source) throws MalformedURLException, IOException {
		// Opens the URL and blocks until content arrives, so it must run off the main thread,
		// where Android rejects network access.
		URL url = new URL(source);
		InputStream content = (InputStream) url.getContent();
		return content;
	}

	public Drawable getDrawableFromHtml(String source) {
		Drawable d = null;
		try {
			InputStream is = imageFetch(source);
			// Undecodable data gives a null drawable, which is returned as is; a malformed URL or
			// I/O error also leaves d null.
			d = Drawable.createFromStream(is, "src");
			is.close();
			if (d != null) {
				// A Drawable draws into its bounds, which start empty, so they are set to the
				// intrinsic size for the image to show.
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

			// A null stream returns null without decoding; a null decode or any other exception
			// below is caught and also yields null.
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
				// Each zoom is source over target and the larger wins, so the image fits inside
				// the box with its aspect ratio kept. Example: 600 high, 800 wide into 300 by 200
				// gives hZoom 2, wZoom 4, scale 1/4, result 150 by 200. A smaller source gets zoom
				// below 1 and is enlarged.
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

	protected void setLeftBack() {
		Button title_bar_left = (Button) findViewById(R.id.title_bar_left);
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 右按钮的setting
	 */
	protected void setRightBt(String name, int iconId, View.OnClickListener listener) {
		Button title_bar_Right = (Button) findViewById(R.id.title_bar_right);
		title_bar_Right.setText(name);
		title_bar_Right.setVisibility(View.VISIBLE);
		// Clearing the background first drops any drawable an earlier helper set before the new
		// resource applies.
		title_bar_Right.setBackgroundDrawable(null);
		title_bar_Right.setBackgroundResource(iconId);
		title_bar_Right.setOnClickListener(listener);

	}

}
