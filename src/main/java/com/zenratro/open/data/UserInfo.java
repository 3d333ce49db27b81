package com.zenratro.open.data;

import java.io.Serializable;

/**
 * gender uses 0 unknown, 1 male and 2 female, which differs from NearByTree's 0 female and 1 male.
 * Map each source separately.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 用户id */
	public String user_id;
	/** 用户姓名  */
	public String name;
	/** 用户孩子  */
	public String babies;
	/** 用户个人说明  */
	public String introduction;
	/** 用户性别0 未知  1 男 2女 */
	public String gender;
	/** 用户是否允许关注0 不允许  1 允许 */
	public String is_focused;
	/** 是否是新用户 0 老   1新 */
	public String new_user;
	/** 是否是专家 0 非   1专家 */
	public String is_expert;
	/** .角色	0 默认|1 资深|2 认证|3 明星 */
	public String role;
	/** 用户头像 */
	public String avatar;
	/** 用户背景图 */
	public String background;
	/** sesstoken  */
	public String sesstoken;
	/** 用户是否允许私信 0 不允许  1 允许 */
	public String is_pro;
	
	/**
	 * 所在地 10101
	 */
	public String location;
	/**
	 * 所在市编号 1
	 */
	public String city_id;
	/**
	 * 所在省编号 1
	 */
	public String province_id;
	
	/**
	 * city_name and province_name are display text beside city_id and province_id. Nothing here
	 * keeps the names and ids consistent.
	 */
	public String city_name;
	public String province_name;

	//1表示第三方登录   0 普通登录
	public String third_login;
	/**
	 * PostMaster keeps its capitalised name; renaming it changes its serialized form.
	 */
	public String PostMaster;

	/**
	 * easemob is a raw String with no documented format.
	 */
	public String easemob;
	
	
	@Override
	public String toString() {
		return "UserInfo [user_id=" + user_id + ", name=" + name + ", babies="
				+ babies + ", introduction=" + introduction + ", gender="
				+ gender + ", is_focused=" + is_focused + ", new_user="
				+ new_user + ", is_expert=" + is_expert + ", role=" + role
				+ ", avatar=" + avatar + ", background=" + background
				+ ", sesstoken=" + sesstoken + ", is_pro=" + is_pro
				+ ", location=" + location + ", city_id=" + city_id
				+ ", province_id=" + province_id + ", city_name=" + city_name
				+ ", province_name=" + province_name + ", third_login="
				+ third_login + ", PostMaster=" + PostMaster + ", easemob="
				+ easemob + "]";
	}

	
}
