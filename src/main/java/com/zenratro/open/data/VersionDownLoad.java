package com.zenratro.open.data;

import java.io.Serializable;

/**
 * 说明:软件版本信息
 */
public class VersionDownLoad implements Serializable {
	/**
	 * The badge fields are Strings. Integer.parseInt throws on null or blank, so guard before
	 * parsing.
	 */
	private static final long serialVersionUID = 1L;
	
	public String version;//	版本

	public String level;//级别		
	public String info;//描述			
	public String url;//下载地址			
	public String pub_date;//发布日期	

	public String dialog_badge;//首页有关
	public String message_badge;//圈	
	public String consult_badge;//知识库	
	public String consult2_badge ;//	管家
	public String sns_badge  ;// 减一
}
