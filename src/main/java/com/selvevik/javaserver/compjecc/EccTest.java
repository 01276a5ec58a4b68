/*
 * Generates two key pairs, encrypts a fixed string with the first private key and the second
 * public key, decrypts it with the other two keys, and prints whether the text comes back
 * unchanged.
 */
package com.selvevik.javaserver.compjecc;

public class EccTest {

	public static void main(String[] args) throws Exception {
		int keyBytes = 32;

		byte[] pk1 = new byte[keyBytes];
		byte[] sk1 = new byte[keyBytes];
		Ecc.keyGenerate(pk1, sk1);
		System.out.println("pk1: " + Ecc.toHexString(pk1));
		System.out.println("sk1: " + Ecc.toHexString(sk1));
		byte[] pk2 = new byte[keyBytes];
		byte[] sk2 = new byte[keyBytes];
		Ecc.keyGenerate(pk2, sk2);
		System.out.println("pk2: " + Ecc.toHexString(pk2));
		System.out.println("sk2: " + Ecc.toHexString(sk2));

		String temp = "0123456789abcdefghijklmnopqrstuvwxyz";
		System.out.println("data: " + temp);
		// Sender private key plus recipient public key; decryption below uses the remaining key
		// from each pair.
		byte[] data = Ecc.encrypt(temp.getBytes(), sk1, pk2);
		System.out.println("encrypted: " + Ecc.toHexString(data));
		byte[] decrypted = Ecc.decrypt(data, sk2, pk1);
		System.out.println("decrypted: " + new String(decrypted));
		if (new String(decrypted).equals("0123456789abcdefghijklmnopqrstuvwxyz")) {
			System.out.println("test passed");
		} else {
			System.out.println("test failed");
		}
	}

}
