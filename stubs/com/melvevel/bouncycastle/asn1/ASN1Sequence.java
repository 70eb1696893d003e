// Stand-in for com.melvevel.bouncycastle.asn1.ASN1Sequence, the maker's copy of Bouncy Castle's
// ASN.1 SEQUENCE: holds the sequence Bouncy Castle 1.87 read.
package com.melvevel.bouncycastle.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;

public class ASN1Sequence implements ASN1Encodable {

    private final org.bouncycastle.asn1.ASN1Sequence sequence;

    ASN1Sequence(org.bouncycastle.asn1.ASN1Sequence sequence) {
        this.sequence = sequence;
    }

    public ASN1Primitive toASN1Primitive() {
        return sequence;
    }
}
