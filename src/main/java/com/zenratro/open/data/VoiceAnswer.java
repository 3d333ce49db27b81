/*
 * Ties one question to playback: the second it was asked at, the second its answer plays, the
 * question text, the answerer and an avatar.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class VoiceAnswer implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 问题时的秒数 */
	public String qat;
	/** 问题id */
	public String qid;
	/** 播放回答时的秒数 */
	public String snm;
	/** 问题内容 */
	public String que;
	/** 回答人 */
	public String owner;
	/** 头像地址 */
	public String avatar;
}
