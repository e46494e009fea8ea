package com.obtevia.lawyer.utils;

import static org.junit.Assert.assertEquals;

import com.obtevia.global.Config;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipherTest {
    @Test
    public void encryptedPasswordDecryptsWithTheJdkUnderTheAppKey() throws Exception {
        String pwd = "Pa55word!律师";
        String aes = AESCipher.aesEncryptString(pwd, Config.AESKEY);

        byte[] key = Config.AESKEY.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        assertEquals(pwd, new String(cipher.doFinal(Base64.getDecoder().decode(aes)), StandardCharsets.UTF_8));
    }
}
