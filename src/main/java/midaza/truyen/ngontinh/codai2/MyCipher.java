package midaza.truyen.ngontinh.codai2;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helpers; encodeFile and decodeFile must be given the same key bytes.
 */
public class MyCipher {
    // Derives a 128-bit AES key from the password with PBKDF2 (HMAC-SHA1, which every Android
    // version from minSdk 16 has) and the app's fixed salt, so a password always gives the same key
    public static byte[] generateKey(String password) throws Exception{
        byte[] keySalt = "midaza.truyen.ngontinh.codai2".getBytes("UTF-8");
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), keySalt, 10000, 128);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        return keyFactory.generateSecret(keySpec).getEncoded();
    }

    public static byte[] encodeFile(byte[] btKey, byte[] btData)throws Exception{
        SecretKeySpec secretKey = new SecretKeySpec(btKey, "AES");
        // Plain "AES" leaves mode and padding to the provider's defaults, so both sides must run
        // on matching providers.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE,secretKey);
        return cipher.doFinal(btData);
    }

    public static byte[] decodeFile(byte[] btKey, byte[] btData)throws Exception{
        SecretKeySpec secretKey = new SecretKeySpec(btKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE,secretKey);
        return cipher.doFinal(btData);
    }
}
