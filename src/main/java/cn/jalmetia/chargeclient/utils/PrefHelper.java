/*
 * Typed getters and setters over the app's private SharedPreferences file named by
 * Constants.PREF_NAME. Every public accessor goes through one of six private helpers, and each
 * helper fetches the preferences object by name on every call, so callers need only a Context.
 * Writes use apply(), which updates the in-memory values at once and saves them to disk in the
 * background, so a get right after a set sees the new value. Each getter passes its own default
 * for a key that was never written.
 */
package cn.jalmetia.chargeclient.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jalmetia.chargeclient.ui.main.Constants;

/**
 * SharedPreferences（Constants.PREF_NAME）的读写封装
 */
public class PrefHelper {
    // Constants 中没有对应键名的项
    private static final String SCREEN_WIDTH = "screen_width";
    /**
     * The screen size keys are defined here and stored in the same file as the Constants keys, so
     * their names must not equal any Constants key.
     */
    private static final String SCREEN_HEIGHT = "screen_height";

    /**
     * MODE_PRIVATE keeps the file to this app. Every accessor below reads and writes this one
     * named file.
     */
    public static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String defValue) {
        return getPreference(context).getString(key, defValue);
    }

    /**
     * Each put opens its own editor for a single key, so several setters in a row each schedule a
     * separate write.
     */
    private static void putString(Context context, String key, String value) {
        getPreference(context).edit().putString(key, value).apply();
    }

    /**
     * getInt throws ClassCastException if the key already holds a value of another type, so each
     * key must always be written with the same type.
     */
    private static int getInt(Context context, String key, int defValue) {
        return getPreference(context).getInt(key, defValue);
    }

    private static void putInt(Context context, String key, int value) {
        getPreference(context).edit().putInt(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreference(context).getBoolean(key, defValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPreference(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 用户id，未登录为"0"
     */
    public static String getUserId(Context context) {
        // The default is "0", not an empty string, so code checking for a logged-in user must
        // compare with "0".
        return getString(context, Constants.USER_ID, "0");
    }

    public static void setUserId(Context context, String userId) {
        putString(context, Constants.USER_ID, userId);
    }

    /**
     * This and the other string getters below return an empty string for a key that was never
     * written.
     */
    public static String getUserName(Context context) {
        return getString(context, Constants.USER_NAME, "");
    }

    public static void setUserName(Context context, String userName) {
        putString(context, Constants.USER_NAME, userName);
    }

    public static String getUserPassword(Context context) {
        return getString(context, Constants.USER_PASSWORD, "");
    }

    public static void setUserPassword(Context context, String password) {
        putString(context, Constants.USER_PASSWORD, password);
    }

    public static String getUserEmail(Context context) {
        return getString(context, Constants.USER_EMAIL, "");
    }

    public static void setUserEmail(Context context, String email) {
        putString(context, Constants.USER_EMAIL, email);
    }

    public static String getUserPhone(Context context) {
        return getString(context, Constants.USER_PHONE, "");
    }

    public static void setUserPhone(Context context, String phone) {
        putString(context, Constants.USER_PHONE, phone);
    }

    public static String getUserRegTime(Context context) {
        return getString(context, Constants.USER_REG_TIME, "");
    }

    public static void setUserRegTime(Context context, String regTime) {
        putString(context, Constants.USER_REG_TIME, regTime);
    }

    public static String getSiteId(Context context) {
        return getString(context, Constants.SITE_ID, "");
    }

    public static void setSiteId(Context context, String siteId) {
        putString(context, Constants.SITE_ID, siteId);
    }

    public static String getClientKeyword(Context context) {
        return getString(context, Constants.CLIENT_KEY_WORD, "");
    }

    public static void setClientKeyword(Context context, String keyword) {
        putString(context, Constants.CLIENT_KEY_WORD, keyword);
    }

    /**
     * 定位得到的省份，未定位为""
     */
    public static String getCurPro(Context context) {
        return getString(context, Constants.CUR_PRO, "");
    }

    public static void setCurPro(Context context, String pro) {
        putString(context, Constants.CUR_PRO, pro);
    }

    /**
     * 定位得到的城市（直辖市为区），未定位为""
     */
    public static String getCurCity(Context context) {
        return getString(context, Constants.CUR_CITY, "");
    }

    public static void setCurCity(Context context, String city) {
        putString(context, Constants.CUR_CITY, city);
    }

    /**
     * 首次安装标志（Constants.FIRST_INSTALL），默认 false
     */
    public static boolean getFirstInstall(Context context) {
        // Returns false until setFirstInstall(context, true) has been called at least once.
        return getBoolean(context, Constants.FIRST_INSTALL, false);
    }

    public static void setFirstInstall(Context context, boolean installed) {
        putBoolean(context, Constants.FIRST_INSTALL, installed);
    }

    /**
     * This class has no getter for this key; the value can be read through getPreference().
     */
    public static void setIsFirstInit(Context context, boolean isFirstInit) {
        putBoolean(context, Constants.IS_USER_FIRST_INIT, isFirstInit);
    }

    /**
     * 连续登录天数，默认 0
     */
    public static int getLoginDays(Context context) {
        return getInt(context, Constants.LOGIN_DAYS, 0);
    }

    public static void setLoginDays(Context context, int days) {
        putInt(context, Constants.LOGIN_DAYS, days);
    }

    /**
     * 屏幕宽度（像素），未记录为 0
     */
    public static int getScreenWidth(Context context) {
        // 0 means no size was ever stored, so a result of 0 must be treated as unknown and not
        // used as a real size.
        return getInt(context, SCREEN_WIDTH, 0);
    }

    public static void setScreenWidth(Context context, int width) {
        putInt(context, SCREEN_WIDTH, width);
    }

    /**
     * 屏幕高度（像素），未记录为 0
     */
    public static int getScreenHeight(Context context) {
        return getInt(context, SCREEN_HEIGHT, 0);
    }

    public static void setScreenHeight(Context context, int height) {
        putInt(context, SCREEN_HEIGHT, height);
    }
}
