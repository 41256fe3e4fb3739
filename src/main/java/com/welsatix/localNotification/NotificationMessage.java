package com.welsatix.localNotification;

import java.io.Serializable;

/**
 * A local notification that HelloLua.pushMessage hands to CCNotificationService: its text, the
 * time it falls due (epoch milliseconds) as its mark, and its id.
 */
public class NotificationMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String message;
	private long mark;
	private int id;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getMark() {
		return mark;
	}

	public void setMark(long mark) {
		this.mark = mark;
	}

	public void setId(int id) {
		this.id = id;
	}
}
