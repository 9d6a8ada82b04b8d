package com.galrodex.xspace.backend;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the backend stand-in: undoes the app's CryptAES.AES_Encrypt. The AES-128 key is the MD5
 * of the key's UTF-8 bytes; the cipher is AES/ECB/PKCS5Padding over UTF-8 text; the cipher text
 * travels as standard Base64 without line breaks.
 */
public class Crypt {

    /** The plain text, or null when cipherText is not something AES_Encrypt made with this key. */
    public static String decrypt(String key, String cipherText) {
        try {
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(cipherText));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }
}
