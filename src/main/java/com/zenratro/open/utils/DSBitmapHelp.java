/*
 * Configures xUtils BitmapUtils loaders whose disk cache lives in a folder on external storage,
 * creating that folder before each use. getBitmapUtils hands out one shared DSBitmaputils and
 * applies the placeholder chosen by a type code on every call. setImage and getAuthorImage each
 * build a new plain BitmapUtils on the same folder. setImage sizes the view to the loaded bitmap,
 * and getAuthorImage reads only what is already cached on disk.
 */
package com.zenratro.open.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenratro.open.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;

public class DSBitmapHelp {
    protected DSBitmapHelp() {
    }
    /**
     * Created on the first getBitmapUtils call, so the width and height passed then stay fixed;
     * later calls' width and height are ignored.
     */
    private static DSBitmaputils bitmapUtils = null;
    final static public String ROOT_DIR_PATH = "/zenratro/res";
    final public static String CACHE_DIR_PATH = ROOT_DIR_PATH + "/image";


    public static BitmapUtils getBitmapUtils(Context mContext, int type, int width, int height) {

        // The folder is re-checked on each call; the result of mkdirs is not checked, so a failure
        // surfaces only in the library's own caching.
        File mCache = new File(Environment.getExternalStorageDirectory()
                + CACHE_DIR_PATH);
        if (!mCache.exists()) {
            mCache.mkdirs();
        }

        if (bitmapUtils == null) {
        	// Passes 0 and 5120 as the memory and disk cache sizes to the library, the same values
        	// setImage and getAuthorImage use.
        	bitmapUtils = new DSBitmaputils(mContext, Environment.getExternalStorageDirectory()
                            + CACHE_DIR_PATH,0, 5120, width,height);
        }
        // The placeholder is set on the shared instance, so it applies to every caller holding it
        // until another call with a different type changes it.
        configPlaceholder(bitmapUtils, mContext, type);
        return bitmapUtils;
    }

    /** Sets type's placeholder (1–8) as the loading and failed image of bitmapUtils. */
    protected static void configPlaceholder(BitmapUtils bitmapUtils, Context mContext, int type) {
        // Types outside 1 to 8 change nothing, so the previous placeholder stays. Types 5 and 7
        // use the same drawable.
        if (type == 1) {
            bitmapUtils.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.default_big_pic));
            bitmapUtils.configDefaultLoadFailedImage(mContext.getResources().getDrawable(R.drawable.default_big_pic));
        } //课程列表页公用默认图
         else if (type == 2) {
            bitmapUtils.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.action_index));
            bitmapUtils.configDefaultLoadFailedImage(mContext.getResources().getDrawable(R.drawable.action_index));
        }
        //教员评论页头像
         else if (type == 3) {
            bitmapUtils.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.profressor_pinglun));
            bitmapUtils.configDefaultLoadFailedImage(mContext.getResources().getDrawable(R.drawable.profressor_pinglun));
        }
        //banner
         else if (type == 4) {
            bitmapUtils.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.unlogin_index));
            bitmapUtils.configDefaultLoadFailedImage(mContext.getResources().getDrawable(R.drawable.unlogin_index));
        }
        else if (type == 5) {
            bitmapUtils.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.denglumorentupian));
            bitmapUtils.configDefaultLoadFailedImage(mContext.getResources().getDrawable(R.drawable.denglumorentupian));
        }
        //粉丝公用默认图
         else if (type == 6) {
            bitmapUtils.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.fensi_default));
            bitmapUtils.configDefaultLoadFailedImage(mContext.getResources().getDrawable(R.drawable.fensi_default));
        }

        //长方形正方形
        else if (type == 7) {
            bitmapUtils.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.denglumorentupian));
            bitmapUtils.configDefaultLoadFailedImage(mContext.getResources().getDrawable(R.drawable.denglumorentupian));
        }
        //首页视频缩略图
        else if (type == 8) {
            bitmapUtils.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.vedio_default));
            bitmapUtils.configDefaultLoadFailedImage(mContext.getResources().getDrawable(R.drawable.vedio_default));
        }
    }
 
     

    /**
     * The view must carry RelativeLayout.LayoutParams, because the completion callback casts to
     * that type.
     */
    public static void setImage(final Context mContext, final ImageView view, String uri) {

        BitmapUtils mBitmapUtils = null;

        File mCache = new File(Environment.getExternalStorageDirectory()
                + CACHE_DIR_PATH);
        if (!mCache.exists()) {
            mCache.mkdirs();
        }

        mBitmapUtils = new BitmapUtils(mContext, Environment.getExternalStorageDirectory()
                + CACHE_DIR_PATH, 0, 5120);

        mBitmapUtils.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.default_big_pic));
        mBitmapUtils.configDefaultLoadFailedImage(mContext.getResources().getDrawable(R.drawable.default_big_pic));
        mBitmapUtils.display(view, uri, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                        BitmapDisplayConfig config, BitmapLoadFrom from) {
                int screenwidth=DSDeviceUtil.getScreenWidth(mContext)-(int)mContext.getResources().getDimension(R.dimen.dd_dimen_40px);
                // The width is the screen width minus the dd_dimen_40px dimension, and the height
                // keeps the bitmap's aspect ratio. For example, a width of 1040 and an 800x600
                // bitmap give 600*1040/800 = 780.
                int height = (bitmap.getHeight() * screenwidth )/ bitmap.getWidth();
                RelativeLayout.LayoutParams paras = (RelativeLayout.LayoutParams) view.getLayoutParams();
                paras.height = height;
                paras.width = screenwidth;
                view.setLayoutParams(paras);
                view.setImageBitmap(bitmap);
                DsLogUtil.e("bitmap","bitmap"+ImageTools.getBitmapSize(bitmap));
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

            }
        });

    }

    /**
     * 用于个人中心
     *
     * @param uri
     * @return
     */
    public static Bitmap getAuthorImage(String uri, Context mContext) {
        BitmapUtils mBitmapUtils = null;

        File mCache = new File(Environment.getExternalStorageDirectory()
                + CACHE_DIR_PATH);
        if (!mCache.exists()) {
            mCache.mkdirs();
        }

        mBitmapUtils = new BitmapUtils(mContext, Environment.getExternalStorageDirectory()
                + CACHE_DIR_PATH, 0, 5120);

        Bitmap mBitmap;

        // Only the disk cache is consulted; nothing is downloaded. A miss falls back to the
        // decoded app icon.
        File file = mBitmapUtils.getBitmapFileFromDiskCache(uri);
        if (file != null && !StringUtils.isNullOrEmpty(file.getAbsolutePath())) {
            // The cached image is decoded as a thumbnail bounded by 96 by 96.
            mBitmap = ImageTools.extractThumbNail(file.getAbsolutePath(), 96, 96, true);
        } else {
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon);
        }
        return mBitmap;
    }
}
