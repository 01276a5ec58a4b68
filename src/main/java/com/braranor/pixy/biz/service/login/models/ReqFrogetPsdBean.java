/*
 * Only the email that ForgetPasswordAction sends for a password reset.
 */
package com.braranor.pixy.biz.service.login.models;

public class ReqFrogetPsdBean extends ReqBaseBean{
	
	public  String email;
}
