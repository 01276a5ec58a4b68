/*
 * Carries only the email that CheckEmailAction sends to be checked.
 */
package com.braranor.pixy.biz.service.login.models;

public class ReqCheckEmailBean extends ReqBaseBean{

    public String email;
}
