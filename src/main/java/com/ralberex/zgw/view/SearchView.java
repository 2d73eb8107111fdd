package com.ralberex.zgw.view;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ralberex.zgw.dao.RecordSQLiteOpenHelper;

/**
 * Keeps a helper for the search history table "records"; list and edit text are only wired when
 * both are passed in.
 */
public class SearchView {
	Context context;
	private BaseAdapter adapter;
	private ListView listView;
	private EditText etSearch;
	private RecordSQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public SearchView(Context context) {
		this.context = context;
		initHelper(context);
	}

	public SearchView(Context context,ListView listView,EditText etSearch) {
		this.context = context;
		this.listView = listView;
		this.etSearch = etSearch;
		initHelper(context);
	}

	/**
	 * Runs for both constructors, so initView must tolerate a null list view.
	 */
	private void initHelper(Context context) {
		helper = new RecordSQLiteOpenHelper(context);
		initView();
	}

	/**
	 * insert a string data
	 * 
	 * @param record
	 */
	public void insertData(String record) {
		// Caches the writable database in db. An earlier copy of the record goes, so a repeated
		// search counts as the latest.
		db = helper.getWritableDatabase();
		db.execSQL("delete from records where record = ?", new Object[] { record });
		db.execSQL("insert into records(record) values(?)", new Object[] { record });
	}

	/**
	 * show the five latest distinct records in the list
	 * 
	 * @param context
	 */
	public void queryData(Context context) {
		// The list's earlier cursor is closed before a new one replaces it.
		if (adapter != null) {
			((CursorAdapter) adapter).getCursor().close();
		}
		// Distinct query grouped by record, newest _id first, limited to 5 rows, so repeated
		// searches show once.
		Cursor cursor = helper.getReadableDatabase().query(true, "records", new String[] { "_id", "record" }, null,
				null, "record", null, "_id desc", "5", null);
		// SimpleCursorAdapter needs the "_id" column selected in the cursor.
		adapter = new SimpleCursorAdapter(context, android.R.layout.simple_list_item_1, cursor, new String[] { "record" },
				new int[] { android.R.id.text1 }, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * when listView item clicked display the edittext
	 */
	public void initView() {
		// The one-argument constructor leaves listView null, so no click handling is set up.
		if (listView == null) {
			return;
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads text1 of android.R.layout.simple_list_item_1, the layout set in queryData.
				TextView textView = view.findViewById(android.R.id.text1);
				String name = textView.getText().toString();
				etSearch.setText(name);
			}
		});
	}

	/**
	 * delete tableName
	 * 
	 * @param tableName
	 */
	public void dropTable(String tableName) {
		db = helper.getWritableDatabase();
		db.execSQL("delete from " + tableName);
	}
}
