/*
 * Stores and reads basic work info in the art_basic_info table. insertArtBasicInfo first checks
 * for an existing row through queryArtBasicInfoById. It then fills an SQL template from a JSON
 * object, starts a background thumbnail download, and only then executes the insert. Reads return
 * each matching row as a JSONObject keyed by column name.
 */
package com.ralberex.zgw.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralberex.zgw.dao.RecordSQLiteOpenHelper;
import com.ralberex.zgw.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtBasicInfoDBHandler {
    private Context context;
    /**
     * Reassigned at the start of every public method, so each call gets the helper's current
     * database before use.
     */
    private SQLiteDatabase db;
    private RecordSQLiteOpenHelper helper;
    private static String Tag = "ArtBasicInfoDBHandler";

    public ArtBasicInfoDBHandler(Context context) {
        this.context = context;
        this.initHelper(context);
    }

    private void initHelper(Context context) {
        this.helper = new RecordSQLiteOpenHelper(context);
    }

    /**
     * Keys read from the JSON are "id", "name", "author", "pic_id", "type" and "url". An existing
     * row with the same art_id ends the call with no insert and no download. Text goes through
     * sqlEscapeString, so a name like A'b becomes 'A''b'. pic_path is set to the quoted art id,
     * for example '12'.
     */
    public void insertArtBasicInfo(JSONObject jsonObject) {
        db = helper.getWritableDatabase();
        String insertSQL = "insert into `art_basic_info` (`art_id`,`art_name`,`art_author`,`pic_id`,`pic_path`,`type`) " +
                "values(`$art_id`,`$art_name`,`$art_author`,`$pic_id`,`$pic_path`,`$type`)";

        try {
            if ((this.queryArtBasicInfoById(String.valueOf(jsonObject.getInt("id")))).size() > 0) {
                Log.e("ArtBasicInfo", " insert fails : there already is the same record");
                return;
            }
            insertSQL = insertSQL.replace("`$art_id`", String.valueOf(jsonObject.getInt("id")));
            insertSQL = insertSQL.replace("`$art_name`", DatabaseUtils.sqlEscapeString(jsonObject.getString("name")));
            insertSQL = insertSQL.replace("`$art_author`", DatabaseUtils.sqlEscapeString(jsonObject.getString("author")));
            insertSQL = insertSQL.replace("`$pic_id`", String.valueOf(jsonObject.getInt("pic_id")));
            // The stored path is the work's id as text, not a file path from the JSON.
            insertSQL = insertSQL.replace("`$pic_path`", "'" + String.valueOf(jsonObject.getInt("id")) + "'");
            insertSQL = insertSQL.replace("`$type`", DatabaseUtils.sqlEscapeString(jsonObject.getString("type")));

            //download works thumbnail
            this.downloadThumbnails(String.valueOf(jsonObject.getInt("id")), jsonObject.getString("url"));

        } catch (JSONException e) {
            // A missing or mistyped field leaves $ placeholders in the template: nothing is stored.
            e.printStackTrace();
            return;
        }
        db.execSQL(insertSQL);
    }

    /**
     * The type is bound as a query argument, not spliced into the SQL. No match returns an empty
     * list. A row whose put fails is logged and left out.
     */
    public List queryArtBasicInfoByType(String type) {

        db = helper.getReadableDatabase();

        String querySQL = "select * from `art_basic_info` where `type` = ? ";
        String[] selectionArgs = {type};
        Cursor cursor = db.rawQuery(querySQL, selectionArgs);

        List<JSONObject> array = new ArrayList<JSONObject>();
        JSONObject json;

        while (cursor.moveToNext()) {
            json = new JSONObject();
            try {
                json.put("art_id", cursor.getInt(cursor.getColumnIndex("art_id")));
                json.put("art_name", cursor.getString(cursor.getColumnIndex("art_name")));
                json.put("art_author", cursor.getString(cursor.getColumnIndex("art_author")));
                json.put("pic_id", cursor.getInt(cursor.getColumnIndex("pic_id")));
                json.put("pic_path", cursor.getString(cursor.getColumnIndex("pic_path")));
                json.put("type", cursor.getString(cursor.getColumnIndex("type")));
                array.add(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        cursor.close();
        return array;
    }

    /**
     * Same row mapping as queryArtBasicInfoByType, filtered on art_id. insertArtBasicInfo uses it
     * as its duplicate check.
     */
    public List queryArtBasicInfoById(String id) {

        db = helper.getReadableDatabase();

        String querySQL = "select * from `art_basic_info` where `art_id` = ? ";
        String[] selectionArgs = {id};
        Cursor cursor = db.rawQuery(querySQL, selectionArgs);

        List<JSONObject> array = new ArrayList<JSONObject>();
        JSONObject json;

        while (cursor.moveToNext()) {
            json = new JSONObject();
            try {
                json.put("art_id", cursor.getInt(cursor.getColumnIndex("art_id")));
                json.put("art_name", cursor.getString(cursor.getColumnIndex("art_name")));
                json.put("art_author", cursor.getString(cursor.getColumnIndex("art_author")));
                json.put("pic_id", cursor.getInt(cursor.getColumnIndex("pic_id")));
                json.put("pic_path", cursor.getString(cursor.getColumnIndex("pic_path")));
                json.put("type", cursor.getString(cursor.getColumnIndex("type")));
                array.add(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        cursor.close();
        return array;
    }

    public void deleteArtInfoById(Integer artId) {
        db = helper.getWritableDatabase();

        // A null artId becomes the text "null", giving "art_id = null". In SQL that comparison is
        // never true, so no row is deleted.
        String deleteSQL = "delete from `art_basic_info` where art_id = $artId";
        deleteSQL = deleteSQL.replace("$artId", String.valueOf(artId));

        db.execSQL(deleteSQL);
        Log.d(Tag, deleteSQL + " success!");
    }

    public void truncateTable() {
        db = helper.getWritableDatabase();
        // Removes every row; the AUTOINCREMENT counter for _id is kept, so new rows do not reuse
        // old ids.
        String truncateSQL = "delete from `art_basic_info`";
        db.execSQL(truncateSQL);
    }

    /**
     * Starts the HttpUtils runnable on a new thread and returns at once; the caller is not told
     * when or whether it finishes.
     */
    public void downloadThumbnails(String artId, String url) {
        HttpUtils httpUtils = new HttpUtils(artId, url);
        Runnable runnable = httpUtils.getConnectNet();
        new Thread(runnable).start();


    }
}
