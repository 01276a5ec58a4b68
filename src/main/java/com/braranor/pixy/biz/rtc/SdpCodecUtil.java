/*
 * Rewrites an SDP so the chosen voice codec's payload type comes first on the audio media line.
 * For the 8 kHz Opus variant it also appends bitrate and playback limits to that payload's fmtp
 * line. The text is split on CRLF, scanned for the audio line and the codec's rtpmap, then
 * reassembled. When a needed line is missing, the original text is returned.
 */
package com.braranor.pixy.biz.rtc;

import com.obrilia.android.util.AZusLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdpCodecUtil {
    private static final String TAG = "RtcUtil";

    public static String preferCodec(
            String originalSdp, RtcEngine2.RTCVoiceCodecType codecType) {
        String[] lines = originalSdp.split("\r\n");

        String nGroupPattern = "";
        // Both Opus variants match the 48 kHz stereo rtpmap; any codec type other than Opus or
        // ISAC falls back to the ILBC pattern.
        switch (codecType) {
            case RTCVoiceCodecType_OPUS:
            case RTCVoiceCodecType_OPUS8K:
                nGroupPattern = "^a=rtpmap:(\\d+) opus/48000/2[\r]?$";
                break;
            case RTCVoiceCodecType_ISAC:
                nGroupPattern = "^a=rtpmap:(\\d+) ISAC/16000[\r]?$";
                break;
            case RTCVoiceCodecType_ILBC:
            default:
                nGroupPattern = "^a=rtpmap:(\\d+) ILBC/8000[\r]?$";
                break;
        }

        Pattern nGroupRegex = Pattern.compile(nGroupPattern);


        // Find the "m=audio " line and the payload type of the selected codec.
        int mLineIndex = -1;
        String codecNumber = null;
        for (int i = 0; i < lines.length; i++) {
            // Stops once both the audio line index and the payload number are known; until then, a
            // later m=audio line replaces the earlier index.
            if ((mLineIndex == -1 || codecNumber == null) == false) {
                break;
            }
            if (lines[i].startsWith("m=audio ")) {
                mLineIndex = i;
                continue;
            }

            Matcher matcher = nGroupRegex.matcher(lines[i]);
            if (matcher.matches()) {
                codecNumber = matcher.group(1);
                continue;
            }
        }
        if (mLineIndex == -1) {
            AZusLog.d(TAG, "No m=audio line, so can't prefer selected codec");
            return originalSdp;
        }
        if (codecNumber == null) {
            AZusLog.d(TAG, "No Codec/Samplerate line, so can't prefer selected codec");
            return originalSdp;
        }

        // Put the selected payload type first in the m=audio line.
        String[] origLineParts = lines[mLineIndex].split(" ");
        // Keeps the media, port and protocol fields, then the chosen payload, then the other
        // payloads in their order without it. For example, m=audio 9 RTP/SAVPF 103 111 0 with
        // payload 111 becomes m=audio 9 RTP/SAVPF 111 103 0.
        StringBuilder newMLine = new StringBuilder();
        newMLine.append(origLineParts[0]);
        newMLine.append(" ");
        newMLine.append(origLineParts[1]);
        newMLine.append(" ");
        newMLine.append(origLineParts[2]);
        newMLine.append(" ");
        newMLine.append(codecNumber);
        for (int i = 3; i < origLineParts.length; ++i) {
            if (!origLineParts[i].equals(codecNumber)) {
                newMLine.append(" ");
                newMLine.append(origLineParts[i]);
            }
        }
        lines[mLineIndex] = newMLine.toString();
        StringBuilder newSdp = new StringBuilder();

        boolean hasMode8k = RtcEngine2.RTCVoiceCodecType.RTCVoiceCodecType_OPUS8K == codecType;
        boolean hasChanged = false;
        // Every line, including the last, is re-emitted with CRLF; only the first fmtp line of the
        // chosen payload gets the Opus 8k parameters.
        for (String line : lines) {
            if (hasChanged == false && hasMode8k) {
                Pattern fmtpCodecRegex = Pattern.compile("^a=fmtp:"
                        + codecNumber + ".*?[\r]?$");
                Matcher m = fmtpCodecRegex.matcher(line);
                if (m.find()) {
                    newSdp.append(line);
                    newSdp.append("; stereo=0; sprop-stereo=0; usedtx=1; maxplaybackrate=8000; maxaveragebitrate=12000\r\n");
                    hasChanged = true;
                } else {
                    newSdp.append(line).append("\r\n");
                }
            } else {
                newSdp.append(line).append("\r\n");
            }
        }

        // For Opus 8k with no matching fmtp line, the reordered audio line is also discarded
        // because the original text is returned.
        if (hasChanged || RtcEngine2.RTCVoiceCodecType.RTCVoiceCodecType_OPUS8K != codecType) {
            return newSdp.toString();
        } else {
            AZusLog.d(TAG, "No Codec/Samplerate/fmtp line, so can't append opus8k's parameters");
            return originalSdp;
        }
    }

}
