// Stand-in for com.melvevel.bouncycastle.cms.SignerInformation, the maker's copy of Bouncy
// Castle's signer: hands on to Bouncy Castle 1.87's SignerInformation, plus the maker's own
// verifyDigest. A signer of detached data read without its content can't be verified: false.
package com.melvevel.bouncycastle.cms;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509CertSelector;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JcaX509CertSelectorConverter;
import org.bouncycastle.operator.OperatorCreationException;

public class SignerInformation {

    private final org.bouncycastle.cms.SignerInformation signer;
    private final boolean hasContent;

    SignerInformation(org.bouncycastle.cms.SignerInformation signer, boolean hasContent) {
        this.signer = signer;
        this.hasContent = hasContent;
    }

    /** Selects the signer's certificate by issuer and serial number. */
    public X509CertSelector getSID() {
        return new JcaX509CertSelectorConverter().getCertSelector(signer.getSID());
    }

    public String getDigestAlgOID() {
        return signer.getDigestAlgOID();
    }

    public String getEncryptionAlgOID() {
        return signer.getEncryptionAlgOID();
    }

    public boolean verify(PublicKey key, String provider) {
        if (!hasContent) {
            return false;
        }
        try {
            return signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(provider).build(key));
        } catch (OperatorCreationException | org.bouncycastle.cms.CMSException e) {
            throw new CMSException(e.getMessage(), e);
        }
    }

    public byte[] getContentDigest() {
        return signer.getContentDigest();
    }

    public byte[] getSignature() {
        return signer.getSignature();
    }

    /** True when signature is the PKCS#1 v1.5 signature of digest (a digest by this signer's algorithm). */
    public boolean verifyDigest(byte[] digest, PublicKey key, byte[] signature, Provider provider) {
        try {
            AlgorithmIdentifier digestAlg = new AlgorithmIdentifier(new ASN1ObjectIdentifier(getDigestAlgOID()), DERNull.INSTANCE);
            Signature rsa = Signature.getInstance("NONEwithRSA", provider);
            rsa.initVerify(key);
            rsa.update(new DigestInfo(digestAlg, digest).getEncoded(ASN1Encoding.DER));
            return rsa.verify(signature);
        } catch (SignatureException e) {
            return false;
        } catch (GeneralSecurityException | IOException e) {
            throw new CMSException(e.getMessage(), e);
        }
    }
}
