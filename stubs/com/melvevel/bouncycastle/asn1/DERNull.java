// Stand-in for com.melvevel.bouncycastle.asn1.DERNull, the maker's copy of Bouncy Castle's
// ASN.1 NULL: encodes as Bouncy Castle 1.87's DERNull.
package com.melvevel.bouncycastle.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;

public class DERNull implements ASN1Encodable {

    public static final DERNull INSTANCE = new DERNull();

    private DERNull() {
    }

    public ASN1Primitive toASN1Primitive() {
        return org.bouncycastle.asn1.DERNull.INSTANCE;
    }
}
