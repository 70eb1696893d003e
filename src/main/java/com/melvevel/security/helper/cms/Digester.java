/*
 * Hashes a whole byte array with SHA-1, using a new MessageDigest for each call.
 */
package com.melvevel.security.helper.cms;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digester {

    public byte[] sha1(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-1").digest(data);
    }
}
