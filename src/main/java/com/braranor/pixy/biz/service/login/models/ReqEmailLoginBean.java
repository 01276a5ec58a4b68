/*
 * Email and password that EmailLoginAction sends to log in.
 */
package com.braranor.pixy.biz.service.login.models;

public class ReqEmailLoginBean extends ReqBaseBean{

    public String email;
    public String password;
}
