/*
 * Keeps one process-wide key pair, which Ecc.keyGenerate fills into two 32-byte arrays on the
 * first getInstance call. The class lock makes concurrent first callers share that one pair.
 */
package com.braranor.pixy.biz.helper;

import com.selvevik.javaserver.compjecc.Ecc;

public class EccKeyHolder {
    public static class KeyPair {
        /**
         * Callers get these very arrays, so writing to them alters the shared pair.
         */
        public byte[] publicKey;
        public byte[] privateKey;
    }

    private static KeyPair instance;

    public static KeyPair getInstance() {
        synchronized(EccKeyHolder.class) {
            if (null == instance) {
                generateKeyPair();
            }
            return instance;
        }
    }

    private static KeyPair generateKeyPair() {
        byte[] privateKey = new byte[32];
        byte[] publicKey = new byte[32];
        Ecc.keyGenerate(publicKey, privateKey);

        instance = new KeyPair();
        instance.publicKey = publicKey;
        instance.privateKey = privateKey;
        return instance;
    }
}
