/*
 * Lets the user send feedback: a message and contact text are posted as XML, together with the
 * site and user identifiers from preferences, to the add-message URL on a background HttpTask.
 * TaskHandler receives the reply string, parses it into a Response and treats code 1 as success.
 * On success, a caller that passed FROM_TYPE_MAIN gets the message text back as the result;
 * otherwise a logged-in user is sent to the message history and anyone else sees the fields
 * cleared. The submitted text stays in Content so the handler can return it after the request
 * finishes.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.Paramater;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TabLeaveMessageActivity extends BaseActivity {
  
  private Button submitBtn;
  private TextView tv1, tv2;
  private EditText editText1, editText2;
  /**
   * Set on submit and read later by TaskHandler to send the text back to the calling screen.
   */
  private String Content;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.tableavemessage);

      // Registered so the app-wide exit from the tab screen also closes this activity.
      ManageActivity.getInstance().addActivity(this);
      initLeaveView();       
      JalmetiaApplication application=(JalmetiaApplication)this.getApplication();
      this.getString(R.string.tab_menu_message );
  }

  private void initLeaveView() {
      setCurrentTitle(getString(R.string.leave_lable));
      tv1 = (TextView)this.findViewById(R.id.textView1);
      tv2=(TextView)this.findViewById(R.id.textView2);
      tv1.setText("请留下您对我们的意见和建议！");
      tv2.setText("您的联系方式（手机、QQ等）");
      submitBtn=(Button) this.findViewById(R.id.submitBtn);;
      submitBtn.setOnClickListener(new OnButtonClickListener());
      editText1=(EditText) this.findViewById(R.id.editText1);
      editText2=(EditText) this.findViewById(R.id.editText2);
  }

  class OnButtonClickListener implements android.view.View.OnClickListener { 
      @Override
      public void onClick(View v) {
          int id = v.getId(); 
          switch (id) {
          case R.id.submitBtn:
              String siteId=PrefHelper.getSiteId(TabLeaveMessageActivity.this);
              String memUserId=PrefHelper.getUserId(TabLeaveMessageActivity.this);
              // Trimmed, so a message made only of spaces counts as empty and is rejected.
              Content = editText1.getText().toString().trim();
              String contact = editText2.getText().toString().trim();
              String memUserName=PrefHelper.getUserName(TabLeaveMessageActivity.this); 
              // Empty content stops here before any dialog or request; the contact field may be
              // empty.
              if(Content.equals("")){
                  Toast.makeText(TabLeaveMessageActivity.this, "留言内容不能为空，请重试", Toast.LENGTH_SHORT).show();
                  return;
              }
              
              // The progress dialog is shown before the request starts; TaskHandler dismisses
              // progress on the null-reply, parsed and exception paths.
              buildProgrssDialog(getString(R.string.leave_lable),
                      getString(R.string.leave_message));

              ArrayList<Paramater> params = new ArrayList<Paramater>();
              Paramater siteIdParam = new Paramater("siteId",siteId);
              Paramater memUserIdParam = new Paramater("memUserId", memUserId);
              Paramater contentParam = new Paramater("Content", Content);
              Paramater contactParam = new Paramater("contact", contact);
              Paramater memUserNameParam=new  Paramater("memUserName", memUserName); 

              // The request carries siteId, memUserId, Content, contact and memUserName, in that
              // order, wrapped under "messages".
              params.add(siteIdParam);
              params.add(memUserIdParam);
              params.add(contentParam);
              params.add(contactParam);
              params.add(memUserNameParam);

              // buildXML wraps the parameters in a "messages" element for the request body.
              String paramXml = buildXML("messages", params);

              // TaskHandler is created here on the UI thread, so the HttpTask reply is handled on
              // that thread and can touch views.
              HttpTask httpTask = new HttpTask(buildUrl(Constants.URL.ADD_MESSAGE_URL, null),
                      paramXml, new TaskHandler());
              httpTask.start();
              break;
          }
      }
  }

  class TaskHandler extends Handler {

      @Override
      public void handleMessage(Message msg) {
          super.handleMessage(msg);
          try {
              String resource = (String) msg.obj;
              // A null reply means the request brought back no body; the dialog closes and a
              // network toast is shown.
              if (resource == null) {
                  if (progress!=null) {
                      progress.dismiss();
                  }
                  showToast("网络状态不佳，请重试");
                  return;
              }
              Serializer serializer = new Persister();
              Response response = serializer.read(Response.class,
                      resource);
              if (progress.isShowing() ) {
                  progress.dismiss();
              }
              // Only code 1 counts as success; any other code shows the failure toast and keeps
              // the entered text.
              if (response.getCode() == 1) { 
                  showToast(getString(R.string.leave_message_success));
                  //由其他页面请求时，带回留言内容并返回
                  if (TabLeaveMessageActivity.this.getIntent().getIntExtra(Constants.FROM_TYPE, 100)==Constants.FROM_TYPE_MAIN) {
                      Intent data = new Intent();
                      data.putExtra("message", Content);
                      // Result code 0 carries the submitted text under "message" for the screen
                      // that started this one.
                      setResult(0, data);
                      finish();
                  }else{
                      // A user counts as logged in when the saved name and password are both
                      // non-empty; they are taken to the history, while others get empty fields
                      // for a new message.
                      if(!(PrefHelper.getUserName(TabLeaveMessageActivity.this)).equals("")&&!(PrefHelper.getUserPassword(TabLeaveMessageActivity.this)).equals("")){
                          Intent intent = new Intent(TabLeaveMessageActivity.this, TabHistoryMessageActivity.class);//如果存在用户名跳转到历史留言            
                          startActivity(intent);
                      }else{
                          editText1.setText("");
                          editText2.setText("");
                      }
                  }
              } else {
                  showToast(getString(R.string.leave_message_fail));
              }
          } catch (Exception e) {
              // Parse errors end here: the dialog closes and the failure toast is shown.
              e.printStackTrace();
              progress.dismiss();
              showToast(getString(R.string.leave_message_fail));
          }
      }
  }
}
