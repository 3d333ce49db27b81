package com.zenratro.open.data;

import java.io.Serializable;

/**
 * One private message. msg_type "0" text, "1" image, "2" voice; voice_length in ms;
 * voice_filename is the local copy of the voice; is_readed "0"/"1"; created_at "yyyy-MM-dd HH:mm:ss".
 */
public class SmsDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String message_id;
	public String msg_type;
	public String content;
	public String image;
	public String voice;
	public String voice_length;
	public String voice_filename;
	public String is_readed;
	public String created_at;
	public String friendly_send_time;
	private boolean is_sender;

	public boolean getIs_sender() {
		return is_sender;
	}

	public void setIs_sender(boolean is_sender) {
		this.is_sender = is_sender;
	}
}
