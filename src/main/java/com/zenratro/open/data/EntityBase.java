package com.zenratro.open.data;

import java.io.Serializable;

/** Base of the beans stored with DbUtils: gives them their id column. */
public abstract class EntityBase implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
