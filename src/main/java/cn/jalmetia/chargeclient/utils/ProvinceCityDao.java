/*
 * Runs read-only queries against the SQLite file myaddress.db in the root of external storage.
 * Each public method opens the database, runs its query and closes both cursor and database in a
 * finally block, so no connection is kept between calls. On any exception the error is logged and
 * whatever was collected before the failure is returned. That is an empty collection when the file
 * cannot be opened.
 */
package cn.jalmetia.chargeclient.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 省市数据：读取 SD 卡根目录下的 myaddress.db（由 JalmetiaApplication.query() 从 assets 复制）。
 * 表结构：province(id, name)，city(id, province_id, name)。
 * 数据库不存在或读取失败时返回空集合。
 */
public class ProvinceCityDao {
    public static final String DB_NAME = "myaddress.db";

    private static final String TAG = "ProvinceCityDao";

    private static SQLiteDatabase openDatabase() {
        // Opening read-only throws if the file is missing, and each caller catches that exception.
        File db = new File(Environment.getExternalStorageDirectory(), DB_NAME);
        return SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * 省份名 -> 该省城市名列表（按 id 排序）；没有城市的省份对应空列表
     */
    public static HashMap<String, ArrayList<String>> getData() {
        HashMap<String, ArrayList<String>> data = new HashMap<String, ArrayList<String>>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase();
            // The LEFT JOIN gives one row per city. A province with no cities gets one row with a
            // null city name. Rows are ordered by province id, then city id.
            cursor = db.rawQuery("SELECT p.name, c.name FROM province p"
                    + " LEFT JOIN city c ON c.province_id = p.id"
                    + " ORDER BY p.id, c.id", null);
            while (cursor.moveToNext()) {
                String pro = cursor.getString(0);
                // Rows with the same province name share one list, so two provinces with the same
                // name would have their cities merged.
                ArrayList<String> citys = data.get(pro);
                if (citys == null) {
                    citys = new ArrayList<String>();
                    data.put(pro, citys);
                }
                // A null city marks a province with no cities. It still gets its key, with an
                // empty list.
                if (!cursor.isNull(1)) {
                    citys.add(cursor.getString(1));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getData failed", e);
        } finally {
            close(cursor, db);
        }
        return data;
    }

    /**
     * 所有省份名（按 id 排序）
     */
    public static ArrayList<String> getProNames() {
        ArrayList<String> pros = new ArrayList<String>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase();
            cursor = db.rawQuery("SELECT name FROM province ORDER BY id", null);
            while (cursor.moveToNext()) {
                pros.add(cursor.getString(0));
            }
        } catch (Exception e) {
            Log.e(TAG, "getProNames failed", e);
        } finally {
            close(cursor, db);
        }
        return pros;
    }

    /**
     * 名称 -> id，包括所有省份和城市（地址页面用它查 provinceId 和 cityId）。
     * 省份与城市重名时取省份的 id。
     */
    public static HashMap<String, Integer> getProCity() {
        HashMap<String, Integer> proCity = new HashMap<String, Integer>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase();
            cursor = db.rawQuery("SELECT name, id FROM city ORDER BY id", null);
            while (cursor.moveToNext()) {
                // put overwrites, so if two cities share a name, the id of the later row is kept.
                proCity.put(cursor.getString(0), cursor.getInt(1));
            }
            // The first cursor is closed here because the finally block closes only the cursor
            // still referenced at the end.
            cursor.close();
            // Provinces are read after cities so that their ids overwrite a city with the same
            // name. For example, if a province and a city are both named A, A maps to the
            // province's id.
            cursor = db.rawQuery("SELECT name, id FROM province ORDER BY id", null);
            while (cursor.moveToNext()) {
                proCity.put(cursor.getString(0), cursor.getInt(1));
            }
        } catch (Exception e) {
            Log.e(TAG, "getProCity failed", e);
        } finally {
            close(cursor, db);
        }
        return proCity;
    }

    private static void close(Cursor cursor, SQLiteDatabase db) {
        // The isClosed check covers the case where the second query in getProCity throws, leaving
        // cursor pointing at the first cursor, which is already closed.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
    }
}
