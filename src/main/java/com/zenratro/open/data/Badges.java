/*
 * Serializable holder of five unread counts, one per section, each kept as a string.
 */
package com.zenratro.open.data;

import java.io.Serializable;

/** Unread counts per section. */
public class Badges implements Serializable {
	private static final long serialVersionUID = 1L;
	public String dialog_badge;
	public String sns_badge;
	public String consult2_badge;
	public String message_badge;
	public String consult_badge;
}
