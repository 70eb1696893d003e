// Stand-in for com.melvevel.bouncycastle.util.encoders.Hex, the maker's copy of Bouncy Castle's
// hex encoder: hands on to Bouncy Castle 1.87's Hex.
package com.melvevel.bouncycastle.util.encoders;

public class Hex {

    public static byte[] encode(byte[] data) {
        return org.bouncycastle.util.encoders.Hex.encode(data);
    }

    public static byte[] decode(String data) {
        return org.bouncycastle.util.encoders.Hex.decode(data);
    }
}
