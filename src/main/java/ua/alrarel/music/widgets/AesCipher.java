package ua.alrarel.music.widgets;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES string cipher: text in, Base64 text out and back. The IV is the constructor's key (16
 * bytes for AES/CBC), the cipher key is the one passed to each call (16, 24 or 32 bytes).
 */
public class AesCipher {

    private final int base64Flags;
    private final String transformation;
    private final byte[] iv;

    /**
     * @param noWrap true writes the Base64 text on one line
     */
    public AesCipher(boolean noWrap, String transformation, String key) {
        this.base64Flags = noWrap ? Base64.NO_WRAP : Base64.DEFAULT;
        this.transformation = transformation;
        this.iv = key.getBytes(StandardCharsets.UTF_8);
    }

    public String encrypt(String value, String key) throws GeneralSecurityException {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes(StandardCharsets.UTF_8)), base64Flags);
    }

    public String decrypt(String value, String key) throws GeneralSecurityException {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(value, base64Flags)), StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
