// Stand-in for xUtils 2 (com.lidroid.xutils), written for this app.
package com.lidroid.xutils.db.sqlite;

/** A query over all rows of one entity class's table. */
public class Selector {
	private final Class<?> mEntityType;

	private Selector(Class<?> entityType) {
		mEntityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return mEntityType;
	}
}
