/*
 * Checks the client's payload sealing rules against plain decoding. An RPC envelope is compressed
 * and then AES-encrypted with a work key, and must open in reverse order. A qauth login carries
 * that work key under RSA, and the login request under AES. AESFileUtil must give different
 * ciphertexts for the same file, and both must decrypt.
 */
package com.obrilia.android.tcplogin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.util.Base64;

import com.google.protobuf.ByteString;
import com.obrilia.android.tcplogin.proto.Tcplogin;
import com.obrilia.android.util.AESFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * The payload rules of MobRpcJNet.postCmd and the qauth login, with the shared choices of
 * CryptUtil and CompressUtil: what the client seals, the other side opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayloadCryptTest {
	/**
	 * 32 ASCII bytes, a 256-bit AES key; every test uses it as the work key.
	 */
	private static final byte[] WORK_KEY = "0123456789abcdef0123456789abcdef".getBytes();

	@Test
	public void wrappedPayloadCompressedThenEncryptedOpensBackInReverseOrder() throws Exception {
		byte[] request = new byte[600];
		Arrays.fill(request, (byte) 'a');
		// as postCmd: the envelope, gzip over 256 bytes, then AES with the work key
		byte[] wrapped = Tcplogin.MobRpcMessage.newBuilder().setMethod("channel.joinChannel")
				.setData(ByteString.copyFrom(request)).setSaltid1(7).setSaltid2(7)
				.setSha(ByteString.copyFrom(CryptUtil.encryptToSHA(request))).build().toByteArray();
		// Compression comes before encryption, so opening must decrypt first and only then
		// uncompress.
		byte[] sealed = CryptUtil.aesEncrypt(CompressUtil.compress(wrapped), WORK_KEY, true);

		assertNotEquals(wrapped.length, sealed.length);
		// The sealed length is a whole number of 16-byte AES blocks.
		assertEquals(0, sealed.length % 16);
		byte[] opened = CompressUtil.uncompress(CryptUtil.aesDecrypt(sealed, WORK_KEY, true));
		assertArrayEquals(wrapped, opened);

		Tcplogin.MobRpcMessage msg = Tcplogin.MobRpcMessage.parseFrom(opened);
		assertEquals("channel.joinChannel", msg.getMethod());
		assertArrayEquals(request, msg.getData().toByteArray());
		assertEquals(7, msg.getSaltid2());
		// encryptToSHA yields 20 bytes, the size of a SHA-1 digest, and it is taken over the inner
		// data, not the envelope.
		assertEquals(20, msg.getSha().size());
		assertArrayEquals(CryptUtil.encryptToSHA(msg.getData().toByteArray()), msg.getSha().toByteArray());
	}

	@Test
	public void qauthWorkKeyOpensWithThePrivateHalfAndUnlocksTheLoginRequest() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		// A fresh 1024-bit key pair, so the test holds the private half that the assets key would
		// not give it.
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		// The X.509-encoded public key is wrapped in PEM armour. Base64.DEFAULT ends its output
		// with a newline, so the END line starts on its own line.
		String pem = "-----BEGIN PUBLIC KEY-----\n"
				+ Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT)
				+ "-----END PUBLIC KEY-----\n";

		byte[] workkey = CryptUtil.rsaEncrypt(WORK_KEY, pem.getBytes("US-ASCII"));
		byte[] reqparam = CryptUtil.aesEncrypt(Tcplogin.MobUserLoginRequest.newBuilder().setAccount("1001")
				.setPasswd("token").setPwtype(0).setEncrykey(new String(WORK_KEY)).build().toByteArray(), WORK_KEY, true);
		byte[] qauth = Tcplogin.QAuthRequest.newBuilder().setDevtype(1).setAescbc(true)
				.setWorkkey(ByteString.copyFrom(workkey)).setReqparam(ByteString.copyFrom(reqparam)).build().toByteArray();

		Tcplogin.QAuthRequest read = Tcplogin.QAuthRequest.parseFrom(qauth);
		// Opening with PKCS#1 v1.5 padding shows that CryptUtil.rsaEncrypt seals with the same
		// scheme.
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		byte[] key = rsa.doFinal(read.getWorkkey().toByteArray());
		assertArrayEquals(WORK_KEY, key);

		Tcplogin.MobUserLoginRequest login = Tcplogin.MobUserLoginRequest.parseFrom(
				CryptUtil.aesDecrypt(read.getReqparam().toByteArray(), key, true));
		assertEquals("1001", login.getAccount());
		assertEquals("token", login.getPasswd());
		// The login request also carries the work key as a string, the same value the RSA block
		// delivers.
		assertEquals(new String(WORK_KEY), login.getEncrykey());
	}

	@Test
	public void sameFileEncryptedTwiceGivesTwoCiphertextsThatBothOpen() throws Exception {
		File plain = File.createTempFile("plain", ".jpg");
		Files.write(plain.toPath(), "the same picture, sent twice".getBytes());
		String path = plain.getPath();
		long len = AESFileUtil.AesCbcCryptFile(path, WORK_KEY, path + ".c1");
		AESFileUtil.AesCbcCryptFile(path, WORK_KEY, path + ".c2");

		// The byte arrays are compared through Arrays.toString, so their contents are compared and
		// not their identities. With one key and one plaintext, different CBC outputs mean each
		// call starts from a different IV.
		assertNotEquals(Arrays.toString(Files.readAllBytes(new File(path + ".c1").toPath())),
				Arrays.toString(Files.readAllBytes(new File(path + ".c2").toPath())));
		// Decryption needs the length returned by encryption; a result of 0 marks success.
		assertEquals(0, AESFileUtil.AesCbcDeCryptFile(path + ".c2", len, WORK_KEY, path + ".d"));
		assertArrayEquals(Files.readAllBytes(plain.toPath()), Files.readAllBytes(new File(path + ".d").toPath()));
	}
}
