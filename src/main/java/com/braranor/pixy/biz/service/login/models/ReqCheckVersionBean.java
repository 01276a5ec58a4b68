/*
 * Region code and uid; uid is a boxed Long, so it may be null.
 */
package com.braranor.pixy.biz.service.login.models;

public class ReqCheckVersionBean extends ReqBaseBean{

    public String regionCode;
    public Long uid;
}
