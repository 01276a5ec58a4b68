/*
 * Carries a login result as plain get/set properties with no checks or derived values:
 * server-assigned user id and time, a token, several URLs and version fields, profile data, a
 * password type, an opaque extra byte payload and a sync flag.
 */
package com.obrilia.android.tcplogin;

public class LoginResultInfo {

	private String authurl;
	private String clientIp;
	/**
	 * loginUserId and srvTime are primitives, so they read 0 until set, while every string field
	 * reads null until set.
	 */
	private long loginUserId;
	private long srvTime;
	private String pwToken;
	private String fankuiurl = null;
	private String newestver = null;
	private String newestverdesc = null;
	private String newverurl = null;
	private String nickname = null;
	private String loginId = null;
	private String mobileno = null;
	/**
	 * pwtype defaults to 0 and needsyncmsg to true, so a result built without these setters
	 * reports that messages need syncing.
	 */
	private int pwtype = 0;
	private byte[] extradata = null;
	private boolean needsyncmsg = true;
	
	public String getAuthurl() {
		return authurl;
	}
	public void setAuthurl(String authurl) {
		this.authurl = authurl;
	}
	public String getClientIp() {
		return clientIp;
	}
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
	public long getLoginUserId() {
		return loginUserId;
	}
	public void setLoginUserId(long loginUserId) {
		this.loginUserId = loginUserId;
	}
	public long getSrvTime() {
		return srvTime;
	}
	public void setSrvTime(long srvTime) {
		this.srvTime = srvTime;
	}
	public String getPwToken() {
		return pwToken;
	}
	public void setPwToken(String pwToken) {
		this.pwToken = pwToken;
	}
	public String getFankuiurl() {
		return fankuiurl;
	}
	public void setFankuiurl(String fankuiurl) {
		this.fankuiurl = fankuiurl;
	}
	public String getNewestver() {
		return newestver;
	}
	public void setNewestver(String newestver) {
		this.newestver = newestver;
	}
	public String getNewestverdesc() {
		return newestverdesc;
	}
	public void setNewestverdesc(String newestverdesc) {
		this.newestverdesc = newestverdesc;
	}
	public String getNewverurl() {
		return newverurl;
	}
	public void setNewverurl(String newverurl) {
		this.newverurl = newverurl;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getMobileno() {
		return mobileno;
	}
	public void setMobileno(String mobileno) {
		this.mobileno = mobileno;
	}
	
	public int getPwtype() {
		return pwtype;
	}
	public void setPwtype(int pwtype) {
		this.pwtype = pwtype;
	}
	public byte[] getExtradata() {
		return extradata;
	}
	/**
	 * Stores the caller's array reference as given, so later changes to that array show through
	 * getExtradata; null is accepted.
	 */
	public void setExtradata(byte[] extendMsg) {
		this.extradata = extendMsg;
	}
	public boolean isNeedsyncmsg() {
		return needsyncmsg;
	}
	public void setNeedsyncmsg(boolean needsyncmsg) {
		this.needsyncmsg = needsyncmsg;
	}
}
