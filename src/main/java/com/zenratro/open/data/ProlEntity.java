package com.zenratro.open.data;

import java.io.Serializable;

/**
 * is_focused, is_pro and expert_type use the same "0"/"1" String codes documented on
 * ProfresorEntity.
 */
public class ProlEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String user_id ;
	public String name ;
	public String introduction;
	public String cover;
	public String avatar;
	public String gender;


	/** 判断是否允许关注	0否1是 */
	public String is_focused;

	public String like_num;
	public String location;
	/** is_expert 是否允许专家0否 1是 */
	public String is_expert;
	/** 判断是否允许私信	0否 1是 */
	public String is_pro;
	/**
	 * is_recommended is raw text here, with no documented format.
	 */
	public String is_recommended;
	/** expert_type	类别	0为管家 1为专家 */
	public String expert_type;
	public String role;
	public String tags;
}
