/*
 * Email, password, display name and avatar sent by EmailSignupAction.
 */
package com.braranor.pixy.biz.service.login.models;

public class ReqEmailSignupBean extends ReqBaseBean{

    public String email;
    public String password;
    public String name;
    public String avatar;
}
