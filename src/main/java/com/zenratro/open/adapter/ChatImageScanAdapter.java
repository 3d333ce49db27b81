package com.zenratro.open.adapter;

import android.content.Context;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.zenratro.open.data.Shuffling;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat image viewer pages: ActionDetailAdapter over the pictures of image messages (the local file
 * when it is still there, else the remote one).
 */
public class ChatImageScanAdapter extends ActionDetailAdapter {

	public ChatImageScanAdapter(Context context, ArrayList<EMMessage> messages, List<View> views) {
		super(context, pictures(messages), views);
	}

	private static ArrayList<Shuffling> pictures(ArrayList<EMMessage> messages) {
		ArrayList<Shuffling> pictures = new ArrayList<Shuffling>();
		for (EMMessage message : messages) {
			ImageMessageBody body = (ImageMessageBody) message.getBody();
			String local = body.getLocalUrl();
			Shuffling picture = new Shuffling();
			picture.url = local != null && new File(local).exists() ? local : body.getRemoteUrl();
			pictures.add(picture);
		}
		return pictures;
	}
}
