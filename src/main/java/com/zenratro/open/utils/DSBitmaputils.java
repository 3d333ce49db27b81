/*
 * Extends xUtils BitmapUtils so that every display call requests the image at a fixed width and
 * height, by appending a resize query to the URL. Static helpers build the same resize query and a
 * video-frame query for callers that form URLs themselves.
 */
package com.zenratro.open.utils;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;

public class DSBitmaputils extends BitmapUtils {
	private int width;
	private int height;
    private Context mContext;
	public DSBitmaputils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize, 
			int width, int height) {
		super(context, diskCachePath, memoryCacheSize, diskCacheSize);
		this.width = width;
		this.height = height;
        mContext=context;
	}
	
	public <T extends View> void display(T container, String uri) {
		// Adds "?" unconditionally, so the uri must not already have a query string. For example,
		// "a.jpg" with 200 and 100 becomes "a.jpg?imageView2/0/w/200/h/100".
		uri += "?imageView2/0/w/"+width+"/h/"+height;
        DsLogUtil.e("image", uri);
		super.display(container, uri);
	}
	
	public static String getUrl(String uri, int width, int height){
		return uri+"?imageView2/0/w/"+width+"/h/"+height;
	}
    /**
     * Builds a URL asking for one PNG frame at offset 1, scaled to width by height and
     * auto-rotated; the overload below omits the size.
     */
    public static String getVideoUrl(String uri, int width, int height) {
        return uri + "?vframe/png/offset/1/w/" + width + "/h/" + height+"/rotate/auto";
}
    public static String getVideoUrl(String uri) {
        return uri + "?vframe/png/offset/1/rotate/auto";
    }


}
