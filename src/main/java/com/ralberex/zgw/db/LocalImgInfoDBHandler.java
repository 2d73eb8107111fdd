/*
 * Stores and reads per-image details in local_img_info, keyed in practice by art_id. insertInfo
 * queries first and inserts only when no row for that art_id exists. queryInfo maps each matching
 * row to a JSONObject.
 */
package com.ralberex.zgw.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralberex.zgw.dao.RecordSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalImgInfoDBHandler {
    private Context context;
    private RecordSQLiteOpenHelper helper;
    private SQLiteDatabase db;


    public LocalImgInfoDBHandler(Context context) {
        this.context = context;
        this.initHelper(context);

    }

    private void initHelper(Context context) {
        this.helper = new RecordSQLiteOpenHelper(context);
    }

    /**
     * Uniqueness is checked on art_id, not id, so a second image for an art_id that already has a
     * row is dropped with only a console message. Integers are concatenated directly and only the
     * url is escaped. A missing key throws JSONException to the caller before anything is written.
     */
    public void insertInfo(JSONObject picInfo) throws JSONException {
        List unqueCheck = this.queryInfo(String.valueOf(picInfo.getInt("art_id")));
        if (unqueCheck.size() == 0) {
            db = helper.getWritableDatabase();
            String inserSQL = "insert into `local_img_info`(`id`,`art_id`,`size`,`level`,`height`,`width`,`url`) values(" + picInfo.getInt("id") + "," + picInfo.getInt("art_id") + "," + picInfo.getInt("size") + "," + picInfo.getInt("level") + "," + picInfo.getInt("height") + "," + picInfo.getInt("width") + "," + DatabaseUtils.sqlEscapeString(picInfo.getString("url")) + ")";
            Log.e("inserSQL:", inserSQL);
            db.execSQL(inserSQL);
        } else {
            System.out.println("SQLUniqueException:There already is a same record.");
        }
    }

    /**
     * JSONException can come from put and is passed to the caller. No match gives an empty list.
     */
    public List queryInfo(String artId) throws JSONException {

        db = helper.getReadableDatabase();

        String querySQL = "select * from `local_img_info` where `art_id` = ? ";
        String[] selectionArgs = {artId};
        Cursor cursor = db.rawQuery(querySQL, selectionArgs);

        List jsonList = new ArrayList();
        JSONObject json;

        while (cursor.moveToNext()) {
            json = new JSONObject();
            json.put("id", cursor.getInt(cursor.getColumnIndex("id")));
            json.put("art_id", cursor.getInt(cursor.getColumnIndex("art_id")));
            json.put("size", cursor.getInt(cursor.getColumnIndex("size")));
            json.put("level", cursor.getInt(cursor.getColumnIndex("level")));
            json.put("height", cursor.getInt(cursor.getColumnIndex("height")));
            json.put("width", cursor.getInt(cursor.getColumnIndex("width")));
            json.put("url", cursor.getString(cursor.getColumnIndex("url")));
            jsonList.add(json);
        }
        cursor.close();

        return jsonList;
    }

    /**
     * Clears every image row, whatever its art_id.
     */
    public void truncateTable() {
        db = helper.getWritableDatabase();
        String truncateSQL = "delete from `local_img_info`";
        db.execSQL(truncateSQL);
    }

}
