// Stand-in for com.melvevel.bouncycastle.asn1.x509.X509Name, the maker's copy of Bouncy
// Castle's old X.509 name: reads the name with Bouncy Castle 1.87's X500Name.
package com.melvevel.bouncycastle.asn1.x509;

import com.melvevel.bouncycastle.asn1.ASN1Sequence;

import org.bouncycastle.asn1.x500.X500Name;

public class X509Name {

    private final X500Name name;

    public X509Name(ASN1Sequence sequence) {
        name = X500Name.getInstance(sequence);
    }

    public String toString() {
        return name.toString();
    }
}
