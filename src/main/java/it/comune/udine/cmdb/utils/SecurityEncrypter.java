/*
 * Turns a password into a one-way SHA-256 digest of its UTF-8 bytes, written as 64 lowercase hex
 * characters, so equal passwords always give equal strings.
 */
package it.comune.udine.cmdb.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest a senso unico delle password: SHA-256 in esadecimale.
 */
public class SecurityEncrypter {

    public String encrypt(String password) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x pads each byte to two digits and prints negative bytes unsigned: 10 gives
                // "0a", -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is rethrown unchecked rather than
            // declared.
            throw new IllegalStateException(e);
        }
    }
}
