/*
 * Plain holder for one ICE server's URI, user name and password, listed by RtcBlob.
 */
package com.braranor.pixy.dao.model;

public class IceServerBolb extends BaseChatBlob {

    public String uri;

    public String username;

    public String password;
    
    
}
