/*
 * Maps one row of the history table through xUtils annotations, storing each @Column field under
 * the column name it gives. A row records a media item's user, url, local image path, upload
 * result and type, plus tp, videoid, isSelect and again, all as strings. The five-argument
 * constructor fills path, upload result, type, tp and videoid, leaving uid, url, isSelect and
 * again null for the caller to set.
 */
package com.zenratro.open.data;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 	uid	    String	用户名
 * 	url	    String	imge 链接地址
 * 	mImagepath	String	图片路径
 * 	uploadfail	上传失败是1 成功是200
 * 	type	保存header记录是0;  详情记录是1 ;
 */
@Table(name = "history")
public class SourceExpert extends EntityBase implements Serializable{
	
	@Column(column = "uid")
	public String uid;
	
	
	@Column(column = "url")
	public String url;
	
	
	@Column(column = "mImagepath")
	public String mImagepath;
	
	
	@Column(column = "uploadfail")
	public String uploadfail;
	

	@Column(column = "type")
	public String type;
	
	@Column(column = "tp")
	public String tp;
	
	@Column(column = "videoid")
	public String videoid;
	
	@Column(column = "isSelect")
	public String isSelect;
	
	@Column(column = "again")
	public String again;
	
	/**
	 * Creates an instance with every column null.
	 */
	public SourceExpert() {}
	
	public SourceExpert(String mImagepath, String uploadfail, String type,
			String tp, String videoid) {
		super();
		this.mImagepath = mImagepath;
		this.uploadfail = uploadfail;
		this.type = type;
		this.tp = tp;
		this.videoid = videoid;
	}


	/**
	 * Prints every column except isSelect and again.
	 */
	@Override
	public String toString() {
		return "SourceExpert [tp=" + tp + ", uid=" + uid + ", url=" + url
				+ ", mImagepath=" + mImagepath + ", uploadfail=" + uploadfail
				+ ", type=" + type + ", videoid=" + videoid + "]";
	}

}
