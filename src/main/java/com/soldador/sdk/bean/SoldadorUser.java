package com.soldador.sdk.bean;

/**
 * The one user of the game: Soldador.login stores it, and ParamsUtil reads it for the reports
 * that follow.
 */
public class SoldadorUser {
	private static SoldadorUser user = new SoldadorUser();

	private String userId;
	private String userName;

	private SoldadorUser() {
	}

	public static SoldadorUser getInstance() {
		return user;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		return "SoldadorUser [userId=" + userId + ", userName=" + userName + "]";
	}
}
