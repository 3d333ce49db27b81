package com.zenratro.open.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the computed one, and
 * older serialized copies stop loading.
 */
public class VoiceIndex implements Serializable {

	/**
	 * Per the field comments, jumptype decides how circle_id is read: with 1 it is a circle id,
	 * with 2 an activity id.
	 */
	public String vid;
	/** v1_num	用户频道已上线音频的头5集运营数据 */
	public String v1_num;
	/** jumptype		跳转类型0外链，1圈子，2活动 */
	public String jumptype;
	/** circle_id		圈子/活动id */
	public String circle_id;
	/** owner		管家 */
	public String owner;
	/** p_num		付费人数 */
	public String p_num;
	/** name		管家名 */
	public String name;
	/** expert		专家名 */
	public String expert;
	/** title		话题 */
	public String title;
	/** cover		图片地址 */
	public String cover;
	/** image		图片地址（列表显示用） */
	public String image;
	/** jumpto		专辑id */
	public String jumpto;
	/** state		0正常 */
	public String state;
	/** v2_num		用户频道未上线音频的头5集运营数据 */
	public String v2_num;
	/** stime		上线时间 */
	public String stime;
	@Override
	public String toString() {
		return "VoiceIndex [vid=" + vid + ", v1_num=" + v1_num + ", jumptype=" + jumptype + ", circle_id=" + circle_id + ", owner=" + owner + ", p_num=" + p_num + ", name=" + name + ", expert=" + expert + ", title=" + title + ", cover="
				+ cover + ", jumpto=" + jumpto + ", state=" + state + ", v2_num=" + v2_num + ", stime=" + stime + "]";
	}


}
