/*
 * Shows either a login form or the user center in this one activity, chosen by whether the stored
 * name and password are both empty, and switches between them with setContentView. Both a typed
 * login and the automatic login at startup post a member XML body, and the reply goes to
 * TaskHandler. On success it saves the member details through PrefHelper and PropUtil and rebuilds
 * the user center. Replies whose what is 1 are statistics replies and update the count badges.
 * Each setContentView must be followed by its matching init method, because the view fields are
 * looked up again from the new layout.
 */
package cn.jalmetia.chargeclient.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.adapter.UserCenterGridViewAdapter;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.UserInfo;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.utils.PropUtil;
import cn.jalmetia.chargeclient.widget.NoScrollListView;

import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 类的描述:用户中心Activity
 * 
 */
public class UserCenterActivity extends BaseActivity {
	
	private LinearLayout myOrderLayout;
	private LinearLayout myShoppingcartLayout;
	private TextView myshoppingcartNum;
	private TextView myOrderNum;
	private TextView email;
	private TextView regtime;
	private TextView phone;
	private TextView usernameTv;
	private Button exitButton;
	
	Button editUserPawBtn;
	private NoScrollListView mListView;
	
	private Button loginBtn;
	private Button regBtn;
	private Button findBtn;
	private EditText userName;
	private EditText password;
	/**
	 * Holds the name and password of the current or latest login attempt; TaskHandler saves these
	 * values, not the form fields, when a login succeeds.
	 */
	private String username;
	private String pwd;
	private OnButtonClickListener onButtonClickListener;
	private LinearLayout myCollectionBtn;
	private LinearLayout scoreBtn;
	private LinearLayout helperBtn;
	private LinearLayout myGiftBtn;
	private LinearLayout myLeaveMessageBtn;
	private LinearLayout myAddressLayout;
	private Button editUserInfoBtn;
	private String userid;
	
