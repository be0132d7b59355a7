/*
 * Checks an RSA signature over a string against a public key that is supplied as an encoded
 * string. `verifyWithKey` is the entry point. It rejects empty input, parses the key with
 * `parsePublicKey`, and then checks the signature with `verifySignature`.
 */
package mirivik.fintech.oorth.util;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {

    /**
     * The string is decoded by `Base64Decoder` and the bytes are read as an X.509
     * SubjectPublicKeyInfo RSA key. A bad encoding or bad key data becomes an unchecked
     * `IllegalArgumentException`, so callers get no checked exception to handle.
     */
    public static PublicKey parsePublicKey(String publicKey){

        try {
            byte[] bytes = Base64Decoder.decode(publicKey);
           X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(bytes);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            return factory.generatePublic(x509EncodedKeySpec);
        } catch (NoSuchAlgorithmException e) {
            //should never happen

           throw  new RuntimeException(e);

        } catch (InvalidKeySpecException e) {
         throw new  IllegalArgumentException(e);
        } catch (AppException e) {
            throw  new IllegalArgumentException(e);
        }

    }


    /**
     * Returns false instead of throwing for a missing algorithm, an unusable key, a signature
     * error or an undecodable signature string, so every failure reads as "not verified".
     */
    public static boolean verifySignature(PublicKey publicKey,String signedData,String signature){
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // `getBytes()` without an argument uses the platform default charset, so the signer
            // must have encoded the same text with that charset.
            sig.update(signedData.getBytes());

            boolean result = sig.verify(Base64Decoder.decode(signature));

            if(!result){
                return false;
            }

            return  true;

        } catch (NoSuchAlgorithmException e) {
            return  false;
        } catch (InvalidKeyException e) {
            return  false;
        } catch (SignatureException e) {
            return false;
        } catch (AppException e) {
            return  false;
        }

    }
    /**
     * A null or empty key, data or signature yields false before any parsing. A non-empty but
     * malformed key still throws from `parsePublicKey`.
     */
    public static boolean verifyWithKey(String key,String signedData,String signature){
        if(TextUtils.isEmpty(signedData) || TextUtils.isEmpty(key) || TextUtils.isEmpty(signature)){
            return false;
        }
        PublicKey publicKey = parsePublicKey(key);

        return verifySignature(publicKey,signedData,signature);
    }

}
