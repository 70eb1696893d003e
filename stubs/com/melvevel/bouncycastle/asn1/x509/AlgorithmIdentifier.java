// Stand-in for com.melvevel.bouncycastle.asn1.x509.AlgorithmIdentifier, the maker's copy of
// Bouncy Castle's AlgorithmIdentifier: Bouncy Castle 1.87's own class.
package com.melvevel.bouncycastle.asn1.x509;

import com.melvevel.bouncycastle.asn1.ASN1ObjectIdentifier;
import com.melvevel.bouncycastle.asn1.DERNull;

public class AlgorithmIdentifier extends org.bouncycastle.asn1.x509.AlgorithmIdentifier {

    public AlgorithmIdentifier(ASN1ObjectIdentifier algorithm, DERNull parameters) {
        super(algorithm, parameters);
    }
}
