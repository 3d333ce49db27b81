// Stand-in for the easemob chat SDK's MessageBody.
package com.easemob.chat;

import java.io.Serializable;

public abstract class MessageBody implements Serializable {
	private static final long serialVersionUID = 1L;
}
