package net.brivetor.firetv.Utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    // Cle et vecteur partages avec le serveur
    public static final byte[] KEY = "Br1v3t0rF1r3TV!k".getBytes(StandardCharsets.UTF_8);
    public static final byte[] IV = "F1r3TVBr1v3t0r1v".getBytes(StandardCharsets.UTF_8);
    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String value) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
    }
}
