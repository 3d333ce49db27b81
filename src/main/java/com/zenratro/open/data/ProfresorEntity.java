package com.zenratro.open.data;

import java.io.Serializable;

/**
 * gender, role, is_focused, is_pro and expert_type are String codes. Compare them as text, e.g.
 * "1".equals(gender), not as numbers. The list fields (articles, lectures, books, tags) are raw
 * Strings too.
 */
public class ProfresorEntity implements Serializable {


	/**
	 * Keep this at 1L when adding fields so that earlier serialized copies still load.
	 */
	private static final long serialVersionUID = 1L;

	/** introduction	String	专家简介 */
	public String introduction;
	/** user_id	专家ID */
	public String user_id;
	/** name	String	名字 */
	public String name;
	/** gender	性别	1男:0女*/
	public String gender;
	/** avatar String	头像 */
	public String avatar;
	/** location	String	所在省市 */
	public String location;
	/** babies	String	孩子信息	格式[孩子生日]*/
	public String babies;
	/** role	角色	0 默认|1 资深|2 认证|3 明星 */
	public String role;

	/** share_image*/
	public String share_image;
	/** share_link*/
	public String share_link;
	/** is_expert*/
	public String is_expert;

	/** 判断是否允许关注	0否1是 */
	public String is_focused;
	/** like_num */
	public String like_num;

	/** fans_num*/
	public String fans_num;
	/** comments_num */
	public String comments_num;
	/** is_like	是否点赞 */
	public String is_like;
	/** articles	文章	array	文章列表*/
	public String articles;
	/** lectures	讲座	array	讲座列表 */
	public String lectures;
	/** books	书籍	array	书籍列表 */
	public String books;
	/** tags	标签	array	标签列表 */
	public String tags;
	/** is_recommended	快捷评论推荐	array	快捷评论推荐列表 */
	public String is_recommended;
	/** 判断是否允许私信	0否 1是 */
	public String is_pro;
	/** expert_type	类别	0为管家 1为专家 */
	public String expert_type;
	/** background*/
	public String background;
}
