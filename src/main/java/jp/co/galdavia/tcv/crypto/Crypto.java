/*
 * Encrypts and decrypts strings with AES in CBC mode: the key string is hashed into a key, a fresh
 * random IV leads each output, and the whole is Base64 without line breaks.
 */
package jp.co.galdavia.tcv.crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 保存するログイン情報の暗号化 (AES-128/CBC, 鍵文字列の SHA-256 先頭 16 バイトを鍵とし、
 * ランダム IV を暗号文の前に付けて Base64 にする)
 */
public class Crypto {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	public static String encrypt(String key, String plain) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		// A new IV on each call, so the same text and key give different output each time.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, makeKey(key), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
		// Layout is 16 IV bytes then ciphertext; padding rounds up to 16-byte blocks, so a 5-byte
		// input gives 16 + 16 = 32 bytes, 44 Base64 characters.
		byte[] out = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String key, String encrypted) throws Exception {
		byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, makeKey(key), new IvParameterSpec(in, 0, IV_LENGTH));
		// Skips the leading IV; the key string must be the one used to encrypt.
		return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
	}

	private static SecretKeySpec makeKey(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		// Keeps the first 16 of SHA-256's 32 bytes, giving an AES-128 key.
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}
}
