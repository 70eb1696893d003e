// Stand-in for com.melvevel.bouncycastle.asn1.ASN1InputStream, the maker's copy of Bouncy
// Castle's DER reader: reads through Bouncy Castle 1.87; readObject throws no checked exception.
package com.melvevel.bouncycastle.asn1;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;

public class ASN1InputStream {

    private final org.bouncycastle.asn1.ASN1InputStream in;

    public ASN1InputStream(byte[] encoded) {
        in = new org.bouncycastle.asn1.ASN1InputStream(encoded);
    }

    /** The next object; a SEQUENCE comes as this package's ASN1Sequence. */
    public ASN1Encodable readObject() {
        try {
            ASN1Primitive object = in.readObject();
            if (object instanceof org.bouncycastle.asn1.ASN1Sequence) {
                return new ASN1Sequence((org.bouncycastle.asn1.ASN1Sequence) object);
            }
            return object;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
