/*
 * Builds share messages for WeChat, QQ and Weibo from one set of fields (link, image, title, text,
 * music) and sends them through each SDK. Each share method dismisses the share dialog before
 * filling in content. Content is chosen by type: 1 for a web page, 2 for music and 3 for video.
 * WeChat and Weibo requests are sent at once, QQ sharing is posted to the main thread, and Weibo
 * results come back through the handler that getResponse builds.
 */
package com.zenratro.open.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.zenratro.open.main.AppConstant;
import com.zenratro.open.main.ZenraTroApplication;
import com.zenratro.open.view.ShreDialog;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareUtils {
	/**
	 * 分享微信
	 * @param mContext
	 * @param mShreDialog
	 * @param isPeople true分享到会话，false 分享到朋友圈
	 * @param share_image
	 * @param share_link
	 * @param title
	 * @param content
	 * @param type 消息类型1,2,3,-1:其他 	
	 * @param music 音乐链接
	 */
	public static void toShareWeixin(Context mContext,ShreDialog mShreDialog,boolean isPeople,String share_image,String share_link,String title,String content,String music,int type){
		mShreDialog.dismiss();
		// Starts empty. For types outside 1 to 3, nothing sets a media object or a transaction,
		// and the message is sent with only thumb, title and description.
		WXMediaMessage msg=new WXMediaMessage();
		SendMessageToWX.Req req=new SendMessageToWX.Req();
		switch (type) {
		case 1://网页链接
			WXWebpageObject webpageObject = new WXWebpageObject(share_link);
			msg = new WXMediaMessage(webpageObject);
			msg.mediaObject = webpageObject;
			req.transaction = buildTransaction("webpage");
			break;
		case 2://音乐
			// A music share needs a playable address. Without one the method returns with the
			// dialog already closed, and nothing is sent.
			if (StringUtils.isNullOrEmpty(music)) {
				return;
			}
			WXMusicObject mWxMusicObject = new WXMusicObject();
			// The share link becomes the music page URL, while music is the stream that plays.
			mWxMusicObject.musicUrl = share_link; 
			mWxMusicObject.musicDataUrl=music;//音乐播放地址
			msg.mediaObject=mWxMusicObject;
			req.transaction=buildTransaction("music");
			break;
		case 3://电影
			WXVideoObject video = new WXVideoObject();
			video.videoUrl = share_link; // 视频分享链接
			msg.mediaObject = video;
			req.transaction = buildTransaction("webpage");
			break;
		}
		msg.setThumbImage(BitmapHelp.getAuthorImage(share_image,mContext));
		msg.title=title;
		// Descriptions are capped: text longer than 50 characters keeps its first 49. So a
		// 60-character text becomes 49 characters, while one of exactly 50 is kept whole. The same
		// cap is used for Weibo below.
		if (content.length()>50) {
			msg.description=content.substring(0,49);
		}else {
			msg.description=content;
		}
		req.message=msg;	
		req.scene = isPeople ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		// A new API handle is made for each share, using the app's WeChat id.
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, AppConstant.WX_APP_ID);
		api.sendReq(req);
	}
	/**
	 * Prefixes the current millisecond count with the type, e.g. "music" followed by the count, so
	 * each request gets a distinct transaction tag. A null type yields just the count.
	 */
	public static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	public static void toShareQQ(final Activity mActivity,ShreDialog mShreDialog,String share_link,String share_image,String title,String content,String music,int type){
		final Bundle params = new Bundle();
		mShreDialog.dismiss();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);// 标题
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);// 摘要
		// Only music changes the QQ bundle, adding the audio address when there is one; other
		// types share a plain link with an image.
		switch (type) {
		case 2:
			if (!StringUtils.isNullOrEmpty(music)) {
				params.putString(QQShare.SHARE_TO_QQ_AUDIO_URL,music);//设置音频文件
			}
			break;
		}
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, share_link);// 内容地址
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, share_image);// 网络图片地址
		// The toasts use the application context rather than the activity.
		final IUiListener qqShareListener = new IUiListener() {
			@Override
			public void onCancel() {
				Toast.makeText(ZenraTroApplication.getInstance(), "分享取消",Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onComplete(Object response) {
				Toast.makeText(ZenraTroApplication.getInstance(), "分享完成",Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onError(UiError e) {
				Toast.makeText(ZenraTroApplication.getInstance(), "分享失败",Toast.LENGTH_LONG)
						.show();
			}
		};
		// The QQ call is posted to the main handler; if the application's Tencent instance is
		// null, the share silently does nothing.
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (ZenraTroApplication.getInstance().mTencent != null) {
					ZenraTroApplication.getInstance().mTencent
							.shareToQQ(mActivity, params, qqShareListener);
				}
			}
		});
	}
	public static IWeiboHandler.Response getResponse(final Activity mActivity,final ShreDialog mShreDialog){
		 // The dialog is dismissed only for OK, cancel and fail; any other code leaves it open. It is
		 // null when the response arrives while the activity is re-created.
		 return new IWeiboHandler.Response() {
			      @Override
			      public void onResponse(BaseResponse baseResp) {
			          // Each handled code shows a toast on mActivity, and the failure toast
			          // appends the SDK's error message.
			          switch (baseResp.errCode) {
			          case WBConstants.ErrorCode.ERR_OK:
			              Toast.makeText(mActivity, "分享成功", Toast.LENGTH_LONG).show();
			              if (mShreDialog != null) {
			            	  mShreDialog.dismiss();
			              }
			              break;
			          case WBConstants.ErrorCode.ERR_CANCEL:
			              Toast.makeText(mActivity, "取消分享", Toast.LENGTH_LONG).show();
			              if (mShreDialog != null) {
			            	  mShreDialog.dismiss();
			              }
			              break;
			          case WBConstants.ErrorCode.ERR_FAIL:
			              Toast.makeText(mActivity, "分享失败" + "Error Message: " + baseResp.errMsg, 
			                      Toast.LENGTH_LONG).show();
			              if (mShreDialog != null) {
			            	  mShreDialog.dismiss();
			              }
			              break;
			          }
			      }
		 };
	}
	/**
	 * 分享微博
	 * @param mActivity
	 * @param title
	 * @param content
	 * @param share_link
	 * @param share_image
	 * @param type 消息类型1,2,3,-1:其他 	
	 */
	public static void toShareWeibo(final Activity mActivity,final ShreDialog mShreDialog,String title,String content,String share_link,String share_image,String music,int type){
	    // The dialog is closed before the client check, so it is gone even when the Weibo client
	    // cannot share.
	    mShreDialog.dismiss();
	    // 检查 SDK 是否支持微博客户端分享，如果支持，返回 true，否则返回 false。  
	    if (ZenraTroApplication.getInstance().mWeiboShareAPI.isWeiboAppSupportAPI()) {  
	        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();  
	        // Holds the title. It is attached for web page and video shares but not for music,
	        // whose message carries only the media object.
	        TextObject mTextObject=new TextObject();
	        // Types outside 1 to 3 leave the message empty, yet the request is still sent.
	        switch (type) {
			case 1://网页链接
	    		mTextObject.text = title;  
	            WebpageObject mediaObject = new WebpageObject();  
	            // Each media object gets a fresh GUID as its identify value.
	            mediaObject.identify = Utility.generateGUID();  
	            mediaObject.title = title;  
	            if (content.length()>50) {
	            	mediaObject.description=content.substring(0,49);
	    		}else {
	    			mediaObject.description=content;
	    		}
	            mediaObject.setThumbImage(BitmapHelp.getAuthorImage(share_image,mActivity));
	            mediaObject.actionUrl = share_link;  
	            mediaObject.defaultText = title;  
	            weiboMessage.mediaObject = mediaObject;
	            weiboMessage.textObject = mTextObject;
				break;
			case 2://音乐
				MusicObject musicObject = new MusicObject();
				musicObject.setThumbImage(BitmapHelp.getAuthorImage(share_image,mActivity));
				musicObject.actionUrl = share_link;
				musicObject.defaultText = title;
				musicObject.identify= Utility.generateGUID(); 
				musicObject.title=title;
				if (content.length()>50) {
					musicObject.description=content.substring(0,49);
				}else {
					musicObject.description=content;
				}
				weiboMessage.mediaObject=musicObject;
				break;
			case 3://电影
	    		mTextObject.text = title;  
	            VideoObject videoObject = new VideoObject();  
	            videoObject.identify = Utility.generateGUID();  
	            videoObject.title= title;
	            if (content.length()>50) {
	            	videoObject.description=content.substring(0,49);
	    		}else {
	    			videoObject.description=content;
	    		}
	            videoObject.setThumbImage(BitmapHelp.getAuthorImage(share_image,mActivity));
	            videoObject.actionUrl = share_link;  
	            // The share link also serves as both the normal and the HD data URL for the video.
	            videoObject.dataUrl = share_link;  
	            videoObject.dataHdUrl = share_link;  
	            videoObject.duration = 100;  
	            videoObject.defaultText = title;  
	            weiboMessage.mediaObject = videoObject; 
	            weiboMessage.textObject = mTextObject;
				break;
			}
	        /*------------------分享消息处理------------------------*/	
	        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();  
	        //用transaction唯一标识一个请求 
	        request.transaction = String.valueOf(System.currentTimeMillis());  
	        // The transaction is the current millisecond count, used to tell requests apart.
	        request.multiMessage = weiboMessage;  
	        // 发送微博消息
	        ZenraTroApplication.getInstance().mWeiboShareAPI.sendRequest(mActivity, request);  
	    } else {  
	        // Reached when the client is missing or does not support SDK sharing; nothing is sent.
	        Toast.makeText(mActivity, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", Toast.LENGTH_SHORT).show();
	    }  
	}
}
