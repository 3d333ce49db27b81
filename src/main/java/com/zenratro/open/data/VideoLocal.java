package com.zenratro.open.data;

import java.io.Serializable;

/** A video on the device (MediaStore): id, file path, duration in ms, size in bytes. */
public class VideoLocal implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String displayName;
	public String title;
	public String path;
	public long duration;
	public long size;
}
