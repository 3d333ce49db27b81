package com.zenratro.open.data;

import java.io.Serializable;

public class VoiceSource implements Serializable {

	private static final long serialVersionUID = 1L;

	/** url 资源地址 */
	public String url;
	/** cover 封面图 */
	public String thumb;

	/**
	 * type is static, so one value is shared by all instances and Java serialization skips it.
	 */
	public static String type;
	private int  id;
	// 音频文件名称
	private String displayName;
	// 音频文件名称
	private String title;
	// 如content://media/external/audio/media/27
	private String path; 
	// 时间
	private long   duration; 
	// 歌手
	private String artist; 
	// 专辑
	private String album;
	// 媒体类型
	private String mimeType; 
	// 文件大小
	private long   size; 
}
