package com.zenratro.open.data;

import java.io.Serializable;
import java.util.List;

/**
 * state is a String code: "1" live, "2" stored, "0" not live. Compare as text. Per its comment,
 * intro holds the introduction.
 */
public class VideoClassRoom implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/** *id	视频id */
	public String vid;
	/** state 状态	1 正在直播 2 暂存  0未直播*/
	public String state;
	/** stime 开始时间 */
	public String stime;
	/** *jumpto 预播队列跳转id */
	public String jumpto;

	public String ltime;
	public String last_time;
	/** *title 标题 */
	public String title;
	/**introduction 简介 */
	public String intro;
	/** *cover 封面地址 */
	public String cover;
	/** outline  直播好的链接*/
	public String outline;
	/** owner 所有者 */
	public String owner;
	/** expert 专家 */
	public String expert;
	public String avatar;
	public String share;
	public String url;

	/** tl 截屏 */
	public String tl;
	/** 预告传过来的cover*/
	public String image;
	/** 预告传过来的start_time*/
	public String start_time;

	/** 直播时的封面的后台地址 */
	public String timelinecover;

	/** Java serialization also writes each list element (TimeLine is Serializable too). */
	public List<TimeLine> mTimeLines;
	public List<TimeLine> getmTimeLines() {
		return mTimeLines;
	}
	public void setmTimeLines(List<TimeLine> mTimeLines) {
		this.mTimeLines = mTimeLines;
	}
	/**
	 * Prints every field, including mTimeLines element by element.
	 */
	@Override
	public String toString() {
		return "VideoClassRoom [start_time=" + start_time + ", jumpto=" + jumpto + ", last_time=" + last_time + ", share=" + share + ", outline=" + outline + ", vid=" + vid + ", image=" + image + ", intro=" + intro + ", stime=" + stime + ", owner=" + owner +
				", tl=" + tl + ", expert=" + expert + ", title=" + title + ", url=" + url +
				", cover=" + cover + ", ltime=" + ltime + ", state=" + state + ", avatar=" + avatar + ", timelinecover=" + timelinecover + ", mTimeLines=" + mTimeLines +
				"]";
	}

}
