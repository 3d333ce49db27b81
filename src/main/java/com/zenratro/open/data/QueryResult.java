/*
 * Wraps one API response: a list of T for list replies, or single objects for a circle, a post
 * detail, a video or a comment, plus top cards, a share link, a focus flag and a result code.
 * Every member is read and written through plain getters and setters with no checks. Object fields
 * stay null and is_focus stays false until a caller sets them, so a reader must expect null for
 * any part a given reply did not fill.
 */
package com.zenratro.open.data;

import java.io.Serializable;
import java.util.List;

/**
 * 说明:接口返回的数据模型
 */
public class QueryResult<T> implements Serializable  {


    /**
     * Writing a QueryResult with Java serialization also writes the list elements and the circle,
     * detail, video, card and comment objects, so each non-null one must itself be Serializable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 这个是指知识库的接口返回的数据，以及从数据库反序列化出类的数据
     */
    private List<T> list;

    private Circle mCircle;
    
    /**
     * 说明:应用在帖子详情接口
     */
    private TZDetail mCardDetail;
    
    private Video mVideo;
    
    /**
     * Kept apart from list, and its element type is always Card whatever T is.
     */
    private List<Card> topCards;
    
    private String share_link;

    public List<Card> getTopCards() {
		return topCards;
	}

	public void setTopCards(List<Card> topCards) {
		this.topCards = topCards;
	}
	
	public TZDetail getmCardDetail() {
        return mCardDetail;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    /**
     * Defaults to false until setIs_focus is called; isIs_focus is the bean-style getter for a
     * boolean named is_focus.
     */
    private boolean is_focus;
    public boolean isIs_focus() {
        return is_focus;
    }

    public void setIs_focus(boolean is_focus) {
        this.is_focus = is_focus;
    }

    public void setmCardDetail(TZDetail mCardDetail) {
        this.mCardDetail = mCardDetail;
    }

    public Circle getmCircle() {
        return mCircle;
    }

    public void setmCircle(Circle mCircle) {
        this.mCircle = mCircle;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }


    /**
     * 知识库接口返回的数据，代表状态码
     */
    public String result;

    private CardComment mCardComment;
    
    

    public CardComment getmCardComment() {
		return mCardComment;
	}


	public void setmCardComment(CardComment mCardComment) {
		this.mCardComment = mCardComment;
	}


	public Video getmVideo() {
        return mVideo;
    }

    public void setmVideo(Video mVideo) {
        this.mVideo = mVideo;
    }


}
