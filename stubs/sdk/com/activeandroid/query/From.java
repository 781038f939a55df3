// Stand-in for ActiveAndroid: runs a Select (all rows as objects, optionally ordered by a column)
// or a Delete (all rows; gives an empty list) on a Model's table.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
	private final Class<? extends Model> type;
	private final boolean delete;
	private String orderBy;

	From(Class<? extends Model> type, boolean delete) {
		this.type = type;
		this.delete = delete;
	}

	public From orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		TableInfo table = TableInfo.of(type);
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		table.create(db);
		List<T> rows = new ArrayList<T>();
		if (delete) {
			db.delete(table.name, null, null);
			// ActiveAndroid's From.execute returns null for a delete, not an empty list.
			return rows;
		}
		Cursor cursor = db.query(table.name, null, null, null, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				rows.add((T) table.load(cursor));
			}
		} finally {
			cursor.close();
		}
		return rows;
	}
}
