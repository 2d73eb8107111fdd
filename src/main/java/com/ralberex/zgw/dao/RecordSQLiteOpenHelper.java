/*
 * Creates and opens the local SQLite database zgw.db at schema version 6. It holds a records
 * table, per-image detail rows and per-work basic info rows.
 */
package com.ralberex.zgw.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Every constructor uses this name and version, so all helpers open the same file.
     */
    private static String dbName = "zgw.db";
    private static int dbVersion = 6;

    /**
     * The name, factory and version arguments are ignored; this behaves exactly like the
     * one-argument constructor.
     */
    public RecordSQLiteOpenHelper(Context context, String name,
                                  SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, null, dbVersion);
    }

    public RecordSQLiteOpenHelper(Context context) {


        super(context, dbName, null, dbVersion);
    }

    /**
     * SQLite runs this only when the database file does not exist yet, so tables added here reach
     * only newly created databases.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        //创建缓存记录表
        String createRecordSQL = "create table `records`(_id INTEGER PRIMARY KEY AUTOINCREMENT,record VARCHAR(32))";
        db.execSQL(createRecordSQL);

        //创建本地作品详细信息表
        String createImgInfoSQL = "create table `local_img_info`(`_id` Integer primary key autoincrement, " +
                "     `id` Integer , " +
                "     `art_id` Integer , " +
                "     `size` Integer, " +
                "     `level` Integer, " +
                "     `height` Integer, " +
                "     `width` Integer, " +
                "     `url` varchar(45)) ";


        db.execSQL(createImgInfoSQL);

        //创建本地作品基本信息表
        String createArtBasicInfoSQL = "create table `art_basic_info`(`_id` Integer primary key autoincrement, " +
                "     `art_id` Integer , " +
                "     `art_name` varchar(45), " +
                "     `art_author` varchar(45)," +
                "     `pic_id` Integer," +
                "     `pic_path` varchar(256), " +
                "     `type` varchar(45)) ";

        db.execSQL(createArtBasicInfoSQL);
    }

    /**
     * Nothing runs here, so a higher dbVersion leaves the tables of an existing database as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
