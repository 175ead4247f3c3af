package com.rallabex.sdk.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Passwords as the SDK's protocol carries them: triple DES (DESede/ECB/PKCS5Padding) with the
 * SDK's fixed key over the UTF-8 text, then Base64 without line breaks. The server decrypts with
 * the same key.
 */
public class DesTool {
    /** The 24-byte DESede key shared with the server. */
    private static final String KEY = "WanSdk#Pwd@Key2020!Des3K";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    private DesTool() {
    }

    /**
     * A new Cipher on every call; Cipher objects are not thread-safe, so none is shared between
     * calls.
     */
    private static Cipher getCipher(int mode) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key text must stay at least 24 bytes in UTF-8: DESedeKeySpec takes the first 24 and
        // throws InvalidKeyException when there are fewer.
        cipher.init(mode, factory.generateSecret(new DESedeKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    /**
     * The Base64 text of the encrypted password; "" when the input is null or encryption fails.
     */
    public static String encrypt(String data) {
        if (data == null) {
            return "";
        }
        try {
            // PKCS5 padding rounds up to whole 8-byte blocks: a 6-byte password gives 8 bytes (12
            // Base64 chars), an 8-byte one gives 16 (24 chars).
            byte[] bytes = getCipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("DesTool encrypt error: " + e.getMessage());
            return "";
        }
    }

    /**
     * The password from its Base64 encrypted text; "" when the input is null or not such a text.
     */
    public static String decrypt(String data) {
        if (data == null) {
            return "";
        }
        try {
            // Bad Base64 or bad padding throws here and is turned into "" below.
            byte[] bytes = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("DesTool decrypt error: " + e.getMessage());
            return "";
        }
    }
}
