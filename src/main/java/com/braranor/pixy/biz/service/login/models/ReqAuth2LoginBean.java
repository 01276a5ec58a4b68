/*
 * One request bean for every third-party login type; each caller fills only its own subset of
 * fields.
 */
package com.braranor.pixy.biz.service.login.models;

public class ReqAuth2LoginBean extends ReqBaseBean{

    public String token;
    public String tokenSecret;    
    public String openid;
    public String nickname;
    public String headimgurl;
    public String accessToken;
    public Long  expired;
}
