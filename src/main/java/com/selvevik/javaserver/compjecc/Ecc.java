/*
 * Encrypts and decrypts byte arrays between two parties holding 32-byte curve key pairs. encrypt
 * and decrypt first compute a shared secret from one side's private key and the other side's
 * public key, then use that secret as an AES key in CBC mode. symmetryEncrypt puts a 4-byte length
 * header in front of the data and aesEncrypt zero-fills it to whole blocks. symmetryDecrypt reads
 * that header back to cut off the fill. The hex helpers pass straight through to HexCodec.
 */
package com.selvevik.javaserver.compjecc;

import com.crypto.util.HexCodec;
import com.crypto.util.curve.KeyPair;
import com.crypto.util.curve.SharedSecret;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Ecc {

	/**
	 * Size of both curve keys and the derived secret; since the secret becomes the AES key
	 * directly, 32 bytes means AES-256.
	 */
	public static final int ECC_KEY_BYTES = 32;
	
	/**
	 * Reads b[0..3] as a big-endian int, e.g. {0,0,1,2} gives 258, undoing intToBytes.
	 */
	private static int bytesToInt(byte[] b) {
		int i = 0;
		i |= b[3] & 0xFF;
		i |= (b[2] & 0xFF) << 8;
		i |= (b[1] & 0xFF) << 16;
		i |= (b[0] & 0xFF) << 24;
		return i;
	}
	
	// 产生密钥对
	// pubKey: 公钥指针,此空间外部分配,大小为ECC_KEY_BYTES;
	// priKey: 密钥指针,此空间外部分配,大小为ECC_KEY_BYTES.
	public static void keyGenerate(byte[] pubKey, byte[] priKey) {
		// Rejects wrongly sized arrays before KeyPair.generate fills them, since the new keys come
		// back only through these caller-allocated buffers.
		if (pubKey.length != ECC_KEY_BYTES || priKey.length != ECC_KEY_BYTES) {
			throw new RuntimeException("Key length error");
		}
		KeyPair.generate(pubKey, priKey);
	}
	
	/**
	 * Writes i big-endian into b[0..3], so 5 becomes 00 00 00 05.
	 */
	private static void intToBytes(byte[] b, int i) {
		b[3] = (byte) (i & 0xFF);
		b[2] = (byte) ((i >> 8) & 0xFF);
		b[1] = (byte) ((i >> 16) & 0xFF);
		b[0] = (byte) ((i >> 24) & 0xFF);
	}
	
	// cbc: true 使用 CBC 模式 (initVec 为空时用默认 IV), false 使用 ECB 模式
	private static byte[] aesDecrypt(byte[] data, byte[] key, boolean cbc, String initVec)
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher;
		if (cbc) {
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
			// A null or blank initVec falls back to a fixed IV, and both sides must use the same
			// one; the IV bytes come from the default charset, and CBC requires exactly 16 of
			// them.
			if (initVec == null || initVec.trim().isEmpty()) {
				initVec = "0102030405060708";
			}
			IvParameterSpec iv = new IvParameterSpec(initVec.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
		} else {
			cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		}
		// With NoPadding, input whose length is not a multiple of the block size makes doFinal
		// throw IllegalBlockSizeException; the zero fill stays in the result.
		return cipher.doFinal(data);
	}

	// cbc: true 使用 CBC 模式 (initVec 为空时用默认 IV), false 使用 ECB 模式; 数据末尾补零到块大小
	private static byte[] aesEncrypt(byte[] data, byte[] key, boolean cbc, String initVec)
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher;
		if (cbc) {
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
			if (initVec == null || initVec.trim().isEmpty()) {
				initVec = "0102030405060708";
			}
			IvParameterSpec iv = new IvParameterSpec(initVec.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
		} else {
			cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		}

		int blocksize = cipher.getBlockSize();
		// Zero-fills up to the next block boundary, e.g. 9 bytes become 16, while 16 bytes stay
		// 16.
		if (data.length % blocksize == 0) {
			return cipher.doFinal(data);
		} else {
			byte[] tmp = new byte[data.length + (blocksize - (data.length % blocksize))];
			System.arraycopy(data, 0, tmp, 0, data.length);
			return cipher.doFinal(tmp);
		}
	}

	// 加密
	// pubKey: 公钥,ECC_KEY_BYTES byte;
	// priKey: 自己的密钥,ECC_KEY_BYTES byte;
	public static byte[] encrypt(byte[] data, byte[] priKey, byte[] pubKey) throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		return encrypt(data, priKey, pubKey, null);
	}
	
	public static byte[] encrypt(byte[] data, byte[] priKey, byte[] pubKey, String initVec)
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] keyStr = new byte[ECC_KEY_BYTES];
		// Each side computes the same key from its own private key and the peer's public key, so
		// decrypt needs the mirrored pair.
		SharedSecret.compute(keyStr, priKey, pubKey);
		return symmetryEncrypt(data, keyStr, initVec);
	}

	// 解密
	// pubKey: 公钥,ECC_KEY_BYTES byte;
	// priKey: 自己的密钥,ECC_KEY_BYTES byte;
	public static byte[] decrypt(byte[] data, byte[] priKey, byte[] pubKey) throws Exception {
		return decrypt(data, priKey, pubKey, null);
	}

	public static byte[] decrypt(byte[] data, byte[] priKey, byte[] pubKey, String initVec) throws Exception {
		byte[] keyStr = new byte[ECC_KEY_BYTES];
		SharedSecret.compute(keyStr, priKey, pubKey);
		return symmetryDecrypt(data, keyStr, initVec);
	}

	private static byte[] symmetryDecrypt(byte[] data, byte[] apppriKey, String initVec) throws Exception {
		byte[] skeyb = apppriKey;
		byte[] b = aesDecrypt(data, skeyb, true, initVec);
		// The first four plaintext bytes hold the length written by symmetryEncrypt, which is how
		// the zero fill is dropped.
		int len = bytesToInt(b);
		// The claimed length must fit after the header, e.g. a 16-byte plaintext allows at most
		// 12.
		if (b.length - 4 < len) {
			throw new Exception("invalid data length");
		}
		byte[] mc = new byte[len];
		System.arraycopy(b, 4, mc, 0, mc.length);
		return mc;
	}

	private static byte[] symmetryEncrypt(byte[] data, byte[] apppriKey, String initVec)
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Adds the 4-byte length header: 5 data bytes become 9, which aesEncrypt fills to 16.
		byte[] tmp = new byte[data.length + 4];
		intToBytes(tmp, data.length);
		System.arraycopy(data, 0, tmp, 4, data.length);
		byte[] skeyb = apppriKey;
		return aesEncrypt(tmp, skeyb, true, initVec);
	}

	public static byte[] fromHexString(String string) {
		return HexCodec.decode(string);
	}

	public static String toHexString(byte[] data) {
		return HexCodec.encode(data);
	}
}
