/*
 * Carries a response's state, data, change count, consult total and message text, all as strings.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class Result implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 状态 */
	public String state;
	/** 数据 */
	public String data;
	/** 增减的数量 */
	public String res;
	public String consults_total;

	/** 消息提示 */
	public String msg;

}
