// Stand-in for com.melvevel.commons.codec.binary.Hex, the maker's copy of Apache Commons Codec's
// Hex: hands on to commons-codec.
package com.melvevel.commons.codec.binary;

public class Hex {

    public static String encodeHexString(byte[] data) {
        return org.apache.commons.codec.binary.Hex.encodeHexString(data);
    }
}
