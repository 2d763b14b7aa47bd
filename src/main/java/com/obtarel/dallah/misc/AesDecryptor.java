/*
 * Decrypts a Base64 AES-CBC payload with a Base64 key and unpacks the "<length>,<data>" plain text
 * into its data part.
 */
package com.obtarel.dallah.misc;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    public static String decrypt(String data, String key) throws Exception {

        try {
            byte[] keyBytes = Base64.decode(key, Base64.NO_WRAP);
            SecretKey secKey = new SecretKeySpec(keyBytes, "AES");

            // The IV is the first 16 key bytes; Arrays.copyOf pads it with zeros if the key is
            // shorter.
            byte[] iv = Arrays.copyOf(keyBytes, 16);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            // With NoPadding the cipher text must be a multiple of 16 bytes, and any trailing
            // filler stays in the output, where the length prefix cuts it off.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secKey, ivSpec);

            byte[] dataBytes = Base64.decode(data, Base64.NO_WRAP);
            byte[] output = cipher.doFinal(dataBytes);

            // Plain text is "<length>,<data>" followed by padding.
            String s = new String(output, "UTF8");
            if (!Character.isDigit(s.charAt(0))) {
                throw new Exception("Invalid Format");
            }
            String[] c = s.split(",");
            // Example: "5,hello###" gives length 5 and start 2, so substring(2, 7) returns
            // "hello".
            int length = Integer.parseInt(c[0]);
            int start = c[0].length() + 1;
            return s.substring(start, start + length);
        } catch (Exception e) {
            // Every failure, whether bad Base64, a wrong key size or a bad format, becomes this
            // one generic exception without its cause.
            throw new Exception("Registration error");
        }

    }


}
