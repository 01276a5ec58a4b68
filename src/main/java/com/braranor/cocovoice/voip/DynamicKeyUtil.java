/*
 * Builds a channel access key. An HMAC-SHA1 is computed with the app certificate as key over
 * appId, timestamp, uid hex and channel name. The result is then concatenated as hex signature,
 * appId, timestamp and uid.
 */
package com.braranor.cocovoice.voip;

import com.obrilia.android.util.AZusLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DynamicKeyUtil {
    public static String generateDynamicKey(final String appId, final String appCertificate, final String channelName, final int unixTs, final int uid) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        // %10d pads to ten characters with leading spaces, e.g. 1234 becomes six spaces then 1234.
        final String unixTsStr = String.format(Locale.ENGLISH, "%10d", unixTs);
        // Negative uids give all eight two's-complement hex digits (-1 gives ffffffff); 255 gives
        // ff, which is padded to 000000ff.
        final String rndTxt = Integer.toHexString(uid);
        // Left-pad the hex text with zeros to eight characters
        final String randomIntStr = "00000000".concat(rndTxt).substring(rndTxt.length());
        final String stringToSign = computeSignature(appId, appCertificate, channelName, unixTsStr, randomIntStr);
        AZusLog.d("morgan", "getDynamicKey :unixTsStr:" + unixTsStr + " rndTxt:" + rndTxt + " randomIntStr:" + randomIntStr);
        // The key is the 40 hex characters of the signature, then appId, the 10-character
        // timestamp and the 8-character uid.
        return String.format(Locale.ENGLISH, "%s%s%s%s", stringToSign, appId, unixTsStr, randomIntStr);
    }

    private static String computeSignature(final String appId, final String appCertificate, final String channelName, final String unixTsStr, final String randomIntStr) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The signed bytes use the platform default charset and an order that differs from the
        // key's layout.
        baos.write(appId.getBytes());
        baos.write(unixTsStr.getBytes());
        baos.write(randomIntStr.getBytes());
        baos.write(channelName.getBytes());
        return toHex(hmacSha1(appCertificate, baos.toByteArray()));
    }

    private static String toHex(final byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        for (final byte b : bytes) {
            // For a byte, %02x prints its unsigned value, so -1 becomes ff and each byte gives two
            // characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] hmacSha1(final String secret, final byte[] toBeSigned) throws InvalidKeyException, NoSuchAlgorithmException {
        final SecretKeySpec signKey = new SecretKeySpec(secret.getBytes(), "RAW");
        final Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signKey);
        return mac.doFinal(toBeSigned);
    }
}
