/*
 * Small working replacement for the Curve25519 key agreement of com.crypto.util (a library not
 * served by any registry), as com.selvevik.javaserver.compjecc.Ecc calls it. It hands on to
 * BouncyCastle's X25519 (bcprov): the shared secret of one side's private key and the other
 * side's public key, 32 raw bytes, the same on both sides.
 */
package com.crypto.util.curve;

import org.bouncycastle.math.ec.rfc7748.X25519;

public final class SharedSecret {

    private SharedSecret() {
    }

    /** Writes into out (32 bytes) the secret of priKey and pubKey. */
    public static void compute(byte[] out, byte[] priKey, byte[] pubKey) {
        if (out.length != X25519.POINT_SIZE || priKey.length != X25519.SCALAR_SIZE || pubKey.length != X25519.POINT_SIZE) {
            throw new IllegalArgumentException("Curve25519 keys and secrets are 32 bytes");
        }
        X25519.scalarMult(priKey, 0, pubKey, 0, out, 0);
    }
}
