package com.obrilia.android.tcplogin;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ciphers of the TCP login: AES with the work key (the key's bytes as given; 32 bytes give
 * AES-256), RSA over the server's PEM public key for the work key, and SHA-1 for the payload
 * checks of MobRpcMessage and MessageNtfWithAck.
 */
public class CryptUtil {
	private static final byte[] AES_IV = "0102030405060708".getBytes();

	private static Cipher aes(int mode, byte[] key, boolean cbc) throws Exception {
		SecretKeySpec spec = new SecretKeySpec(key, "AES");
		Cipher cipher;
		if(cbc) {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, spec, new IvParameterSpec(AES_IV));
		} else {
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, spec);
		}
		return cipher;
	}

	public static byte[] aesEncrypt(byte[] data, byte[] key, boolean cbc) throws Exception {
		return aes(Cipher.ENCRYPT_MODE, key, cbc).doFinal(data);
	}

	public static byte[] aesDecrypt(byte[] data, byte[] key, boolean cbc) throws Exception {
		return aes(Cipher.DECRYPT_MODE, key, cbc).doFinal(data);
	}

	/**
	 * pemKey is the text of a PEM "PUBLIC KEY" (X.509 SubjectPublicKeyInfo), as in the asset.
	 */
	public static byte[] rsaEncrypt(byte[] data, byte[] pemKey) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, parsePublicKey(pemKey));
		return cipher.doFinal(data);
	}

	static PublicKey parsePublicKey(byte[] pemKey) throws Exception {
		StringBuilder body = new StringBuilder();
		for(String line : new String(pemKey, "US-ASCII").split("\r?\n")) {
			if(!line.startsWith("-----")) body.append(line.trim());
		}
		byte[] der = Base64.decode(body.toString(), Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
	}

	public static byte[] encryptToSHA(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA-1").digest(data);
	}
}
