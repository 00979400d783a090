/*
 * Encrypts bytes to Base64 text and decrypts such text back to a UTF-8 string, using AES in CBC
 * mode with PKCS5 padding and a key and IV fixed in the class. Each call builds a fresh Cipher
 * through cipher(), so an instance keeps no state between calls.
 */
package com.quarivex.morelove.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The QR code's cipher: AES/CBC with the app's own key, Base64 text.
 */
public class AES {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "morelove-qr-code".getBytes(UTF8);
    private static final byte[] IV = "morelove-qr-init".getBytes(UTF8);

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    public String encrypt(byte[] plain) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain), Base64.NO_WRAP);
    }

    /**
     * Decryption trims the text, Base64-decodes it and decrypts it; malformed Base64, a wrong
     * length or bad padding throws, and the exception reaches the caller.
     */
    public String decrypt(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text.trim(), Base64.NO_WRAP)), UTF8);
    }
}
