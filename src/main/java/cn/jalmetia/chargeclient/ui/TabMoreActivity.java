/*
 * Shows the "more" tab as a rounded list of menu entries that come from the application object,
 * and routes each tap by comparing the entry's display name with string resources. A tap opens one
 * of these: a share chooser, a one-second progress dialog followed by a fixed latest-version
 * alert, a barcode capture screen, a direct phone call, a push-message list, or the home tab
 * screen carrying the tapped menu. The menu list is read once in initView and reused by the click
 * listener, so adapter rows and click positions refer to the same entries.
 */
package cn.jalmetia.chargeclient.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.adapter.TabMoreAdapter;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.TabMenu;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.widget.CornerListView;
import cn.jalmetia.mbrowser.zing.camera.CaptureActivity;

import java.util.List;

/**
 * 更多主页面
 * 
 */
public class TabMoreActivity extends BaseActivity {

    private TextView title;

    private CornerListView moreList;

    /**
     * Same list instance handed to the adapter, so a click position indexes it directly.
     */
    private List<TabMenu> moreItemList;

    private TabMoreAdapter mTabMoreAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.detail_tab_more);

        initView();
    }

    private void initView() {
        moreList = (CornerListView) findViewById(R.id.more_list_id);
        setCurrentTitle(getString(R.string.main_more));

        JalmetiaApplication application = (JalmetiaApplication) getApplication();
        // Taken from the application object rather than built here.
        moreItemList = application.getMoreList();

        moreList.setAdapter(new TabMoreAdapter(this, moreItemList));
        moreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                final TabMenu menu = moreItemList.get(arg2);
                // Routing is by visible label text, so a name matching no label falls through to
                // the final branch and is forwarded to the home tab.
                if (menu.getName().equals(getString(R.string.more_share_lable))) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.more_share_lable));
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.more_share_message));
                    startActivity(Intent.createChooser(intent, getTitle()));
                } else if (menu.getName().equals(getString(R.string.more_check_lable))) {
                    // The runnable posted below closes the progress dialog after 1000 ms and then
                    // shows the version alert.
                    buildProgrssDialog(null, getString(R.string.user_check_message));
                    // The handler only supplies a looper for the delayed runnable; it is created
                    // on the UI thread, so the runnable also runs there.
                    new TaskHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // A screen left meanwhile shows nothing.
                            if (isFinishing()) {
                                return;
                            }
                            // Checked first because the user may already have closed the progress
                            // dialog during the delay.
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }

                            new AlertDialog.Builder(TabMoreActivity.this)
                                    .setTitle(getString(R.string.check_version))
                                    .setMessage(getString(R.string.latest_version))
                                    .setPositiveButton(getString(R.string.tipword_confirm),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            }).show();
                        }
                    }, 1000);
                } else if (menu.getName().equals(getString(R.string.more_code_lable))) {
                    // Request code 1; onActivityResult only delegates to the superclass, so no
                    // result is read here.
                    startActivityForResult(new Intent(TabMoreActivity.this, CaptureActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 1);
                } else if (menu.getName().equals(getString(R.string.more_call_lable))) {
                    String phone = ((JalmetiaApplication) getApplication()).getPhone();
                    if (phone == null || phone.length() == 0) {
                        showToast("抱歉，商家没有留下电话!");
                    } else {
                        // Every non-digit is stripped before building the tel URI, e.g. "(010)
                        // 123-45" becomes "01012345". ACTION_CALL places the call without a dialer
                        // step.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.replaceAll("[^0-9]", ""))));
                    }
                }else if(menu.getName().equals("推送消息")){
                	startActivityForResult(new Intent(TabMoreActivity.this, ApnListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 1);
                }
                else {
                    Intent intent = new Intent();
                    intent.setClass(TabMoreActivity.this, TabHomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    // The home tab receives the whole serialized menu together with a toFlag of 4.
                    bundle.putSerializable("menu", menu);
                    bundle.putInt("toFlag", 4);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            };

        });

    }

    /**
     * Member entries always resolve to UserCenterActivity. Collection entries resolve to
     * TabCollectionActivity only when both the stored name and password are non-empty, and
     * otherwise to UserCenterActivity. Any other entry returns the class held by the menu. Names
     * are trimmed before comparison.
     */
    @SuppressWarnings("rawtypes")
    private Class formatClassInstance(TabMenu menu) {

        String name = PrefHelper.getUserName(TabMoreActivity.this);
        String password = PrefHelper.getUserPassword(TabMoreActivity.this);

        if (getString(R.string.tab_menu_member).equals(menu.getName().trim())) {
            if (name == null || "".equals(name) || password == null || "".equals(password)) {
                return UserCenterActivity.class;
            } else {
                return UserCenterActivity.class;
            }
        } else if (getString(R.string.tab_menu_collection).equals(menu.getName().trim())) {
            if (name == null || "".equals(name) || password == null || "".equals(password)) {
                return UserCenterActivity.class;
            } else {
                return TabCollectionActivity.class;
            }
        } else {
            return menu.getInstance();
        }
    }

    /**
     * Adds no handling beyond the base class and is used only for postDelayed.
     */
    class TaskHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

}
