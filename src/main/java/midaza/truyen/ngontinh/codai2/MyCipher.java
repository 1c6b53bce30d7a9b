package midaza.truyen.ngontinh.codai2;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helpers; encodeFile and decodeFile must be given the same key bytes.
 */
public class MyCipher {
    // Derives a 128-bit AES key from the password by seeding SHA1PRNG with it
    public static byte[] generateKey(String password) throws Exception{
        // getBytes uses the platform default charset, so non-ASCII passwords may give different
        // bytes on other platforms.
        byte[] keyStart = password.getBytes();
        KeyGenerator key_Gen = KeyGenerator.getInstance("AES");
        SecureRandom secrueRandom = SecureRandom.getInstance("SHA1PRNG");
        secrueRandom.setSeed(keyStart);
        key_Gen.init(128,secrueRandom);
        SecretKey secretKey  = key_Gen.generateKey();
        byte[] keyByte = secretKey.getEncoded();

        return keyByte;
    }

    public static byte[] encodeFile(byte[] btKey, byte[] btData)throws Exception{
        SecretKeySpec secretKey = new SecretKeySpec(btKey, "AES");
        // Plain "AES" leaves mode and padding to the provider's defaults, so both sides must run
        // on matching providers.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE,secretKey);
        byte[] encryptedByte = cipher.doFinal(btData);

        return encryptedByte;
    }

    public static byte[] decodeFile(byte[] btKey, byte[] btData)throws Exception{
        SecretKeySpec secretKey = new SecretKeySpec(btKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE,secretKey);
        byte[] decryptedByte = cipher.doFinal(btData);

        return decryptedByte;
    }
}
