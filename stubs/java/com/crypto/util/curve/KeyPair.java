/*
 * Small working replacement for the Curve25519 key generation of com.crypto.util (a library not
 * served by any registry), as com.selvevik.javaserver.compjecc.Ecc calls it. It hands on to
 * BouncyCastle's X25519 (bcprov): a random clamped private key and its public key, 32 raw bytes
 * each.
 */
package com.crypto.util.curve;

import org.bouncycastle.math.ec.rfc7748.X25519;

import java.security.SecureRandom;

public final class KeyPair {

    private static final SecureRandom random = new SecureRandom();

    private KeyPair() {
    }

    /** Fills pubKey and priKey (32 bytes each) with a new key pair. */
    public static void generate(byte[] pubKey, byte[] priKey) {
        if (pubKey.length != X25519.POINT_SIZE || priKey.length != X25519.SCALAR_SIZE) {
            throw new IllegalArgumentException("Curve25519 keys are 32 bytes");
        }
        X25519.generatePrivateKey(random, priKey);
        X25519.generatePublicKey(priKey, 0, pubKey, 0);
    }
}
