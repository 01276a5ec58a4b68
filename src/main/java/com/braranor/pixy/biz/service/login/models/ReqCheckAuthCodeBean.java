/*
 * Email plus the code entered for it, sent by VerifyCodeAction.
 */
package com.braranor.pixy.biz.service.login.models;

public class ReqCheckAuthCodeBean extends ReqBaseBean{

    public String email;
    public String authcode;
}
