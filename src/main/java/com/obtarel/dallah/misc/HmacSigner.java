package com.obtarel.dallah.misc;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helper methods to sign data and build the HMAC signature.
 */
public class HmacSigner {

    /**
     * Sign the data using the given secret and the HmacSHA256 algorithm.
     *
     * @param toSign The data in the String format.
     * @param secret The HMAC secret which is used to sign the data.
     * @return The encoded signature.
     */
    public static String hmacSha256(String toSign, String secret) throws Exception {
        Mac mac = Mac.getInstance("HMACSHA256");
        SecretKeySpec secretKey = new SecretKeySpec(secret.getBytes("UTF-8"), "HMACSHA256");
        mac.init(secretKey);

        byte[] doFinal = mac.doFinal(toSign.getBytes("UTF-8"));
        return ConnectionChecker.encode(doFinal);
    }

    /**
     * Sign the data after checking that neither the data nor the secret is blank.
     *
     * @param data   The data to sign.
     * @param secret The secret used to sign the data.
     * @return The encoded signature.
     */
    public static String signData(String data, String secret) throws Exception {

        if (isBlank(data) || isBlank(secret)) {
            throw new Exception("Invalid data.");
        }

        return hmacSha256(data, secret);
    }

    /**
     * Generate the HMAC signature of method + "+" + the parts joined with "+".
     *
     * @param method    The first part of the signed text.
     * @param toSign    The further parts of the signed text.
     * @param sharedKey The key used to sign the text.
     * @return The encoded HMAC signature.
     */
    public static String buildSignature(String method, String[] toSign, String sharedKey) throws Exception {

        String toSignText = "";
        for (int i = 0; i < toSign.length; i++) {
            if (i == toSign.length - 1) {
                toSignText = toSignText + toSign[i];
            } else {
                toSignText = toSignText + toSign[i] + "+";
            }
        }
        String finalSign = method + "+" + toSignText;

        return signData(finalSign, sharedKey);
    }

    /**
     * Check if the given string is null or empty.
     *
     * @param value The string to check
     * @return true (if the string is null or empty), false (if the string has some value)
     */
    private static boolean isBlank(String value) {
        return value == null || value.equals("");
    }
}
