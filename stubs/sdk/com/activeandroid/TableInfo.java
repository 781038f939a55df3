// Part of the ActiveAndroid stand-in: a Model class's table, found by reflection over its
// @Column fields (Integer/int, Long/long, Double/double, Boolean/boolean, String).
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
	private static final Map<Class<?>, TableInfo> CACHE = new HashMap<Class<?>, TableInfo>();

	public final String name;
	private final Class<? extends Model> type;
	private final List<Field> columns = new ArrayList<Field>();
	private final String createSql;

	private TableInfo(Class<? extends Model> type) {
		this.type = type;
		Table table = type.getAnnotation(Table.class);
		name = table != null ? table.name() : type.getSimpleName();
		// The key column is always "Id" here, whereas ActiveAndroid takes it from @Table's id
		// attribute, whose default is "Id".
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name)
				.append("\" (\"Id\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					field.setAccessible(true);
					columns.add(field);
					// Only the column's name is used, so settings such as notNull, unique or
					// onDelete add no constraints here, unlike in ActiveAndroid.
					sql.append(", \"").append(column.name()).append("\" ")
							.append(sqlType(field.getType()));
				}
			}
		}
		createSql = sql.append(')').toString();
	}

	public static synchronized TableInfo of(Class<? extends Model> type) {
		TableInfo info = CACHE.get(type);
		if (info == null) {
			info = new TableInfo(type);
			CACHE.put(type, info);
		}
		return info;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == Double.class || t == double.class) {
			return "REAL";
		}
		if (t == Integer.class || t == int.class || t == Long.class || t == long.class
				|| t == Boolean.class || t == boolean.class) {
			return "INTEGER";
		}
		// Other field types throw here, whereas ActiveAndroid also stores types such as float,
		// short, enums and references to other models.
		throw new IllegalArgumentException("column type not supported: " + t);
	}

	/** Makes the table if it is not there yet. */
	public void create(SQLiteDatabase db) {
		db.execSQL(createSql);
	}

	ContentValues values(Model model) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns) {
				String column = field.getAnnotation(Column.class).name();
				Object value = field.get(model);
				if (value == null) {
					values.putNull(column);
				} else if (value instanceof String) {
					values.put(column, (String) value);
				} else if (value instanceof Integer) {
					values.put(column, (Integer) value);
				} else if (value instanceof Long) {
					values.put(column, (Long) value);
				} else if (value instanceof Double) {
					values.put(column, (Double) value);
				} else if (value instanceof Boolean) {
					values.put(column, ((Boolean) value) ? 1 : 0);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	/** The object of the cursor's current row. */
	public Model load(Cursor cursor) {
		try {
			Constructor<? extends Model> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Model model = constructor.newInstance();
			model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
			for (Field field : columns) {
				int i = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
				if (i < 0 || cursor.isNull(i)) {
					if (!field.getType().isPrimitive()) {
						field.set(model, null);
					}
					continue;
				}
				Class<?> t = field.getType();
				if (t == String.class) {
					field.set(model, cursor.getString(i));
				} else if (t == Integer.class || t == int.class) {
					field.set(model, cursor.getInt(i));
				} else if (t == Long.class || t == long.class) {
					field.set(model, cursor.getLong(i));
				} else if (t == Double.class || t == double.class) {
					field.set(model, cursor.getDouble(i));
				} else {
					field.set(model, cursor.getInt(i) != 0);
				}
			}
			return model;
		} catch (Exception e) {
			throw new IllegalStateException("cannot load " + type.getName(), e);
		}
	}
}
