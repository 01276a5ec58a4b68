/*
 * Wraps an RtcBlob's ICE server list and relay candidate strings and converts between the two
 * forms. The setters replace null with an empty list, so the getters never return null.
 */
package com.braranor.pixy.biz.rtc;

import com.braranor.pixy.dao.model.IceServerBolb;
import com.braranor.pixy.dao.model.RtcBlob;

import java.util.ArrayList;
import java.util.List;

public class RtcBlobHolder {

    List<String> relayCandidates = new ArrayList<String>();

    List<IceServerBolb> iceServers = new ArrayList<IceServerBolb>();

    public static RtcBlobHolder fromBlob(RtcBlob blob) {
        RtcBlobHolder holder = new RtcBlobHolder();

        // A null blob yields a holder with two empty lists.
        if (blob != null) {
            holder.setIceServers(blob.getIceServes());
            holder.setRelayCandidates(blob.getRelayServerCandidate());
        }

        return holder;
    }

    public List<String> getRelayCandidates() {
        return relayCandidates;
    }

    public void setRelayCandidates(List<String> relayCandidates) {
        this.relayCandidates = relayCandidates != null? relayCandidates: new ArrayList<String>();
    }

    public List<IceServerBolb> getIceServers() {
        return iceServers;
    }

    public void setIceServers(List<IceServerBolb> iceServers) {
        this.iceServers = iceServers != null? iceServers: new ArrayList<IceServerBolb>();
    }

    /**
     * Writes the current lists into a fresh RtcBlob, the inverse of fromBlob.
     */
    public RtcBlob toBlob() {
        RtcBlob blob = new RtcBlob();
        blob.setIceServes(this.iceServers);
        blob.setRelayServerCandidate(this.relayCandidates);

        return blob;
    }
}
