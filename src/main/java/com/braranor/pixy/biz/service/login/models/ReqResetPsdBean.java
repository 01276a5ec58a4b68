/*
 * New password together with the current user's id and login token.
 */
package com.braranor.pixy.biz.service.login.models;

public class ReqResetPsdBean extends ReqBaseBean{

    public String password;
    public long uid;
    public String token;
}
