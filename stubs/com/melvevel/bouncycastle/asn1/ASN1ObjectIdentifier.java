// Stand-in for com.melvevel.bouncycastle.asn1.ASN1ObjectIdentifier, the maker's copy of
// Bouncy Castle's object identifier: Bouncy Castle 1.87's own class with the maker's name.
package com.melvevel.bouncycastle.asn1;

public class ASN1ObjectIdentifier extends org.bouncycastle.asn1.ASN1ObjectIdentifier {

    public ASN1ObjectIdentifier(String identifier) {
        super(identifier);
    }
}
