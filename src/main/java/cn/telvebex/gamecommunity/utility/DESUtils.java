/*
 * Encrypts and decrypts small values with DES in ECB mode with PKCS5 padding, using a key fixed in
 * the class. Encryption returns hex text through bytesToHexString. Decryption takes raw bytes, so
 * stored hex must go through hexStringToBytes before decryptToString. The two hex helpers are
 * inverse for even-length input.
 */
package cn.telvebex.gamecommunity.utility;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 本地保存的用户信息、令牌和IMSI的DES加解密，密文以十六进制字符串保存
 */
public class DESUtils {

    private static final String KEY = "gcdkiii8";

    /**
     * Builds a new Cipher on each call, so calls share no cipher state. DESKeySpec takes the first
     * 8 key bytes.
     */
    private static Cipher cipher(int mode) throws Exception {
        SecretKey key = SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8)));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher;
    }

    public static String encryptToString(byte[] data) throws Exception {
        // Unlike decryption, failures here propagate. Padding rounds up to the next multiple of 8:
        // 5 input bytes become 8 bytes (16 hex characters), and 8 input bytes become 16 bytes.
        return bytesToHexString(cipher(Cipher.ENCRYPT_MODE).doFinal(data));
    }

    public static String decryptToString(byte[] data) {
        // Null input gives null. Any failure, such as bad padding from wrong data, is printed and
        // also gives null.
        if (data == null) return null;
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String bytesToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking maps each signed byte into 0..255, so -1 becomes 255 and prints as two
            // lowercase digits, "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) return null;
        // A trailing odd character is dropped: "abc" yields one byte, 0xab. A non-hex pair makes
        // parseInt throw NumberFormatException.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }
}
