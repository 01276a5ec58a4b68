package com.braranor.cocovoice;

import com.obrilia.android.util.AZusLog;
import com.braranor.cocovoice.voip.CocoVoiceManager;

import io.agora.rtc.RtcEngine;

/**
 * The media encryption of Agora calls: each call's AES key (null after the call) goes to the engine,
 * now if it exists, or when CocoVoiceManager makes it. "Safe": the engine's refusal is only logged.
 */
public final class AgoraHelp {

    private static String aesKey;

    private AgoraHelp() {
    }

    /**
     * Stores the key before looking for the engine, so an engine that init makes in between still
     * gets it through applyAesKey. A null key reaches the engine as "", which turns encryption
     * off.
     */
    public static void safeSetAesKey(String key) {
        synchronized (AgoraHelp.class) {
            aesKey = key;
        }
        RtcEngine engine = CocoVoiceManager.getInstance().getRtcEngine();
        if (engine != null) {
            applyAesKey(engine);
        }
    }

    /** Hands the current key to the engine ("" turns encryption off). */
    public static void applyAesKey(RtcEngine engine) {
        String key;
        // Read once under the lock, so the engine gets one consistent value even while another
        // thread sets a new key.
        synchronized (AgoraHelp.class) {
            key = aesKey;
        }
        try {
            engine.setEncryptionSecret(key != null ? key : "");
        } catch (Throwable t) {
            AZusLog.e("AgoraHelp", t);
        }
    }
}
