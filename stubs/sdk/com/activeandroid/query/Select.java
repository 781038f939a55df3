// Stand-in for ActiveAndroid: start of a query for all rows of a Model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
	public From from(Class<? extends Model> table) {
		return new From(table, false);
	}
}
