package mirivik.fintech.oorth.util;

import android.util.Base64;

/**
 * Decodes Base64 text (keys and signatures) for SignatureVerifier.
 */
public class Base64Decoder {

    public static byte[] decode(String text) throws AppException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new AppException("Bad Base64 text", e);
        }
    }
}
