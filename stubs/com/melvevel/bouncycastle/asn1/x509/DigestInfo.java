// Stand-in for com.melvevel.bouncycastle.asn1.x509.DigestInfo, the maker's copy of Bouncy
// Castle's PKCS#1 DigestInfo: Bouncy Castle 1.87's own class.
package com.melvevel.bouncycastle.asn1.x509;

public class DigestInfo extends org.bouncycastle.asn1.x509.DigestInfo {

    public DigestInfo(AlgorithmIdentifier algId, byte[] digest) {
        super(algId, digest);
    }
}
