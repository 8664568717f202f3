/*
 * Builds HMAC-SHA1 one-time passwords from a key and counter, with an optional check digit.
 * generateOTP encodes the counter as bytes, hashes it with hmac_sha1, truncates the hash to a
 * 31-bit number and reduces it to the requested digits. It then appends calcChecksum's digit when
 * asked and left-pads with zeros.
 */
package com.sylevo.sdk.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OneTimePasswordUtils {
    /**
     * Index n holds 10 to the power n, so returnDigits must be 0 to 8.
     */
    private static final int[] DIGITS_POWER = {1,10,100,1000,10000,100000,1000000,10000000,100000000 };
    /**
     * These are used to calculate the check-sum digits.
     * 	                        0,1,2,3,4,5,6,7,8,9
     */
    private static final int[] doubleDigits = { 0,2,4,6,8,1,3,5,7,9 };
    private OneTimePasswordUtils(){

    }
    public static int calcChecksum(long num, int digits) {
        // Doubles every other digit starting at the rightmost; doubleDigits maps a digit to the
        // digit sum of its double, so 7 becomes 14 and then 5. Example: num 12 with digits 2 gives
        // 4 + 1 = 5, and the result is 10 − 5 = 5.
        boolean doubleDigit = true;
        int total = 0;
        while (0 < digits--) {
            int digit = (int) (num % 10);
            num /= 10;
            if (doubleDigit) {
                digit = doubleDigits[digit];
            }
            total += digit;
            doubleDigit = !doubleDigit;
        }
        int result = total % 10;
        if (result > 0) {
            result = 10 - result;
        }
        return result;
    }

    public static byte[] hmac_sha1(byte[] keyBytes, byte[] text)
            throws NoSuchAlgorithmException, InvalidKeyException {
        Mac hmac;
        try {
            hmac = Mac.getInstance("HmacSHA1");
        } catch (NoSuchAlgorithmException nsae) {
            hmac = Mac.getInstance("HMAC-SHA-1");
        }
        SecretKeySpec macKey = new SecretKeySpec(keyBytes, "RAW");
        hmac.init(macKey);
        return hmac.doFinal(text);
    }

    public static String generateOTP(byte[] otpKey, long otpCounter, int returnDigits, boolean addChecksum, int truncationOffset)
            throws NoSuchAlgorithmException, InvalidKeyException {
        int codeDigits = addChecksum ? (returnDigits + 1) : returnDigits;
        String result = null;

        byte[] msg = new byte[8];

        long value = otpCounter;

        // Writes the counter big-endian, with i running from 7 down to 0, so counter 1 becomes
        // seven zero bytes and then 1.
        for (int i = 8; i-- > 0; value >>>= 8) {
            msg[i] = (byte) value;
        }

        byte[] hash = hmac_sha1(otpKey, msg);

        // put selected bytes into result int
        int offset = hash[hash.length - 1 ] & 0xf;

        // The last byte's low nibble gives 0 to 15, which keeps offset+3 inside a 20-byte SHA-1
        // hash. A truncationOffset from 0 to 15 replaces it.
        if ((0 <= truncationOffset) && (truncationOffset < (hash.length - 4))) {
            offset = truncationOffset;
        }

        // Masking the top byte with 0x7f keeps the value non-negative before the modulo.
        int binary =
                ((hash[offset] & 0x7f) << 24) |
                        ((hash[offset + 1] & 0xff) << 16) |
                        ((hash[offset + 2] & 0xff) << 8) |
                        (hash[offset + 3] & 0xff);

        // Example: returnDigits 6 and binary 1234567890 give 567890; with addChecksum, a seventh
        // digit is appended.
        int otp = binary % DIGITS_POWER[returnDigits];
        if (addChecksum) {
            otp = (otp * 10) + calcChecksum(otp, returnDigits);
        }
        result = Integer.toString(otp);
        // Pads to codeDigits, so otp 42 with 6 digits becomes "000042".
        while (result.length() < codeDigits) {
            result = "0" + result;
        }
        return result;
    }

}
