/*
 * Holds one post's detail: status, flags, title, content, times and counts as strings, plus a
 * typed author, a list of comments and a list of images. The typed author, comments and images are
 * public fields and also have getters and setters that read and write those same fields. The
 * string fields author and images are separate from mAuthor and mImages.
 */
package com.zenratro.open.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TZDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String status;
	public String has_images;
	public String is_selected;
	public String title;
	public String updated_at;
	public String content;
	public String post_id;
	public String comment_count;
	public String images;
	public String is_latest;
	public String friendly_time;
	public String created_at;
	/** author 作者信息  */
    public Author mAuthor;
    /** comments 评论 */
    public ArrayList<CardComment> mCardComments;
	/** images 图片集合 */
	public List<CardComment> mImages;
    public String share_image;
    public String share_link;
    /**
     * Kept apart from mAuthor, and the two are never synced, so setting one leaves the other
     * unchanged.
     */
    public String author;


    public List<CardComment> getmImages() {
        return mImages;
    }

    public void setmImages(List<CardComment> mImages) {
        this.mImages = mImages;
    }

    public Author getmAuthor() {
        return mAuthor;
    }
    public void setmAuthor(Author mAuthor) {
        this.mAuthor = mAuthor;
    }

    /**
     * Returns the field itself rather than a copy, so changes made through the returned list show
     * in this detail.
     */
    public ArrayList<CardComment> getmCardComments() {
        return mCardComments;
    }

    public void setmCardComments(ArrayList<CardComment> mCardComments) {
        this.mCardComments = mCardComments;
    }

    /**
     * Labels its output CardDetail and leaves out share_image, share_link and author; mAuthor and
     * both lists print through their own toString.
     */
    @Override
	public String toString() {
		return "CardDetail [status=" + status + ", has_images=" + has_images
				+ ", is_selected=" + is_selected + ", title=" + title
				+ ", updated_at=" + updated_at + ", content=" + content
				+ ", post_id=" + post_id + ", comment_count=" + comment_count
				+ ", images=" + images + ", is_latest=" + is_latest
				+ ", friendly_time=" + friendly_time + ", mAuthor=" + mAuthor
				+ ", mCardComments=" + mCardComments + ", mImages=" + mImages
				+ "]";
	}

}
