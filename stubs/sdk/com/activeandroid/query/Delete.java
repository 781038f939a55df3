// Stand-in for ActiveAndroid: start of a statement deleting all rows of a Model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
	public From from(Class<? extends Model> table) {
		return new From(table, true);
	}
}
