/*
 * Hashes text with MD5 and returns the digest as a fixed-width lower-case hex string.
 */
package org.cocos2dx.obf;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Hash {

    /** The 32-character lower-case hex MD5 of the text's bytes. */
    public static String hashString(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            // Signum 1 reads the digest as positive, and %032x pads leading zeros, so a first byte
            // of 0x0a still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
