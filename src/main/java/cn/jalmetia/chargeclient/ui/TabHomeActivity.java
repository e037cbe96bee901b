/*
 * Runs the app's bottom tab bar: a TabHost holds a home tab, up to three tabs taken from the
 * application's menu list and a "more" tab, and a RadioGroup of buttons switches between them.
 * onCreate and onNewIntent both read the "toFlag" extra, run initView to load the menu list, bind
 * the buttons and register the tabs, then select a tab and highlight its button. setBtnBackGround
 * resets every button to its normal look before styling the chosen one, and starts a phone call
 * when the chosen menu's name matches the call label. The back key asks for confirmation and then
 * closes every activity tracked by ManageActivity.
 */
package cn.jalmetia.chargeclient.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.TabMenu;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.widget.MoreToolPopwindow;

import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TabHomeActivity extends TabActivity {
    private TabHost mHost;
    private RadioButton commonOneBtn;
    private RadioButton commonTwoBtn;
    private RadioButton commonThreeBtn;
    private RadioButton homeBtn;
    private RadioButton moreBtn;
    
    JalmetiaApplication application;

    private ArrayList<TabMenu> menuList;
    /**
     * Set to the activity in onCreate; the back-key dialog finishes the activity through this
     * reference.
     */
    public static TabHomeActivity home;
    /**
     * Picks the starting tab: 0 home, 1 to 3 the menu tabs, 4 more; any other value matches no
     * case, so the tab and highlight are left as setup made them.
     */
    private int toFlag;
    //更多工具弹出窗
    private MoreToolPopwindow mMoreToolPopwindow;
    private RadioGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //获取屏幕的高度
        WindowManager wm = getWindowManager();
        // Stores the default display height in preferences before the layout is set.
        PrefHelper.setScreenHeight(TabHomeActivity.this, wm.getDefaultDisplay().getHeight());
        
        // Registered so ManageActivity.exit(), called from the back-key dialog, closes this
        // activity along with the others.
        ManageActivity.getInstance().addActivity(this);
        home = this;
        setContentView(R.layout.table_bottom);
        // A missing extra gives 0, so a plain launch opens the home tab.
        toFlag =  getIntent().getIntExtra("toFlag", 0);
        // Must run before the switch: setupIntent, called from initView, assigns mHost and adds
        // the tabs that setCurrentTabByTag looks up.
        initView();
         
        switch (toFlag)// 判断点击的类型是什么,，没有传值就默认启动的是程序主页
        {
        case 0:
            mHost.setCurrentTabByTag("home_tab");
            setBtnBackGround(R.id.table_home_btn);//启动首页
            break;
        case 1:
            mHost.setCurrentTabByTag("one_tab");
            setBtnBackGround(R.id.table_common_one_btn);//启动第一个菜单
            break;
        case 2:
            mHost.setCurrentTabByTag("two_tab");
            setBtnBackGround(R.id.table_common_two_btn);//启动第二个菜单
            break;
        case 3:
            mHost.setCurrentTabByTag("three_tab");
            setBtnBackGround(R.id.table_common_three_btn);//启动第三个菜单
            break;
        case 4:
            mHost.setCurrentTabByTag("more_tab");
            setBtnBackGround(R.id.table_more_btn);//启动更多
            break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Kept for call(), which reads the phone number from the application.
        application = (JalmetiaApplication) getApplication();
        // The list must hold at least three entries: initView,
        // setCompoundDrawablesWithIntrinsicBounds and the setBtn*Normal methods index 0, 1 and 2
        // directly, and a shorter list throws IndexOutOfBoundsException.
        menuList = ((JalmetiaApplication) getApplication()).getMenuList();//获得menu列表

        group = (RadioGroup) findViewById(R.id.main_radio);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Restyling runs before the tab switch, so a call-labelled menu dials as soon as
                // its button is checked.
                setBtnBackGround(checkedId);//改变radioButton的样式，点击选中样式
                switch (checkedId) {
                case R.id.table_home_btn:
                    mHost.setCurrentTabByTag("home_tab");
                    break;
                case R.id.table_common_one_btn:
                    mHost.setCurrentTabByTag("one_tab");
                    break;
                case R.id.table_common_two_btn:
                    mHost.setCurrentTabByTag("two_tab");
                    break;
                case R.id.table_common_three_btn:
                    mHost.setCurrentTabByTag("three_tab");
                    break;
                // The more button switches no tab here; its touch listener opens the tools popup
                // instead.
                case R.id.table_more_btn:
                    break;
                }
            }
        });
        homeBtn = (RadioButton) findViewById(R.id.table_home_btn);
        homeBtn.setText(R.string.main_home);
        /**将TabHost 背景设置为选中时的样式**/
        homeBtn.setBackgroundResource(R.drawable.tab_item_selected);
        commonOneBtn = (RadioButton) findViewById(R.id.table_common_one_btn);
        // Buttons show the menu's normal icon at first; the selected icon comes from getMenuId in
        // setBtnBackGround.
        commonOneBtn.setCompoundDrawablesWithIntrinsicBounds(0, menuList.get(0).getMenuNormalId(), 0, 0);//设置menu的图片
        commonOneBtn.setText(menuList.get(0).getName().trim());//设置menu的名字
        
        commonTwoBtn = (RadioButton) findViewById(R.id.table_common_two_btn);
        commonTwoBtn.setCompoundDrawablesWithIntrinsicBounds(0, menuList.get(1).getMenuNormalId(), 0, 0);
        commonTwoBtn.setText(menuList.get(1).getName().trim());

        commonThreeBtn = (RadioButton) findViewById(R.id.table_common_three_btn);
        Drawable three =   this.getResources().getDrawable(menuList.get(2).getMenuNormalId());
        commonThreeBtn.setCompoundDrawablesWithIntrinsicBounds(null, three, null, null);
        commonThreeBtn.setText(menuList.get(2).getName().trim());

        
        moreBtn = (RadioButton) findViewById(R.id.table_more_btn);
        //给更多按钮添加触摸事件
        moreBtn.setOnTouchListener(myTouchListener);
        
        moreBtn.setText(R.string.main_more);
        // Registers the tabs; the button icons are then reset so home shows as selected.
        setupIntent();
        setCompoundDrawablesWithIntrinsicBounds();//默认启动主页
    }

    /**
     * TabSpec Builder.
     * @param tag TabSpec Tag.
     * @param resLabel 顶部导航栏名称
     * @param resIcon Icon.
     * @param content Intent.
     * @return TabSpec instance.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
        // Every caller passes R.string.main_more as the label, so all indicators share one text;
        // the radio buttons carry the real menu names.
        return mHost.newTabSpec(tag).setIndicator(getString(resLabel),getResources().getDrawable(resIcon)).setContent(content);
    }

    /**
     * Add Tab content to TabHost.
     */
    @SuppressWarnings("deprecation")
    private void setupIntent() {
        // mHost is first assigned here, so nothing may use it before initView has run.
        this.mHost = this.getTabHost();
        // 首页
        TabHost.TabSpec spec1 = buildTabSpec("home_tab", R.string.main_more, R.drawable.more_member, new Intent(this, FourGridHomeActivity.class));
        // The home tab is always added first and is the only tab not tied to menuList.
        mHost.addTab(spec1);
        
        // 添加第一个菜单
        if ((menuList.size() > 0) && menuList.get(0).getInstance() != null) {
            // 通过menu.getInstance()返回菜单对应的界面
            Intent one_tab_intent = new Intent(this, menuList.get(0).getInstance());
            // The "menu" extra set to true tells the started activity it is shown inside a tab.
            one_tab_intent.putExtra("menu",true);
            // setFlags replaces the intent's flags with FLAG_ACTIVITY_CLEAR_TOP and returns the
            // same intent, so it can be passed inline.
            TabHost.TabSpec spec2 = buildTabSpec("one_tab", R.string.main_more, R.drawable.more_navigation, one_tab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            mHost.addTab(spec2);
        }
        // 添加第二个菜单
        if ((menuList.size() > 1 ) && (menuList.get(1).getInstance() != null) && menuList.get(1).getInstance() != null) {
            // 把调用TabMenu里面的相关Instance实例对应的类封装在Intent里面
            Intent two_tab_intent = new Intent(this, menuList.get(1).getInstance());
            two_tab_intent.putExtra("menu",true);
            TabHost.TabSpec spec3 = buildTabSpec("two_tab", R.string.main_more, R.drawable.more_member, two_tab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            mHost.addTab(spec3);
        }
        // 添加第三个菜单
        if ((menuList.size() > 2) && (menuList.get(2).getInstance() != null) && menuList.get(2).getInstance() != null) {
            // 把调用TabMenu里面的相关Instance实例对应的类封装在Intent里面
            Intent three_tab_intent = new Intent(this, menuList.get(2).getInstance());
            three_tab_intent.putExtra("menu",true);
            TabHost.TabSpec spec4 = buildTabSpec("three_tab", R.string.main_more, R.drawable.more_member, three_tab_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            mHost.addTab(spec4);
        }

         // Tab for More
         TabMenu menu = (TabMenu) this.getIntent().getSerializableExtra("menu");
         if (menu != null) {
             Log.i("tag", menu.getName());
             TabHost.TabSpec spec5 = buildTabSpec("more_tab", R.string.main_more, R.drawable.more_member, new Intent(this, formatClassInstance(menu)));
             mHost.addTab(spec5);
         }else{
           TabHost.TabSpec spec5 = buildTabSpec("more_tab", R.string.main_more, R.drawable.more_member,
           new Intent(this, TabMoreActivity.class));
           mHost.addTab(spec5);
         }

    }

    /**
     * 设置每个TabHost里面icon的大小
     */
    private void setCompoundDrawablesWithIntrinsicBounds() {
        // Home gets its selected icon while the other four get their normal ones, matching the
        // home tab that a plain launch shows.
        homeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_home_selected_item, 0, 0);//点击选中样式
        commonOneBtn.setCompoundDrawablesWithIntrinsicBounds(0, menuList.get(0).getMenuNormalId(), 0, 0);
        commonTwoBtn.setCompoundDrawablesWithIntrinsicBounds(0, menuList.get(1).getMenuNormalId(), 0, 0);
        Drawable three =   this.getResources().getDrawable(menuList.get(2).getMenuNormalId());
        commonThreeBtn.setCompoundDrawablesWithIntrinsicBounds(null, three, null, null);
        moreBtn.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.tab_more_normal_item), null, null);
    }

    /**
     * @param checkedId 改变toggle button的样式，点击事件设置
     */
    private void setBtnBackGround(int checkedId) {
        // Every button is reset to its normal style first, so exactly one button ends up looking
        // selected after the switch.
        int dId = 0;
        RadioButton mRadioButton = null;
        setHomeBtnNormal();//设置首页的图片样式
        setBtnOneNormal();
        setBtnTwoNormal();
        setBtnThreeNormal();
        setBtnMoreNormal();
        switch (checkedId) {//判断当前是选中的是哪个
        case R.id.table_home_btn://选中的是首页图标
            dId = R.drawable.tab_home_selected_item;
            mRadioButton = homeBtn;
            break;
        case R.id.table_common_one_btn:
            // When this menu's name equals the call label string, selecting it also dials the shop
            // through call().
            if (menuList.get(0).getName().equals(getString(R.string.more_call_lable))) {
                call();
            }
            // Selected menu tabs use getMenuId, whereas the normal style uses getMenuNormalId.
            dId = menuList.get(0).getMenuId();
            mRadioButton = commonOneBtn;
            break;
        case R.id.table_common_two_btn:
            if (menuList.get(1).getName().equals(getString(R.string.more_call_lable))) {
                call();
            }
            dId = menuList.get(1).getMenuId();
            mRadioButton = commonTwoBtn;
            break;
        case R.id.table_common_three_btn:
            if (menuList.get(2).getName().equals(getString(R.string.more_call_lable))) {
                call();
            }
            dId = menuList.get(2).getMenuId();
            Drawable three =   this.getResources().getDrawable(dId);
            mRadioButton = commonThreeBtn;
            break;
        case R.id.table_more_btn:
            dId = R.drawable.tab_more_selected_item;
            mRadioButton = moreBtn;
            break;
        }
        // Example: checkedId table_more_btn gives tab_more_selected_item as the top icon of
        // moreBtn, a tab_item_selected background and white text.
        Drawable d = this.getResources().getDrawable(dId);
        mRadioButton.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);//点击选中样式
        //将TabHost 背景设置为选中的样式
        mRadioButton.setBackgroundResource(R.drawable.tab_item_selected);
        //将TabHost 中的字体样式设置为选中时的效果
        mRadioButton.setTextColor(Color.WHITE);
    }

    /**
     * 设置普通的首页的图片
     */

    @SuppressLint("ResourceAsColor")
    private void setHomeBtnNormal() {
        // Each normal style clears the background and uses the default text colour from the
        // viewpagerindicator library's resources.
        int dId = R.drawable.tab_home_normal_item;
        Drawable d = this.getResources().getDrawable(dId);
        homeBtn.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        homeBtn.setBackgroundDrawable(null);
        homeBtn.setTextColor(this.getResources().getColor(com.viewpagerindicator.R.color.color_radiobt_text_default));
    }

    /**
     * 设置更多的普通样式
     */
    private void setBtnMoreNormal() {
        int dId = R.drawable.tab_more_normal_item;
        Drawable d = this.getResources().getDrawable(dId);
        moreBtn.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        moreBtn.setBackgroundDrawable(null);
        moreBtn.setTextColor(this.getResources().getColor(com.viewpagerindicator.R.color.color_radiobt_text_default));
    }

    @SuppressWarnings("deprecation")
    private void setBtnThreeNormal() {
        // The third menu button's normal icon comes from menuList index 2, like the other menu
        // buttons' indexes 0 and 1.
        int dId = menuList.get(2).getMenuNormalId();
        Drawable d = this.getResources().getDrawable(dId);
        commonThreeBtn.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        commonThreeBtn.setBackgroundDrawable(null);
        commonThreeBtn.setTextColor(this.getResources().getColor(com.viewpagerindicator.R.color.color_radiobt_text_default));
    }

    private void setBtnTwoNormal() {
        int dId = menuList.get(1).getMenuNormalId();
        Drawable d = this.getResources().getDrawable(dId);
        commonTwoBtn.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        commonTwoBtn.setBackgroundDrawable(null);

        commonTwoBtn.setTextColor(this.getResources().getColor(com.viewpagerindicator.R.color.color_radiobt_text_default));
    }

    private void setBtnOneNormal() {
        int dId = menuList.get(0).getMenuNormalId();
        Drawable d = this.getResources().getDrawable(dId);
        commonOneBtn.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        commonOneBtn.setBackgroundDrawable(null);
        commonOneBtn.setTextColor(this.getResources().getColor(com.viewpagerindicator.R.color.color_radiobt_text_default));
    }

    /**
     * @param msg 网络结果
     * @return 解析返回结果xml
     * @throws Exception
     */
    public Response getResponse(Message msg) throws Exception {
        // msg.obj must be the XML reply string; the Simple XML Persister maps it onto Response,
        // and cast or parse failures are thrown to the caller.
        String resource = (String) msg.obj;
        Serializer serializer = new Persister();

        Response response = serializer.read(Response.class, resource);
        return response;
    }

    /**
     * 显示提示信息
     * @param text
     */
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is intercepted; returning true consumes it, so the activity
        // does not close until the dialog is confirmed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Cancel only closes the dialog; confirm finishes the activity and every activity
                // held by ManageActivity.
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.exit_title).setMessage(R.string.exit_client_message).setNegativeButton(R.string.tipword_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {}
                }).setPositiveButton(R.string.tipword_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("lzj", "setPositiveButton");
                        // Uses the static reference, which holds the activity set in onCreate,
                        // before ManageActivity closes the rest.
                        TabHomeActivity.home.finish();
                        ManageActivity.getInstance().exit();
                    }
                }).show();
                return true;
            default:
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }

    }

    /**
     * 拔打电话
     */
    private void call() {
        Log.i("tag", "call");
        // The phone number comes from the application; a null or empty number shows a toast
        // instead of dialling.
        String phone = application.getPhone();
        StringBuffer sb = new StringBuffer();
        sb.append("tel:");
        if (phone != null && phone.length() > 0) {

            // Only the characters 0 to 9 are kept, e.g. "(010) 123-45" becomes "tel:01012345".
            for (int i = 0; i < phone.length(); i++) {
                if ((phone.charAt(i) <= '9') && (phone.charAt(i) >= '0')) {
                    sb.append(phone.charAt(i));

                }
            }

            // ACTION_CALL dials straight away rather than opening the dialler, which needs the
            // CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(sb.toString()));
            this.startActivity(intent);
        } else {

            Toast.makeText(this, "抱歉，商家没有留下电话!", 1000).show();

        }

    }

    /**
     * 更多按钮 触摸事件 弹出更多窗口
     */
    private View.OnTouchListener myTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //当点击更多按钮时弹出更多工具窗口
            if(event.getAction()==MotionEvent.ACTION_UP){
                // A new popup is built on each release and shown against the radio group.
                mMoreToolPopwindow = new MoreToolPopwindow(TabHomeActivity.this);
                mMoreToolPopwindow.showAtLocation(group);
            }
            // Returning false leaves the touch to the button, so it is still checked and styled by
            // the RadioGroup listener.
            return false;
        }
    };
    
    /**
     * 该方法是在点击通知或者菜单栏进入程序 此时的activity是栈顶 所以不会重新创建activity
     * 此时就是执行 onNewIntent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // getIntent() returns the starting intent until setIntent replaces it with the new one,
        // whose toFlag and menu pick the tab.
        setIntent(intent);
        // The new intent's toFlag picks the tab exactly as in onCreate, defaulting to 0 for home.
        toFlag =  getIntent().getIntExtra("toFlag", 0);
        // initView binds the buttons again and registers tabs from the new intent's "menu" extra
        // before the switch selects a tab.
        initView();
         
        switch (toFlag)// 判断点击的类型是什么,，没有传值就默认启动的是程序主页
        {
        case 0:
            mHost.setCurrentTabByTag("home_tab");
            setBtnBackGround(R.id.table_home_btn);//启动首页
            break;
        case 1:
            mHost.setCurrentTabByTag("one_tab");
            setBtnBackGround(R.id.table_common_one_btn);//启动第一个菜单
            break;
        case 2:
            mHost.setCurrentTabByTag("two_tab");
            setBtnBackGround(R.id.table_common_two_btn);//启动第二个菜单
            break;
        case 3:
            mHost.setCurrentTabByTag("three_tab");
            setBtnBackGround(R.id.table_common_three_btn);//启动第三个菜单
            break;
        case 4:
            mHost.setCurrentTabByTag("more_tab");
            setBtnBackGround(R.id.table_more_btn);//启动更多
            break;
        }
    }
    /**
     * 为连接中的menu 设置对应的class
     * @param menu
     * @return
     */
   @SuppressWarnings("rawtypes")
   private Class formatClassInstance(TabMenu menu){
       
       // Saved credentials decide where the collection menu leads.
       String userName = PrefHelper.getUserName(this);
       String userPassword = PrefHelper.getUserPassword(this);
       
       
       // Menus are matched by their trimmed name against the label strings, so a renamed label
       // resource changes which branch is taken.
       if(this.getResources().getString(R.string.tab_menu_member).equals(menu.getName().trim())){//会员中心

           if(userName!=null && !"".equals(userName) && userPassword!=null && !"".equals(userPassword)){
               return UserCenterActivity.class;    

           }else{
               return UserCenterActivity.class;
           }
       }else if(this.getResources().getString(R.string.tab_menu_collection).equals(menu.getName().trim())){//收藏
           // The collection menu opens TabCollectionActivity only when both the saved name and
           // password are non-null and non-empty; otherwise it opens UserCenterActivity.
           if(userName!=null && !"".equals(userName) && userPassword!=null && !"".equals(userPassword)){
               return TabCollectionActivity.class;    

           }else{
               return UserCenterActivity.class;
           }

       }else{//其他
           // Any other menu name uses the activity class carried by the menu itself.
           return menu.getInstance(); 
       }
   }
}
