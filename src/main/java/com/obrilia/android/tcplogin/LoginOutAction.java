/*
 * Holds the parameters of one login or logout request: the action kind, password type, user mode,
 * credentials, and whether it is a relogin after a lost connection.
 */
package com.obrilia.android.tcplogin;

public class LoginOutAction {
	/**
	 * Action kinds for actiontype; since that field defaults to 0, which equals ELoginAction, a
	 * new instance means login until set otherwise.
	 */
	static int ELoginAction = 0;
	static int ELogoutAction = 1;
	static int EManualLogoutAction = 2;
	
	private int actiontype;
	private int pwtype = 0;
	private int usermode = 0;
	/**
	 * loginId and passwd start as fixed non-null strings, not null, until their setters are
	 * called.
	 */
	private String loginId = "test";
	private String passwd = "test";
	private boolean connlostRelogin = false;
	public int getActiontype() {
		return actiontype;
	}
	public void setActiontype(int actiontype) {
		this.actiontype = actiontype;
	}
	public int getPwtype() {
		return pwtype;
	}
	public void setPwtype(int pwtype) {
		this.pwtype = pwtype;
	}
	public int getUserMode() {
		return usermode;
	}
	public void setUserMode(int _usermode) {
		this.usermode = _usermode;
	}
	public boolean isConnlostRelogin() {
		return connlostRelogin;
	}
	public void setConnlostRelogin(boolean connlostRelogin) {
		this.connlostRelogin = connlostRelogin;
	}
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	
}
