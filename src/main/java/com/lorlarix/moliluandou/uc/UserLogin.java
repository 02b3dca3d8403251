package com.lorlarix.moliluandou.uc;

/**
 * The login state: the native side's token and the UC sid, which go to the login server together.
 */
public class UserLogin {

	private String sToken;
	private String token;

	public String getsToken() {
		return sToken;
	}

	public void setsToken(String sToken) {
		this.sToken = sToken;
	}

	/** The UC sid. */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
