package com.zenratro.open.data;

import java.io.Serializable;
import java.util.List;

/**
 * A comment on a post (or, with url set, one image row of a post). author and subcomments hold the
 * raw JSON; mAuthor and mSubcomments are filled from them after parsing. position is the row the
 * comment was opened from.
 */
public class CardComment implements Serializable {
	private static final long serialVersionUID = 1L;
	public String post_comment_id;
	public String url;
	public String content;
	public String friendly_time;
	public String subcomments_total;
	public String author;
	public String subcomments;
	public Author mAuthor;
	public List<Subcomment> mSubcomments;
	public int position;

	public Author getmAuthor() {
		return mAuthor;
	}

	public List<Subcomment> getmSubcomments() {
		return mSubcomments;
	}
}
