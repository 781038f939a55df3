// Stand-in for ActiveAndroid: base of a stored class. save() inserts the object as a row of its
// @Table, or updates its row once it has one (by the "Id" column).
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
	/** Row id; transient so that Gson leaves it out of the app's JSON. */
	transient Long mId;

	public void save() {
		TableInfo table = TableInfo.of(getClass());
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		table.create(db);
		ContentValues values = table.values(this);
		if (mId != null
				&& db.update(table.name, values, "Id=?", new String[] { String.valueOf(mId) }) > 0) {
			return;
		}
		// An id with no row is inserted here, whereas ActiveAndroid's save only updates once the
		// id is set.
		if (mId != null) {
			values.put("Id", mId);
		}
		long row = db.insert(table.name, null, values);
		if (row != -1) {
			mId = row;
		}
	}
}
