/*
 * Checked exception that carries a mutable integer error code alongside its message.
 */
package com.obrilia.android.tcplogin;

public class PackException extends Exception {
	private static final long serialVersionUID = 1L;
	private int errcode_=0;
	
	public PackException(int errcode){
		// Without a message, "unknown" is used as the message.
		this(errcode,"unknown");
	}
	
	public PackException(int errcode,String msg){
		super(msg);
		
		errcode_=errcode;
	}
	
	public int getErrcode() {
		return errcode_;
	}
	public void setErrcode(int errcode) {
		errcode_ = errcode;
	}
}
