package com.zenratro.open.data;

import java.io.Serializable;

/**
 * author and images are documented as arrays but held as Strings, so callers must parse them.
 */
public class ProfessorPinglun  implements Serializable  {
	private static final long serialVersionUID = 1L;
	/** expert_comment_id	ID */
	public String expert_comment_id ;
	/** content	String	评论内容 */
	public String content;
	/** commented_at	datetime	评论时间 yy-MM-dd HH:mm:ss*/
	public String commented_at;
	/** friendly_time	String	友好时间 */
	public String friendly_time;
	/** comments_total	String	总评论数*/
	public String comments_total;
	/** author	array	作者信息 */
	public String author;
	/** images	array	图片*/
	public String images;

}
