/*
 * Turns a secret and a plaintext into Base64 ciphertext in one static call. The AES key is derived
 * again from the secret on every call, and nothing is cached between calls.
 */
package com.galrodex.xspace.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密: 密码(注册时还有手机号)加密后再交给服务器.
 * 密钥(AppCtx.getSectkey(), 即 Config.SECRET_KEY)不是 AES 的密钥长度, 所以先取它 UTF-8 字节的
 * MD5 作为 16 字节的 AES-128 密钥; AES/ECB/PKCS5Padding 加密 UTF-8 明文, 结果用 Base64(NO_WRAP)
 * 编码成可放进表单的文本. 服务器按同样的方式解密.
 */
public class CryptAES {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String AES_Encrypt(String key, String content) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey(key), "AES"));
			// PKCS5 padding always adds 1 to 16 bytes, so a 5-byte UTF-8 text encrypts to 16 bytes
			// (24 Base64 characters) and a 16-byte text to 32 bytes (44 characters).
			byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// MD5 和 AES/ECB/PKCS5Padding 每个平台都有
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch only wraps an exception that
			// does not occur in practice.
			throw new IllegalStateException(e);
		}
	}

	/** 16 字节的 AES 密钥: 给定密钥 UTF-8 字节的 MD5 */
	private static byte[] aesKey(String key) throws GeneralSecurityException, UnsupportedEncodingException {
		return MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
	}
}
