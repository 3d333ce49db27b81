/*
 * Holds one consultation: the question and its time, the answer and its time, a tag, the author,
 * the like count and the like state.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class ProfressorAanswer implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String consult_id;
	public String title;
	public String issue;
	public String issue_at;
	public String answer;
	public String answer_at;
	public String tag;
	public String author;
	public String like_num;
	public String is_like;

}
