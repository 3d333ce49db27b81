// Stand-in for xUtils 2 (com.lidroid.xutils), written for this app.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entities in the platform SQLite file "xUtils.db": one table per class (@Table name, else the class
 * name), a column per @Column field, and an INTEGER PRIMARY KEY AUTOINCREMENT for an int/long field
 * named "id" anywhere in the class hierarchy.
 */
public class DbUtils {
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	private final SQLiteDatabase mDb;

	private DbUtils(SQLiteDatabase db) {
		mDb = db;
	}

	public static synchronized DbUtils create(Context context) {
		String path = context.getDatabasePath("xUtils.db").getAbsolutePath();
		DbUtils db = INSTANCES.get(path);
		if (db == null || !db.mDb.isOpen()) {
			db = new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
			INSTANCES.put(path, db);
		}
		return db;
	}

	/** All rows of the selector's table as new entities, or null when the table does not exist yet. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		try {
			if (!tableExists(tableName(type))) {
				return null;
			}
			List<Field> fields = columns(type);
			Field id = idField(type);
			if (id != null) {
				fields.add(id);
			}
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			List<T> rows = new ArrayList<T>();
			try (Cursor cursor = mDb.rawQuery("SELECT * FROM \"" + tableName(type) + "\"", null)) {
				while (cursor.moveToNext()) {
					Object entity = constructor.newInstance();
					for (Field f : fields) {
						int index = cursor.getColumnIndex(columnName(f));
						if (index >= 0 && !cursor.isNull(index)) {
							f.set(entity, read(cursor, index, f.getType()));
						}
					}
					rows.add((T) entity);
				}
			}
			return rows;
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	/** Inserts the entity, creating its table on first use, and sets its id to the new row id. */
	public void save(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		String table = tableName(type);
		List<Field> fields = columns(type);
		Field id = idField(type);
		try {
			StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
			create.append(id != null ? "\"" + columnName(id) + "\" INTEGER PRIMARY KEY AUTOINCREMENT" : "");
			ContentValues values = new ContentValues();
			for (Field f : fields) {
				Class<?> t = f.getType();
				boolean integral = t == int.class || t == Integer.class || t == long.class || t == Long.class
						|| t == boolean.class || t == Boolean.class;
				String name = columnName(f);
				create.append(create.charAt(create.length() - 1) == '(' ? "" : ", ")
						.append('"').append(name).append("\" ").append(integral ? "INTEGER" : "TEXT");
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(name);
				} else if (v instanceof Boolean) {
					values.put(name, (Boolean) v ? 1 : 0);
				} else if (integral) {
					values.put(name, ((Number) v).longValue());
				} else {
					values.put(name, v.toString());
				}
			}
			mDb.execSQL(create.append(')').toString());
			long rowId = mDb.insertOrThrow("\"" + table + "\"", null, values);
			if (id != null) {
				id.set(entity, id.getType() == long.class || id.getType() == Long.class ? (Object) rowId : (Object) (int) rowId);
			}
		} catch (SQLException | IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private boolean tableExists(String table) {
		try (Cursor c = mDb.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table })) {
			return c.moveToFirst();
		}
	}

	private static String tableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table != null ? table.name() : type.getName().replace('.', '_');
	}

	private static String columnName(Field f) {
		Column column = f.getAnnotation(Column.class);
		return column != null ? column.column() : f.getName();
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(Column.class)) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static Field idField(Class<?> type) {
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Class<?> t = f.getType();
				if (f.getName().equals("id") && !f.isAnnotationPresent(Column.class)
						&& (t == int.class || t == Integer.class || t == long.class || t == Long.class)) {
					f.setAccessible(true);
					return f;
				}
			}
		}
		return null;
	}

	private static Object read(Cursor cursor, int index, Class<?> t) {
		if (t == int.class || t == Integer.class) {
			return cursor.getInt(index);
		} else if (t == long.class || t == Long.class) {
			return cursor.getLong(index);
		} else if (t == boolean.class || t == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		return cursor.getString(index);
	}
}
