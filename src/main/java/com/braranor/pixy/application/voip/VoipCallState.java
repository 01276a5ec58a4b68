package com.braranor.pixy.application.voip;

/**
 * Whether a call is going on (ringing, dialing or talking): other sounds (voice messages, the
 * system's media) keep quiet until it ends.
 */
public final class VoipCallState {

    private VoipCallState() {
    }

    public static boolean isInCall() {
        // Only reads VoipManager2's flag; this class keeps no state.
        return VoipManager2.getVoipActive();
    }
}
