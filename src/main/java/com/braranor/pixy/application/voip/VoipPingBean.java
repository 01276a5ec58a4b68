/*
 * Counters for one call's periodic ping, plus the fields that identify the call. A call of type 0
 * pings every 3000 ms and adds 3 to timeCount; any other type pings every 1000 ms and adds 1. For
 * example, three type-0 pings give a timeCount of 9.
 */
package com.braranor.pixy.application.voip;

public class VoipPingBean {
    public long created;
    public long partUid;
    public String roomId;
    public long voipData;//总共消耗通话流量
    public boolean isCaller;//是 主叫（true） 还是 被叫（false）
    public int timeCount;//通话总时长
    public int type;//通话类型
    public long uploaded;//已经上传
    // Adds one ping interval, in seconds.
    public void addTimeCount(){
    	int time=(int) (type==0?3L:1L);
    	this.timeCount+=time;
    }
    public long getPingInterval(){
    	if(this.type == 0){
    		return 3000L;
    	}else{
    		return 1000L;
    	}
    }

    @Override
    public String toString() {
        return "VoipPingBean [created=" + created + ", partuid=" + partUid + ", roomid=" + roomId + ", voipData="
                + voipData + ", isCaller=" + isCaller + ", timeCount=" + timeCount + ", type=" + type + ", uploaded=" + uploaded + "]";
    }

}
