/*
 * Holds the connection settings for an RTC call: a list of ICE servers, each with a URI and
 * credentials, and a list of relay server candidate strings. The setters keep the given list
 * references and the getters return them as they are.
 */
package com.braranor.pixy.dao.model;

import java.util.List;

public class RtcBlob extends BaseChatBlob { 
    private List<IceServerBolb> iceServes;
    
    private List<String> relayServerCandidate;

    public List<IceServerBolb> getIceServes() {
        return iceServes;
    }

    public List<String> getRelayServerCandidate() {
        return relayServerCandidate;
    }

    public void setIceServes(List<IceServerBolb> iceServes) {
        this.iceServes = iceServes;
    }

    public void setRelayServerCandidate(List<String> relayServerCandidate) {
        this.relayServerCandidate = relayServerCandidate;
    }
   
    
}