	/**
	 * Filled from a successful login reply and read when a statistics reply arrives; while it
	 * stays 0, no points toast is shown.
	 */
	private int points = 0;//登录获得积分 
	private int days = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onButtonClickListener = new OnButtonClickListener();
		username = PrefHelper.getUserName(UserCenterActivity.this);
		pwd = PrefHelper.getUserPassword(UserCenterActivity.this);
		// The login form is shown only when both values are empty; if either is set, the user
		// center opens and a login is sent in the background.
		if(username.equals("")&&pwd.equals("")){
			setContentView(R.layout.login);
			initLoginView();
		}else{
			setContentView(R.layout.user_center);
			initUserCenterView();
			//初始化login 时获得登录的积分等于 time给用户
			getLoginPoints(username, pwd);
		}
		JalmetiaApplication mApplication = (JalmetiaApplication) this.getApplication();
		getString(R.string.tab_menu_member);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initUserCenterView(){
		usernameTv = (TextView) findViewById(R.id.user_name);
		email = (TextView) findViewById(R.id.user_email);
		regtime = (TextView) findViewById(R.id.user_regtime_text);
		phone = (TextView) findViewById(R.id.user_phone_text);
	
		// The title bar's right button opens the exit confirmation instead of leaving straight
		// away.
		setRightBt(getResources().getString(R.string.user_exit),com.viewpagerindicator.R.color.forgrids_color_translucent,new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									BuildExitDialog();
								}
		});
		
		// The values come from preferences that TaskHandler writes after a login, so calling this
		// method again after a login or an edit shows the new data.
		String usernameStr = PrefHelper.getUserName(UserCenterActivity.this);
		String phoneStr = PrefHelper.getUserPhone(UserCenterActivity.this);
		String emailStr = PrefHelper.getUserEmail(UserCenterActivity.this);
		String regtimeStr = PrefHelper.getUserRegTime(UserCenterActivity.this);
		
		
		
		usernameTv.setText(usernameStr);
		email.setText(emailStr);
		phone.setText(phoneStr);
		regtime.setText(regtimeStr);
		
		editUserInfoBtn = (Button) findViewById(R.id.user_info_edit_btn);
		editUserInfoBtn.setOnClickListener(onButtonClickListener);
		editUserPawBtn = (Button) findViewById(R.id.user_paw_edit_btn);
		editUserPawBtn.setOnClickListener(onButtonClickListener);
		
		mListView = (NoScrollListView) findViewById(R.id.usercenter_gridview);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));  
		mListView.setAdapter(new UserCenterGridViewAdapter(UserCenterActivity.this));
		setCurrentTitle(getString(R.string.user_center_title));
	}
	
	private void getLoginPoints(String _userName,String _password) {
		// When offline, only a toast is shown and no request is sent.
		if(JalmetiaUtils.getInstance().checkIsNetAvailable()){
			ArrayList<Paramater> params = new ArrayList<Paramater>();
			Paramater namePara = new Paramater("name",_userName);
			Paramater pwdPara = new Paramater("pwd",_password);
			params.add(namePara);
			params.add(pwdPara);
			String paramXml = buildXML("member", params);
			// Unlike getUserinfo, no 1 is passed here, so TaskHandler treats the reply as a login
			// result.
			new HttpTask(buildUrl(Constants.URL.USER_LOGIN_URL,null), paramXml,new TaskHandler()).start();
		}else{
			showToast("网络已断开！");
		}
		
	}
	
	/*
	 * 获取用户统计信息
	 * 
	 */
	private void getUserinfo(){
		// The dialog is closed by TaskHandler, both on a parsed reply and on a failure.
		buildProgrssDialog("统计信息", "正在获取统计信息，请稍候...");
		StringBuffer buffer = new StringBuffer();
		// Builds the query, so a stored id of 42 gives "memUserId=42".
		buffer = buffer.append("memUserId="+PrefHelper.getUserId(this));
		Log.i("tag", "获得用户信息的总是统计-------》"+JalmetiaUtils.getInstance(this).buildUrl(Constants.URL.USER_INFO_NUM_URL,buffer.toString()));
		// A GET-style call with no body; the trailing 1 is what TaskHandler checks as msg.what to
		// route the reply to the statistics branch.
		new HttpTask(JalmetiaUtils.getInstance(this).buildUrl(Constants.URL.USER_INFO_NUM_URL,buffer.toString()),null, new TaskHandler(),1).start();
	}
	
	/**
	 * 初始化登录界面
	 */
	private void initLoginView(){
		setCurrentTitle(getString(R.string.user_login_lable));
		loginBtn = (Button) findViewById(R.id.user_login_btn);
		regBtn = (Button) findViewById(R.id.user_reg_btn);
		findBtn = (Button) findViewById(R.id.user_findpaw_btn);
		loginBtn.setOnClickListener(onButtonClickListener);
		regBtn.setOnClickListener(onButtonClickListener);
		findBtn.setOnClickListener(onButtonClickListener);
		userName = (EditText) findViewById(R.id.user_name_text);
		password = (EditText) findViewById(R.id.user_paw_text);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This is checked before requestCode, so either edit screen returning USER_INFO_EDIT
		// rebuilds the user center from the updated preferences.
		if(Constants.USER_INFO_EDIT == resultCode){
			setContentView(R.layout.user_center);
			initUserCenterView();
		}else if(requestCode == Constants.REGSTER_REQUEST_CODE )
        {
        	if(resultCode == Constants.REGSTER_RESULT_CODE){
        		setContentView(R.layout.user_center);
        		initUserCenterView();
        		// After registration, the extras are fed into a normal login, which stores them
        		// and records the points.
        		username = data.getStringExtra("username");
        		pwd = data.getStringExtra("password");
        		getLoginPoints(username,pwd);
        	}else{
        		// Any other registration result, such as going back, shows the login form again.
        		setContentView(R.layout.login);
        		initLoginView();
        	}
        }
	}
	
	public void  BuildExitDialog(){
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(R.string.exit_title)
			.setMessage(R.string.exit_message)
			.setPositiveButton(R.string.tipword_confirm,
				new android.content.DialogInterface.OnClickListener() {
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//清空用户信息
						PropUtil.getInstance().put("username", "");
						PropUtil.getInstance().put("password", "");
						// Both credentials must be empty so that the next onCreate shows the login
						// form; the user id is reset to "0", not to an empty string.
						PrefHelper.setUserName(UserCenterActivity.this, "");
						PrefHelper.setUserPassword(UserCenterActivity.this, "");
						PrefHelper.setUserEmail(UserCenterActivity.this, "");
						PrefHelper.setUserPhone(UserCenterActivity.this, "");
						PrefHelper.setUserId(UserCenterActivity.this, "0");
						PrefHelper.setUserRegTime(UserCenterActivity.this, "");
						
						// Switches to the login layout without finishing the activity, so the
						// login buttons are wired again.
						setContentView(R.layout.login);
						initLoginView();
					}
				}
		
			)
			.setNegativeButton(R.string.tipword_cancel, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
						
				}
			}).
			show();
	}
	
	class TaskHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// msg.obj is expected to be an XML string that Persister maps onto Response; any
				// parse or access failure falls to the catch below.
				String resource = (String) msg.obj;
				Serializer serializer = new Persister();
				Response response = serializer.read(Response.class,resource);
				// The dialog is closed before branching, so every parsed reply closes it whatever
				// its code.
				if(progress!=null && progress.isShowing()){
					progress.dismiss();
				}
				int response_code = response.getCode();
				// Only a reply tagged with what 1 and code 1 counts as statistics; any other
				// reply, including a statistics reply with another code, is checked for login
				// codes.
				if(msg.what==1 && response_code ==1){
					UserInfo member = response.getMember();
					String shoppingcartnum = member.getShoppingCartCnt().trim();
					String ordernum = member.getOrderFormCnt().trim();
					// A count of "0" hides its badge; any other value is shown as text.
					if(shoppingcartnum == null || "0".equals(shoppingcartnum)){
						myshoppingcartNum.setVisibility(View.INVISIBLE);
					}else{
						myshoppingcartNum.setVisibility(View.VISIBLE);
						myshoppingcartNum.setText(shoppingcartnum);
					}
					if(ordernum == null || "0".equals(ordernum)){
						myOrderNum.setVisibility(View.INVISIBLE);
					}else{
						myOrderNum.setVisibility(View.VISIBLE);
						myOrderNum.setText(ordernum);
					}
					// points is non-zero only after a login succeeded in this activity, so the
					// toast follows a real login.
					if(points !=0){
						toast(days,points);//弹出登录积分消息
					}
				}else{
					if(response_code == 1){
						//登录操作，调取登录接口返回的是CODE为 1
						
						PropUtil.getInstance().put("username", username);
						PropUtil.getInstance().put("password",pwd );
						
						PrefHelper.setUserName(UserCenterActivity.this, username);
						PrefHelper.setUserPassword(UserCenterActivity.this, pwd);
						PrefHelper.setUserEmail(UserCenterActivity.this, response.getMember().getEmail().trim());
						PrefHelper.setUserPhone(UserCenterActivity.this, response.getMember().getPhone());
						PrefHelper.setUserId(UserCenterActivity.this, response.getMember().getId());
						// Keeps the text before the last 'T', so a date-time value keeps only its
						// date part; a value without 'T' makes substring throw, which the catch
						// handles.
						String regtime = response.getMember().getRegDate().substring(0, response.getMember().getRegDate().lastIndexOf("T"));
						PrefHelper.setUserRegTime(UserCenterActivity.this,regtime);
						// When the caller marked itself as DetailInfoActivity, the login only has
						// to finish and return to it, so the user center is not shown.
						String formType = getIntent().getStringExtra(Constants.FROM_TYPE);
						if("DetailInfoActivity".equals(formType)){
							finish();
						}else{
							setContentView(R.layout.user_center);
							initUserCenterView();
							// Saved after the layout is rebuilt and used by toast when a
							// statistics reply arrives.
							points = response.getMember().getPoints();//登录获得积分 
							days = response.getMember().getLoginDays();
							userid = response.getMember().getId();
						}
					}else if(response_code == Constants.USER_NAME_WRONG){
						//用户名错误
						showToast(getString(R.string.user_name_wrong));
					}
					// This is a separate if and not an else-if, so it is tested even after the
					// success or wrong-name branches.
					if(response_code == Constants.USER_PAW_WRONG){
						//密码错误
						showToast(getString(R.string.user_paw_wrong));
					}
				}
			} catch (Exception e) {
				// On failure the stack trace is printed and the dialog closed; nothing is shown to
				// the user.
				e.printStackTrace();
				if(progress!=null && progress.isShowing()){
					progress.dismiss();
				}
			}
		}
	}
	
	class OnButtonClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Intent intent = new Intent();
			switch (id) {
			case R.id.user_login_btn:
				// Trimming first means input made only of spaces is rejected as empty.
				username = userName.getText().toString().trim();
				pwd = password.getText().toString().trim();
				if( username == null || "".equals(username)){
					showToast(getString(R.string.username_not_null));
				}else if(pwd == null || "".equals(pwd)){
					showToast(getString(R.string.paw_not_null));
				}else{
					buildProgrssDialog(getString(R.string.user_login_lable),getString(R.string.user_login_message));
					ArrayList<Paramater> params = new ArrayList<Paramater>();
					Paramater namePara = new Paramater("name",username);
					Paramater pwdPara = new Paramater("pwd",pwd);
					params.add(namePara);
					params.add(pwdPara);
					String paramXml = buildXML("member", params);
					// Same request as getLoginPoints, but it shows a progress dialog and does not
					// check the network first.
					new HttpTask(buildUrl(Constants.URL.USER_LOGIN_URL,null), paramXml,new TaskHandler()).start();
				}
				break;
			case R.id.user_reg_btn:
				intent.setClass(UserCenterActivity.this, RegisterActivity.class);
				// This request code is what onActivityResult matches to handle the registration
				// result.
				startActivityForResult(intent,Constants.REGSTER_REQUEST_CODE);
				break;
			case R.id.user_findpaw_btn:
				intent.setClass(UserCenterActivity.this, FindPawActivity.class);
				startActivity(intent);
				break;
			case R.id.user_info_edit_btn:
				intent.setClass(UserCenterActivity.this, EditUserInfoActivity.class).putExtra(Constants.USER_EDIT_TYPE, Constants.USER_INFO_EDIT);
				// The edit screens use request code 0; onActivityResult recognises their return by
				// resultCode alone.
				startActivityForResult(intent,0);
				break;
			case R.id.user_paw_edit_btn:
				intent.setClass(UserCenterActivity.this,EditUserInfoActivity.class).putExtra(Constants.USER_EDIT_TYPE, Constants.USER_PAW_EDIT);
				startActivityForResult(intent,0);
				break;
			default:
				break;
			}
		}
	}
	
 	
		/**
		 * The stored day count tells a returning user apart from a first login: loginDays 1 with a
		 * stored count of 0 shows the first-login text, and with a non-zero count shows the
		 * re-login text. Otherwise, with points 5 and loginDays 3, '#' becomes 5 and '$' becomes
		 * 3, and 3 is stored. Only this last branch saves the count.
		 */
		public void toast(int loginDays ,int points){
			int days = PrefHelper.getLoginDays(this);
		
			if(loginDays == 1&& days !=0){
				String str = getString(R.string.user_reLogin_success);
				str = str.replace("#", points+"");
				showToast(str);
				
			}else if(loginDays == 1&& days == 0){
				String str = getString(R.string.user_first_login_success);
				str = str.replace("#", points+"");
				showToast(str);
			}else{
					String str = getString(R.string.user_continue_login_success);
					str = str.replace("#", points+"");
					str = str.replace("$", loginDays+"");
					showToast(str);
					PrefHelper.setLoginDays(this, loginDays);
			}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open progress dialog first; only a second press leaves the screen.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		} else {
			super.onBackPressed();
		}
	}
	
}
