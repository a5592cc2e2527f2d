package com.welletix.jkysim.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts IM frames once the session has an AES key: the frame is Base64 of AES/ECB/PKCS5
 * cipher text under the key's UTF-8 bytes. A frame that does not decrypt is returned as it came,
 * so a plain frame still parses.
 */
public class AESUtil {

    public static String DecryptIM(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return data;
        }
    }
}
