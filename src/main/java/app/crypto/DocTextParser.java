/*
 * One Cipher and one key are built per instance and shared by both directions. Every call
 * re-initialises that Cipher, so calls on one instance must not run at the same time on different
 * threads. Text from encrypt decrypts only through an instance made with the same keyVersion.
 */
package app.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher of the saved document files (rowdata + EPT text). AES/CBC/PKCS5Padding with a random IV;
 * the text form is Base64(IV || ciphertext). keyVersion selects the key, derived with SHA-256.
 */
public class DocTextParser {
    private final Cipher cipher;
    private final SecretKeySpec key;

    public DocTextParser(int keyVersion) throws NoSuchPaddingException, NoSuchAlgorithmException {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The whole 32-byte SHA-256 digest becomes the key, so AES runs with a 256-bit key, and a
        // given keyVersion always yields the same key.
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(("jaitsign-doc-" + keyVersion).getBytes(StandardCharsets.UTF_8));
        key = new SecretKeySpec(digest, "AES");
    }

    public String encrypt(String text) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // copyOf pads the IV with zeros up to the full length, and arraycopy then fills the tail.
        // For example, a 5-byte text pads to a 16-byte body, giving 16 + 16 = 32 bytes before
        // Base64.
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public String decrypt(String text) throws Exception {
        byte[] in = Base64.getDecoder().decode(text.trim());
        // Input that decodes to fewer than 16 bytes fails here, when the IV is built. A wrong key
        // or a damaged body usually fails in doFinal at the padding check.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }
}
