/*
 * Runs one HTTP request on its own thread and delivers the response text to a Handler as
 * Message.obj, tagged with the what code. The request is a post when a body string is given and a
 * get otherwise. If the body or URL mentions memUserId (except for the message-add path), it first
 * repeats a login with the stored credentials at most once per calendar day, tracked through a
 * per-user timestamp in PropUtil. It must be launched with start(); calling run() directly would
 * do the network work on the caller's thread.
 */
package cn.jalmetia.chargeclient.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jalmetia.chargeclient.ui.main.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HttpTask extends Thread {
    private String url;
    private String param;
    private String resource;
    private Handler handler;
    private int what;

    /**
     * The what code defaults to 0.
     */
    public HttpTask(String url, String param, Handler handler) {
        this(url, param, handler, 0);
    }

    public HttpTask(String url, String param, Handler handler, int what) {
        this.url = url;
        this.param = param;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void run() {
        super.run();
        PropUtil prop = null;
        /**
         * 积分处理
         */
        if ((param != null && param.contains("memUserId") || url.contains("memUserId"))
                && !url.contains("/service/msg/add.xml")) {
            // PropUtil is read for the stored username and password, and for the last login time,
            // which is stored under the username itself as its key.
            prop = PropUtil.getInstance();
            String userName = prop.get("username");
            String savedDate = null;
            if (userName != null) {
                savedDate = prop.get(userName);
            }
            // A missing timestamp stays at Long.MAX_VALUE, which is at least now, so the check
            // below forces a login. Stored text that is not a number makes Long.parseLong throw,
            // which ends the thread before any message is sent.
            long savedDateL = Long.MAX_VALUE;
            if (savedDate != null) {
                savedDateL = Long.parseLong(savedDate);
            }
            // 获取当前日期
            long now = System.currentTimeMillis();
            // Days are compared as local-time date strings. For example, a login saved at 23:59
            // and a request at 00:01 the next day give different strings, so a new login runs;
            // savedDateL >= now also catches a saved time in the future.
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
            String nowStr = s.format(new Date(now));
            savedDate = s.format(new Date(savedDateL));
            if (savedDate == null || nowStr == null || !savedDate.equals(nowStr)
                    || savedDateL >= now) {
                String password = prop.get("password");
                // Without stored credentials nothing is saved, so the check repeats on every
                // qualifying request. The time is saved even when getLoginPoints skips the call
                // for lack of network, so that day's login is not retried.
                if (userName != null && password != null) {
                    getLoginPoints(userName, password);
                    // 保存日期
                    prop.put(userName, now + "");
                }
            }
        }
        if (param != null) {
            // Whatever HttpUtils returns is passed through unchanged as the message object.
            resource = HttpUtils.getInstance().executeHttpPost(url, param);
        } else {
            resource = HttpUtils.getInstance().executeHttpGet(url);
        }
        // handler must not be null. obtainMessage ties the message to this handler, and
        // sendToTarget delivers it on the handler's own thread, so receivers may update the UI
        // there.
        Message msg = handler.obtainMessage();
        msg.obj = resource;
        Log.i("tag", "url-------------->" + url);
        Log.i("tag", "resource-------------->" + resource);
        msg.what = what;
        msg.sendToTarget();
    }

    /**
     * This only runs when the network check passes. It builds a "member" XML body with the name
     * and pwd fields and posts it to the login path, discarding the reply.
     */
    private void getLoginPoints(String _userName, String _password) {
        if (JalmetiaUtils.getInstance()
                .checkIsNetAvailable()) {
            ArrayList<Paramater> lp = new ArrayList<Paramater>();
            Paramater mPName = new Paramater("name", _userName);
            Paramater mPPwd = new Paramater("pwd", _password);
            lp.add(mPName);
            lp.add(mPPwd);
            String pString = JalmetiaUtils.getInstance().buildXML("member", lp);
            String m_url = JalmetiaUtils
                    .getInstance().buildUrl(Constants.URL.USER_LOGIN_URL, null);
            // 后台登录的回复不交给调用方的 handler（调用方会把它当作自己请求的回复）
            HttpUtils.getInstance().executeHttpPost(m_url, pString);
        }
    }
}
