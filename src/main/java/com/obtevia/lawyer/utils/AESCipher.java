/*
 * Encrypts a string with AES using only the standard JCE Cipher and Android's Base64. The caller
 * supplies both the content and the key, and every checked crypto or encoding failure is thrown to
 * the caller rather than handled.
 */
package com.obtevia.lawyer.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（如登录密码），服务端用同一个 key 解密
 */
public class AESCipher {

    /**
     * AES/CBC/PKCS5Padding under the UTF-8 bytes of key (16, 24 or 32 bytes), with the first 16
     * key bytes as the IV, returned as Base64 without line breaks.
     */
    public static String aesEncryptString(String content, String key) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // These are the UTF-8 bytes, not the characters, so multibyte characters count several
        // times. A length other than 16, 24 or 32 makes init throw InvalidKeyException.
        byte[] keyBytes = key.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // CBC needs an IV. The IV is taken from the key bytes, so decrypting needs the same 16
        // bytes, and the same key and content always give the same output.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
        // NO_WRAP keeps the result on one line with no newline characters inside it.
        return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
