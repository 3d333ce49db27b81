/*
 * Describes one feed moment by id, type, type text and times, with its post, expert, circle and
 * event payloads kept as raw strings.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class ProfessorAction implements Serializable {
	private static final long serialVersionUID = 1L;
	public String moment_id;
	public String moment_type;
	public String moment_type_text;
	public String moment_time;
	public String moment_friendly_time;
	//发布
	public String post;
	//专家
	public String expert;
	//奖励
	public String circle;
	//动态
	public String event;
	//判断是否有更新
	public String post_isupdata;
}
