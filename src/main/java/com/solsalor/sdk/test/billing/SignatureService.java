/*
 * Decodes the key once, at construction, and signs each string on request. A bad key fails right
 * away as IllegalArgumentException. Any failure while signing becomes IllegalStateException.
 */
package com.solsalor.sdk.test.billing;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs purchase JSON as the store does: SHA1withRSA with the test data's private key (base64 PKCS#8),
 * the signature in base64
 */
class SignatureService {
    private final PrivateKey privateKey;

    SignatureService(String base64PrivateKey) {
        try {
            byte[] encoded = Base64.decode(base64PrivateKey, Base64.DEFAULT);
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid private key in the test data", e);
        }
    }

    String sign(String data) {
        try {
            // A new Signature object is made on each call, so no signing state carries over
            // between calls.
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(privateKey);
            signature.update(data.getBytes("UTF-8"));
            // NO_WRAP keeps the base64 signature on one line with no line breaks.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("Could not sign the purchase", e);
        }
    }
}
