/*
 * Copies a SQLite database shipped in the app's assets to the app's database path, then opens it
 * read-write. The open database serves sayings by id, lists and sets favourites, and returns a
 * statement by id. openDataBase must come before any query or update, since they all go through
 * the handle it sets, and close drops that handle again. Rows come back as VivekaVaniObj values in
 * row order.
 */
package com.dalnerix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * The sayings database, shipped in assets and copied over the app's database file by
 * createDataBase. Callers open and close it around each use.
 */
public class DataBaseHelper {

	private static final String DB_NAME = "vivekavani.db";

	private final Context context;
	private SQLiteDatabase myDataBase;

	public DataBaseHelper(Context context) {
		this.context = context;
	}

	/**
	 * True once any file exists at the database path, whether or not createDataBase put it there.
	 */
	public boolean checkDataBase() {
		return context.getDatabasePath(DB_NAME).exists();
	}

	/**
	 * Replaces the app's database with the shipped one, favourites included, on every call.
	 */
	public void createDataBase() throws IOException {
		File file = context.getDatabasePath(DB_NAME);
		// Creates the databases directory, which may not exist before the first database is made;
		// opening the output stream would fail without it.
		file.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(DB_NAME);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int length;
			// Copies 8 KB at a time until read stops returning bytes at the end of the asset.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public void openDataBase() {
		myDataBase = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
	}

	public void close() {
		// Closing twice, or before opening, does nothing, because the handle is nulled after the
		// first close.
		if (myDataBase != null) {
			myDataBase.close();
			myDataBase = null;
		}
	}

	/**
	 * Returns the first row whose vani_id matches, or null when no row does.
	 */
	public VivekaVaniObj selectRecord(int id, String caller) {
		Vector<VivekaVaniObj> records = select("vani_id = ?", String.valueOf(id));
		return records.isEmpty() ? null : records.get(0);
	}

	/**
	 * Favourites are the rows whose isfav is above zero, so 0 marks a saying that is not a
	 * favourite.
	 */
	public Vector<VivekaVaniObj> selectFavRecord() {
		return select("isfav > ?", "0");
	}

	public void update(long isfav, String vani) {
		ContentValues values = new ContentValues();
		values.put("isfav", isfav);
		// Rows are matched by their text rather than by id, so every row with the same text gets
		// the same isfav.
		myDataBase.update("vani", values, "vani = ?", new String[] { vani });
	}

	public String getStatement(int id) {
		Cursor cursor = myDataBase.rawQuery("SELECT statement FROM vyakhyaana WHERE id = ?",
				new String[] { String.valueOf(id) });
		try {
			// Null when no vyakhyaana row has the id.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private Vector<VivekaVaniObj> select(String where, String arg) {
		Vector<VivekaVaniObj> records = new Vector<VivekaVaniObj>();
		// Only this class's fixed where clauses are joined into the SQL, and the value is bound as
		// a parameter. ORDER BY rowid returns rows in storage order.
		Cursor cursor = myDataBase.rawQuery("SELECT vani_id, vani, isfav FROM vani WHERE " + where
				+ " ORDER BY rowid", new String[] { arg });
		try {
			while (cursor.moveToNext()) {
				VivekaVaniObj record = new VivekaVaniObj(cursor.getString(1), cursor.getLong(2));
				// vani_id is set after construction because the constructor takes only the text
				// and the favourite flag.
				record.vani_id = cursor.getString(0);
				records.add(record);
			}
		} finally {
			cursor.close();
		}
		return records;
	}
}
